/*
 * A servlet that hands each POST request and its response to JournalDao.handleLogin.
 */
package com.garvarel.system;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Login web service.
 */
public class SystemAPILoginServlet extends BaseApiServlet {

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) {
        JournalDao.handleLogin(req, resp);
    }
}

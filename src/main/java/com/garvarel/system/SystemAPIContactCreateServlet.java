/*
 * A servlet that forwards each POST request and its response to JournalDao.handleCreateContact.
 */
package com.garvarel.system;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ContactCreate web service.
 */
public class SystemAPIContactCreateServlet extends BaseApiServlet {

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) {
        JournalDao.handleCreateContact(request, response);
    }
}

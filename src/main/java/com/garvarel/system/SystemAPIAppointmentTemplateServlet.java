/*
 * A servlet that passes each POST request and its response straight to JournalDao.handlePost.
 */
package com.garvarel.system;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * AppointmentTemplate web service.
 */
public class SystemAPIAppointmentTemplateServlet extends BaseApiServlet {

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) {
        JournalDao.handlePost(req, resp);
    }
}

/*
 * A servlet that passes each POST request and its response, unchanged, to JournalDao.handleGet.
 */
package com.garvarel.system;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * AppointmentList web service.
 */
public class SystemAPIAppointmentListServlet extends BaseApiServlet {

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) {
        JournalDao.handleGet(request, response);
    }
}

/*
 * A servlet that hands each POST request and its response to JournalDao.addAppointment.
 */
package com.garvarel.system;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * MedicalRecordAdd web service.
 */
public class SystemAPIMedicalRecordAddServlet extends BaseApiServlet {

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) {
        JournalDao.addAppointment(req, resp);
    }
}

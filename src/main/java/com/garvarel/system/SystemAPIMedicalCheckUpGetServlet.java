/*
 * A servlet that hands each POST request and its response to JournalDao.sendContactSummary.
 */
package com.garvarel.system;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * MedicalCheckUpGet web service.
 */
public class SystemAPIMedicalCheckUpGetServlet extends BaseApiServlet {

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) {
        JournalDao.sendContactSummary(req, resp);
    }
}

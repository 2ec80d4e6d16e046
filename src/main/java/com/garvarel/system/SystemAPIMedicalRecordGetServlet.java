package com.garvarel.system;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Only POST is handled; the response is written entirely by JournalDao.sendContactRecord.
 */
public class SystemAPIMedicalRecordGetServlet extends BaseApiServlet {

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) {
        JournalDao.sendContactRecord(request, response);
    }
}

/*
 * A servlet that answers every GET request by calling JournalDao.sendBadRequest on the response.
 */
package com.garvarel.system;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Error Servlet for web service.
 */
public class SystemAPIErrorServlet extends BaseApiServlet {

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) {
		JournalDao.sendBadRequest(response);
	}
}

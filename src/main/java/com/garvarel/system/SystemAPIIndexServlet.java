/*
 * A servlet that answers every GET request by calling JournalDao.sendBadRequest on the response.
 */
package com.garvarel.system;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Index Servlet for web service.
 */
public class SystemAPIIndexServlet extends BaseApiServlet {

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
		JournalDao.sendBadRequest(resp);
	}
}

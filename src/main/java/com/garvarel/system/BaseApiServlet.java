/*
 * Answers every HTTP method with status 200 and a text/html body built from an empty string. Each
 * doX override calls defaultHttpResponse, which passes "" and 200 to httpResponse. Because
 * httpResponse writes with println, the body holds a line separator rather than nothing at all.
 */
package com.garvarel.system;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet answering every HTTP method with an empty HTML response.
 * 
 * @see javax.servlet.http.HttpServlet
 */
public class BaseApiServlet extends HttpServlet 
{
	public static final String CONTENT_HTML = "text/html";
	
	public static void httpResponse(HttpServletRequest req, HttpServletResponse res, String content, int statusCode)
	{
		// Any exception is swallowed, so callers get no sign that the response was not written.
		// One example is the IllegalStateException that getWriter throws once getOutputStream has
		// been used.
		try
		{
			// Content type and status must be set before the writer commits output, because the
			// container ignores header and status changes after commit.
			res.setContentType(BaseApiServlet.CONTENT_HTML);
			res.setStatus(statusCode);
			res.getWriter().println(content);
		}
		catch(Exception e) {}
	}
	
	public static void defaultHttpResponse(HttpServletRequest req, HttpServletResponse res)
	{
		httpResponse(req, res, "", 200);
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res) 
	{
		BaseApiServlet.defaultHttpResponse(req, res);
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse res) 
	{
		BaseApiServlet.defaultHttpResponse(req, res);
	}

	@Override
	protected void doDelete(HttpServletRequest req, HttpServletResponse res) 
	{
		BaseApiServlet.defaultHttpResponse(req, res);
	}

	@Override
	protected void doHead(HttpServletRequest req, HttpServletResponse res) 
	{
		BaseApiServlet.defaultHttpResponse(req, res);
	}	

	@Override
	protected void doOptions(HttpServletRequest req, HttpServletResponse res) 
	{
		BaseApiServlet.defaultHttpResponse(req, res);
	}
	
	@Override
	protected void doPut(HttpServletRequest req, HttpServletResponse res) 
	{
		BaseApiServlet.defaultHttpResponse(req, res);
	}
	
	@Override
	protected void doTrace(HttpServletRequest req, HttpServletResponse res) 
	{
		BaseApiServlet.defaultHttpResponse(req, res);
	}
}

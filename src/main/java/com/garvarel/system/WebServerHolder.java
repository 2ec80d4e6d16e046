/*
 * Builds a single Jetty server, only on the first call to the synchronized getOrCreate. That call
 * sets Jetty's logging system properties, creates the server on the given port and hides its
 * version headers. It also installs a servlet context with sessions and security, a named session
 * cookie and an error page for exceptions, then registers the given filter and servlet classes at
 * their path specs. Later calls return the same holder and ignore their arguments. getServer
 * exposes the Server, which is null before the first call; nothing here starts it.
 */
package com.garvarel.system;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.session.HashSessionIdManager;
import org.eclipse.jetty.server.session.HashSessionManager;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ErrorPageErrorHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;

public final class WebServerHolder {

	private static WebServerHolder instance = null;
	private static final LinkedHashMap jettyProperties = new LinkedHashMap();
	private static Server server = null;
	
	static {
		jettyProperties.put("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
		jettyProperties.put("org.eclipse.jetty.LEVEL", "OFF");
	}
	
	private WebServerHolder() {
	}
	
	public static synchronized WebServerHolder getOrCreate(int port, String errorPath, HashMap filters, HashMap servlets, String cookieName) {
		if (instance == null) {
			// The logging properties are set before any Jetty object is built, so they are already
			// in place when Jetty reads them.
			applySystemProperties();
			server = new Server(port);
			server.setAttribute("org.eclipse.jetty.server.Request.maxFormContentSize", "5000000");
			// This runs after new Server(port), which creates the connector whose HTTP
			// configuration is changed here.
			disableServerHeaders(server);
			// A null or empty cookie name falls back to "SESSION".
			cookieName = nullToEmpty(cookieName);
			if (cookieName.isEmpty()) {
				cookieName = "SESSION";
			}
			server.setSessionIdManager(new HashSessionIdManager());
			
			// The two option flags are combined with bitwise OR, so the context gets both session
			// and security handling.
			ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS | ServletContextHandler.SECURITY);
			server.setHandler(context);
			HashSessionManager manager = new HashSessionManager();
			manager.getSessionCookieConfig().setName(cookieName);
			context.setHandler(new SessionHandler(manager));
			// A null or empty error path falls back to "/error".
			errorPath = nullToEmpty(errorPath);
			if (errorPath.isEmpty()) {
				errorPath = "/error";
			}
			ErrorPageErrorHandler er = new ErrorPageErrorHandler();
	        // Any Exception thrown while handling a request is sent to the error path.
	        er.addErrorPage(Exception.class, errorPath);
	        context.setErrorHandler(er);
			// Both maps must be non-null; each key is a filter or servlet class, and its value is
			// the path spec string.
			registerFiltersAndServlets(context, filters, servlets);
			
			System.currentTimeMillis();
			// The holder is assigned last, so a non-null instance means setup has finished.
			instance = new WebServerHolder();
		}
		return instance;
	}

	public static Server getServer() {
		return server;
	}
	
	public static void applySystemProperties() {
		for (String key : (Set<String>) jettyProperties.keySet()) {
			System.setProperty(key, (String) jettyProperties.get(key));
		}
	}
	
	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
	
	private static void disableServerHeaders(Server server) {
		// Every HTTP connection factory on every connector is changed, so no connector sends the
		// X-Powered-By or Server version headers.
		for (Connector connector : server.getConnectors()) {
			for (ConnectionFactory cf : connector.getConnectionFactories()) {
				if (cf instanceof HttpConnectionFactory) {
					HttpConnectionFactory hcf = (HttpConnectionFactory) cf;
					HttpConfiguration config = hcf.getHttpConfiguration();
					config.setSendXPoweredBy(false);
					config.setSendServerVersion(false);
				}
			}
		}
	}
	
	private static void registerFiltersAndServlets(ServletContextHandler context, HashMap filters, HashMap servlets) {
		for (Class filterClass : (Set<Class>) filters.keySet()) {
			// With only REQUEST dispatch, filters run on direct client requests but not on
			// forwards or on error-page dispatches.
			context.addFilter(filterClass, (String) filters.get(filterClass), EnumSet.of(DispatcherType.REQUEST));
		}
		for (Class servletClass : (Set<Class>) servlets.keySet()) {
			context.addServlet(servletClass, (String) servlets.get(servletClass));
		}
	}
}

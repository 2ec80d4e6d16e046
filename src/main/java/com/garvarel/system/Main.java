/*
 * Chooses a run mode from the first command-line argument. It can open the Swing login window, run
 * an H2 database server for this machine or for other hosts, create a database file, print product
 * information, or launch the HTTP API on Jetty. Port options in later arguments are parsed, passed
 * through JournalDao.validPort and handed to the chosen mode. The servlet and filter maps are
 * filled once when the class loads and are read only by startApi.
 */
package com.garvarel.system;

import java.awt.Component;
import java.awt.EventQueue;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Main
{
	private static final HashMap URLS;
	private static final HashMap FILTERS;
	
	static
	{
		URLS = new HashMap();
		FILTERS = new HashMap();
		
		URLS.put(SystemAPIIndexServlet.class, "/*");
		URLS.put(SystemAPIErrorServlet.class, "/error/*");
		URLS.put(SystemAPILoginServlet.class, "/login/*");
		URLS.put(SystemAPIContactCreateServlet.class, "/contact/create/*");
		URLS.put(SystemAPIAppointmentListServlet.class, "/appointment/list/*");
		URLS.put(SystemAPIAppointmentTemplateServlet.class, "/appointment/template/*");
		URLS.put(SystemAPIMedicalRecordGetServlet.class, "/medical/record/get/*");
		URLS.put(SystemAPIMedicalCheckUpGetServlet.class, "/medical/checkup/get/*");
		URLS.put(SystemAPIMedicalRecordAddServlet.class, "/medical/record/add/*");

		FILTERS.put(SystemAPIDefaultFilter.class, "/*");
	}
	
	
	
	/**
	 * Stores the about text and a limits notice in JournalDao, then reads the help text back. It
	 * prints that text with platform line separators but returns the copy that still uses "\n".
	 */
	public static String showInformation()
	{
		JournalDao.setCredentials(AppVersion.aboutText, "\nMaximum number of items is set to 10 and some other features may be limited.\n");
		
		String msg = JournalDao.getHelpText();
		String cmsg = msg.replace("\n", System.lineSeparator());
		System.out.println(cmsg);
		
		return msg;
	}
	
	
	
	
	/**
	 * Status 0 means success and any other value is shown in the error message. A null parent, as
	 * in command-line use, sends messages to stdout or stderr instead of dialogs.
	 */
	public static void createDatabase(String path, Component parent)
	{
		// The path is made absolute so the message shows exactly where the file was written.
		Path pathObj = Paths.get(path).toAbsolutePath();
		int status = JournalDao.createDatabase(pathObj);
		
		if(status == 0)
		{
			String msg = "Database created: " + pathObj.toString() + "\nDefault username/password: admin";
			if(parent != null) JournalDao.showInformation(parent, msg);
			else System.out.println(msg);
		}
		else
		{
			String msg = "Unable to create database (" + status + ")";
			if(parent != null) JournalDao.showError(parent, msg);
			else System.err.println(msg);
		}
	}
    
    
    
    
    public static void runLocalServer(int tcpPort, int webPort, int pgPort)
    {
    	String[] args;
    	
    	// When all three ports are zero, TCP, web (with SSL) and PG are all started on H2's
    	// default ports; "-ifExists" limits H2 to opening databases that already exist.
    	if(tcpPort == 0 && webPort == 0 && pgPort == 0)
    	{
    		args = new String[] { "-ifExists", "-tcp", "-web", "-webSSL", "-pg" };
    	}
    	else
    	{
    		Vector ar = new Vector();
    		ar.add("-ifExists");
    		
    		if(tcpPort > 0)
	    	{
    			ar.add("-tcp");
    			ar.add("-tcpPort");
    			ar.add(String.valueOf(tcpPort));
	    	}
    		
    		if(webPort > 0)
    		{
    			ar.add("-web");
    			ar.add("-webPort");
    			ar.add(String.valueOf(webPort));
    			ar.add("-webSSL");
    		}
    		
    		if(pgPort > 0)
    		{
    			ar.add("-pg");
    			ar.add("-pgPort");
    			ar.add(String.valueOf(pgPort));
    		}
    		
    		args = (String[]) ar.toArray(new String[ar.size()]);
    		// If no port was positive, for example all three are negative, the list holds only
    		// "-ifExists" and no server is started.
    		if(args.length <= 1) return;
    	}	    	
    	
    	try 
    	{
    		org.h2.tools.Server.main(args);
    	} 
    	catch(SQLException ex) 
    	{
    		System.err.println(JournalDao.getSqlErrorMessage(ex));
    	}
    }
    
    
    
    
    /**
     * Builds the same arguments as runLocalServer but adds each service's AllowOthers flag, so
     * connections from other hosts are accepted.
     */
    public static void runServer(int tcpPort, int webPort, int pgPort)
    {
    	String[] args;
    	
    	if(tcpPort == 0 && webPort == 0 && pgPort == 0)
    	{
    		args = new String[] { "-ifExists", "-tcp", "-tcpAllowOthers", "-web", "-webAllowOthers", "-webSSL", "-pg", "-pgAllowOthers" };
    	}
    	else
    	{
    		Vector ar = new Vector();
    		ar.add("-ifExists");
    		
    		if(tcpPort > 0)
	    	{
    			ar.add("-tcp");
    			ar.add("-tcpAllowOthers");
    			ar.add("-tcpPort");
    			ar.add(String.valueOf(tcpPort));
	    	}
    		
    		if(webPort > 0)
    		{
    			ar.add("-web");
    			ar.add("-webAllowOthers");
    			ar.add("-webPort");
    			ar.add(String.valueOf(webPort));
    			ar.add("-webSSL");
    		}
    		
    		if(pgPort > 0)
    		{
    			ar.add("-pg");
    			ar.add("-pgAllowOthers");
    			ar.add("-pgPort");
    			ar.add(String.valueOf(pgPort));
    		}
    		
    		args = (String[]) ar.toArray(new String[ar.size()]);
    		if(args.length <= 1) return;
    	}	    	
    	
    	try 
    	{
    		org.h2.tools.Server.main(args);
    	} 
    	catch(SQLException ex) 
    	{
    		System.err.println(JournalDao.getSqlErrorMessage(ex));
    	}
    }
    
    
    
    
    public static void startApi(String host1, int port1)
    {
    	String host = JournalDao.nullToEmpty(host1).trim();
    	// A blank or null host returns at once and no API server is started.
    	if(host.isEmpty()) return;
    	
    	JournalDao.setDatabase(host);
    	WebServerHolder.applySystemProperties();
    	
    	WebServerHolder.getOrCreate(port1, "/error", FILTERS, URLS, "SESSION");
    	org.eclipse.jetty.server.Server server = WebServerHolder.getServer();
    	try 
    	{
    		server.start();
    		// join blocks the calling thread until Jetty stops; any start failure is logged and
    		// ends the process with status 1.
    		server.join();
    	} 
    	catch(Exception ex) 
    	{
    		Logger.getLogger(Main.class.getName()).log(Level.SEVERE, "Unable to start API server", ex);
    		System.exit(1);
    	}
    }

    
    
    
    public static void main(String[] args)
    {
    	try 
        {
            // Nimbus is used if it is installed; any failure is only logged and the default look
            // and feel stays.
            for(UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) 
            {
            	if("Nimbus".equals(info.getName())) 
                {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } 
    	catch(ClassNotFoundException ex) 
        {
            Logger.getLogger(LoginFrame.class.getName()).log(Level.SEVERE, null, ex);
        } 
        catch(InstantiationException ex) 
        {
            Logger.getLogger(LoginFrame.class.getName()).log(Level.SEVERE, null, ex);
        } 
        catch(IllegalAccessException ex) 
        {
            Logger.getLogger(LoginFrame.class.getName()).log(Level.SEVERE, null, ex);
        } 
        catch(UnsupportedLookAndFeelException ex) 
        {
            Logger.getLogger(LoginFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
    	
    	
    	try
        {
        	// The H2 driver is loaded up front; if this fails, the error goes to the console when
        	// headless or to a dialog otherwise, and main returns.
        	Class.forName("org.h2.Driver");
        }
        catch(Exception ex) 
        {
        	if(java.awt.GraphicsEnvironment.isHeadless())
        	{
        		System.err.println("Cannot load database driver");
        	}
        	else
        	{
        		JOptionPane.showMessageDialog(null, "Cannot load database driver", "Error", JOptionPane.ERROR_MESSAGE);
        	}
        	
    		return;
        }
		
		
		
		String mode = "";
		int tcpPort = 0;
		int webPort = 0;
		int pgPort = 0;
		
		int apiPort = 8080;
		String apiHost = "";
		
		String createPath = "";
		
		
		if(args.length > 0)
		{
			// An unknown first word leaves mode empty, which opens the login window; "create"
			// without a non-blank path in args[1] does the same.
			if(args[0].equalsIgnoreCase("local")) mode = "local";
			else if(args[0].equalsIgnoreCase("server")) mode = "server";
			else if(args[0].equalsIgnoreCase("create"))
			{
				if(args.length > 1)
		    	{
					createPath = args[1].trim();
					if(!createPath.isEmpty()) mode = "create";
		    	}
			}
			else if(args[0].equalsIgnoreCase("info")) mode = "info";
			else if(args[0].equalsIgnoreCase("api")) mode = "api";
			
			
			if(args.length > 1)
			{
				// Each further argument may carry one "name:port" option; the first matching name wins
				for(int i=1; i<args.length; i++)
				{
					for(int j=0; j<3; j++)
					{
						String s = JournalDao.labels[j];
						String s1 = s + ":";
						// A result of zero or less means this label gave no port, so the next
						// label is tried.
						int val = JournalDao.parseValueAfter(args[i], ":", s1);
						if(val <= 0) continue;
						
						if(s.equalsIgnoreCase("tcp")) tcpPort = val;
						else if(s.equalsIgnoreCase("web")) webPort = val;
						else if(s.equalsIgnoreCase("pg")) pgPort = val;
						break;
					}
				}
				
				
				// In api mode, args[1] is the host and args[2] the port; "api localhost 9090"
				// gives port 9090, and a port that parses to zero or less falls back to 8080.
				if(args.length > 2)
		    	{
					if(mode.equalsIgnoreCase("api"))
					{
						apiHost = JournalDao.nullToEmpty(args[1]).trim();
						
						apiPort = JournalDao.parseInt(args[2]);
						if(apiPort <= 0) apiPort = 8080;
		    		}
		    	}
				else if(mode.equalsIgnoreCase("api"))
		    	{
					apiHost = JournalDao.nullToEmpty(args[1]).trim();
	    			apiPort = 8080;
	    		}
			}
		}
		
	   // Each port is checked by validPort before any mode uses it; the allowed range is decided
	   // in JournalDao.
	   tcpPort = JournalDao.validPort(tcpPort);
	   webPort = JournalDao.validPort(webPort);
	   pgPort = JournalDao.validPort(pgPort);
	   

   	   if(mode.isEmpty())
   	   {
   		   // The login window is started on the Swing event dispatch thread through invokeLater.
   		   EventQueue.invokeLater(new LoginLauncher());
       	   return;
   	   }
	   
   	   if(mode.equals("local"))
   	   {
		   runLocalServer(tcpPort, webPort, pgPort);
		   return;
	   }
	   
	   if(mode.equals("server"))
	   {
		   runServer(tcpPort, webPort, pgPort);
		   return;
	   }
	   
	   if(mode.equals("create"))
	   {
		   createDatabase(createPath, null);
		   return;
	   }
	   
	   if(mode.equals("info"))
	   {
		   showInformation();
		   return;
	   }
	   
	   if(mode.equals("api"))
	   {
		   // startApi blocks here until the Jetty server stops.
		   startApi(apiHost, apiPort);
		   return;
	   }
    }
}

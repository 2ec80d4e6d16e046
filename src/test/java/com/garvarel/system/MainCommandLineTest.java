package com.garvarel.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

/** The command-line modes of com.garvarel.system.Main (api is in ApiTest). */
public class MainCommandLineTest {

	/** Runs Main.main with the arguments; returns what it printed to standard output and error. */
	private static String[] run(String... args) {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ByteArrayOutputStream e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return new String[] { o.toString().trim(), e.toString().trim() };
	}

	/** The create mode runs the template once; an existing database or a missing folder is refused. */
	@Test
	public void create() throws Exception {
		Path path = Files.createTempDirectory("garvarel").resolve("cli");
		assertTrue(run("create", path.toString())[0].startsWith("Database created: " + path));
		try (Connection c = DriverManager.getConnection("jdbc:h2:" + path + ";IFEXISTS=TRUE", "admin", "admin");
				ResultSet rs = c.createStatement().executeQuery("select name from system_contact")) {
			assertTrue(rs.next());
			assertEquals("ADMIN - ADMIN", rs.getString(1));
		}
		assertEquals("Unable to create database (2)", run("create", path.toString())[1]);
		assertEquals("Unable to create database (3)", run("create", path.resolve("no/such").toString())[1]);
	}

	/** The info mode prints the about text and the command-line help. */
	@Test
	public void info() {
		String text = run("info")[0];
		assertTrue(text, text.startsWith(AppVersion.productName));
		assertTrue(text, text.contains("- create: creates and initializes database"));
		assertTrue(text, text.contains("  local [tcp:port] [web:port] [pg:port]"));
		assertTrue(text, text.contains("  api <database_url> [port]"));
	}

	/**
	 * Runs the program in its own process with the servers on free ports, checks that each port
	 * answers and what the program says, and stops it.
	 */
	private static void servers(String mode, String access) throws Exception {
		int[] ports = new int[3];
		for (int i = 0; i < 3; i++) {
			try (ServerSocket s = new ServerSocket(0)) {
				ports[i] = s.getLocalPort();
			}
		}
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), Main.class.getName(), mode, "tcp:" + ports[0],
				"web:" + ports[1], "pg:" + ports[2]).redirectErrorStream(true).start();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String text = r.readLine() + "\n" + r.readLine() + "\n" + r.readLine();
			assertTrue(text, text.contains("TCP server running at tcp://") && text.contains(":" + ports[0] + " (" + access + ")"));
			assertTrue(text, text.contains("PG server running at pg://") && text.contains(":" + ports[2] + " (" + access + ")"));
			assertTrue(text, text.contains("Web Console server running at https://") && text.contains(":" + ports[1] + " (" + access + ")"));
			for (int port : ports) {
				new Socket("localhost", port).close();
			}
		} finally {
			p.destroy();
			p.waitFor();
		}
	}

	@Test
	public void local() throws Exception {
		servers("local", "only local connections");
	}

	@Test
	public void server() throws Exception {
		servers("server", "others can connect");
	}
}

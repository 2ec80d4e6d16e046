package com.garvarel.system;

import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.button;
import static com.garvarel.system.TestSupport.later;
import static com.garvarel.system.TestSupport.press;
import static com.garvarel.system.TestSupport.window;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Help's Check for Updates and Download against the stand-in update server
 * (stubs/update-server) on 127.0.0.1:443. Run by the update-check execution in pom.xml, whose
 * JVM settings point www.updates.example at it; it must bind port 443, so it fails without root.
 */
public class UpdateCheckTest {

	private static final String HOSTS = System.getProperty("jdk.net.hosts.file");
	private Process server;

	@BeforeClass
	public static void log() throws Exception {
		// Without the settings (the default execution under -Dtest) the address is not the stand-in.
		Assume.assumeNotNull(HOSTS);
		TestSupport.database();
	}

	@After
	public void close() throws Exception {
		OrderFixture.disposeDialogs();
		if (server != null) {
			server.descendants().forEach(ProcessHandle::destroy);
			server.destroy();
			if (!server.waitFor(10, TimeUnit.SECONDS)) {
				server.destroyForcibly();
			}
		}
	}

	/** Starts the stand-in with this version and file, then presses Help's Check for Updates. */
	private UpdateDialog check(String version, Path file, String expected) throws Exception {
		Path dir = Paths.get(HOSTS).getParent();
		Path log = Files.createDirectories(dir).resolve("server.log");
		server = new ProcessBuilder("sh", System.getProperty("basedir") + "/stubs/update-server/start", version,
				file.toString(), dir.toString()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
		long end = System.currentTimeMillis() + 60000;
		while (!Files.readString(log).contains("Listening")) {
			assertTrue(Files.readString(log), server.isAlive() && System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
		later(() -> new UpdateDialog(null, "Information", ""));
		UpdateDialog help = window(UpdateDialog.class);
		press(button(help, "Check for Updates"));
		assertEquals(expected, answer("OK"));
		return help;
	}

	@Test
	public void aNewerVersionIsDownloadedAndItsMd5Checked() throws Exception {
		byte[] data = new byte[100000];
		new Random().nextBytes(data);
		UpdateDialog help = check("2.8", Files.write(Files.createTempFile("update", ".jar"), data), "New version available: 2.8");
		Path target = Files.createTempDirectory("garvarel").resolve("System.jar");
		press(help.downloadButton);
		TestSupport.choose(target.toFile());
		assertEquals("Download has been completed and downloaded file has been verified", answer("OK"));
		assertArrayEquals(data, Files.readAllBytes(target));
	}

	@Test
	public void anOlderVersionIsNotOffered() throws Exception {
		UpdateDialog help = check("2.6", Files.write(Files.createTempFile("update", ".jar"), new byte[] { 1 }), "No new version available");
		assertFalse(help.downloadButton.isEnabled());
	}
}

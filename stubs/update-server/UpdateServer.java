// Stand-in for the maker's update server (https://www.updates.example/system/update, asked by
// CheckUpdatesListener), which cannot be had here. Not part of the program: started by ./start.
// java UpdateServer.java VERSION FILE KEYSTORE listens on 127.0.0.1:443 with the key in KEYSTORE
// (PKCS12, password changeit). /system/update answers "VERSION SIZE MD5 - - - URL", the size and
// MD5 of FILE read at each request; URL (/system/download) serves FILE's bytes.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {

	public static void main(String[] args) throws Exception {
		String version = args[0];
		Path file = Path.of(args[1]);
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Path.of(args[2]))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/system/update", ex -> {
			byte[] data = Files.readAllBytes(file);
			String host = ex.getRequestHeaders().getFirst("Host");
			// Fields 3 to 5 are not read by the program; the download URL has no query of its own.
			String line = version + " " + data.length + " " + md5(data) + " - - - https://"
				+ (host == null ? "www.updates.example" : host) + "/system/download\n";
			reply(ex, line.getBytes(StandardCharsets.US_ASCII));
		});
		server.createContext("/system/download", ex -> reply(ex, Files.readAllBytes(file)));
		server.start();
		System.out.println("Listening on https://www.updates.example/system/update (127.0.0.1:443): version " + version + ", file " + file);
	}

	private static String md5(byte[] data) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void reply(HttpExchange ex, byte[] body) throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

/*
 * A stand-in, not the real thing: one HTTPS server on 127.0.0.1:443 that answers for the hosts
 * scores.example and leaderboard.example (in place of the game's leaderboard server, see
 * LeaderboardStandIn) and api.wordnik.com (in place of the Wordnik API, see WordnikStandIn).
 * Runs reach it with the URLs unchanged through JVM settings: -Djdk.net.hosts.file naming those
 * hosts as 127.0.0.1, and its certificate trusted through -Djavax.net.ssl.trustStore. Its own key
 * comes from that same PKCS12 keystore (the build makes it in target/).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
	private static HttpsServer server;

	/**
	 * Starts the server once; later calls do nothing. If another process already serves the port,
	 * that one is used. The SSLContext is made here, in the call, never in a static initializer:
	 * inside Robolectric it must be made after Robolectric has set up its security provider.
	 */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		String keyStorePath = System.getProperty("javax.net.ssl.trustStore", "target/stubs-keystore.p12");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStorePath)) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer s;
		try {
			s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		} catch (BindException e) {
			System.out.println("stand-in server: 127.0.0.1:443 is already served, using that one");
			return;
		}
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		final LeaderboardStandIn leaderboard = new LeaderboardStandIn();
		final WordnikStandIn wordnik = new WordnikStandIn();
		s.createContext("/", exchange -> {
			try {
				String host = exchange.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "");
				if (host.equals("scores.example") || host.equals("leaderboard.example")) {
					leaderboard.handle(exchange, host);
				} else if (host.equals("api.wordnik.com")) {
					wordnik.handle(exchange);
				} else {
					send(exchange, 404, "text/plain", "no such host here: " + host);
				}
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e));
			} finally {
				exchange.close();
			}
		});
		s.start();
		server = s;
		System.out.println("stand-in server: listening on https://127.0.0.1:443");
	}

	static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		start();
	}
}

/*
 * A stand-in for the game's leaderboard server, not that server. It keeps in memory what is posted
 * to https://scores.example/leaderboard (form fields score and appId; the user is the account the
 * client names in its X-Account-Name header) and answers GET https://leaderboard.example/scores
 * (the appId in a request header) with
 * <leaderboard label="..."><score userId="..." score="..." submitTimestamp="..."/>...</leaderboard>,
 * best score first. Served by StandInServer.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LeaderboardStandIn {
	private static class Entry {
		final String appId;
		final String userId;
		final int score;
		final long submitTimestamp;

		Entry(String appId, String userId, int score, long submitTimestamp) {
			this.appId = appId;
			this.userId = userId;
			this.score = score;
			this.submitTimestamp = submitTimestamp;
		}
	}

	private final List<Entry> entries = new ArrayList<>();

	synchronized void handle(HttpExchange exchange, String host) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		if (host.equals("scores.example") && method.equals("POST") && path.equals("/leaderboard")) {
			Map<String, String> form = parseForm(exchange.getRequestBody());
			String user = exchange.getRequestHeaders().getFirst("X-Account-Name");
			String appId = form.get("appId");
			int score;
			try {
				score = Integer.parseInt(form.get("score"));
			} catch (NumberFormatException e) {
				StandInServer.send(exchange, 400, "text/plain", "score is not a number");
				return;
			}
			if (user == null || appId == null) {
				StandInServer.send(exchange, 400, "text/plain", "needs the X-Account-Name header and appId");
				return;
			}
			entries.add(new Entry(appId, user, score, System.currentTimeMillis()));
			StandInServer.send(exchange, 200, "text/plain", "");
		} else if (host.equals("leaderboard.example") && method.equals("GET") && path.equals("/scores")) {
			String appId = exchange.getRequestHeaders().getFirst("appId");
			List<Entry> board = new ArrayList<>();
			for (Entry e : entries) {
				if (appId == null || appId.equals(e.appId)) {
					board.add(e);
				}
			}
			board.sort((a, b) -> Integer.compare(b.score, a.score));
			StringBuilder xml = new StringBuilder("<leaderboard label=\"" + attr(appId == null ? "all" : appId) + "\">");
			for (Entry e : board) {
				xml.append("<score userId=\"").append(attr(e.userId))
					.append("\" score=\"").append(e.score)
					.append("\" submitTimestamp=\"").append(e.submitTimestamp).append("\"/>");
			}
			xml.append("</leaderboard>");
			StandInServer.send(exchange, 200, "text/xml", xml.toString());
		} else {
			StandInServer.send(exchange, 404, "text/plain", "not found: " + method + " " + host + path);
		}
	}

	private static Map<String, String> parseForm(InputStream in) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(in.readAllBytes(), "UTF-8");
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String attr(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}

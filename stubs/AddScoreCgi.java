/*
 * AddScoreCgi: a stand-in for the site's score server cgi/addScorePQ.cgi, answered by PageHost.
 * It reads the query that ScoreList.AddScore sends (mode, score, stage, leaf, lang, name), keeps the best
 * score of each name while it runs, and answers one line: the name's rank among all best scores (1 = top),
 * or 0 when this is not the name's best score.
 */
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class AddScoreCgi implements HttpHandler {
	private Map<String, Integer> best = new HashMap<String, Integer>();

	public synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String name = q.get("name");
		int score = Integer.parseInt(q.get("score"));
		int rank = 0;
		if (!best.containsKey(name) || best.get(name) < score) {
			best.put(name, score);
			rank = 1;
			for (int b : best.values())
				if (b > score) rank++;
		}
		answer(ex, rank + "\n");
	}

	// name=value pairs, decoded as the applets encoded them; a repeated name gets its values joined by ','
	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1));
			q.put(k, q.containsKey(k) ? q.get(k) + "," + v : v);
		}
		return q;
	}

	static void answer(HttpExchange ex, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}

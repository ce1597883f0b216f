/*
 * RankingCgi: a stand-in for the site's ranking server cgi/ranking.cgi, answered by PageHost.
 * EntryApp sends the game's values as p=key&p=time&p=misses&p=kills&p=score&p=leaves&p=kind&p=lang and
 * the name. It keeps the entries while it runs and answers four lines, the entry's rank in each ranking of
 * its kind: this month's score, score, this month's time, time (higher score and shorter time are better).
 */
import java.io.IOException;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class RankingCgi implements HttpHandler {
	private List<String[]> entries = new ArrayList<String[]>();	// time, score, kind, month, name

	public synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = AddScoreCgi.query(ex.getRequestURI().getRawQuery());
		String[] p = q.get("p").split(",");
		String[] e = { p[1], p[4], p[6], YearMonth.now().toString(), q.get("name") };
		entries.add(e);
		int[] rank = { 1, 1, 1, 1 };
		for (String[] o : entries) {
			if (!o[2].equals(e[2])) continue;
			boolean month = o[3].equals(e[3]);
			if (Long.parseLong(o[1]) > Long.parseLong(e[1])) { rank[1]++; if (month) rank[0]++; }
			if (o[0].compareTo(e[0]) < 0) { rank[3]++; if (month) rank[2]++; }
		}
		AddScoreCgi.answer(ex, rank[0] + "\n" + rank[1] + "\n" + rank[2] + "\n" + rank[3] + "\n");
	}
}

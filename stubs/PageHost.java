/*
 * PageHost: a stand-in for the web browser that showed the applets' page (no browser runs applets any more).
 * It serves the page's folder over HTTP on 127.0.0.1, reads the page's <applet> and <param> tags, puts every
 * applet in one window (top to bottom, as the page did), gives each its AppletStub and one shared
 * AppletContext, shows the window, then calls init() and start(). The site's cgi/ scripts are answered by the
 * stand-ins AddScoreCgi and RankingCgi.
 *   java -cp target/classes PageHost src/main/resources/index.html      (port: -Dpagehost.port=..., default any)
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

public class PageHost implements AppletContext {
	private static boolean jsHandler;

	private HttpServer server;
	public URL base;
	public Frame frame;
	public List<Applet> applets = new ArrayList<Applet>();
	private Map<String, Applet> byName = new HashMap<String, Applet>();
	private Map<String, InputStream> streams = new HashMap<String, InputStream>();
	public List<String> documents = Collections.synchronizedList(new ArrayList<String>());

	private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	public static void main(String[] args) throws Exception {
		final PageHost host = open(new File(args.length > 0 ? args[0] : "src/main/resources/index.html"));
		host.frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				host.close();
				System.exit(0);
			}
		});
	}

	// opens the page; extra "name=value" pairs replace the page's params of the same name
	public static PageHost open(File page, String... params) throws Exception {
		PageHost host = new PageHost();
		host.serve(page.getAbsoluteFile().getParentFile());
		host.show(new String(Files.readAllBytes(page.toPath()), "UTF-8"), params);
		return host;
	}

	private void serve(final File dir) throws IOException {
		registerJavascript();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("pagehost.port", 0)), 0);
		server.createContext("/", ex -> {
			File f = new File(dir, ex.getRequestURI().getPath());
			byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
			ex.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? body.length : -1);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.createContext("/cgi/addScorePQ.cgi", new AddScoreCgi());
		server.createContext("/cgi/ranking.cgi", new RankingCgi());
		server.start();
		base = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	// new URL("javascript:...") throws unless a handler knows the protocol; the page's script did the work
	private static synchronized void registerJavascript() {
		if (jsHandler) return;
		jsHandler = true;
		URL.setURLStreamHandlerFactory(protocol -> !"javascript".equals(protocol) ? null : new URLStreamHandler() {
			protected URLConnection openConnection(URL u) throws IOException {
				throw new IOException("javascript: is run by the page");
			}
		});
	}

	private static Map<String, String> attrs(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		Matcher a = ATTR.matcher(s);
		while (a.find())
			m.put(a.group(1).toLowerCase(), a.group(3) != null ? a.group(3) : a.group(4) != null ? a.group(4) : a.group(5));
		return m;
	}

	private void show(String html, String[] extra) throws Exception {
		frame = new Frame("PageHost " + base);
		Panel page = new Panel(null);
		frame.add(page);
		int w = 0, y = 0;
		Matcher m = APPLET.matcher(html);
		while (m.find()) {
			Map<String, String> at = attrs(m.group(1));
			final Map<String, String> params = new HashMap<String, String>();
			Matcher p = PARAM.matcher(m.group(2));
			while (p.find()) {
				Map<String, String> pa = attrs(p.group(1));
				params.put(pa.get("name").toLowerCase(), pa.get("value"));
			}
			for (String e : extra)
				params.put(e.substring(0, e.indexOf('=')).toLowerCase(), e.substring(e.indexOf('=') + 1));
			final Applet applet = (Applet) Class.forName(at.get("code").replaceAll("\\.class$", "")).getDeclaredConstructor().newInstance();
			int aw = Integer.parseInt(at.get("width")), ah = Integer.parseInt(at.get("height"));
			// getDocumentBase returns the served folder here, while a browser returns the page's
			// own URL including its file name. getCodeBase also ignores any codebase attribute.
			applet.setStub(new AppletStub() {
				// isActive always returns true in this stub. The AppletStub contract makes it true
				// only from just before start until just before stop.
				public boolean isActive() { return true; }
				public URL getDocumentBase() { return base; }
				public URL getCodeBase() { return base; }
				public String getParameter(String name) { return params.get(name.toLowerCase()); }
				public AppletContext getAppletContext() { return PageHost.this; }
				public void appletResize(int width, int height) { applet.setSize(width, height); }
			});
			applet.setBounds(0, y, aw, ah);
			page.add(applet);
			applets.add(applet);
			if (at.containsKey("name")) byName.put(at.get("name"), applet);
			y += ah;
			w = Math.max(w, aw);
		}
		page.setPreferredSize(new java.awt.Dimension(w, y));
		frame.pack();
		frame.setVisible(true);
		for (Applet a : applets) a.init();
		for (Applet a : applets) { a.validate(); a.start(); }
	}

	public void close() {
		for (Applet a : applets) { a.stop(); a.destroy(); }
		frame.dispose();
		server.stop(0);
	}

	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
	public Applet getApplet(String name) { return byName.get(name); }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(applets); }
	public void showDocument(URL url) { showDocument(url, "_self"); }
	/**
	 * This only records and prints the URL and target, where a browser would load the document
	 * into that target.
	 */
	public void showDocument(URL url, String target) {
		documents.add(url + " " + target);
		System.out.println("showDocument: " + url + " " + target);
	}
	/**
	 * Status text goes to standard output instead of a browser status line.
	 */
	public void showStatus(String status) { System.out.println("status: " + status); }
	public void setStream(String key, InputStream stream) { streams.put(key, stream); }
	public InputStream getStream(String key) { return streams.get(key); }
	public Iterator<String> getStreamKeys() { return streams.keySet().iterator(); }
}

/*
 * Applet that, on a mouse click, looks up a sibling applet named entryApp in the same applet
 * context and, if it implements InterEntryApp, initializes it with fixed score, stage, color, font
 * and language values.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class TestApp extends Applet implements MouseListener, MouseMotionListener {

	protected InterEntryApp entryApp;

    public void init() {
		addMouseListener(this);
		addMouseMotionListener(this);
    }

	protected void serchEntryApp(String appname, String cgi_addScore, int score, int stage, Color color, Font font, int lang, boolean debug) {

		// Once an entry applet has been found, later calls return at once, so it is initialized at
		// most once; if the lookup failed, the next click tries again.
		if (entryApp != null)
			return;

		Applet ap = getAppletContext().getApplet(appname);
		if (ap != null && ap instanceof InterEntryApp)
			entryApp = (InterEntryApp)ap;
		if (entryApp != null)
			entryApp.init(cgi_addScore, score, stage, color, font, lang, debug);
	}
	
    public void mouseClicked(MouseEvent evt) {
		serchEntryApp("entryApp", "xxx.cgi", 10, 100, Color.black, new Font("tahoma", Font.BOLD, 20), 0, false);
    }
    public void mouseEntered(MouseEvent evt) {}
    public void mouseExited(MouseEvent evt) {}
    public void mousePressed(MouseEvent evt) {}
    public void mouseReleased(MouseEvent evt) {}
    
    public void mouseMoved(MouseEvent evt) {}
    public void mouseDragged(MouseEvent evt) {}
	
	public void start() {

    }
    public void stop() {}
}

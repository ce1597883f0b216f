import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;

import static org.junit.Assert.assertTrue;

// opens index.html in the page host, as a user does, and plays the keys and the mouse
abstract class PageTest {
	PageHost host;
	Game game;

	void open(String... params) throws Exception {
		host = PageHost.open(new File("src/main/resources/index.html"), params);
		// The game is the page's first applet, index 0.
		game = (Game) host.applets.get(0);
		// the title's music is the last step of startTitle: keys before it are lost
		waitFor("title", () -> game.mode == GameApp.MODE_TITLE && lastDocument().contains("bgmTitle"));
	}

	// opens the page and starts a new game with Space
	void newGame(String... params) throws Exception {
		open(params);
		press(KeyEvent.VK_SPACE);
		waitFor("play", () -> game.mode == GameApp.MODE_GAME);
	}

	@After
	public void close() {
		if (host != null) host.close();
	}

	void waitFor(String what, BooleanSupplier ok) throws InterruptedException {
		// Polls every 10 ms up to 1500 times, about 15 seconds, then asserts once more so that a
		// late true still passes.
		for (int i = 0; i < 1500 && !ok.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue("waited for " + what, ok.getAsBoolean());
	}

	void frames(int n) throws InterruptedException {
		// A frame is taken as WAIT_TIME plus 5 ms of slack: with a WAIT_TIME of 10, frames(3)
		// sleeps 45 ms.
		Thread.sleep(n * (game.WAIT_TIME + 5));
	}

	void key(int code, boolean down) {
		// The event is handed straight to keyPressed or keyReleased on the test thread, not
		// through the AWT queue.
		KeyEvent e = new KeyEvent(game, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
		if (down) game.keyPressed(e);
		else game.keyReleased(e);
	}

	void press(int code) throws InterruptedException {
		key(code, true);
		// The key is held for 3 frames so at least one game frame sees it down.
		frames(3);
		key(code, false);
		frames(3);
	}

	void hold(int code, BooleanSupplier until) throws InterruptedException {
		key(code, true);
		// The key is released even when the wait fails, so it is not left held.
		try { waitFor("moving", until); } finally { key(code, false); }
	}

	void mouse(int id, int x, int y) {
		game.dispatchEvent(new MouseEvent(game, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	void click(int x, int y) throws InterruptedException {
		mouse(MouseEvent.MOUSE_MOVED, x, y);
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		frames(3);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
		mouse(MouseEvent.MOUSE_CLICKED, x, y);
		frames(3);
	}

	// the game's name field and buttons (label null: the first of that kind)
	<T extends Component> T part(Class<T> kind, String label) {
		for (Component c : game.getComponents())
			if (kind.isInstance(c) && (label == null || ((Button) c).getLabel().equals(label))) return kind.cast(c);
		return null;
	}

	void push(Button b) {
		b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
	}

	String lastDocument() {
		// Gives an empty string while no document has been shown yet.
		return host.documents.isEmpty() ? "" : host.documents.get(host.documents.size() - 1);
	}

	// turns the statue on or off with Z (a press on the frame that lands is lost: press again)
	void zizou(boolean on) throws InterruptedException {
		// At most 50 presses.
		for (int k = 0; k < 50 && game.player.isZizou() != on; k++) press(KeyEvent.VK_Z);
	}

	// drops the statue onto c from just above its reach (d: the distance at which they touch)
	void stomp(Char c, int d, java.util.function.BooleanSupplier hit) throws Exception {
		for (int i = 0; i < 100 && !hit.getAsBoolean(); i++) {
			zizou(true);
			game.player.x = c.x;
			// Two pixels above the touch distance, so the statue falls onto c.
			game.player.y = c.y - d - 2;
			frames(3);
			// Waits up to 30 more frames while the statue is still falling.
			for (int k = 0; k < 30 && game.player.Yspeed != 0 && !hit.getAsBoolean(); k++) frames(1);
		}
		assertTrue("stomped", hit.getAsBoolean());
	}
}

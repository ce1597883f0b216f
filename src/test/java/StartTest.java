import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends PageTest {

	/**
	 * Counts pixels equal to c in rows y0 to y1-1 across the whole width.
	 */
	private int count(BufferedImage img, Color c, int y0, int y1) {
		int n = 0;
		for (int y = y0; y < y1; y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (img.getRGB(x, y) == c.getRGB()) n++;
		return n;
	}

	@Test
	public void pageOpensOnTheTitleWithTheSoundButton() throws Exception {
		open();
		assertTrue(host.frame.isShowing() && game.isShowing());
		frames(2);
		// The image height adds scoreHeight to the game's height, so the whole painted area fits.
		BufferedImage img = new BufferedImage(game.width, game.height + game.scoreHeight, BufferedImage.TYPE_INT_RGB);
		game.paint(img.getGraphics());
		// More than 500 blue pixels in rows 100 to 299, and more than 3 pink ones in rows 32 to
		// 63.
		assertTrue("title text", count(img, Color.blue, 100, 300) > 500);
		assertTrue("♪ button", count(img, Color.pink, 32, 64) > 3);
	}

	@Test
	public void soundTogglesWithSAndTheNoteButton() throws Exception {
		open("bgm=1");
		press(KeyEvent.VK_S);
		// Each press of S shows in the last document received, as a javascript bgm call with the
		// target _self.
		assertEquals("javascript:bgm(\"silent\"); _self", lastDocument());
		press(KeyEvent.VK_S);
		assertEquals("javascript:bgm(\"bgmTitle\"); _self", lastDocument());
		assertTrue(game.soundOn);
		// The click lands 8 pixels left of the right edge at y 40.
		click(game.width - 8, 40);
		assertTrue(!game.soundOn && lastDocument().contains("silent"));
		click(game.width - 8, 40);
		assertTrue(game.soundOn && lastDocument().contains("bgmTitle"));
	}

	@Test
	public void copyrightLineOpensTheSite() throws Exception {
		open();
		// The click lands one bigFm line height above the bottom of the painted area, and the mode
		// stays on the title.
		click(game.width / 2, game.scoreHeight + game.height - Game.bigFm.getHeight());
		assertEquals("http://www.studioworks.example/ _top", lastDocument());
		assertEquals(GameApp.MODE_TITLE, game.mode);
	}
}

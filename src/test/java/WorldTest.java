/*
 * Tests the world: the start, the stage file's links, walking, jumping, items, enemies, pause, the
 * balloon widget, the status bar, and game over with continue. cellX and cellY turn a pixel
 * position into a 36-pixel cell, and free tells whether a map value lets the player through. Most
 * tests run the page and play keys. everyLinkOfTheFileLandsOnFreeCells instead reads stage1.bin
 * with StgConv, and reads Player's private link tables by reflection.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.lang.reflect.Field;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WorldTest extends PageTest {

	/**
	 * Integer division: x = 130 gives column 3.
	 */
	int cellX() { return game.player.x / 36; }
	int cellY() { return game.player.y / 36; }

	/**
	 * m is indexed [y][x]. The five listed values block the player, and every other value counts
	 * as free.
	 */
	boolean free(byte[][] m, int x, int y) {
		int c = m[y][x];
		return c != 1 && c != 14 && c != 19 && c != 26 && c != 27;	// 20, 21, 23: openings made by events
	}

	@Test
	public void spaceStartsANewGameInStage1() throws Exception {
		newGame("wait=10");
		assertEquals(1, game.stage);
		assertEquals(3, game.getLeft());
		assertEquals(0, game.getLeaf());
		assertEquals(3, cellX());
		assertEquals(18, cellY());
	}

	// every opening of every stage leads where CHANGE_STG says and lands on free cells
	@Test
	public void everyLinkOfTheFileLandsOnFreeCells() throws Exception {
		StgConv s = new StgConv(new FileInputStream("src/main/resources/stage1.bin"));
		assertEquals(45, s.suuStage);
		Field f1 = Player.class.getDeclaredField("CHANGE_STG"), f2 = Player.class.getDeclaredField("CHANGE_STG_ZURE");
		f1.setAccessible(true); f2.setAccessible(true);
		// dest[st][dir] is the index of the stage an exit leads to, negative for none.
		// zure[st][dir] is added to the coordinate along the edge.
		int[][] dest = (int[][]) f1.get(null), zure = (int[][]) f2.get(null);
		int leaves = 0;
		for (int st = 0; st < 45; st++) {
			byte[][] m = s.map[st];
			int h = m.length, w = m[0].length;
			// Every stage is 18 to 35 cells wide and 12 to 23 high.
			assertTrue("S" + (st + 1) + " size", w >= 18 && w <= 35 && h >= 12 && h <= 23);
			boolean entry = false;
			// Each stage needs an entry 0 in charNo.
			for (int k : s.charNo[st]) entry |= k == 0;
			assertTrue("S" + (st + 1) + " entry", entry);
			// Cells of value 2 or 8 are counted over all stages, and the total must be a multiple
			// of 16.
			for (byte[] row : m) for (byte c : row) if (c == 2 || c == 8) leaves++;
			for (int dir = 0; dir < 4; dir++) {
				// Directions 0 and 2 scan a row of w cells, and 1 and 3 a column of h cells.
				int n = dir % 2 == 0 ? w : h, openings = 0;
				for (int i = 0; i < n; i++) {
					// Direction 0 scans the top row, 1 the right column, 2 the bottom row and 3
					// the left column.
					int x = dir == 1 ? w - 1 : dir == 3 ? 0 : i, y = dir == 0 ? 0 : dir == 2 ? h - 1 : i;
					if (!free(m, x, y)) continue;
					openings++;
					String at = "S" + (st + 1) + " dir " + dir + " at " + x + "," + y;
					assertTrue(at + " leads nowhere", dest[st][dir] >= 0);
					byte[][] d = s.map[dest[st][dir]];
					// Leaving up lands on the destination's bottom row, and leaving right lands in
					// its column 0, each shifted by zure. For example, an opening at (5,0) with
					// zure 2 lands at (7, d.length-1).
					int dx = dir == 1 ? 0 : dir == 3 ? d[0].length - 1 : x + zure[st][dir];
					int dy = dir == 0 ? d.length - 1 : dir == 2 ? 0 : y + zure[st][dir];
					assertTrue(at + " lands on a wall in S" + (dest[st][dir] + 1), free(d, dx, dy));
				}
				// An edge with no opening passes only if it has no link, if the stage is index 23,
				// or if it leads into index 17.
				assertTrue("S" + (st + 1) + " dir " + dir + " has no opening", dest[st][dir] < 0 || st == 23 || openings > 0 || loop(st, dest[st][dir]));
			}
		}
		assertEquals(0, leaves % 16);
	}

	// the links marked * in stage-spec.md lead back into S18 and stay walled
	private boolean loop(int st, int to) {
		return to == 17;
	}

	@Test
	public void walkJumpAndDropThroughTheCloudIntoTheStageBelow() throws Exception {
		newGame("wait=10", "stg=24");
		int x0 = game.player.x, y0 = game.player.y;
		key(KeyEvent.VK_UP, true);
		// The jump must rise more than one cell, and the player must land back at y0.
		waitFor("jump", () -> game.player.y < y0 - 36);
		key(KeyEvent.VK_UP, false);
		waitFor("land", () -> game.player.y == y0);
		hold(KeyEvent.VK_RIGHT, () -> cellX() == 11);
		assertTrue(game.player.x > x0);
		frames(10);
		// Walking to column 11 keeps the same height.
		assertEquals(y0, game.player.y);
		hold(KeyEvent.VK_DOWN, () -> game.stage == 27);
		frames(3);
		// The stage numbered 27 is map index 26. The three frames let the player be set in before
		// its cell is read.
		byte[][] m = game.stageData.getStage(26);
		assertTrue(free(m, cellX(), cellY()));
	}

	@Test
	public void leavesSpikesCureAndHeart() throws Exception {
		newGame("wait=10", "stg=1");
		hold(KeyEvent.VK_RIGHT, () -> cellX() == 10);
		// By column 10 there are three leaves and a score of 150. Further right, a life is lost,
		// cured, and then leftMax becomes 4 while lives stay 3.
		assertEquals(3, game.getLeaf());
		assertEquals(150, game.score);
		hold(KeyEvent.VK_RIGHT, () -> game.getLeft() == 2);
		hold(KeyEvent.VK_RIGHT, () -> game.getLeft() == 3);
		hold(KeyEvent.VK_RIGHT, () -> game.leftMax == 4);
		assertEquals(3, game.getLeft());
	}

	@Test
	public void shoesRaiseTheJump() throws Exception {
		newGame("wait=10", "stg=41");
		int y0 = game.player.y;
		// An array is used so the lambda can keep the highest point, which is the smallest y.
		int[] top = { y0 };
		key(KeyEvent.VK_UP, true);
		// Each poll updates the top, and the jump is over once y is back at y0 after rising.
		waitFor("first jump", () -> { top[0] = Math.min(top[0], game.player.y); return game.player.y == y0 && top[0] < y0; });
		key(KeyEvent.VK_UP, false);
		int first = y0 - top[0];
		hold(KeyEvent.VK_RIGHT, () -> game.jumpNo == 1);
		assertTrue(game.getFlg(Game.FLG_GET_ZOURI));
		// The second jump waits until the player stands still, so both jumps start at rest.
		waitFor("still", () -> game.player.Xspeed == 0);
		top[0] = y0;
		key(KeyEvent.VK_UP, true);
		waitFor("second jump", () -> { top[0] = Math.min(top[0], game.player.y); return game.player.y == y0 && top[0] < y0; });
		key(KeyEvent.VK_UP, false);
		// With the shoes, the jump rises more than one cell higher than before.
		assertTrue(first + " < " + (y0 - top[0]), y0 - top[0] > first + 36);
	}

	@Test
	public void enemyHurtsButAStatueLandingOnItBeatsIt() throws Exception {
		newGame("wait=10", "stg=4");
		Char fox = game.cm.getActiveItem(Game.KIND_FOX);
		hold(KeyEvent.VK_RIGHT, () -> game.getLeft() == 2);
		assertTrue(fox.isEnabled());
		frames(60);
		// 38 is the touching distance for the fox, and beating it counts one kill.
		stomp(fox, 38, () -> !fox.isEnabled());
		assertEquals(1, game.getTotalKill());
	}

	@Test
	public void bouzuThrowsAStoneAtThePlayer() throws Exception {
		newGame("wait=10", "stg=13");
		while (game.adv.isEnabled()) press(KeyEvent.VK_SPACE);
		Char ishi = game.cm.getActiveItem(Game.KIND_ISHI);
		// The stone has been thrown once it has a positive x and a nonzero Xspeed.
		waitFor("stone", () -> ishi.x > 0 && ishi.Xspeed != 0);
		double dx = game.player.x - ishi.x, dy = game.player.y - ishi.y;
		// This is the cosine between the stone's velocity and the line to the player. Above 0.9
		// means within about 26 degrees.
		double cos = (dx * ishi.Xspeed + dy * ishi.Yspeed) / Math.hypot(dx, dy) / Math.hypot(ishi.Xspeed, ishi.Yspeed);
		assertTrue("aims at the player: " + cos, cos > 0.9);
	}

	@Test
	public void pauseResumeAndBackToTheTitle() throws Exception {
		newGame("wait=10", "stg=24");
		press(KeyEvent.VK_P);
		assertTrue(game.pause);
		int x0 = game.player.x;
		key(KeyEvent.VK_RIGHT, true);
		frames(10);
		key(KeyEvent.VK_RIGHT, false);
		// While paused, ten frames of Right leave x unchanged. P then E from the pause returns to
		// the title.
		assertEquals(x0, game.player.x);
		press(KeyEvent.VK_P);
		assertFalse(game.pause);
		press(KeyEvent.VK_P);
		press(KeyEvent.VK_E);
		assertEquals(GameApp.MODE_TITLE, game.mode);
	}

	// a balloon of a line and then buttons: Z picks the button and does not close it
	@Test
	public void balloonWithALineBeforeItsButtons() throws Exception {
		open("wait=10");
		int[] ended = { 0 };
		Fukidashi f = new Fukidashi(Color.white, Game.bigFont, Game.bigFm, Color.black, true, false, 3);
		f.init(100, 100, 200, 40, "", true);
		f.addLine("どうする");
		f.addButton("はい", true, Color.blue);
		f.addButton("いいえ", false, Color.blue);
		f.start(0, n -> ended[0]++, 1);
		// Five updates run the balloon in before it is moved and given events.
		for (int i = 0; i < 5; i++) f.update();
		f.setPos(320, 200);
		// With the last flag true the call returns -1, and the next call returns 1, while the end
		// callback is never run.
		assertEquals(-1, f.updateEvent(0, 0, false, false, false, false, false, true));
		assertEquals(1, f.updateEvent(0, 0, false, false, false, false, false, false));
		assertEquals(0, ended[0]);
	}

	// the status bar: an item taken away is painted over at its own slot
	@Test
	public void itemRemovedFromTheStatusBar() throws Exception {
		newGame("wait=10", "stg=24");
		BufferedImage shot = new BufferedImage(game.width, game.scoreHeight, BufferedImage.TYPE_INT_RGB);
		// The slot's x is 2*31+16 = 78. back is the bar's background colour, checked at y 47.
		int slot = 2 * 31 + 16, back = new Color(40, 80, 40).getRGB();		// the bubble (4) stands in slot 2
		// Both paints and the item change happen while holding game's monitor.
		synchronized (game) {
			game.setItem(4, true);
			game.paint(shot.getGraphics());
			assertTrue(shot.getRGB(slot, 47) != back);
			game.setItem(4, false);
			game.paint(shot.getGraphics());
		}
		assertEquals(back, shot.getRGB(slot, 47));
	}

	@Test
	public void gameOverNameEntryAndContinue() throws Exception {
		newGame("wait=10", "stg=20");
		// The score is set before the cold ends the game.
		game.score = 70;
		waitFor("game over", () -> game.mode == GameApp.MODE_GAMEOVER);
		waitFor("name entry", () -> part(Button.class, "やめる") != null && part(Button.class, "やめる").isVisible());
		push(part(Button.class, "やめる"));
		waitFor("title", () -> game.mode == GameApp.MODE_TITLE);
		frames(10);
		press(KeyEvent.VK_SPACE);
		waitFor("continue", () -> game.mode == GameApp.MODE_GAME);
		// The continue starts in stage 21 with score 70 and one continue counted. P, E, Down and
		// Space then start a new game with score 0 and no continues.
		assertEquals(21, game.stage);
		assertTrue("lives refilled (the cold may take one)", game.getLeft() >= game.leftMax - 1);
		assertEquals(70, game.score);
		assertEquals(1, game.getSuuContinue());
		press(KeyEvent.VK_P);
		press(KeyEvent.VK_E);
		frames(10);
		press(KeyEvent.VK_DOWN);
		press(KeyEvent.VK_SPACE);
		waitFor("new game", () -> game.mode == GameApp.MODE_GAME);
		assertEquals(0, game.score);
		assertEquals(0, game.getSuuContinue());
	}
}

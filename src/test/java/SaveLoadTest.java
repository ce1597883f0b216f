/*
 * Checks that game state survives a save. The first test plays through stages 2 and 4, saves in
 * stage 13 with saveGame, reopens the page with that string as svdt, loads it from the title, and
 * compares stage, lives, leaves, score, the 50 flags and the taken cells. The second checks that a
 * short svdt leaves the static saveData null. The third builds a one-stage stream by hand for
 * StgConv and round-trips its changed-cell string through setStrChanged.
 */
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SaveLoadTest extends PageTest {

	@Test
	public void savedGameComesBackWithItsTakenLeavesAndHeart() throws Exception {
		newGame("wait=10", "stg=1");
		hold(KeyEvent.VK_RIGHT, () -> game.leftMax == 4);		// S2: 3 leaves, spikes, cure, heart
		hold(KeyEvent.VK_LEFT, () -> game.stage == 4);			// into S4
		frames(20);
		hold(KeyEvent.VK_LEFT, () -> game.getLeaf() == 6);		// S4: 3 leaves
		hold(KeyEvent.VK_LEFT, () -> game.stage == 13);			// into S13
		// The save is taken in stage 13, and the values below are read for comparison with the
		// loaded game.
		String svdt = game.saveGame();
		int left = game.getLeft(), leaf = game.getLeaf(), score = game.score;
		boolean[] flags = new boolean[50];
		for (int i = 0; i < 50; i++) flags[i] = game.getFlg(i);
		close();

		open("wait=10", "svdt=" + svdt);
		press(KeyEvent.VK_DOWN);
		press(KeyEvent.VK_SPACE);
		waitFor("loaded", () -> game.mode == GameApp.MODE_GAME);
		assertEquals(13, game.stage);
		assertEquals(4, game.leftMax);
		assertEquals(left, game.getLeft());
		assertEquals(leaf, game.getLeaf());
		assertEquals(score, game.score);
		for (int i = 0; i < 50; i++) assertEquals("flag " + i, flags[i], game.getFlg(i));
		// The part after the last '|' of the save equals the changed-cell string read back.
		assertEquals(svdt.substring(svdt.lastIndexOf('|') + 1), game.stageData.getStrChanged());
		byte[][] s2 = game.stageData.getStage(1), s4 = game.stageData.getStage(3);
		// The taken cells stay 0: row 18, columns 7 to 9 and 15, of getStage(1), and columns 6 to
		// 8 of getStage(3).
		for (int x = 7; x <= 9; x++) assertEquals(0, s2[18][x]);
		assertEquals(0, s2[18][15]);
		for (int x = 6; x <= 8; x++) assertEquals(0, s4[18][x]);
	}

	@Test
	public void shortSaveDataIsIgnored() throws Exception {
		open("svdt=1|2|3|");
		Field f = Game.class.getDeclaredField("saveData");
		f.setAccessible(true);
		// saveData is static, so it is read with a null instance.
		assertNull(f.get(null));
	}

	// the taken leaves are kept 16 to a number, each followed by '_': the last number must be read too
	@Test
	public void everyNumberOfTheChangedStringIsRead() throws Exception {
		// The stream is one byte 1, four ints 0, the bytes 1 and 20, twenty cells (eighteen 2s
		// then two 0s) and a final 0.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.write(1);
		for (int i = 0; i < 4; i++) d.writeInt(0);
		d.write(1); d.write(20);
		for (int i = 0; i < 20; i++) d.write(i < 18 ? 2 : 0);
		d.write(0);
		StgConv a = new StgConv(new ByteArrayInputStream(b.toByteArray()));
		StgConv c = new StgConv(new ByteArrayInputStream(b.toByteArray()));
		// Eighteen marked cells exceed 16, so the string holds a second number for the last two.
		for (int x = 0; x < 18; x++) {
			a.map[0][0][x] = 0;
			a.setChanged(1, x, 0);
		}
		// c takes a's string and must give back the same string.
		c.setStrChanged(a.getStrChanged());
		assertEquals(a.getStrChanged(), c.getStrChanged());
	}
}

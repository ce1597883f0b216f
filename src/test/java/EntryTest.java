/*
 * Drives the ranking entry applet that sits on the page under the game. foxOffersTheEntry clears
 * the game directly, walks into the fox's scene and presses Space until the game switches to
 * MODE_ENTRY, collecting the scene numbers it passes on the way. The first two tests then send a
 * name or cancel, and check the flags the game keeps for each outcome. The last test opens
 * test.html alone and checks the values that TestApp hands to the entry applet.
 */
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EntryTest extends PageTest {

	/**
	 * This is the second applet on the page. It is set by foxOffersTheEntry or by the last test.
	 */
	EntryApp entry;

	// a cleared game (the step the boss's defeat takes), then the fox in S1 and his offer
	void foxOffersTheEntry() throws Exception {
		newGame("wait=10");
		game.clearGame();
		key(KeyEvent.VK_RIGHT, true);
		waitFor("fox", () -> game.adv.isEnabled());
		key(KeyEvent.VK_RIGHT, false);
		java.util.Set<Integer> scenes = new java.util.HashSet<Integer>();
		for (int i = 0; i < 100 && game.mode != GameApp.MODE_ENTRY; i++) {
			press(KeyEvent.VK_SPACE);
			scenes.add(game.adv.getSceneNo());
		}
		// Every result scene listed must have been seen during the presses.
		assertTrue("the results: time, misses, kills, score, continues " + scenes, scenes.containsAll(java.util.Arrays.asList(57, 58, 59, 60, 61, 62, 66)));
		assertEquals(GameApp.MODE_ENTRY, game.mode);
		entry = (EntryApp) host.applets.get(1);
		waitFor("entry", () -> entry.txtName.isVisible());
	}

	@Test
	public void nameAndSendShowTheRanksAndTheGameGoesOn() throws Exception {
		foxOffersTheEntry();
		assertEquals("cgi/ranking.cgi", entry.theme);
		assertEquals(12, entry.nameLen);
		assertTrue(entry.lblValues.getText().startsWith(game.clearEntryTime + " " + game.clearMiss));
		// With an empty name, Send is refused and endOk stays false.
		push(entry.btnSend);
		assertFalse(entry.endOk());
		entry.txtName.setText("Ponta");
		push(entry.btnSend);
		waitFor("game goes on", () -> game.mode == GameApp.MODE_GAME && game.adv.isEnabled());
		// As the only name sent, the clear score ranks 1 in lblRank[1].
		assertEquals("クリアスコア: 1位", entry.lblRank[1].getText());
		assertTrue(game.getFlg(Game.FLG_SENDED_CLEAR) && game.getFlg(Game.FLG_END_NAME));
		assertFalse(game.getFlg(Game.FLG_SENDED_FINAL));
		assertTrue(game.adv.getSceneNo() == 63 || game.adv.getSceneNo() == 64);
	}

	@Test
	public void cancelGoesOnWithoutTheFlags() throws Exception {
		foxOffersTheEntry();
		push(entry.btnCancel);
		waitFor("game goes on", () -> game.mode == GameApp.MODE_GAME);
		assertFalse(game.getFlg(Game.FLG_SENDED_CLEAR) || game.getFlg(Game.FLG_END_NAME));
	}

	@Test
	public void testAppInitialisesTheEntryApplet() throws Exception {
		host = PageHost.open(new File("src/main/resources/test.html"));
		TestApp app = (TestApp) host.applets.get(0);
		entry = (EntryApp) host.applets.get(1);
		// After one click on TestApp, the entry applet holds xxx.cgi, 10 and 100.
		app.dispatchEvent(new MouseEvent(app, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false));
		assertEquals("xxx.cgi", entry.theme);
		assertEquals(10, entry.nameLen);
		assertEquals(100, entry.suuRank);
	}
}

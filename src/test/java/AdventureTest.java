/*
 * Plays the adventure events through PageTest's helpers. Each test opens the page with wait=10 and
 * a chosen stg, then walks the player with held keys or places it directly by x and y. It talks
 * through scenes with Space, drops the statue onto enemies, and finally checks the event flags and
 * the cells that the events rewrite in stageData. talk and count are shared by the tests: talk
 * depends on game.adv being the running scene, and count tallies one value in a stage map. Since
 * the game runs on its own thread, most steps poll with waitFor or hold instead of counting
 * frames.
 */
import java.awt.event.KeyEvent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AdventureTest extends PageTest {

	// talks (Space) until the scene is over
	void talk() throws Exception {
		// The cap of 60 presses, each lasting six frames, stops a scene that never ends from
		// hanging the test, and the assertion below then fails.
		for (int i = 0; i < 60 && game.adv.isEnabled(); i++) press(KeyEvent.VK_SPACE);
		assertFalse(game.adv.isEnabled());
	}

	/**
	 * Returns how many cells of m equal c. For example, {{0,1},{0,0}} with c = 0 gives 3.
	 */
	int count(byte[][] m, int c) {
		int n = 0;
		for (byte[] row : m) for (byte b : row) if (b == c) n++;
		return n;
	}

	@Test
	public void fireDropsTheWarmer() throws Exception {
		newGame("wait=10", "stg=34");
		assertTrue(game.getFlg(Game.FLG_MET_FIRE));
		EneFire fire = (EneFire) game.cm.getActiveItem(Game.KIND_FIRE);
		// Five drops take life from 4 down to 0. Each drop waits until life reaches the next
		// value, then 25 frames pass before the next one.
		for (int life = 4; life >= 0; life--) {
			// The loop variable is copied because the lambda may only capture an effectively final
			// value.
			int l = life;
			// fire.size plus the player's size is the distance at which they touch, so stomp
			// starts the statue 2 pixels above that.
			stomp(fire, fire.size + game.player.size, () -> fire.life == l);
			frames(25);
		}
		assertTrue(game.getFlg(Game.FLG_WIN_FIRE));
		assertEquals(22, game.stageData.getStage(34)[5][6]);
		zizou(false);
		// The centre of cell column 6, row 5 is 6*36+18 = 234 and 5*36+18 = 198, the same cell as
		// the asserted map value.
		game.player.x = 6 * 36 + 18;
		game.player.y = 5 * 36 + 18;
		waitFor("warmer", () -> game.getFlg(Game.FLG_GET_WARMER));
	}

	@Test
	public void theWarmerMeltsTheIce() throws Exception {
		newGame("wait=10", "stg=20", "debug=1");
		hold(KeyEvent.VK_LEFT, () -> game.adv.isEnabled());
		// The first talk ends the scene that Left ran into, and the second ends the scene that
		// comes after the melt.
		talk();
		waitFor("melt", () -> game.getFlg(Game.FLG_END_ICE));
		talk();
		// No cell of value 21 is left in getStage(20) or getStage(22), and none of value 20 is
		// left in getStage(22).
		assertEquals(0, count(game.stageData.getStage(20), 21));
		assertEquals(0, count(game.stageData.getStage(22), 21));
		assertEquals(0, count(game.stageData.getStage(22), 20));
	}

	@Test
	public void iceAboveS23AndTheColdOfS21() throws Exception {
		newGame("wait=10", "stg=21");
		hold(KeyEvent.VK_LEFT, () -> game.stage == 23);
		waitFor("ice", () -> game.getFlg(Game.FLG_MET_ICE));
		hold(KeyEvent.VK_RIGHT, () -> game.stage == 22);
		// The first host is closed by hand because @After closes only the host that is open last.
		close();
		newGame("wait=10", "stg=20");
		// The player loses a life with no input, falling below the 3 that a new game starts with.
		waitFor("cold", () -> game.getLeft() < 3);
	}

	@Test
	public void janisFollowsOpensTheDoorAndGoesHome() throws Exception {
		newGame("wait=10", "stg=35");
		hold(KeyEvent.VK_LEFT, () -> game.adv.isEnabled());
		assertTrue(game.getFlg(Game.FLG_MET_JANIS));
		talk();
		waitFor("catch", () -> game.getFlg(Game.FLG_CATCH_JANIS));
		game.changeStage(1);		// stands for the walk S36 -> S23 -> S22 -> S19 -> S7 -> S6 -> S2 -> S1
		// The wait ends on either event, so the talk and the next hold work whichever one comes
		// first.
		hold(KeyEvent.VK_RIGHT, () -> game.adv.isEnabled() || game.getFlg(Game.FLG_OPEN_JANIS_DOOR));
		talk();
		hold(KeyEvent.VK_RIGHT, () -> game.getFlg(Game.FLG_OPEN_JANIS_DOOR));
		assertEquals(0, count(game.stageData.getStage(0), 23));
		// Right is held past x = 15*36+10 = 550, which is in column 15, before Down leads into
		// stage 37.
		hold(KeyEvent.VK_RIGHT, () -> game.player.x > 15 * 36 + 10);
		hold(KeyEvent.VK_DOWN, () -> game.stage == 37);
		waitFor("home", () -> game.getFlg(Game.FLG_HOME_JANIS));
	}

	// a player who runs too fast is let go: she stays where she is
	@Test
	public void janisLetsGoWhenThePlayerRunsTooFast() throws Exception {
		newGame("wait=10", "stg=35");
		Janis janis = (Janis) game.cm.getActiveItem(Game.KIND_JANIS);
		hold(KeyEvent.VK_LEFT, () -> game.adv.isEnabled());
		talk();
		waitFor("catch", () -> game.getFlg(Game.FLG_CATCH_JANIS));
		// Running right until the catch flag clears ends in stage 36, with Janis no longer caught
		// and not moving for 30 frames.
		hold(KeyEvent.VK_RIGHT, () -> !game.getFlg(Game.FLG_CATCH_JANIS));
		assertEquals(36, game.stage);
		assertFalse(janis.isCatched());
		int x = janis.x;
		frames(30);
		assertEquals(x, janis.x);
	}

	@Test
	public void bouzuBeatenLeavesTheBubbleForDeepWater() throws Exception {
		newGame("wait=10", "stg=13");
		talk();
		EneBouzu bouzu = (EneBouzu) game.cm.getActiveItem(Game.KIND_BOUZU);
		for (int life = 4; life >= 0; life--) {
			int l = life;
			// Half the sum of the two ny values is used as the touching distance.
			stomp(bouzu, (bouzu.ny + game.player.ny) / 2, () -> bouzu.life == l);
			frames(25);
		}
		assertTrue(game.getFlg(Game.FLG_WIN_BOUZU));
		// The enemy's column is taken before the statue is turned off.
		int col = bouzu.x / 36;
		zizou(false);
		if (!game.getFlg(Game.FLG_GET_AWA)) {		// the falling statue may have taken it already
			// Otherwise the cell in row 8 at that column holds 16.
			assertEquals(16, game.stageData.getStage(13)[8][col]);
		}
		for (int i = 0; i < 100 && !game.getFlg(Game.FLG_GET_AWA); i++) {	// placed again if a frame in progress moved it back
			game.player.x = col * 36 + 18;
			game.player.y = 8 * 36 + 18;
			frames(5);
		}
		assertTrue("bubble", game.getFlg(Game.FLG_GET_AWA));
		// After the bubble, the player goes to column 3 and sinks below row 10 (y > 360) within
		// 150 frames, without losing a life.
		int left = game.getLeft();
		game.player.x = 3 * 36 + 18;
		frames(150);
		assertTrue(game.player.y > 10 * 36);
		assertEquals(left, game.getLeft());
	}

	@Test
	public void ankouGivesTheLanternAfterTheDark() throws Exception {
		newGame("wait=10", "stg=9");
		hold(KeyEvent.VK_RIGHT, () -> game.stage == 12);
		waitFor("dark", () -> game.getFlg(Game.FLG_SEE_KURAYAMI));
		frames(3);		// the player is set into S12 after the stage changes
		game.stage = 16;		// a start in S16 stands for the walk S12 -> S10 -> S9 -> S8 -> S7 -> S6 -> S2 -> S4 -> S5 -> S15 -> S16
		// game.stage is set first because startStage is called with no stage argument.
		game.startStage();
		hold(KeyEvent.VK_LEFT, () -> game.adv.isEnabled());
		while (!game.getFlg(Game.FLG_GET_CHOUCHIN)) talk();
		assertTrue(game.getFlg(Game.FLG_MET_ANKOU));
	}

	@Test
	public void usagiRaceWonUnderTheTime() throws Exception {
		newGame("wait=10", "stg=10");
		hold(KeyEvent.VK_LEFT, () -> game.adv.isEnabled());
		while (!game.getFlg(Game.FLG_START_RACE)) talk();
		while (game.player.x < 9 * 36 + 4) {		// taps onto the ladder's column 9
			// One frame of Right and then six idle frames per tap move the player a little at a
			// time until x reaches 9*36+4 = 328.
			key(KeyEvent.VK_RIGHT, true);
			frames(1);
			key(KeyEvent.VK_RIGHT, false);
			frames(6);
		}
		hold(KeyEvent.VK_UP, () -> game.getFlg(Game.FLG_GET_HATA));
		assertEquals(10, game.stage);
		hold(KeyEvent.VK_DOWN, () -> game.stage == 11 && game.player.y / 36 == 10);	// S11's floor row: the stage changes before the player is set in
		hold(KeyEvent.VK_RIGHT, () -> game.adv.isEnabled());
		while (!game.getFlg(Game.FLG_WIN_RACE)) talk();
		// After the race is won, cell row 3, column 6 of getStage(10) is 0.
		assertEquals(0, game.stageData.getStage(10)[3][6]);
	}

	@Test
	public void quizAnsweredOpensTheGates() throws Exception {
		newGame("wait=10", "stg=33");
		// CORRECT_ANSWER is private and static, so it is read by reflection with a null instance.
		java.lang.reflect.Field f = EveQuiz.class.getDeclaredField("CORRECT_ANSWER");
		f.setAccessible(true);
		int[] answer = (int[]) f.get(null);
		assertEquals(14, game.stageData.getStage(33)[9][20]);
		for (int i = 0; i < 200 && game.stageData.getStage(33)[9][20] != 7; i++) {
			int scene = game.adv.getSceneNo();
			// Scene s from 26 onward takes answer[s-26] Down presses before Space, and only while
			// the player's balloon shows. For example, scene 27 with answer[1] = 2 gets two Down
			// presses.
			if (game.adv.isEnabled() && scene >= 26 && scene < 26 + answer.length && game.playerFuki.isVisible())
				for (int k = 0; k < answer[scene - 26]; k++) press(KeyEvent.VK_DOWN);
			press(KeyEvent.VK_SPACE);
		}
		assertEquals(7, game.stageData.getStage(33)[9][20]);
		// Both row 9 and row 10 of column 20 change from their old value to 7.
		assertEquals(7, game.stageData.getStage(33)[10][20]);
		assertTrue(game.getFlg(Game.FLG_QUIZ_OK));
	}

	@Test
	public void bigPontaFakesAndTheBossClearTheGame() throws Exception {
		newGame("wait=10", "stg=40");
		game.svLifeBouzu = 4;		// the sea's Bouzu, not beaten yet
		hold(KeyEvent.VK_LEFT, () -> game.stageData.getStage(40)[18][0] == 14);	// the ice shuts the way back
		EneBigPonta deka = (EneBigPonta) game.cm.getActiveItem(Game.KIND_DEKA);
		for (int life = 2; life >= 0; life--) {
			int l = life;
			stomp(deka, (deka.ny + game.player.ny) / 2, () -> deka.life == l);
			// The wait is skipped after the last hit, so the loop goes straight on to the fakes.
			if (l > 0) frames(25);
		}
		assertEquals(6, game.svSuuNise);
		// Whichever fake is active is stomped until getActiveItem finds none.
		for (Char nise; (nise = game.cm.getActiveItem(Game.KIND_NISE)) != null; ) {
			Char n = nise;
			stomp(n, (n.ny + game.player.ny) / 2, () -> !n.isEnabled());
		}
		EneBoss boss = (EneBoss) game.cm.getActiveItem(Game.KIND_BOSS);
		assertNotNull(boss);
		// The boss stands in cell column 1, row 7.
		assertEquals(1, boss.x / 36);
		assertEquals(7, boss.y / 36);
		zizou(false);
		// The player is put 10 pixels right of the boss at its height, and the boss scene starts
		// from there.
		game.player.x = boss.x + 10;
		game.player.y = boss.y;
		waitFor("boss scene", () -> game.adv.isEnabled());
		talk();
		for (int life = 2; life >= 0; life--) {
			int l = life;
			stomp(boss, 34, () -> boss.life == l);
			frames(25);
		}
		assertTrue(game.getFlg(Game.FLG_END_BOSS));
		// After the boss, no cell of value 23 remains in stages 5, 15, 19 or 24 of stageData.
		for (int st : new int[] { 5, 15, 19, 24 })
			assertEquals(0, count(game.stageData.getStage(st), 23));
		assertNotNull(game.strClearTime);
		assertTrue(game.clearScore > 0);
		// svLifeBouzu still holds the 4 set at the start.
		assertEquals(4, game.svLifeBouzu);
	}
}

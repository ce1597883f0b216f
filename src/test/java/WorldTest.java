import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.lang.reflect.Field;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WorldTest extends PageTest {

	void newGame(String... params) throws Exception {
		open(params);
		press(KeyEvent.VK_SPACE);
		waitFor("play", () -> game.mode == GameApp.MODE_GAME);
	}

	int cellX() { return game.player.x / 36; }
	int cellY() { return game.player.y / 36; }

	@Test
	public void spaceStartsANewGameInStage1() throws Exception {
		open("wait=10");
		press(KeyEvent.VK_SPACE);
		waitFor("play", () -> game.mode == GameApp.MODE_GAME);
		assertEquals(1, game.stage);
		assertEquals(3, game.getLeft());
		assertEquals(0, game.getLeaf());
		assertEquals(3, cellX());
		assertEquals(18, cellY());
	}
}

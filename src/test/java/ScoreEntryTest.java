/*
 * Tests the game's own score entry after a game over. gameOver starts play from the title, forces
 * the score and waits until the cancel button shows. send types a name into the first TextField
 * and pushes OK. field and message read Ending's private fields by reflection. The tests cover the
 * rank that the page host's score server returns, a reply that holds no rank, and names that are
 * refused before anything is sent.
 */
import java.awt.Button;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScoreEntryTest extends PageTest {

	// plays until the last life is lost in the cold of S21, with this score
	void gameOver(int score) throws Exception {
		press(KeyEvent.VK_SPACE);
		waitFor("play", () -> game.mode == GameApp.MODE_GAME);
		// The score is set once play has started, so this is the value entered at the game over.
		game.score = score;
		// part returns null until the button exists, so it is checked before isVisible.
		waitFor("name entry", () -> part(Button.class, "やめる") != null && part(Button.class, "やめる").isVisible());
	}

	void send(String name) throws Exception {
		part(TextField.class, null).setText(name);
		push(part(Button.class, "OK"));
	}

	String message(String name) throws Exception {
		return String.valueOf(field(name));
	}

	Object field(String name) throws Exception {
		Field f = Ending.class.getDeclaredField(name);
		f.setAccessible(true);
		// The fields belong to the game.ending instance, not to the class.
		return f.get(game.ending);
	}

	@Test
	public void nameAndOkSendTheScoreAndShowTheRank() throws Exception {
		open("wait=10", "stg=20");
		gameOver(120);
		send("Ponta");
		// The first score sent for "Ponta" ranks 1.
		assertEquals("You are the  1st prize!", message("strLank"));
		assertEquals("Click to return", message("strNameIn"));
		// both lines are drawn under the score bar, above the name field
		int top = part(TextField.class, null).getY();
		// Both text lines, shifted down by scoreHeight, lie above the name field's top.
		assertTrue((Integer) field("lankY") + game.scoreHeight < top);
		assertTrue((Integer) field("nameY") + game.scoreHeight < top);
		click(100, 100);
		waitFor("title", () -> game.mode == GameApp.MODE_TITLE);
		frames(10);
		press(KeyEvent.VK_DOWN);
		gameOver(80);
		send("Ponta");
		// 80 is below the 120 already kept for "Ponta", so no rank comes back.
		assertEquals("Sorry, It isn't your best score.", message("strLank"));
		// 11, 12 and 113 take "th", while 21, 22 and 23 take "st", "nd" and "rd".
		assertEquals(" 21st 22nd 23rd 11th 12th 113th", ScoreList.GetLankLayout(21) + ScoreList.GetLankLayout(22) + ScoreList.GetLankLayout(23)
				+ ScoreList.GetLankLayout(11) + ScoreList.GetLankLayout(12) + ScoreList.GetLankLayout(113));
	}

	@Test
	public void aReplyWithNoRankIsASendErrorAndOkStays() throws Exception {
		open("wait=10", "stg=20");
		Field f = PageHost.class.getDeclaredField("server");
		f.setAccessible(true);
		HttpServer server = (HttpServer) f.get(host);
		// The context is replaced, so the server answers "busy", which holds no number.
		server.removeContext("/cgi/addScorePQ.cgi");
		server.createContext("/cgi/addScorePQ.cgi", ex -> AddScoreCgi.answer(ex, "busy\n"));
		gameOver(10);
		send("Ponta");
		assertEquals("Data transmitting error", message("strLank"));
		// OK stays enabled after the error, so the name can be sent again.
		assertTrue(part(Button.class, "OK").isEnabled());
	}

	@Test
	public void badNamesAreRefusedAndTheFieldStays() throws Exception {
		open("wait=10", "stg=20");
		gameOver(10);
		// A blank name and "Pon!" are both refused with the field left enabled, while "Pon-ta 2"
		// is accepted and disables it.
		send("  ");
		assertEquals("Please input your name.", message("strNameIn"));
		assertTrue(part(TextField.class, null).isEnabled());
		send("Pon!");
		assertEquals("The characters which you can input are", message("strLank"));
		assertTrue(part(TextField.class, null).isEnabled());
		send("Pon-ta 2");
		assertEquals("You are the  1st prize!", message("strLank"));
		assertTrue(!part(TextField.class, null).isEnabled());
	}
}

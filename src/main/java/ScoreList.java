/*
 * Checks a player's name, sends a finished game's score to a server script over HTTP, and turns
 * the result into two lines of on-screen text. The caller runs checkName first and then AddScore.
 * Both return one of the MSGNO codes. getMessage1 and getMessage2 map any code to an upper and a
 * lower line, and errorTrans tells whether the code means the transmission failed. The rank field
 * links the steps: AddScore stores the number the server returns, and getMessage1 formats it for
 * the success message, so the message must be read after the send.
 */
import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class ScoreList {

	private Game main;
	public boolean enabled;

	private static final int MSGNO_OK      =  1;
	private static final int MSGNO_WAIT    =  2;
	private static final int MSGNO_OUT     =  3;
	private static final int MSGNO_NOTBEST =  4;
	private static final int MSGNO_OVER    = -1;
	private static final int MSGNO_ANY     = -2;
	private static final int MSGNO_SEND    = -3;
	private static final int MSGNO_ZERO    = -4;
	private static final int MSGNO_TIMEOUT = -5;
	
	private static final String STR_OK      = "You are the ";
	private static final String STR_OK2     = " prize!";
	private static final String STR_OUT     = "Sorry, You didn't win a prize.";
	private static final String STR_NOTBEST = "Sorry, It isn't your best score.";
	private static final String STR_CLICK   = "Click to return";
	private static final String STR_WAIT    = "Please wait...";
	private static final String STR_BADNAME1  = "Make it less than ";
	private static final String STR_BADNAME2  = " characters.";
	private static final String STR_BADNAME3  = "The characters which you can input are";
	private static final String STR_BADNAME4  = "a-z or A-Z or 0-9 or blank or hyphen.";
	private static final String STR_BADNAME5  = "Please input your name.";
	private static final String STR_SENDERR1  = "Data transmitting error";
	private static final String STR_SENDERR2  = "Please try it one more time.";
	private static final String STR_SENDERR3  = "It's time out.";

	private static final String CGI_SCORE = "cgi/addScorePQ.cgi";

	/**
	 * Holds the last rank parsed from the server. It starts at SC_SUU and stays unchanged when a
	 * send fails before parsing.
	 */
	protected int rank;

	/**
	 * A rank above this counts as no prize in AddScore.
	 */
	private static final int SC_SUU    = 300;
	private static final int NAME_LEN  = 16;

	/**
	 * Indexed by main.lang to give the lang query parameter: language 0 sends an empty value and
	 * language 1 sends "e".
	 */
	private String[] LANG = { "", "e" };
	
	ScoreList(Applet applet) {
		main  = (Game)applet;
		rank = SC_SUU;
	}

	/**
	 * Builds the ordinal with a leading space so it joins STR_OK directly. When the tens digit is
	 * 1, the switch gets 0 and falls to "th". For example, 12 gives 12%100/10 = 1, so " 12th". 21
	 * gives tens 2 and units 1, so " 21st". 113 gives tens 1, so " 113th".
	 */
	protected static String GetLankLayout(int rank) {

		String result = " " + rank;

		switch (rank % 100 / 10 == 1 ? 0 : rank % 10) {	// 11-19 take th
			case 1:
				result += "st";
				break;
							
			case 2:
				result += "nd";
				break;

			case 3:
				result += "rd";
				break;

			default:
				result += "th";
				break;
		}
		return result;
	}

	/**
	 * Returns MSGNO_WAIT when the trimmed name passes, so the caller can show the waiting text and
	 * go on to AddScore. Otherwise it returns the code of the first check that fails.
	 */
	public int checkName(String name) {
		// NAME_LEN entries are enough because longer names are rejected before getChars copies
		// into this array.
		char[] ch = new char[NAME_LEN];

		// Length is checked after trimming, so surrounding blanks do not count toward the limit,
		// and an all-blank name becomes empty and gives MSGNO_ZERO.
		name = name.trim();
		if (name.length() > NAME_LEN)
			return MSGNO_OVER;

		if (name.length() == 0)
			return MSGNO_ZERO;

		name.getChars(0, name.length(), ch, 0);

		// Characters at or above 0x100 are accepted only for language 0
		for (int i = 0; i < name.length(); i++) {
			if ((ch[i] >= 'a' && ch[i] <= 'z') ||
				(ch[i] >= 'A' && ch[i] <= 'Z') || 
				(ch[i] >= '0' && ch[i] <= '9') || 
				(ch[i] == ' ' || ch[i] == '-') || 
				(main.lang == 0 && ch[i] >= 0x100))
				continue;
			else
				return MSGNO_ANY;
		}
		return MSGNO_WAIT;
	}

	/**
	 * Gives the lower line for a code: a hint for name errors, a retry request for send errors,
	 * and the return prompt for final results. Unknown codes give an empty line.
	 */
	public String getMessage2(int msgNo) {
		switch (msgNo) {
			case MSGNO_OVER:
				return STR_BADNAME1 + NAME_LEN + STR_BADNAME2;
			case MSGNO_ANY:
				return STR_BADNAME4;
			case MSGNO_ZERO:
				return STR_BADNAME5;
			case MSGNO_SEND:
			case MSGNO_TIMEOUT:
				return STR_SENDERR2;
			case MSGNO_OK:
			case MSGNO_OUT:
			case MSGNO_NOTBEST:
				return STR_CLICK;
			case MSGNO_WAIT:
				return STR_WAIT;
			default:
				return "";
		}
	}

	/**
	 * Gives the upper line for a code. For MSGNO_OK it embeds the current rank field, so it
	 * reflects the latest successful AddScore.
	 */
	public String getMessage1(int msgNo) {
		switch (msgNo) {
			case MSGNO_OVER:
				return "";
			case MSGNO_ANY:
				return STR_BADNAME3;
			case MSGNO_ZERO:
				return "";
			case MSGNO_WAIT:
				return "";
			case MSGNO_SEND:
				return STR_SENDERR1;
			case MSGNO_TIMEOUT:
				return STR_SENDERR3;
			case MSGNO_OK:
				return STR_OK + GetLankLayout(rank) + STR_OK2;
			case MSGNO_OUT:
				return STR_OUT;
			case MSGNO_NOTBEST:
				return STR_NOTBEST;
			default:
				return "";
		}
	}

	public String getWaitMsg2() {
		return getMessage2(MSGNO_WAIT);
	}

	public String getWaitMsg1() {
		return getMessage1(MSGNO_WAIT);
	}

    /**
     * Percent-encodes one character at a time with the platform default charset, then swaps the
     * escapes for backslash and question mark for fixed two-byte escapes. Every other character
     * keeps its URLEncoder form, so a blank becomes "+".
     */
    public String encode2(String input) {
		String output = "";

		for (int i = 0; i < input.length(); i++) {
			String ch = URLEncoder.encode((input.substring(i, i + 1)));

			if (ch.equals("%5C"))
				ch = "%81%95";
			if (ch.equals("%3F"))
				ch = "%81%60";
			output += ch;
		}
		return output;
	}
   
	/**
	 * Sends the score as a GET query to CGI_SCORE, resolved against the applet's document base,
	 * and reads the first response line as the rank. A malformed URL, a connection or read
	 * failure, or a first line that is not an integer prints a message, sets the status bar and
	 * returns MSGNO_SEND. Otherwise the rank picks the code: above SC_SUU gives MSGNO_OUT, 0 gives
	 * MSGNO_NOTBEST, -1 gives MSGNO_TIMEOUT, and any other value gives MSGNO_OK.
	 */
	public int AddScore(int score, String name, int stage, int leaf) {

		main.showStatus("NOW SENDING ...");

		// Cuts the name to NAME_LEN characters; trimming happens afterward, when the name is
		// encoded.
		if (name.length() > NAME_LEN)
			name = name.substring(0, NAME_LEN);
		
		URL url = null;
		URLConnection connection;
		
		try {
			String param = "mode=jani0328&score=" + score + "&stage=" + stage + "&leaf=" + leaf + "&lang=" +
										LANG[main.lang] + "&name=" + encode2(name.trim());
			url = new URL(main.getDocumentBase(), 
            		CGI_SCORE + "?" + param);
        } catch (MalformedURLException e) {
            System.out.println("ScoreList 1: error");
            main.showStatus("ScoreList: error");
            return MSGNO_SEND;
		}
		
		try {
			connection = url.openConnection();
		} catch (IOException e) {
            System.out.println("ScoreList 2: error");
            main.showStatus("ScoreList: error");
            return MSGNO_SEND;
		}
		
		connection.setDoInput(true);
		
		// Caching is off so a repeated submission reaches the server instead of reusing an earlier
		// answer. Both settings must come before getInputStream, which opens the connection.
		connection.setUseCaches(false);

		try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
			// Only the first line is used. An empty response gives null, which makes parseInt fail
			// and is caught below like a read error.
			rank = Integer.parseInt(in.readLine());
		} catch (IOException | NumberFormatException e) {
            System.out.println("ScoreList 3: error");
            main.showStatus("ScoreList: error");
			return MSGNO_SEND;
		}

		// Clears the sending notice once a rank has been read.
		main.showStatus(" ");

		// The server answers 0 when it is not the best score, -1 on time out
		if (rank > SC_SUU)		return MSGNO_OUT;
		if (rank == 0)			return MSGNO_NOTBEST;
		if (rank == -1)			return MSGNO_TIMEOUT;
		return MSGNO_OK;
	}

	/**
	 * True for exactly the codes whose lower line asks the player to try again.
	 */
	public boolean errorTrans(int msgNo) {

		switch (msgNo) {
			case MSGNO_SEND:
			case MSGNO_TIMEOUT:
				return true;
				default:
				return false;
		}
	}
}

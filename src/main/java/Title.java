import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.net.URL;
import java.util.Calendar;

public class Title{

	private Game main;

	private static final String strTitle = "\u30DD\u30F3\u592A\u306E\u5192\u967A\uFF12";
	private static final String strTitle2 = "\u307D\u3093\u305F\u306E\u307C\u3046\u3051\u3093 \u305D\u306E\uFF12";
	private static final String strClick = "(Ver.1.0)";
	private static final String strGraphic = "Character design by ...";
	private static final String STR_COPY = "Copyright ";
	private static final String STR_HN = " STUDIOWORKS";
	private String strCopyright;
	private static final int YEAR = 2003;

	private Moji mojiTitle = new Moji();
	private Moji mojiTitle2 = new Moji();
	private Moji mojiClick = new Moji();
	private Moji mojiCopyright = new Moji();
	private Moji mojiGraphic = new Moji();
	private Botan btnCopyright;

	private static final String STR_URL = "http://www.studioworks.example/";
	private static final String TARGET = "_top";

	/**
	 * Line height of the big font. The button is placed at half the width and one such line above
	 * the bottom edge.
	 */
	private int mh;
	private int mode;
	private static final int MODE_TITLE = 0;
	private static final int MODE_LIST = 5;

	/**
	 * Cycles from 0 to MAX_CTRBRINK-1, advancing once per title-mode update.
	 */
	private int ctrBrink;
	private static final int MAX_CTRBRINK = 30;





	public Title(Applet applet) {

		main = (Game)applet;
	}

	public void Start() {
		mode = MODE_TITLE;

		ctrBrink = 0;
		int year = getYYYY();
		strCopyright = STR_COPY + String.valueOf(YEAR);
		if (year > YEAR)
			strCopyright += ("-" + String.valueOf(year));
		strCopyright += STR_HN;
		
		mojiTitle.init(strTitle, Color.blue, main.titleFont, main.titleFm, main.width, main.height);
		mojiTitle2.init(strTitle2, Color.blue, main.bigFont, main.bigFm, main.width, main.height);
		mojiClick.init(strClick, Color.red, main.bigFont, main.bigFm, main.width, main.height);
		mojiCopyright.init(strCopyright, main.col_darkGreen, main.mediumFont, main.mediumFm, main.width, main.height);
		mojiGraphic.init(strGraphic, main.col_darkGreen, main.mediumFont, main.mediumFm, main.width, main.height);

		// Moves the title up by its own height and the subtitle up by half a big-font line. The
		// other labels are placed from the bottom edge or below the vertical middle.
		mojiTitle.setY(mojiTitle.getY() - mojiTitle.getHeight());
		mojiTitle2.setY(mojiTitle2.getY() - (main.bigFm.getHeight()>>1));
		mojiCopyright.setY(main.height-mojiCopyright.getHeight()*2);
		mojiGraphic.setY(main.height-mojiGraphic.getHeight()*3);
		mojiClick.setY(main.halfHeight + (mojiClick.getHeight()<<1));

		mh = main.bigFm.getHeight();
		btnCopyright = new Botan(main.width >> 1, main.height - mh, strCopyright, main.bigFont, main.bigFm, Color.magenta, Color.magenta, Color.blue);
	}

	private int getYYYY() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.YEAR);
	}


	public void Stop() {
	}

	/**
	 * In title mode the screen may end. In any other mode it restarts in title mode and reports
	 * false.
	 */
	public boolean EndOk() {
		if (mode == MODE_TITLE) {
			Stop();
			return true;
		} else {
			Start();
		}
		return false;
	}

	/**
	 * Always repaints the background first. Returns false only in list mode and true otherwise.
	 */
	public boolean Paint(Graphics g, boolean clearFlag) {
		main.floor.paintBack(g, 0, main.width, main.height);

		switch (mode) {
			case MODE_TITLE:

				mojiTitle.paint(g);
				mojiTitle2.paint(g);

				// Draws a magenta line along the button's bottom edge so the text looks like a
				// link.
				g.setColor(Color.magenta);
				g.drawLine(btnCopyright.getX(), btnCopyright.getY() + btnCopyright.getHeight(),
					btnCopyright.getX() + btnCopyright.getWidth(), btnCopyright.getY() + btnCopyright.getHeight());
				btnCopyright.paint(g);
				break;

			case MODE_LIST:
				return false;
		}
		return true;
	}

	public int update(int x, int y, boolean shot) {

		switch (mode) {
			case MODE_TITLE:
				ctrBrink = (ctrBrink + 1) % MAX_CTRBRINK;

				// A true result from the button opens the page. Any exception is printed and
				// ignored, and 1 is still returned.
				if (btnCopyright.update(x, y, shot)) {
					try {
						URL url = new URL(STR_URL);
						// TARGET "_top" asks the browser to show the page in the whole window.
						main.getAppletContext().showDocument(url, TARGET);
					} catch (Exception e) {
						System.out.println("Title:"+e);
					}
					return 1;
				} else
				if (btnCopyright.isOver())
					return 1;
				break;
		}
		return 0;
	}
};

/*
 * Runs scripted conversation scenes between the player and one partner character. Each scene is a
 * row of string-coded events in the static events table. start picks a scene and runs its first
 * event through setNextEvent; after that, each update animates the characters and balloons, and
 * when no event is blocking it advances sceneIx and runs the next one. Blocking events set
 * waiting, which is cleared by the balloon's endFuki callback, a finished move, an expired wait
 * counter or a picked choice. When the current scene has no rows left, the listener's endScene is
 * called and the object disables itself until start is called again.
 */
import java.awt.Color;
import java.awt.Graphics;

public class Adventure implements FukiListener
{
	/**
	 * Receives endScene when the events of a scene run out; it is replaced on each start.
	 */
	private EveListener listener;
	/**
	 * True from start until the scene ends or stop is called; while false, update only ticks the
	 * partner balloon and start is allowed to run.
	 */
	private boolean enabled;
	/**
	 * While true, update keeps animating but does not move to the next event.
	 */
	private boolean waiting;
	private Game main;
	private Fukidashi playerFuki;
	private Fukidashi aiteFuki1;
	/**
	 * Partner character passed to start; setChar uses it for speaker code "1".
	 */
	private WorldChar aite1;
	/**
	 * playerFukiNy and aite1FukiNy are passed as the last argument of setPos each frame, so each
	 * balloon is placed relative to its own character.
	 */
	private int playerFukiNy;
	private int aite1FukiNy;
	/**
	 * Destination built by setTargetPos; the move, position and scroll-lock events all read it.
	 */
	private Point2d targetPos;
	/**
	 * Xspeed and Yspeed hold the full offset from start to target when a move begins; update only
	 * compares their signs with the remaining offset to detect arrival or overshoot.
	 */
	private int Xspeed;
	private int Yspeed;
	
	/**
	 * Frames left in a wait event; update decrements it on each call and ends the wait once it
	 * drops below zero.
	 */
	private int cntWait;
	/**
	 * Duration handed to the balloon's start for speech events.
	 */
	private static final int WAIT_SERIF = 200;
	
	/**
	 * Speaker codes, read by setChar from the second field of an event.
	 */
	private static final String FUKI_PLAYER = "0";
	private static final String FUKI_AITE1 = "1";
	
	/**
	 * Command codes, matched against the first field of each event row in setNextEvent.
	 */
	private static final String SB_SERIF = "0";
	private static final String SB_MOVE = "1";
	private static final String SB_DIR = "2";
	private static final String SB_POS = "3";
	private static final String SB_POS_SCR = "4";
	private static final String SB_MOVE_SCR = "5";
	private static final String SB_MOVE_ORG = "6";
	private static final String SB_COLOR = "7";
	private static final String SB_CONTINUE = "8";
	private static final String SB_FADE_OUT = "9";
	private static final String SB_FADE_IN = "10";
	private static final String SB_WAIT = "11";
	private static final String SB_SELECT = "12";
	
	/**
	 * Values of wid, which tell update which character the current move event drives.
	 */
	private static final int ID_NONE = -1;
	private static final int ID_PLAYER = 0;
	private static final int ID_AITE1 = 1;
	
	/**
	 * Colour codes for the colour event; getCol maps them to the Color constants below.
	 */
	private static final String COL_PINK = "0";
	private static final String COL_BROWN = "1";
	private static final String COL_BLACK = "2";
	private static final String COL_YELLOW = "3";
	private static final String COL_WHITE = "4";
	private static final String COL_BLUE = "5";
	private static final Color colPink = Color.pink;
	private static final Color colBrown = new Color(128, 48, 0);
	private static final Color colBlack = Color.black;
	private static final Color colYellow = Color.yellow;
	private static final Color colWhite = Color.white;
	private static final Color colBlue = Color.blue;
	
	/**
	 * Set by setNextEvent to the command of the current event; it stays -1 until the first event
	 * runs.
	 */
	private int mode = -1;
	private static final int MODE_SERIF = 0;
	private static final int MODE_MOVE = 1;
	private static final int MODE_DIR = 2;
	private static final int MODE_POS = 3;
	private static final int MODE_POS_SCR = 4;
	private static final int MODE_MOVE_SCR = 5;
	private static final int MODE_MOVE_ORG = 6;
	private static final int MODE_COLOR = 7;
	private static final int MODE_CONTINUE = 8;
	private static final int MODE_FADE_OUT = 9;
	private static final int MODE_FADE_IN = 10;
	private static final int MODE_WAIT = 11;
	private static final int MODE_SELECT = 12;
	
	/**
	 * Set by setTargetPos: an empty X field gives Y-only, an empty Y field gives X-only, and
	 * anything else gives both axes.
	 */
	private int sbMove;	//modeMove内で移動する基準
	private static final int MOVE_SB_XY = 0;	//xy＋ブロック
	private static final int MOVE_SB_X_ONLY = 1;	//x＋ブロック
	private static final int MOVE_SB_Y_ONLY = 2;	//y＋ブロック

	/**
	 * Direction codes; the direction event parses its field as an int and passes it to setMuki.
	 */
	private static final String DIR_TOP = "0";
	private static final String DIR_RIGHT = "1";
	private static final String DIR_BOTTOM = "2";
	private static final String DIR_LEFT = "3";
	
	/**
	 * Last return of playerFuki.updateEvent, written on every update; a value above -1 means a
	 * choice button was picked.
	 */
	private int wSelected;
	
	/**
	 * Takes the player's balloon from the caller and builds the partner's own balloon; both get
	 * sizeToge(8).
	 */
	public Adventure(Game main, Fukidashi playerFuki)
	{
		this.main = main;
		this.playerFuki = playerFuki;
		aiteFuki1 = new Fukidashi(Color.white, main.bigFont, main.bigFm,
				Color.black, true, false, 3);
		
		playerFukiNy = this.main.player.getFukiNy();
		this.playerFuki.sizeToge(8);
		aiteFuki1.sizeToge(8);
	}

	/**
	 * Callback from a balloon started with this object as listener. The id is ignored, and the
	 * current blocking event is released, so the next check of waiting in update lets the script
	 * advance.
	 */
	public void endFuki(int personId)
	{
		waiting = false;
	}
	
	/**
	 * Ignored while a scene is running. The scene index is reset before anything else; then the
	 * player balloon is stopped and the first event runs at once, so a non-blocking first event
	 * such as a colour change is applied before the first update.
	 */
	public void start(int sceneNo, WorldChar aite1, EveListener l)
	{
		if (enabled) return;
		initScene(sceneNo);
		
		this.aite1 = aite1;
		aite1FukiNy = aite1.getFukiNy();
		
		enabled = true;
		this.listener = l;
		mode = -1;
		waiting = false;
		
		main.playerFuki.stop();
		setNextEvent();
	}
	
	/**
	 * Hides only the partner balloon and releases the player's scroll lock; the listener is not
	 * told, and the scene position is kept until the next start resets it.
	 */
	public void stop()
	{
		enabled = false;
		aiteFuki1.setVisible(false);
		main.player.setScrLock(false, 0, 0);
	}
	
	/**
	 * Only the partner balloon is drawn here.
	 */
	public void paint(Graphics g)
	{
		aiteFuki1.paint(g);
	}

	/**
	 * Per-frame step that returns true only on the call in which the scene finishes. The input
	 * arguments are forwarded to the updateEvent of both balloons.
	 */
	public boolean update(int mousex, int mousey, boolean mouseDown, boolean up, boolean right, boolean down, boolean left, boolean trigger)
	{
		// The partner balloon ticks even while the script is disabled.
		aiteFuki1.update();
		
		if (!enabled) return false;
		
		boolean doWchrMove = false;
		
		// Arrival test per axis: an axis is done when its remaining offset is zero or has the
		// opposite sign to the starting offset, meaning the target was reached or passed. Example:
		// from x 100 to 148, Xspeed is 48; at x 150 the remaining offset is -2, so that axis is
		// done. An axis excluded by sbMove is forced to zero and so always counts as done.
		if (mode == MODE_MOVE)
		{
			int xs = targetPos.x - wchr.getX();
			int ys = targetPos.y - wchr.getY();
			switch (sbMove)
			{
				case MOVE_SB_X_ONLY :
					ys = 0;
					break;
				case MOVE_SB_Y_ONLY :
					xs = 0;
					break;
			}
			if ((xs == 0 || (xs > 0 && Xspeed < 0) || (xs < 0 && Xspeed > 0))
					&& (ys == 0 || (ys > 0 && Yspeed < 0) || (ys < 0 && Yspeed > 0)))
				waiting = false;
			else
				wchr.update(xs, ys, false);
			doWchrMove = true;
		} else if (mode == MODE_MOVE_ORG) 
		{
			if (wchr.updateAdvOrg()) waiting = false;
			doWchrMove = true;
		}
		
		// While the scripted character is moved above, only the other character gets its ordinary
		// update; otherwise both are updated without scripted motion.
		if (doWchrMove)
		{
			if (wid == ID_PLAYER) aite1.updateAdv();
			else if (wid == ID_AITE1) main.player.update(0, 0, false, false);
		} else
		{
			main.player.update(0, 0, false, false, false);
			aite1.updateAdv();
		}
		// Example: a wait of 20 sets cntWait to 20; it reaches -1 on the 21st call, which releases
		// the event.
		if (mode == MODE_WAIT)
		{
			cntWait--;
			if (cntWait < 0) waiting = false;
		}
		
		// Visible balloons follow their characters every frame; the height passed is the screen
		// height plus 36.
		if (playerFuki.isVisible())
			playerFuki.setPos(main.player.getPaintX(), main.player.getPaintY(),
					main.width, main.height + 36, 0, playerFukiNy);
		if (aiteFuki1.isVisible())
			aiteFuki1.setPos(aite1.getPaintX(), aite1.getPaintY(),
					main.width, main.height + 36, 0, aite1FukiNy);
		// Only the player balloon's return value is kept, because choice buttons are always added
		// to that balloon.
		wSelected = playerFuki.updateEvent(mousex, mousey, mouseDown, up, right, down, left, trigger);
		aiteFuki1.updateEvent(mousex, mousey, mouseDown, up, right, down, left, trigger);
		
		// A picked button ends the choice: both balloons are stopped and the event is released,
		// just as when a balloon finishes.
		if (mode == MODE_SELECT && wSelected > -1)
		{
			playerFuki.stop();
			aiteFuki1.stop();
			endFuki(-1);
		}
		
		// While blocked nothing advances; otherwise exactly one event is consumed per call, so
		// each run of non-blocking events costs one frame per event.
		if (waiting) return false;
		
		// wSelected still holds the pick here, so a listener can read getSelected inside endScene
		// when a choice is the last event. The reported sceneNo is the scene last entered, so
		// after a continue event it differs from the one given to start: start(18) ends with
		// endScene(19).
		if (nextEvent())
		{
			enabled = false;
			listener.endScene(sceneNo);
			return true;
		}
		setNextEvent();
		return false;
	}
	
	/**
	 * Any code not listed yields black.
	 */
	private Color getCol(String sb)
	{
		if (sb.equals(COL_PINK)) return colPink;
		if (sb.equals(COL_BROWN)) return colBrown;
		if (sb.equals(COL_BLACK)) return colBlack;
		if (sb.equals(COL_YELLOW)) return colYellow;
		if (sb.equals(COL_WHITE)) return colWhite;
		if (sb.equals(COL_BLUE)) return colBlue;
		
		return Color.black;
	}
	
	/**
	 * Reads the row at the current scene index and applies it according to its first field. wid is
	 * reset first, so events without a speaker leave update driving neither character as scripted.
	 */
	private void setNextEvent()
	{
		wid = ID_NONE;
		String[] sevents = getEvents();
		
		// Colour event: the fields are a speaker code and then two colour codes, which are handed
		// to that speaker's setColor.
		if (sevents[0].equals(SB_COLOR))
		{
			mode = MODE_COLOR;
			setChar(sevents[1]);
			wfuki.setColor(getCol(sevents[2]), getCol(sevents[3]));
			
		} else if (sevents[0].equals(SB_POS_SCR))
		{
			// An empty coordinate is replaced by half the screen size minus the floor's offset on
			// that axis. Example: scene 5 gives x 6 and an empty y, so only y is taken from
			// halfHeight - floor.getY().
			mode = MODE_POS_SCR;
			setTargetPos(sevents[1], sevents[2]);
			if (sbMove == MOVE_SB_Y_ONLY)
				targetPos.x = main.halfWidth - main.floor.getX();
			if (sbMove == MOVE_SB_X_ONLY)
				targetPos.y = main.halfHeight - main.floor.getY();
			main.player.setScrLock(true, targetPos.x, targetPos.y);
			
		} else if (sevents[0].equals(SB_MOVE_SCR))
		{
			// Releases the scroll lock; the other fields of the row are not read.
			mode = MODE_MOVE_SCR;
			main.player.setScrLock(false, 0, 0);
			
		} else if (sevents[0].equals(SB_WAIT))
		{
			// Blocks for the given number of update calls.
			mode = MODE_WAIT;
			cntWait = Integer.parseInt(sevents[1]);
			waiting = true;
			
		} else if (sevents[0].equals(SB_FADE_OUT))
		{
			// Fade events switch the floor's dark paint mode and repaint it in one step, without
			// waiting.
			mode = MODE_FADE_OUT;
			main.floor.changePaintModeDark(true);
			main.paintAllFloor();
			
		} else if (sevents[0].equals(SB_FADE_IN))
		{
			mode = MODE_FADE_IN;
			main.floor.changePaintModeDark(false);
			main.paintAllFloor();
			
		} else if (sevents[0].equals(SB_POS))
		{
			// Teleport: an axis left empty in the row keeps the character's current coordinate.
			mode = MODE_POS;
			setChar(sevents[1]);
			setTargetPos(sevents[2], sevents[3]);
			if (sbMove != MOVE_SB_Y_ONLY) wchr.setX(targetPos.x);
			if (sbMove != MOVE_SB_X_ONLY) wchr.setY(targetPos.y);
			
		} else if (sevents[0].equals(SB_DIR))
		{
			mode = MODE_DIR;
			setChar(sevents[1]);
			wchr.setMuki(Integer.parseInt(sevents[2]));

		} else if (sevents[0].equals(SB_MOVE_ORG))
		{
			// Runs the scripted move with the given number and blocks until updateAdvOrg reports
			// it done.
			mode = MODE_MOVE_ORG;
			setChar(sevents[1]);
			wchr.initAdv(Integer.parseInt(sevents[2]));
			waiting = true;

		} else if (sevents[0].equals(SB_MOVE))
		{
			// Example: scene 0 moves the player to x 3 with an empty y, so only x is walked and
			// only the sign of Xspeed matters.
			mode = MODE_MOVE;
			setChar(sevents[1]);
			setTargetPos(sevents[2], sevents[3]);
			Xspeed = targetPos.x - wchr.getX();
			Yspeed = targetPos.y - wchr.getY();
			waiting = true;

		} else if (sevents[0].equals(SB_SERIF))
		{
			// Field 2 is the first line and fields 3 to 5 are optional extra lines. Each goes
			// through getSerif with its position 0 to 3, so scene 9 shows the text stored in slot
			// 1. Passing this object to start makes the balloon call endFuki when it finishes,
			// which releases the event.
			mode = MODE_SERIF;
			setChar(sevents[1]);
			wfuki.init(wchr.getX(), wchr.getY(), main.halfWidth, Game.bigFm.getHeight() << 1,
					getSerif(sevents[2], 0), true);
			if (sevents.length > 3) wfuki.addLine(getSerif(sevents[3], 1));
			if (sevents.length > 4) wfuki.addLine(getSerif(sevents[4], 2));
			if (sevents.length > 5) wfuki.addLine(getSerif(sevents[5], 3));
			wfuki.start(WAIT_SERIF, this, wid);
			waiting = true;
			
		} else if (sevents[0].equals(SB_SELECT))
		{
			// When field 1 names a speaker, fields 2 to 4 must be non-null and field 5 may be
			// null. The question balloon is started without a listener, so only a picked button
			// ends this event. With a null speaker, as in scene 14, no question is shown and the
			// buttons sit at whichever character the previous setChar chose.
			mode = MODE_SELECT;
			
			if (sevents[1] != null)
			{
				setChar(sevents[1]);
				wfuki.init(wchr.getX(), wchr.getY(), main.halfWidth, Game.bigFm.getHeight() << 1,
						getSerif(sevents[2], 0), true);
				wfuki.addLine(getSerif(sevents[3], 1));
				wfuki.addLine(getSerif(sevents[4], 2));
				if (sevents[5] != null) wfuki.addLine(getSerif(sevents[5], 3));
				wfuki.start(0);
			}
			
			// Fields 6 and 7 always become buttons and field 8 does when present; only the first
			// button is added with true. Labels go through getSerif at positions 1 to 3.
			playerFuki.init(wchr.getX(), wchr.getY(), main.halfWidth, Game.bigFm.getHeight() << 1,
					"", true);
			
			playerFuki.addButton(getSerif(sevents[6], 1), true, Color.blue);
			playerFuki.addButton(getSerif(sevents[7], 2), false, Color.blue);
			if (sevents.length > 8) playerFuki.addButton(getSerif(sevents[8], 3), false, Color.blue);
			playerFuki.start(0);
			
			waiting = true;
		} else if (sevents[0].equals(SB_CONTINUE))
		{
			// Jumps to the numbered scene and runs its first event immediately, so the continue
			// row never waits itself; later advances step through the new scene.
			mode = MODE_CONTINUE;
			initScene(Integer.parseInt(sevents[1]));
			setNextEvent();
		}
	}
	
	/**
	 * Meaningful right after a choice; every later update overwrites it with the balloon's current
	 * return value.
	 */
	public int getSelected()
	{
		return wSelected;
	}

	/**
	 * Four slots, so setSerifOrg accepts only indices 0 to 3; a slot never set stays null.
	 */
	private String[] serifOrg = new String[4];
	public void setSerifOrg(String sOrg, int sIx)
	{
		serifOrg[sIx] = sOrg;
	}
	
	//"0"はsetSerifOrgで設定した文字列に置き換える
	private String getSerif(String sbSerif, int sIx)
	{
		// The slot is chosen by the line's position in the balloon, not by its field number, so
		// the field right after the first line reads slot 1.
		if (!sbSerif.equals("0")) return sbSerif;
		return serifOrg[sIx];
	}
	
	/**
	 * Each non-empty field is parsed as an int, so a non-numeric field throws
	 * NumberFormatException. The point is passed to floor.henkanF2W and then offset by
	 * Floor.SIZE_MAS2 on both axes. If both fields are empty, the y check runs last and X-only
	 * wins.
	 */
	private void setTargetPos(String sbX, String sbY)
	{
		int x = 0;
		int y = 0;
		sbMove = MOVE_SB_XY;
		if (sbX.equals(""))
		{
			sbMove = MOVE_SB_Y_ONLY;
			x = 0;
		} else x = Integer.parseInt(sbX);
		if (sbY.equals(""))
		{
			sbMove = MOVE_SB_X_ONLY;
			y = 0;
		} else y = Integer.parseInt(sbY);
		
		targetPos = new Point2d(x, y);
		main.floor.henkanF2W(targetPos);
		targetPos.add(Floor.SIZE_MAS2, Floor.SIZE_MAS2);
	}
	
	/**
	 * Character, speaker id and balloon chosen by setChar and shared with update; wchr and wfuki
	 * are not cleared between events.
	 */
	private WorldChar wchr;
	private int wid = ID_NONE;
	private Fukidashi wfuki;
	
	/**
	 * Together these select the current event row; initScene resets the index to zero.
	 */
	private int sceneNo;
	private int sceneIx;
	
	/**
	 * USA_TIME is only shown inside speech rows; CLEAR_TIME is public and not read in this class.
	 */
	private static final String USA_TIME = "19秒015";
	public static final long CLEAR_TIME = 19015;

	/**
	 * Entry scene numbers for start; some entry scenes continue into later ones, as SCENE_QUIZ
	 * (18) does into 19.
	 */
	public static final int SCENE_ANKOU = 0;
	public static final int SCENE_UMIBOUZU = 5;
	public static final int SCENE_USAGI = 6;
	public static final int SCENE_ICE = 14;
	public static final int SCENE_JANIS = 17;
	public static final int SCENE_QUIZ = 18;
	public static final int SCENE_QUIZ_QUESTION = 26;
	public static final int SCENE_ALERT = 44;
	public static final int SCENE_BOSS = 45;
	public static final int SCENE_END_JANI = 46;
	public static final int SCENE_FOX = 47;
	
	/**
	 * Any code other than "0" or "1" leaves the previous character and balloon in place, while wid
	 * stays ID_NONE from setNextEvent.
	 */
	private void setChar(String s)
	{
		if (s.equals(FUKI_PLAYER))
		{
			wfuki = playerFuki;
			wchr = main.player;
			wid = ID_PLAYER;
		} else if (s.equals(FUKI_AITE1))
		{
			wfuki = aiteFuki1;
			wchr = aite1;
			wid = ID_AITE1;
		}
	}
	
	/**
	 * Indexed by scene number, then event index, then field. Field 0 is a command code and field 1
	 * usually a speaker code; an empty coordinate field leaves that axis alone.
	 */
	private static final String[][][] events =
		{
			//0
			{
				{SB_COLOR, "1", COL_PINK, COL_BROWN},
				{SB_MOVE, "0", "3", ""},
				{SB_DIR, "0", "3"}
			},
			//1
			{
				{SB_SERIF, "0", "", "ぼくポン太。", "きみはだれたぬ？"},
				{SB_SERIF, "1", "", "わたしはアンコ。", "ひとりぼっちなの"},
				{SB_SERIF, "0", "", "ぼくと", "ともだちに", "なるたぬ"},
				{SB_SERIF, "1", "", "ありがとう"},
				{SB_SERIF, "0", "", "きみのまわりは", "明るいたぬ"},
				{SB_SERIF, "1", "", "この", "ちょうちんの", "おかげなの"}
			},
			//2
			{
				{SB_SERIF, "0", "", "明るくて", "きれいたぬ"},
				{SB_SERIF, "1", "", "ポッ"}
			},
			//3
			{
				{SB_SERIF, "0", "", "きみの", "ちょうちんを", "かしてほしいたぬ"},
				{SB_SERIF, "1", "", "１つあまってるから", "あげるわ"},
				{SB_SERIF, "0", "", "ありがたぬ"}
			},
			//4
			{
				{SB_SERIF, "0", "", "ばけものは", "いなくなったぬ"},
				{SB_SERIF, "1", "よかったわ", "ボウフラゴン", "たちには", "こまってたの"}
			},
			//5
			{
				{SB_COLOR, "1", COL_BLACK, COL_YELLOW},
				{SB_POS_SCR, "6", ""},
				{SB_POS, "0", "15", "5"},
				{SB_DIR, "0", "3"},
				{SB_MOVE_ORG, "1", "0"},
				{SB_MOVE_SCR, "4", ""},
				{SB_SERIF, "0", "", "ぼくポン太。", "きみはだれたぬ？"},
				{SB_SERIF, "1", "", "オレさまは", "うみぼうず"},
				{SB_SERIF, "0", "", "きみは何で", "水にもぐれるたぬ？"},
				{SB_SERIF, "1", "", "ふしぎなアワが", "あるからだ"},
				{SB_SERIF, "0", "", "ぼくに１つ", "ちょうだいたぬ"},
				{SB_SERIF, "1", "", "ああいいよ", "そのかわり", "ごちそうしてくれ"},
				{SB_SERIF, "0", "", "なにが", "たべたいたぬ？"},
				{SB_SERIF, "1", "", "たぬきの", "まるやきだ"},
				{SB_SERIF, "0", "", "・・・", "たべられるのは", "いやたぬ！"}
			},
			//6
			{
				{SB_COLOR, "1", COL_WHITE, COL_BROWN},
				{SB_MOVE, "0", "9", ""},
				{SB_DIR, "0", "1"}
			},
			//7
			{
				{SB_SERIF, "0", "", "ぼくポン太", "きみはだれたぬ？"},
				{SB_SERIF, "1", "", "オレはウサキチさ", "よろしくさ"},
				{SB_SERIF, "0", "", "あのふうせん", "かしてほしいたぬ"},
				{SB_SERIF, "1", "", "ああいいさ", "勝負に勝ったらさ"},
				{SB_SERIF, "0", "", "なにするたぬ？"},
				{SB_SERIF, "1", "", "まずオレが", "この上のブロックに", "ハタを立ててくるさ"},
				{SB_SERIF, "1", "", "タイムをたのむさ", "よーいどん！"},
				{SB_MOVE_ORG, "1", "0"},
				{SB_FADE_OUT},
				{SB_WAIT, "20"},
				{SB_CONTINUE, "8"}
			},
			//8
			{
				{SB_FADE_IN},
				{SB_MOVE_ORG, "1", "1"},
				{SB_SERIF, "0", "", "おかえりたぬ"},
				{SB_SERIF, "1", "", "タイムは？", USA_TIME + "さ", "まあまあさ"},
				{SB_SERIF, "0", "", "すごいたぬ"},
				{SB_SERIF, "1", "", "つぎにポン太が", "ハタをとって", "くるさ"},
				{SB_SERIF, "0", "", "わかったぬ", "がんばるたぬ"},
				{SB_SERIF, "1", "", "じゅんびはいいさ？", "よーいどん！"}
			},
			//9
			{
				{SB_SERIF, "0", "", "何秒たぬ？！"},
				{SB_SERIF, "1", "", "0", "・・・まけたさ"},
				{SB_SERIF, "1", "", "よくやったさ", "ふうせんをやるさ"},
				{SB_SERIF, "0", "", "やったー", "ありがたぬ"},
				{SB_SERIF, "1", "", "Xキーで", "ふうせんになるさ"}
			},
			//10
			{
				{SB_SERIF, "0", "", "何秒たぬ？！"},
				{SB_SERIF, "1", "", "0", "オレの勝ちさ"},
				{SB_SERIF, "0", "", "ざんねんたぬ・・・"},
				{SB_SERIF, "1", "", "いつでも", "あいてになるさ"}
			},
			//11
			{
				{SB_SERIF, "0", "", "こんにちは", "ウサキチくん"},
				{SB_SERIF, "1", "", "よお", "ポン太", "がんばれさ"}
			},
			//12
			{
				{SB_SERIF, "1", "", "オレのタイムは", USA_TIME + "さ"},
				{SB_SERIF, "1", "", "じゅんびはいいさ？", "よーいどん！"}
			},
			//13
			{
				{SB_SERIF, "1", "", "やったさ", "ばけものが", "いなくなったさ"},
				{SB_SERIF, "0", "", "ふうせんが", "やくにたったぬ", "ありがたぬ"}
			},
			//14
			{
				{SB_MOVE, "0", "8", ""},
				{SB_DIR, "0", "3"},
				{SB_SERIF, "0", "この", "ふしぎな火のタマを", "つかって", "下のこおりを"},
				{SB_SELECT, null, null, null, null, null, "\u3000あたためるたぬ", "\u3000なにもしないたぬ"}
			},
			//15
			{
				{SB_FADE_OUT},
				{SB_WAIT, "10"}
			},
			//16
			{
				{SB_FADE_IN},
				{SB_SERIF, "0", "", "やったぬ！", "とけたぬ"}
			},
			//17
			{
				{SB_COLOR, "1", COL_PINK, COL_BROWN},
				{SB_MOVE, "0", "2", ""},
				{SB_DIR, "0", "3"},
				{SB_SERIF, "0", "", "ジャニちゃん！", "ぶじたぬ？"},
				{SB_SERIF, "1", "", "まいごに", "なったわん"},
				{SB_SERIF, "0", "ぼくが", "おうちに", "つれてって", "あげるたぬ"},
				{SB_SERIF, "1", "", "いのちを", "あずけるわん"}
			},
			//18
			{
				{SB_COLOR, "1", COL_BLUE, COL_WHITE},
				{SB_MOVE, "0", "", "10"},
				{SB_DIR, "0", "3"},
				{SB_SERIF, "1", "", "もんだいを", "0", "だすぞ"},
				{SB_SERIF, "1", "", "ぜんぶ", "こたえられたら", "とおっていいぞ"},
				{SB_CONTINUE, "19"}
			},
			//19
			{
				{SB_SELECT, "1", "", "ちょうせんするか？", "", "", "はい", "いいえ"}
			},
			//20
			{
				{SB_SERIF, "1", "", "0"}
			},
			//21
			new String[0][],
			//22
			new String[0][],
			//23
			{
				{SB_SERIF, "1", "", "あたり！"}
			},
			//24
			{
				{SB_SERIF, "1", "", "はずれ・・・"}
			},
			//25
			{
				{SB_SERIF, "1", "", "おめでとう！"}
			},
			//26
			{
				{SB_SELECT, "1", "", "つぎのうち", "正しいのはどっち？", null, "そのとうり", "そのとおり"}
			},
			//27
			{
				{SB_SELECT, "1", "", "けいじばんを", "あらしてる人がいます。", "どうする？",
						"ちゅういする", "むしする", "「あらし？」と聞く"}
			},
			//28
			{
				{SB_SELECT, "1", "", "「かぜがなおる」", "漢字で書くと？", null, "風邪が治る", "風邪が直る"}
			},
			//29
			{
				{SB_SELECT, "1", "", "「誰かが気付く」", "ひらがなで", "書くと？", "だれかがきずく", "だれかがきづく"}
			},
			//30
			{
				{SB_SELECT, "1", "", "つぎのうち", "魚はどっち？", null, "たつのおとしご", "いるか"}
			},
			//31
			{
				{SB_SELECT, "1", "", "おもいものほど", "はやくおちる？", null, "はい", "いいえ"}
			},
			//32
			{
				{SB_SELECT, "1", "", "チャットで", "あらしてる人がいます。", "どうする？",
						"ちゅういする", "むしする", "「あらし」と言う"}
			},
			//33
			{
				{SB_SELECT, "1", "", "「ねおきでクエスト」の", "主人公が最初に", "着ているのは？",
						"ぬののふく", "たびびとのふく", "パジャマ"}
			},
			//34
			{
				{SB_SELECT, "1", "", "とけると水に", "なるのはどっち？", null, "こうり", "こおり"}
			},
			//35
			{
				{SB_SELECT, "1", "", "「億万長者ごっこ」で", "いちばん高い", "物件は？",
						"ニュウジイ", "ワノナノ", "ベリグー"}
			},
			//36
			{
				{SB_SELECT, "1", "", "どちらが", "ただしい？", null, "初めに始めた人", "始めに初めた人"}
			},
			//37
			{
				{SB_SELECT, "1", "小さい子に", "当たり前のことを", "きかれました。", "どうする？",
						"ばかにする", "やさしくおしえる"}
			},
			//38
			{
				{SB_SELECT, "1", "ちゃんと", "お話するとき", "自分のお母さんを", "なんて言う？", "ママ", "母さん", "母"}
			},
			//39
			{
				{SB_SELECT, "1", "", "「テンミリオン」は", "何ゲーム？", null, "シュミレーション", "シミュレーション"}
			},
			//40
			{
				{SB_SELECT, "1", "", "ひるまの", "あいさつは？", null, "おはよう", "こんにちわ", "こんにちは"}
			},
			//41
			{
				{SB_SELECT, "1", "", "つぎのうち", "まちがっているのは", "どれ？",
						"朝早く起きる", "電話の方が速い", "速く走る"}
			},
			//42
			{
				{SB_SELECT, "1", "", "「一応やっておきます」", "漢字の部分は", "何て読む？", "いちよう", "いちおう"}
			},
			//43
			{
				{SB_SELECT, "1", "", "", "", "", "", ""}
			},
			//44
			{
				{SB_MOVE, "0", "10", ""},
				{SB_DIR, "0", "1"},
				{SB_SERIF, "0", "", "じゃあくな", "けはいが", "するたぬ・・・"},
				{SB_SELECT, null, null, null, null, null, "\u3000すすむたぬ", "\u3000やめるたぬ"}
			},
			//45
			{
				{SB_COLOR, "1", COL_BLACK, COL_YELLOW},
				{SB_MOVE, "0", "2", ""},
				{SB_DIR, "0", "3"},
				{SB_SERIF, "0", "", "きみはだれたぬ？"},
				{SB_SERIF, "1", "", "オレは", "ポン太だ"},
				{SB_SERIF, "0", "", "！？", "ポ、ポン太は", "ぼくたぬ！"},
				{SB_SERIF, "1", "オレは", "おまえの", "わるい心の", "ぶぶんなのだ"},
				{SB_SERIF, "0", "", "ぼ、ぼくは", "わるくなんか", "ないたぬ・・・"},
				{SB_SERIF, "1", "", "おまえは", "ジャニスの", "おやつを"},
				{SB_SERIF, "1", "", "かってに", "たべたことが", "あるな？"},
				{SB_SERIF, "0", "", "！！", "どうしてそれを", "しってるたぬ・・"},
				{SB_SERIF, "1", "オレは", "そういう", "わるい心の", "ぶぶんだからだ"},
				{SB_SERIF, "0", "", "もう", "わるいことは", "しないたぬ"},
				{SB_SERIF, "1", "", "どんどん", "わるいことを", "しろ"},
				{SB_SERIF, "0", "", "！"},
				{SB_SERIF, "1", "そしてオレが", "ほんとうの", "ポン太に", "なるのだ"},
				{SB_SERIF, "0", "", "い、いやたぬ\uff5e"}
			},
			//46
			{
				{SB_COLOR, "1", COL_PINK, COL_BROWN},
				{SB_MOVE, "0", "6", ""},
				{SB_DIR, "0", "3"},
				{SB_SERIF, "0", "", "このまえは", "ジャニちゃんの", "おやつを"},
				{SB_SERIF, "0", "", "だまって", "たべて", "ごめんたぬ"},
				{SB_SERIF, "1", "", "やっぱり", "ポン太", "だったわん！？"},
				{SB_SERIF, "1", "・・・", "しょうじきに", "言ったから", "ゆるすわん"},
				{SB_SERIF, "0", "", "ありがたぬ！", "もうしないたぬ"},
				{SB_SERIF, "1", "", "そのかわり", "じゅもんで", "はっぱを"},
				{SB_SERIF, "1", "", "おいしい", "おかしに", "かえるわん"},
				{SB_SERIF, "0", "", "そ、それは", "できないたぬ\uff5e"},
				{SB_SERIF, "0", "", "あれは", "えほんの中の", "おはなしたぬ"},
				{SB_SERIF, "1", "", "じょうだんわん", "これからも", "なかよくするわん"},
				{SB_SERIF, "0", "", "よろしくたぬ", "うれしいたぬ！"}
			},
			//47
			{
				{SB_COLOR, "1", COL_YELLOW, COL_BROWN},
				{SB_MOVE, "0", "6", ""},
				{SB_DIR, "0", "1"}
			},
			//48
			{
				{SB_SERIF, "0", "", "フォックスくん", "ばけものが", "あらわれたぬ！"},
				{SB_SERIF, "1", "しってるネ", "こわいから", "ここにじっと", "しているネ"},
				{SB_SERIF, "0", "", "さっき", "山の上に", "いなかったぬ？"},
				{SB_SERIF, "1", "", "ちがうネ", "あれは", "ばけものネ"},
				{SB_SERIF, "1", "", "ぼくそっくりに", "ばけてるネ"},
				{SB_SERIF, "0", "", "ぼくが", "やっつけるたぬ"},
				{SB_SERIF, "1", "", "こまったら", "そうだんに", "くるといいネ"}
			},
			//49
			{
				{SB_SERIF, "1", "", "山の上の", "ふしぎなぞうりを", "はくといいネ"}
			},
			//50
			{
				{SB_SERIF, "1", "かべに", "ぶつかると", "たかくジャンプ", "できないネ"}
			},
			//51
			{
				{SB_SERIF, "1", "くらやみを", "てらすには", "ちょうちんが", "いるネ"}
			},
			//52
			{
				{SB_SERIF, "1", "", "あかるければ", "ちょうちんは", "いらないネ"}
			},
			//53
			{
				{SB_SERIF, "1", "", "どうくつで", "まよったら"},
				{SB_SERIF, "1", "", "はっぱの", "やじるしに", "したがうネ"}
			},
			//54
			{
				{SB_SERIF, "1", "", "行けるところ", "ぜんぶ", "行ったネ？"}
			},
			//55
			{
				{SB_SERIF, "1", "さむいところの", "下のほうの", "くぼみで", "あたためるネ"}
			},
			//56
			{
				{SB_SERIF, "1", "ジャニスの", "おうちは", "ここの", "ちかくネ"}
			},
			//57
			{
				{SB_SERIF, "1", "", "ばけものが", "いなくなったネ", "よかったネ"},
				{SB_SERIF, "1", "", "クリア時の", "せいせきを", "見るネ？"},
				{SB_SELECT, null, null, null, null, null, "はい", "いいえ"}
			},
			//58
			{
				{SB_SERIF, "1", "", "タイム", "0"}
			},
			//59
			{
				{SB_SERIF, "1", "", "ミス回数", "0"}
			},
			//60
			{
				{SB_SERIF, "1", "ばけものを", "たおして", "しまった回数", "0"}
			},
			//61
			{
				{SB_SERIF, "1", "", "総合得点", "（そうごうとくてん）", "0"}
			},
			//62
			{
				{SB_SERIF, "1", "", "コンティニュー", "回数", "0"}
			},
			//63
			{
				{SB_SERIF, "1", "", "はっぱが", "0", "残ってるネ"}
			},
			//64
			{
				{SB_SERIF, "1", "", "はっぱが", "ぜんぶ", "あつまったネ"},
				{SB_SERIF, "1", "", "最終成績", "（さいしゅうせいせき）", "を見るネ？"},
				{SB_SELECT, null, null, null, null, null, "はい", "いいえ"}
			},
			//65
			{
				{SB_SERIF, "1", "", "コンティニュー", "しなければ"},
				{SB_SERIF, "1", "", "ランキングに", "とうろく", "できるネ"}
			},
			//66
			{
				{SB_SERIF, "1", "", "ランキングに", "とうろく", "するネ？"},
				{SB_SELECT, null, null, null, null, null, "はい", "いいえ"}
			},
			//67
			{
				{SB_SERIF, "1", "", "ランキングに", "とうろく", "ずみネ"}
			},
			//68
			{
				{SB_SERIF, "1", "下のがめんで", "なまえを入れて", "「おくる」を", "おすネ"}
			},
			//69
			{
				{SB_SERIF, "1", "", "下のがめんで", "「おくる」を", "おすネ"}
			},
			//70
			{
				{SB_SERIF, "1", "", "", "", ""}
			},
			//71
			{
				{SB_SERIF, "1", "", "", "", ""}
			},
			//72
			{
				{SB_SERIF, "1", "つぎは", "コンティニュー", "しないで", "クリアするネ"}
			},
			//73
			{
				{SB_SERIF, "1", "はっぱを", "ぜんぶ", "あつめて", "みるネ"}
			},
			//74
			{
				{SB_SERIF, "1", "ばけものを", "なるべく", "たおさないように", "するネ"}
			},
			//75
			{
				{SB_SERIF, "1", "", "ミス", "しないで", "クリアするネ"}
			},
			//76
			{
				{SB_SERIF, "1", "すごいネ！", "つぎは", "タイムを", "ちぢめるネ"}
			}
		};
	
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	/**
	 * Reports the scene last entered, including one reached by a continue event, and keeps its
	 * value after the scene ends.
	 */
	public int getSceneNo()
	{
		return sceneNo;
	}
	
	/**
	 * Called by start and by continue events.
	 */
	private void initScene(int sceneNo)
	{
		this.sceneNo = sceneNo;
		sceneIx = 0;
	}
	
	/**
	 * Each call after the first in a scene is preceded by a nextEvent that returned false, which
	 * keeps the index inside the scene.
	 */
	private String[] getEvents()
	{
		return events[sceneNo][sceneIx];
	}
	
	/**
	 * Returns true once the index passes the last row; for example, a scene of three rows ends
	 * when the index becomes 3.
	 */
	private boolean nextEvent()
	{
		sceneIx++;
		if (sceneIx >= events[sceneNo].length) return true;
		return false;
	}
}

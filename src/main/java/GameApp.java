/*
 * Applet base that runs a game loop on its own thread. start() launches run(), which after
 * runMaeshori loops each frame: key handling, runCommon, the run method chosen by mode,
 * paintOffscreen, repaint, then a sleep for the rest of WAIT_TIME. Mouse and key listeners on the
 * event thread only set fields that the loop later reads. The mode-switch methods such as
 * startTitle and startGame also clear pending input. stop() ends the loop by nulling the thread.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;

/*******************************************
 * アプレット基本
 ********************************************/


public class GameApp
    extends Applet
    implements Runnable, MouseListener, MouseMotionListener, KeyListener
{

    /**
     * Non-null while the frame loop should run; run() tests it on each pass, and stop() sets it to
     * null so the loop ends after the current frame.
     */
    private Thread animation = null;

    // 裏面
    protected Graphics offscreen;

    // コマンドモード
    protected int mode = MODE_READY;
    /**
     * The mode values are spaced apart and serve only as switch labels. MODE_READY has no case in
     * run(), so until startTitle each frame only handles keys, calls runCommon and paints.
     */
    protected static final int MODE_READY = -1;	   // 準備中
    protected static final int MODE_TITLE   = 0;	   // タイトル
    protected static final int MODE_GAME   = 5;	   // ゲーム中
    protected static final int MODE_ENDING = 9;	// エンディング
    protected static final int MODE_STAGE_START = 10; // ステージ開始表示
    protected static final int MODE_STAGE_END = 11; // ステージ終了表示
    protected static final int MODE_ENTRY   = 20;	   // エントリ
    protected static final int MODE_GAMEOVER = 99; // ゲームオーバー

    // 一時停止中
    protected boolean pause = false;

    // 音
    protected boolean soundOn = false;

    // 待ち時間
    public long WAIT_TIME;

    // デバッグモード
    protected boolean debug;
    public boolean getDebug(){return debug;}

    // 画面サイズ
    public int width;
    /**
     * paintDebug uses this to place the key list one font line above the bottom edge; init fills
     * width and height from getBounds.
     */
    public int height;

    // エントリー
    protected InterEntryApp entryApp;

    //マウス座標
    protected int mouseX;
    /**
     * Last pointer position, updated on both move and drag, unlike clickX and clickY, which change
     * only on press.
     */
    protected int mouseY;

    //整数プロパティ取得
    protected int getIntParam(String key, int def) {
	// getParameter returns null for an absent key and Integer.valueOf then throws, so both a
	// missing and a non-numeric value fall back to def; for example "30" gives 30 and "abc" gives
	// def.
	String sValue = getParameter(key);
	int iValue;
	try {
	    iValue = Integer.valueOf(sValue).intValue();
	} catch (Exception e) {
	    iValue = def;
	}
	return iValue;
    }

    // アプレット開始
    public void init(){
	    mode = MODE_READY;
	showStatus("NOW LOADING ...");

	//サイズ取得
	width  = getBounds().width;
	height = getBounds().height;

	//イベントリスナーを登録
	removeAll();
	addMouseListener(this);
	addMouseMotionListener(this);
	addKeyListener(this);
    }

    // ゲームスタート
    public void startTitle() {
	// Each mode switch also clears the click latch, the mouse-down flag, the key array and the
	// saved S/P states, so input from the previous mode cannot trigger the new one.
	mode = MODE_TITLE;
	initMouse();
	initKey();
    }
    public void startGame() {
	mode = MODE_GAME;
	initMouse();
	initKey();
    }
    public void endGame() {
	mode = MODE_ENDING;
	initMouse();
	initKey();
    }
    public void startEntry() {
	mode = MODE_ENTRY;
	initMouse();
	initKey();
    }
    // 同じページ上のエントリアプレットを名前で探して初期化
    protected void serchEntryApp(String appName, String theme, int width, int height, Color bgcol, Font fnt, int tb, boolean soukyoku) {
	// Once entryApp is set, later calls return at once, so init on the entry applet runs only the
	// first time it is found.
	if(entryApp != null) return;
	Applet chkapp = getAppletContext().getApplet(appName);
	if(chkapp != null) {
	    // An applet with that name that does not implement InterEntryApp is ignored; entryApp
	    // stays null, so a later call looks again.
	    if(chkapp instanceof InterEntryApp) {
		entryApp = (InterEntryApp)chkapp;
	    }
	}
	if(entryApp != null) {
	    entryApp.init(theme, width, height, bgcol, fnt, tb, soukyoku);
	}
    }
    public void startStage() {
	mode = MODE_STAGE_START;
	initMouse();
	initKey();
    }
    public void endStage() {
	mode = MODE_STAGE_END;
	initMouse();
	initKey();
    }
    public void gameOver() {
	mode = MODE_GAMEOVER;
	initMouse();
	initKey();
    }

    //---------------------------------------------------------
    // マウス
    //---------------------------------------------------------

    // マウス関連
    protected boolean flgClick = false;
    private boolean mouseDown = false;
    protected int clickX; protected int clickY;
    public void mouseClicked(MouseEvent e) {
	// Latched: it stays true after a click until initMouse clears it, and only the mode-switch
	// methods call initMouse, so getMouseClick reports any click since the last mode change.
	flgClick = true;
    }
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }
    public void mousePressed(MouseEvent e) {
	mouseDown = true;
	// Records where the button went down; release does not update it.
	clickX = e.getX(); clickY = e.getY();
    }
    public void mouseReleased(MouseEvent e) {
	mouseDown = false;
    }
    public void mouseMoved(MouseEvent e) {
	mouseX = e.getX(); mouseY = e.getY();
    }
    public void mouseDragged(MouseEvent e) {
	mouseMoved(e);
    }
    // マウス取得
    public void initMouse() {
	flgClick = false;
	mouseDown = false;
    }
    public int getMouseX(){return mouseX;}
    public int getMouseY(){return mouseY;}
    public boolean getMouseClick(){return flgClick;}
    public boolean getMouseDown(){return mouseDown;}

    //---------------------------------------------------------
    // キーボード
    //
    // キー関連
    //---------------------------------------------------------
    private static final int SUU_KEY = 20;
    /**
     * Press and release feed the same mapper with true or false, so each slot mirrors whether its
     * key is currently held.
     */
    public synchronized void keyPressed(KeyEvent e) {
	// 押された
	keyboardEvent(e.getKeyCode(), true);
    }
    public synchronized void keyReleased(KeyEvent e) {
	// 離された
	keyboardEvent(e.getKeyCode(), false);
    }
    /**
     * Typed characters are ignored; only key codes from press and release matter.
     */
    public synchronized void keyTyped(KeyEvent e) {
	// SJISは処理しない
    }

    // キー
    // 0:Z 1:X 2:S 3:P 4-7:↑→↓← 8-11:テンキー↑→↓← 12:SPACE 13:E 14:I 15:L 16:M 17:J 18:ENTER
    protected boolean[] key = new boolean[SUU_KEY];
    // キー初期化
    private void initKey()
    {
	for(int i=0; i<SUU_KEY; i++) {
	    key[i] = false;
	}
	// Clearing the saved S and P states means a release seen after a mode change is not taken as a
	// toggle.
	svKeyPause = false;
	svKeySound = false;
    }
    // キーローカル処理
    protected synchronized void keyboardEvent(int code, boolean state) {
	// Codes not listed leave the array unchanged. Indexes follow the table above rather than case
	// order: J is 17, while L and M are 15 and 16.
	switch(code) {
	case KeyEvent.VK_Z:     key[0] = state;	break;
	case KeyEvent.VK_X:     key[1] = state;	break;
	case KeyEvent.VK_S:     key[2] = state;	break;
	case KeyEvent.VK_P:     key[3] = state;	break;
	case KeyEvent.VK_UP:    key[4] = state;	break;
	case KeyEvent.VK_RIGHT: key[5] = state;	break;
	case KeyEvent.VK_DOWN:  key[6] = state;	break;
	case KeyEvent.VK_LEFT:  key[7] = state;	break;
	case KeyEvent.VK_NUMPAD8: key[8] = state;	 break;
	case KeyEvent.VK_NUMPAD6: key[9] = state;	 break;
	case KeyEvent.VK_NUMPAD2: key[10] = state;	 break;
	case KeyEvent.VK_NUMPAD4: key[11] = state;	 break;
	case KeyEvent.VK_SPACE: key[12] = state;	break;
	case KeyEvent.VK_E: key[13] = state;	break;
	case KeyEvent.VK_I: key[14] = state;	break;
	case KeyEvent.VK_J: key[17] = state;	break;
	case KeyEvent.VK_L:	key[15] = state;	break;
	case KeyEvent.VK_M:	key[16] = state;	break;
	case KeyEvent.VK_ENTER:	key[18] = state;	break;
	}
    }
    // キー取得
    // SPACE / Z / ENTER
    protected boolean getKeyTrigger() {
	// True while any of SPACE, Z or ENTER is held; each direction getter combines its arrow,
	// numpad and letter slots the same way.
	return (key[12] | key[0] | key[18]);
    }
    // X
    protected boolean getKeyCancel() {
	return key[1];
    }
    // ↑ / テンキー8 / I
    protected boolean getKeyUp() {
	return (key[4] | key[8] | key[14]);
    }
    // → / テンキー6 / L
    protected boolean getKeyRight() {
	return (key[5] | key[9] | key[15]);
    }
    // ↓ / テンキー2 / M
    protected boolean getKeyDown() {
	return (key[6] | key[10] | key[16]);
    }
    // ← / テンキー4 / J
    protected boolean getKeyLeft() {
	return (key[7] | key[11]  | key[17]);
    }
    // キー操作
    private boolean svKeyPause;
    /**
     * Previous frame's S and P states; handleKeyboard compares them with the current key array so
     * a key acts once, on release.
     */
    private boolean svKeySound;
    //  アプレット処理
    protected void handleKeyboard()
    {
	// 音 (Sキーを離した時に切替)
	if(!key[2] && svKeySound) {
	    // A toggle happens on the frame where S was held on the previous frame and is no longer
	    // held; for example key[2] over frames true, true, false toggles once, on the third.
	    // Turning sound off also calls soundStop.
	    if(soundOn) {
		setSound(false);
		soundStop();
	    } else {
		setSound(true);
	    }
	}
	svKeySound = key[2];

	// Pause is handled only in MODE_GAME; in other modes P is ignored and svKeyPause is not
	// updated.
	switch(mode) {
	case MODE_GAME:
	    // 一時停止中にEでタイトルへ戻る
	    if(key[13] && pause) {
		// Pause is cleared before startTitle so the title does not begin paused. The return skips
		// the P check, whose saved state startTitle's initKey has already cleared.
		pauseOff();
		startTitle();
		return;
	    }
	    // pause (Pキーを離した時に切替)
	    if(!key[3] && svKeyPause) {
		if(pause) pauseOff();
		else pauseOn();
	    }
	    svKeyPause = key[3];
	    break;
	}
    }

    // pause
    protected void pauseOn() {
	this.pause = true;
    }
    // pause
    protected void pauseOff() {
	this.pause = false;
    }


    //---------------------------------------------------------
    // アプレット制御
    //
    // アプレット制御
    //---------------------------------------------------------

    // ちらつき防止
    public void update(Graphics g){paint(g);}

    //---------------------------------------------------------
    // アプレット処理
    //
    // アプレット処理
    //---------------------------------------------------------

    // アプリケーション動作
    public void run(){

	// 動作待ち
	if(animation != null) {
	    // Paints once before runMaeshori, which is empty here but may throw InterruptedException;
	    // that ends the thread before the title starts.
	    repaint();
	    try{
		runMaeshori();
	    }catch(InterruptedException v){
		return;
	    }
	}

	// タイトルメニュー
	if(animation != null) {
	    // animation is checked again because stop() may have run during runMaeshori.
	    startTitle();
	}

	long pre;
	while(animation != null){
	    // 処理開始時間
	    pre = new Date().getTime();

	    // キー
	    handleKeyboard();

	    // runCommon runs every frame in every mode, after key handling and before the mode's own
	    // method.
	    runCommon();

	    switch(mode) {
	    case MODE_TITLE:	runTitle();
		break;
	    case MODE_GAME: runGame();
		break;
	    case MODE_ENDING:	runEnding();  // エンディング
		break;
	    case MODE_STAGE_START:	runStageStart(); // ステージ開始
		break;
	    case MODE_STAGE_END:	runStageEnd();       // ステージ終了
		break;
	    case MODE_ENTRY:	runEntry();
		break;
	    case MODE_GAMEOVER: runGameOver(); // ゲームオーバー
		break;
	    }

	    // 裏面表示
	    paintOffscreen();

	    // 表画面に
        repaint();

	    // 処理終了時間
	    pathTime = new Date().getTime() - pre;
	    // WAIT_TIME is the target frame time in milliseconds, and the sleep is what remains after
	    // the frame's work. With WAIT_TIME 30 and 12 ms of work it sleeps 18 ms; if the work takes
	    // 35 ms, or WAIT_TIME is 0, it still sleeps 1 ms.
	    long path_time = WAIT_TIME - pathTime;

	    // タイマー待ち
	    try {
            // An interrupt from stop() during the sleep throws and ends run().
            Thread.sleep((path_time <= 0) ? 1 : path_time);
	    } catch(Exception e) {
            return;
	    }
        // Also ends the loop on an interrupt that arrives after the sleep returns;
        // Thread.interrupted clears the flag as it reads it.
        if (Thread.interrupted()) {
            break;
        }
	}
    }

    // アプレット開始
    public void start(){
	// Keeps a second loop thread from starting if start() is called while one runs.
	if(animation != null)return;

	// タイマースレット始動
	animation = new Thread( this );
	if(animation != null) {
	    animation.start();
	} else {
	    System.out.println("Out of memory error");
	}
    }

    //アプレットストップ
    public void stop() {
	// interrupt wakes the sleeping loop, and nulling animation makes the while test fail, so
	// either path ends run().
	if(animation != null) {
	    try {
		animation.interrupt();
	    } catch(Exception e) {
		;
	    }
	    animation = null;
	    System.gc();
	}
    }

    //---------------------------------------------------------
    // ゲーム処理
    //
    // ゲーム処理
    //---------------------------------------------------------

    // 動作前
    protected void runMaeshori() throws InterruptedException
    {
    }

    /**
     * Empty here, like the other run, paint and sound methods below; a subclass can override only
     * those it needs.
     */
    protected void runCommon() {
    }

    // ゲーム本体
    protected void runGame() {
    }

    // タイトル
    protected void runTitle() {
    }
    // エンディング
    protected void runEnding() {
    }

    // ゲームオーバー
    protected void runGameOver() {
    }

    // ステージ開始
    protected void runStageStart() {
    }

    // ステージ終了
    protected void runStageEnd() {
    }

    // エントリを叩き出す
    protected void runEntry() {
    }

    // 裏面表示
    protected void paintOffscreen(){
    }


    //---------------------------------------------------------
    // サウンド
    //
    // BGM & 効果音
    //---------------------------------------------------------

    // サウンド停止
    public void soundStop() {
    }
    /**
     * Only stores the flag; handleKeyboard calls soundStop itself when switching sound off.
     */
    protected void setSound(boolean onoff) {
	soundOn = onoff;
    }

    //---------------------------------------------------------
    // フレームレート
    //
    // フレームレート測定
    //---------------------------------------------------------

    // フレームレート
    private double dbgFrame;
    /**
     * Frame-rate statistics in frames per second, filled by updateDebug from the start values that
     * initDebug sets.
     */
    private double maxFrame;
    private double minFrame;
    private double avgFrame;
    private int suuFrame;
    private long  sumFrame;

    // 初期化
    protected void initDebug() {
	// minFrame starts at 1000 so the first measured rate lowers it. Without initDebug it starts at
	// 0 and never changes, and debugKey stays null.
	dbgFrame = 0d;
	maxFrame = 0d;
	minFrame = 1000d;
	avgFrame = 0;
	suuFrame = 0;
	sumFrame = 0;
	debugKey = " ";
    }

    // フレームレート
    private long pathTime;
    /**
     * The rate is 1000/pathTime in integer division, taken from the last loop pass: 16 ms gives
     * 62, and 0 ms counts as 1000. Because of the else, each call updates at most one of minFrame
     * and maxFrame.
     */
    protected void updateDebug() {
	// フレームレート
	if(pathTime > 0)
	    dbgFrame = 1000/pathTime;
	else
	    dbgFrame = 1000d;

	// 統計
	if(minFrame > dbgFrame)
	    minFrame = dbgFrame;
	else if(maxFrame < dbgFrame)
	    maxFrame = dbgFrame;
	// 平均
	suuFrame ++;
	// sumFrame is a long, so the compound += drops any fraction, and the average uses integer
	// division: rates 62 and 63 give 125/2 = 62.
	sumFrame += dbgFrame;
	avgFrame = sumFrame / suuFrame;

	// キー表示
	debugKey = " ";

	// Lists the indexes of held slots; Z and → held gives " 0 5 ".
	for(int i=0; i<SUU_KEY; i++) {
	    if(key[i])
		debugKey += i+" ";
	}
    }

    // 表示
    private String debugKey;
    /**
     * Needs initDebug or updateDebug to have run first, because drawString rejects a null
     * debugKey.
     */
    protected void paintDebug(Graphics g, Color c, Font f, FontMetrics fm) {
	// キー表示
	g.setColor(c);
	g.setFont(f);
	g.drawString(debugKey, 16, height - fm.getHeight());
    }
    public static void debugOut(String str, int p1, int p2, int p3, int p4) {
	// Prints the label, a colon and the values separated by spaces; debugOut("pos", 1, 2, 3, 4)
	// prints "pos:1 2 3 4".
	System.out.println(str+":"+p1+" "+p2+" "+p3+" "+p4);
    }
    public static void debugOut(String str, int p1, int p2, int p3, int p4,
			int p5, int p6) {
	System.out.println(str+":"+p1+" "+p2+" "+p3+" "+p4+" "+p5+" "+p6);
    }
    public static void debugOut(String str, int p1, int p2, int p3, int p4,
			int p5, int p6, int p7, int p8) {
	System.out.println(str+":"+p1+" "+p2+" "+p3+" "+p4+" "+p5+" "+p6+" "+p7+" "+p8);
    }
}

/*
 * A speech-bubble widget drawn with AWT: a filled rounded or square box with a pointed tip, an
 * optional single string, and a stack of text lines (Moji) and buttons (Botan). Callers set it up
 * with init, may add lines or buttons, place it with setPos, then call start. After that, update
 * runs once per frame: it grows the box over DANKAI steps, counts down the display time, shakes
 * the bubble and toggles flashing, and paint draws the current state. stop shrinks the box the
 * same way and then hides it. updateEvent feeds mouse and key input to the buttons and returns the
 * pressed button's index, or -1.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;

public class Fukidashi {
	/**
	 * Number of update calls a grow or shrink animation takes; aw1 and ah1 are the size change per
	 * call.
	 */
	private static final int DANKAI = 5;     // アニメ段階
	private int cntAnim;             // アニメカウンタ
	private int aw1, ah1; // アニメ用１段階サイズ
	/**
	 * Full size recorded by start and restored when an animation ends; setPos also compares y
	 * against saveH.
	 */
	private int saveW, saveH;
	private int mode;                          // 開始モード？停止モード？
	private static final int MODE_START = 1; // 開始
	private static final int MODE_STOP = 2;    // 停止
	private static final int MODE_WAIT = 0;    // 待機

	private int cntFuki;

	// ふくだし振動
	private static final int BURE[] = { 2, 3, 4, 3, 2, 1, 0, 1 }; // 振動パターン
	private int cntBure; // 振動カウンタ -1のときは振動していない
	private boolean tate; // 縦振動？
	/**
	 * Shake offset added to paint positions and the tip; start resets it to 0.
	 */
	private int offx, offy; // オフセット座標

	// 尖がり
	private static final int PX[] = { 0, -1, 0, 1, }; // 尖がりX
	private static final int PY[] = { 0, 0, 2, 0, };  // 尖がりY
	/**
	 * Downward tip, used unless setPos flips the bubble below its point (toge2); sizeToge scales
	 * it and setTogePos moves it.
	 */
	private Polygon toge = new Polygon(PX, PY, PX.length);     // 尖がり
	private static final int PX2[] = { 0, -1, 0, 1, }; // 尖がりX
	private static final int PY2[] = { 0, 0, -2, 0, };  // 尖がりY
	private Polygon toge2 = new Polygon(PX2, PY2, PX2.length); // 上側に出す尖がり
	private boolean flgToge2; // 上側に出す尖がりフラグ
	private int togeOffx, togeOffy; // 尖がりオフセット

	// 光る
	private int cntFlash;
	/*
	 * 座標
	 */
	private int x, y; // 中心座標
	private int width, height; // サイズ
	private int w2; // 幅の半分
	/**
	 * Half the pixel width of str, used to centre str when centering is set.
	 */
	private int centeringW2;
	private int h2; // 高さの半分
	/**
	 * Equal to h2 minus the font ascent; drawing at y - h5 puts the baseline below the centre.
	 * Example: height 20 and ascent 15 give h5 = -5, so the baseline is at y + 5 (plus CHOUSEI_Y).
	 */
	private int h5; // 文字描画の縦オフセット

	/*
	 * 画像
	 */
	private int rx, ry; // 丸み係数
	private boolean marume;

	/*
	 * 色
	 */
	private Color col; // 背景色
	private String str;

	private Font f;
	private FontMetrics fm;
	private Color strCol;
	private boolean centering;
	private boolean visible;

	/**
	 * moji and btns are parallel by index; a non-null btns entry wins over moji in layout and
	 * paint.
	 */
	private Moji moji[];
	private int maxSuu;
	private int nowSuu;

	private Botan btns[];
	/**
	 * nowBtnNo is the keyboard-selected button; shokiBtnNo is the button selected on start, or -1
	 * for none.
	 */
	private int nowBtnNo;
	private int shokiBtnNo;

	/**
	 * Scale passed to sizeToge, and an extra downward shift for the main string.
	 */
	private static final int CHOUSEI_Y = 3;

	public Fukidashi(Font f, FontMetrics fm) {
		this(f, fm, true, false);
	}

	public Fukidashi(Font f, FontMetrics fm, boolean marume, boolean flash) {
		// maxSuu 0 leaves moji and btns null; addLine and addButton then return at once because
		// nowSuu >= maxSuu.
		this(Color.white, f, fm, Color.black, marume, flash, 0);
	}

	public Fukidashi(Color col, Font f, FontMetrics fm, Color strCol) {
		this(col, f, fm, strCol, true, false, 0);
	}

	/**
	 * @param col
	 *            背景色
	 * @param strCol
	 *            文字色
	 * @param marume
	 *            角を丸める
	 * @param flash
	 *            点滅
	 * @param maxSuu
	 *            行・ボタンの最大数
	 */
	public Fukidashi(Color col, Font f, FontMetrics fm, Color strCol, boolean marume, boolean flash, int maxSuu) {
		this.col = col;
		this.f = f;
		this.fm = fm;
		this.strCol = strCol;
		this.marume = marume;
		if (flash) {
			cntFlash = 0;
		} else {
			cntFlash = -1;
		}
		// With a scale of 3 the downward tip becomes (0,0), (-3,0), (0,6), (3,0).
		sizeToge(CHOUSEI_Y);
		if (maxSuu > 0) {
			moji = new Moji[maxSuu];
			btns = new Botan[maxSuu];
		}
		this.maxSuu = maxSuu;
	}

	public void init(String str, Color col, Color strCol) {
		this.setColor(col, strCol);
		init(str, false);
	}

	public void init(String str, boolean centering) {
		// Sizes the box to exactly one line of str in the default font.
		init(0, 0, fm.stringWidth(str), fm.getHeight(), str, centering);
	}

	public void init(int x, int y, int width, int height, String str,
			boolean centering) {
		this.x = x;
		this.y = y;
		setSize(width, height);
		this.str = str;
		cntAnim = 0;
		setVisible(false);
		mode = MODE_WAIT;
		cntBure = -1;
		togeOffx = 0;
		togeOffy = 0;
		flgToge2 = false;
		this.centering = centering;
		centeringW2 =  fm.stringWidth(str) >> 1;

		nowSuu = 0;
		shokiBtnNo = -1;
	}

	public void addLine(String s) {
		addLine(s, f, fm);
	}

	public void addLine(String s, Font f, FontMetrics fm) {
		addLine(s, f, fm, strCol);
	}

	public void addLine(String s, Font f, FontMetrics fm, Color col) {
		// Entries beyond maxSuu are dropped silently.
		if(nowSuu>=maxSuu){
			return;
		}
		moji[nowSuu]=new Moji(col,f,fm,width,height);
		moji[nowSuu].init(s);
		btns[nowSuu]=null;
		// The box widens to the widest entry and grows by one font height per line.
		if (fm.stringWidth(s) > width) {
			width = fm.stringWidth(s);
		}
		this.setSize(width, height + fm.getHeight());
		nowSuu++;
	}
	public void addButton(String s,boolean init,Color col) {
		addButton(s, f, fm, init, col);
	}
	public void addButton(String s, Font f, FontMetrics fm,boolean init,Color col) {
		addButton(s, f, fm, init, strCol, col);
	}
	public void addButton(String s, Font f, FontMetrics fm,boolean init, Color strCol, Color col) {
		if(nowSuu>=maxSuu){
			return;
		}
		btns[nowSuu]=null;
		System.gc();
		btns[nowSuu]=new Botan(0,0,s,f,fm,this.col,strCol,col);
		
		// Buttons follow the same rule, growing the box by the button's own height.
		if (btns[nowSuu].getWidth() > width) {
			width = btns[nowSuu].getWidth();
		}
		setSize(width, height + btns[nowSuu].getHeight());
		if(init){
			shokiBtnNo=nowSuu;
		}
		nowSuu++;
	}

	private void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		w2 = this.width >> 1;
		h2 = this.height >> 1;
		h5=h2-fm.getAscent();
		// Corner arcs are a quarter of the width wide and the full height tall, which gives the
		// rounded shape.
		rx = w2 >> 1;
		ry = this.height;
	}

	public void sizeToge(int doubleX) {
		// Points are rebuilt from the unscaled tables, so repeated calls do not compound the
		// scale.
		for (int i = 0; i < toge.npoints; i++) {
			toge.xpoints[i] = PX[i] * doubleX;
			toge.ypoints[i] = PY[i] * doubleX;
		}
		for (int i = 0; i < toge2.npoints; i++) {
			toge2.xpoints[i] = PX2[i] * doubleX;
			toge2.ypoints[i] = PY2[i] * doubleX;
		}
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * 座標設定
	 * 
	 * @param x
	 * @param y
	 */
	public void setPos(int x, int y) {
		togeOffx = 0;
		togeOffy = 0;
		flgToge2 = false;
		this.x = x;
		this.y = y;
		setStrsPos();
		setTogePos();
	}

	/**
	 * 座標設定
	 * 
	 * @param setX
	 *            引数のX位置
	 * @param setY
	 *            引数のY位置
	 * @param maxX
	 *            全体の大きさ
	 * @param maxY
	 * @param offx
	 *            引数のオフセット
	 * @param offy
	 */
	public void setPos(int setX, int setY, int maxX, int maxY, int offx,
			int offy) {
		togeOffx = 0;
		// Puts the tip on the bottom edge of the box.
		togeOffy = h2 - 1;
		flgToge2 = false;
		x = setX + offx;
		y = setY + offy;

		// 先っぽ考慮
		if (x < w2) {
			x = w2;
			togeOffx = -(w2 >> 1);
		} else if (x + w2 > maxX) {
			x = maxX - w2;
			togeOffx = w2 >> 1;
		}

		// Too near the top: the bubble is placed on the other side of the point, and the upward
		// tip is moved up by height - 2 onto the top edge.
		if (y < saveH) {
			y = setY - offy;
			flgToge2 = true;
			togeOffy -= height - 2;
		} else if (y > maxY) {
			y = maxY;
		}

		setStrsPos();

		setTogePos();
	}

	/**
	 * 尖がり座標お移動
	 */
	private void setTogePos() {
		// Polygon.translate is relative, so subtracting the first point's current position makes
		// the first point land exactly at the bubble position plus offsets.
		if (flgToge2) {
			toge2.translate(x - toge2.xpoints[0] + offx + togeOffx, y
					- toge2.ypoints[0] + offy + togeOffy);
		} else {
			toge.translate(x - toge.xpoints[0] + offx + togeOffx, y
					- toge.ypoints[0] + offy + togeOffy);
		}
	}
	private void setStrsPos(){/*・・・・・以下要推敲・・・・・*/
		if (nowSuu <= 0){
			return;
		}
		// Each entry's height is added before it is placed, so posY is the bottom baseline of each
		// entry.
		int posY = y - h5;
		for(int i=0;i<nowSuu;i++){
			if(btns[i]!=null){
				posY+=btns[i].getHeight();
				if(centering){
					btns[i].setMojiPos(x-(btns[i].getWidth()>>1), posY);
				}else{
					btns[i].setMojiPos(x, posY);
				}
				// The button's box top sits height - 2 above its text baseline.
				btns[i].setPos(btns[i].getMojiX(), btns[i].getMojiY()-btns[i].getHeight()+2);
			}else if(moji[i]!=null){
				posY+=moji[i].getHeight();
				if(centering){
					moji[i].setPos(x-(moji[i].getWidth()>>1), posY+3);
				}else{
					moji[i].setPos(x, posY+3);
				}
			}
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean getEnd() {
		// Also true when start was given cnt 0, meaning no timer.
		return cntFuki <= 0;
	}

	/**
	 * 色設定
	 * 
	 * @param col
	 */
	public void setColor(Color col) {
		this.col = col;
	}

	public void setColor(Color col, Color strCol) {
		this.col = col;
		this.strCol = strCol;
	}

	public boolean getAnim() {
		return cntAnim > 0;
	}
	private boolean ariListener=false;
	private FukiListener listener;
	private int id;
	private boolean svBtn;
	private boolean svMbtn;
	private int svMx,svMy;
	
	/**
	 * 開始
	 * 
	 * @param tate
	 *            縦に振動させる？
	 */
	public void start(boolean tate) {
		start(tate, 0);
	}

	/**
	 * 開始
	 * 
	 * @param tate
	 *            縦に振動させる？
	 * @param cnt
	 *            数値
	 */
	public void start(boolean tate, int cnt) {
		cntBure = 0;
		this.tate = tate;
		start(cnt);
	}

	/**
	 * 開始
	 */
	public void start() {
		start(0);
	}

	/**
	 * 開始
	 * 
	 * @param cnt
	 *            数値
	 */
	public void start(int cnt) {
		start(cnt, null, 0);
	}
	/**
	 * 開始
	 * @param cnt
	 *            時間
	 * @param fl
	 *            リスナ
	 * @param id
	 *            id
	 */
	public void start(int cnt, FukiListener fl, int id) {
		if (fl != null) {
			ariListener = true;
			listener = fl;
			this.id = id;
		}else{
			ariListener=false;
		}
		// Restarting mid-animation leaves width and height partial; restoring the saved size stops
		// the bubble from settling smaller.
		if (cntAnim > 0) { // 既にアニメ途中の場合
			this.width=saveW;
			this.height=saveH;
		}
		cntAnim = DANKAI;
		// Integer steps: width 103 gives aw1 = 20, so it goes 20, 40, 60, 80, and the last update
		// sets 103 directly, which restores the remainder.
		aw1 = width / DANKAI;
		ah1 = height / DANKAI;
		saveW=width;
		saveH=height;
		setSize(0, 0);
		setVisible(true);
		mode = MODE_START;
		cntFuki = cnt;
		offx = 0;
		offy = 0;
		// setShokiBtn highlights the initial button by passing its position to every button as a
		// cursor, with the button not pressed.
		setShokiBtn();
	}
	private void setShokiBtn(){
		if(shokiBtnNo>-1){
			nowBtnNo=shokiBtnNo;
			int x=btns[nowBtnNo].getX();
			int y=btns[nowBtnNo].getY();
			for(int i=0;i<nowSuu;i++){
				if(btns[i]!=null){
					btns[i].update(x, y, false);
				}
			}
		}
	}

	/**
	 * 停止
	 */
	public void stop() {
		// Negating the steps makes update shrink the box from full size; the mode check stops a
		// second stop from reversing it again.
		if (mode != MODE_START)
			return; // スタートモードでないと無視
		cntAnim = DANKAI; // アニメ段階
		aw1 = -aw1; // アニメ用１段階サイズ
		ah1 = -ah1;
		mode = MODE_STOP;
	}

	/**
	 * アニメーション更新
	 */
	public void update() {
		if (cntAnim > 0) {
			cntAnim--;
			if (cntAnim == 0) { // アニメーションが終わった時
				setSize(saveW, saveH);
				if (mode == MODE_STOP) { // 停止モード
					setVisible(false);
				}else{
					setShokiBtn();
				}
			} else {
				setSize(width + aw1, height + ah1); // サイズ変更
			}
		}
		if (cntFuki > 0) {
			cntFuki--;
			if (cntFuki == 0) {
				// The listener is only told when the timer runs out while the bubble is open.
				if(mode==MODE_START&&ariListener){
					listener.endFuki(id);
				}
				stop();
			}
		}
		if (cntBure > -1) { // 振動している時
			// 移動
			cntBure = ++cntBure % BURE.length;
			if (tate) { // 縦振動
				offy = BURE[cntBure];
			} else { // 横振動
				offx = BURE[cntBure];
			}
			setTogePos(); // 尖がり位置更新
		}

		if (cntFlash > -1) { // 点滅ある場合
			// Alternates between 0 and 1; paint fills with white on 1.
			cntFlash = ++cntFlash % 2;
		}
	}

	public int getPaintLeft() {
		return x - w2 + offx;
	}

	public int getPaintTop() {
		return y - h2 + offy;
	}

	public int getPaintRight() {
		return getPaintLeft() + width;
	}

	public int getPaintBottom() {
		return getPaintTop() + height;
	}

	public void paint(Graphics g) {
		paint(g, true);
	}

	public void paint(Graphics g, boolean haikeiOn) {
		if (!visible) {
			return;
		}
		// Values -1 (no flash) and 0 both use the normal colour.
		if (cntFlash <= 0)
			g.setColor(col);
		else
			g.setColor(Color.white);
		if (haikeiOn)
			paintWaku(g, getPaintLeft(), getPaintTop(),
					width, height);
		// The tip and text appear only after the grow animation, so the growing box is drawn
		// empty.
		if (cntAnim == 0) { // アニメーション終わっている時

			if (flgToge2) {// 上側
				g.fillPolygon(toge2); // ふくだし尖がり
			} else {
				g.fillPolygon(toge); // ふくだし尖がり
			}
			if (str != null) {
				g.setFont(f);
				g.setColor(strCol); // 文字色
				if(centering){
					g.drawString(str, x - centeringW2 + offx, y  -h5+ offy + CHOUSEI_Y);
				}else{
					g.drawString(str, x - w2 + offx, y  -h5+ offy + CHOUSEI_Y);
				}
				
			}
			paintStrs(g,offx,-h5+offy);
		}
	}

	/**
	 * ふきだしわく表示
	 * 
	 * @param g
	 * @param l
	 * @param t
	 * @param w
	 * @param h
	 */
	protected void paintWaku(Graphics g, int l, int t, int w, int h) {
		if (marume) { // 丸の場合
			g.fillRoundRect(l, t, w,h, rx, ry);
		} else {
			g.fillRect(l, t, w, h);
		}
	}
	/**
	 * 文字描画・・・ここでボタン数分回す
	 * @param g
	 */
	protected void paintStrs(Graphics g,int offx,int offy){
		for(int i=0;i<nowSuu;i++){
			if(btns[i]!=null){
				btns[i].paint(g);
			}else if(moji[i]!=null){
				moji[i].paint(g);
			}
		}
	}
	public int updateEvent(int mx,int my,boolean mbtn,boolean u,boolean r,boolean d,boolean l,boolean btn){
		int c=-1;
		// A press is a rising edge of either the mouse button or the key button.
		boolean push=(mbtn&&!svMbtn)||(btn&&!svBtn);
		// Unchanged mouse state goes to the keyboard path; any mouse change goes to updateMouse.
		// Idle frames clear the key-repeat delays so the next key moves at once.
		if(mx==svMx&&my==svMy&&mbtn==svMbtn){
			if((u|d|r|l|(btn!=svBtn))){
				svBtn=btn;
				c=updateKey(u,d,r,l,btn);				
			}else{
				cntWaitDown=cntWaitUp=0;
			}
		}else{
			svMx=mx;
			svMy=my;
			svMbtn=mbtn;
			c=updateMouse(mx,my,mbtn);
		}
		// A bubble without buttons is dismissed by a fresh press, but only when a listener was
		// given to start.
		if(!ariBotan()&&c==-1&&ariListener&&push){
			if(mode==MODE_START){
				listener.endFuki(id);
			}
			stop();
		}
		return c;
	}
	
	public int updateMouse(int mx,int my,boolean btn){
		// Input is ignored during animation.
		if(getAnim())return -1;
		int c=-1;
		if(!ariBotan()){
			return -1;
		}
		for(int i=0;i<nowSuu;i++){
			if(btns[i]!=null){
				// If several buttons report true, the highest index is returned.
				if(btns[i].update(mx, my, btn)){
					c=i;
				}
			}
		}
		return c;
	}
	// ボタンがあるか（行の後ろにあってもよい）
	private boolean ariBotan(){
		for(int i=0;i<nowSuu;i++){
			if(btns[i]!=null)return true;
		}
		return false;
	}
	private int cntWaitUp,cntWaitDown;
	private static final int MAX_WAIT=10;
	/**
	 * Moves the selection to the previous (up/left) or next (down/right) non-null button, waits
	 * MAX_WAIT calls between moves while a key is held, then passes the selected button's position
	 * to every button as a cursor.
	 */
	public int updateKey(boolean u,boolean d,boolean r,boolean l,boolean btn){
		if(getAnim())return -1;
		if(!ariBotan()){
			return -1;
		}
		int no=nowBtnNo;
		int x=btns[nowBtnNo].getX();
		int y=btns[nowBtnNo].getY();
		if (cntWaitDown > 0) {
			cntWaitDown--;
		}

		if (cntWaitUp > 0) {
			cntWaitUp--;
		}
		if (u|l) {// 上 || 左
			cntWaitDown = 0;
			if (cntWaitUp <= 0) {
				nowBtnNo--;
				int i=nowBtnNo;
				for (; i >= 0; i--) {
					if (btns[i] != null) {
						x = btns[i].getX();
						y = btns[i].getY();
						nowBtnNo=i;
						break;
					}
				}
				// When no button exists in that direction, the selection stays where it was.
				if (i < 0) {
					nowBtnNo = no;
				} else {
					cntWaitUp = MAX_WAIT;
				}

			}
		} else if (r|d) {// 右 || 下
			cntWaitUp = 0;
			if (cntWaitDown <= 0) {
				nowBtnNo++;
				int i=nowBtnNo;
				for (; i < nowSuu; i++) {
					if (btns[i] != null) {
						x = btns[i].getX();
						y = btns[i].getY();
						nowBtnNo=i;
						break;
					}
				}
				if (i >= nowSuu) {
					nowBtnNo = no;
				} else {
					cntWaitDown = MAX_WAIT;
				}
			}
		}
		int c=-1;
		for(int i=0;i<nowSuu;i++){
			if(btns[i]!=null){
				if(btns[i].update(x, y, btn)){
					c=i;
				}
			}
		}
		return c;
	}
}

/*
 * Runs an enemy ringed by eight fire sprites that are updated and drawn in step with it. It
 * alternates two phases. In the first it stands still for 31 updates and fires eight Fire items on
 * each one. In the second it moves diagonally at speed 3 inside a 72 px margin, bouncing off the
 * side walls and stopping again when it reaches the top or bottom. Life is mirrored in
 * main.svLifeFire, and hits use a circular test.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

public class EneFire extends IWorldChar {
	// ライフ
	private static final int MAX_LIFE = 5;
	
	private static final int SPD = 3;	
	
	// PNX,PNY=描画サイズ
	// NX,NY=当たり判定サイズ
	// NX2,NY2=当たり判定サイズ/2
	private static final int PNX = 96;
	private static final int PNY = 96;
	private static final int PNX2 = PNX /2;
	private static final int PNY2 = PNY /2;
    private static final int NX = 80;
    private static final int NY = 80;
    private static final int NX2 = NX /2;
    private static final int NY2 = NY /2;
    // モード
    private int movingMode;
    private static final int MODE_NORMAL = 0;
    private static final int MODE_UP = 1;
    private static final int MODE_DOWN = 2;
    private static final int MODE_STOP = 3;
    private int cnt;
    private int minX, maxX;
    private int minY, maxY;
    protected int life;
	private int cntBlink;
	private static final int MAX_CNT_BLINK = 20;
	private static final int R_PNX = 64;
	private static final int R_PNY = 64;
	private static final int R_PNX2 = R_PNX / 2;
	private static final int R_PNY2 = R_PNY / 2;

	private IWorldChar[] fireR;
	/**
	 * Offsets of the eight ring sprites from the body's paint position: four at 60 px on the axes
	 * and four at 40 px on both axes on the diagonals.
	 */
	private static final int[] R_PX = { 0, -60, 0, 60, 40, -40, -40, 40 }; 
	private static final int[] R_PY = { -60, 0, 60, 0, -40, -40, 40, 40 }; 
	private int svXspeed;
	private int svYspeed;

    public EneFire(Image[] image, int[] TableImage, int[] TableWait, Applet applet, IWorldChar[] fireR) {
        super(image, TableImage, TableWait, NX, NY, applet);
        this.fireR = fireR;
    }

    public void init(int x, int y) {
        super.init(x, y);
        SetWidthHeight();
        // Speeds are set before setModeStop so it saves (3, 3); setModeNormal then resumes with
        // (3, -3), and each stop flips the vertical direction.
        Xspeed = SPD;
        Yspeed = SPD;
        setModeStop();
		setPaintPos();
		// 72 px plus half the drawn size gives a minimum of 72 + 48 = 120 on each axis.
		minX = 72 + PNX2;
		maxX = main.floor.getTableSizeWX() - 72 - PNX2;
        minY = 72 + PNY2;
		maxY = main.floor.getTableSizeWY() - 72 - PNY2;
		life = MAX_LIFE;
		if (!main.getFlg(Game.FLG_WIN_FIRE)) { // 未だ
			main.lifeDispOn(MAX_LIFE);			
			if (!main.getFlg(Game.FLG_MET_FIRE)) /*第一印象*/
			{
				main.setFlg(Game.FLG_MET_FIRE,true);				
				main.svLifeFire = life;
			}
			else {
				life = main.svLifeFire;
				main.setLife(life);
			}
		}
		else {
			// 倒した後は非表示
			main.lifeDispOff();
		}
		cntBlink = 0;
		
		// Starts each ring sprite on frame i*4 + j, where j cycles 0, 1, 2, giving 0, 5, 10, 12,
		// 17, 22, 24 and 29, so neighbouring flames are out of phase.
		int j = 0;
		for (int i = 0; i < 8; i++) {
			fireR[i].start();
			fireR[i].CounterTable = i * 4 + j;			
			j++;
			if (j > 2) j = 0;
		}
    }
    
    /**
     * Repositions the ring after every body move so it follows the body exactly.
     */
    protected void setPaintPos() {
    	super.setPaintPos();
    	for (int i = 0; i < 8; i++) {
    		fireR[i].paintx = paintx + R_PX[i];
    		fireR[i].painty = painty + R_PY[i];
    	}
    }

    private void setModeStop() {
    	svXspeed = Xspeed;
    	svYspeed = Yspeed;
        Xspeed = 0;
        Yspeed = 0;
        cnt = 30;
        movingMode = MODE_STOP;
    }

    /**
     * Restores the saved horizontal speed and negates the vertical one.
     */
    private void setModeNormal() {
        Xspeed = svXspeed;
        Yspeed = -svYspeed;        
        movingMode = MODE_NORMAL;
    }
	
	private void shoot() {
		for (int i = 0; i < 8; i++) {
			Fire fire;
			fire = (Fire)main.cm.getStartItem(Game.KIND_FIRE_ISHI);
			if (fire != null) {
				// The index i gives each of the eight shots its own direction; a null from
				// getStartItem just skips that shot.
				fire.init(x, y, i);
				fire.start();
			}
		}
    }
	
    public void update() {
    	if (main.getFlg(Game.FLG_WIN_FIRE) == true) {
            stop();
            return;
    	}
        updateSub();
    }
    
    private void updateSub() {
        super.update();
        if (enabled != true) {
            return;
        }
        for (int i = 0; i < 8; i++) {
        	fireR[i].update();
        }
        switch (movingMode) {
            case MODE_NORMAL:
                if (x >= minX && x <= maxX) {
					// At a top or bottom bound it undoes the vertical step and stops, which leads
					// to a flipped vertical direction. At a side bound it undoes the horizontal
					// step and reverses.
					if (y >= minY && y <= maxY) {
						
					} else {
						y -= Yspeed;
						setModeStop();
					}
                }
                else {
                    x -= Xspeed;
                    Xspeed = -Xspeed;
                }
                break;
            case MODE_UP:
                break;
            case MODE_DOWN:
                break;
            case MODE_STOP:
                // Shoots on every update of the stop phase, so one stop can request up to 31 × 8 =
                // 248 shots.
                shoot();
                cnt--;
                if (cnt < 0) {
                    setModeNormal();
                }
                break;
        }
        setPaintPos();
        
        if (cntBlink > 0) {
			if (--cntBlink == 0) {
				show();
			}
			else {
				setVisible((cntBlink & 0x1) == 0);
			}
		}
    }
    
	public void paint(Graphics g) {
		if( visible == false || paintnx == 0 ) return;
		if( checkPaintClip() == false ) return;
		// Draws the ring first at 64×64 so the body is drawn on top of it.
		for (int i = 0; i < 8; i++) {
        	fireR[i].paint(g, R_PNX, R_PNY, R_PNX2, R_PNY2);
        }
        g.drawImage(
           image[TableImage[CounterTable]],
            paintx -PNX2, painty -PNY2, PNX, PNY,
            applet );
	}

	public boolean atariHantei(Char t) {
		if (cntBlink != 0)
			return false;
		return super.atariHanteiMaru(t);
	}
 
  	protected void die() {
		life--;
		main.setLife(life);
		main.svLifeFire = life;
		if (life <= 0) { // やっつけた
			stop();
			// Defeat places a Floor.MAS_FIRE_BALL tile at (216, 180) and sets the win flag.
			main.floor.setFloorChar(216, 180, Floor.MAS_FIRE_BALL);
			main.setFlg(Game.FLG_WIN_FIRE,true);
		}
		else {
			cntBlink = MAX_CNT_BLINK;
		}
	}
}

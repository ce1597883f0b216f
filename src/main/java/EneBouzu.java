/*
 * Runs a large enemy that is drawn at 160×108 over a smaller 144×92 hit box. It repeats a cycle:
 * rise, stop and shoot, sink, then walk toward the player until the player is within 80 px, which
 * starts the rise again. One Ishi is reserved at init and reused, so at most one stone is in
 * flight. Life is mirrored in main.svLifeBouzu, so a later init restores it. The first meeting
 * runs a scene that drives updateAdvOrg, and a defeat sets a floor tile and the win flag.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

// PNX,PNY=描画サイズ
// NX,NY=当たり判定サイズ
// NX2,NY2=当たり判定サイズ/2
public class EneBouzu extends IWorldChar implements EveListener {
	private static final int PNX = 160;
	private static final int PNY = 108;
	private static final int PNX2 = PNX /2;
	private static final int PNY2 = PNY /2;
    private static final int NX = 144;
    private static final int NY = 92;
    private static final int NX2 = NX /2;
    private static final int NY2 = NY /2;
    private int movingMode;
    private static final int MODE_NORMAL = 0;
    private static final int MODE_UP = 1;
    private static final int MODE_DOWN = 2;
    private static final int MODE_STOP = 3;
    private int cnt;
    private int minX, maxX;
    private Ishi ishi = null;
	// ライフ
	private static final int MAX_LIFE = 5;
    protected int life;
	private int cntBlink;
	private static final int MAX_CNT_BLINK = 20;

    
    EneBouzu(Image[] image, int[] TableImage, int[] TableWait, Applet applet) {
        super(image, TableImage, TableWait, NX, NY, applet);
    }

    public void init(int x, int y) {
        super.init(x, y);
        SetWidthHeight();
        setModeUp();
		setPaintPos();
		// Keeps the centre far enough from the edges for the wider drawn image; a table width of
		// 960 gives minX 72 + 80 = 152 and maxX 960 − 152 = 808.
		minX = NX2 + PNX2;
		maxX = main.floor.getTableSizeWX() - NX2 - PNX2;
		life = MAX_LIFE;
		cntBlink = 0;
		// Parks the single stone at (-1000, -1000) so it exists from the start; shoot() relaunches
		// it only once it is no longer enabled.
		ishi = (Ishi)main.cm.getStartItem(Game.KIND_ISHI);
		ishi.init(-1000,-1000);
    	ishi.start();
		if (!main.getFlg(Game.FLG_END_BOSS) && !main.getFlg(Game.FLG_WIN_BOUZU)) { // 未だ			
			main.lifeDispOn(MAX_LIFE);			
			// The first meeting starts the scene and records the full life; later inits take the
			// saved life instead, so damage carries over.
			if (!main.getFlg(Game.FLG_MET_BOUZU)) /*第一印象*/
			{
				if (!main.player.modeNormal()) {
					main.player.toNormal();
				}
				
				main.adv.start(Adventure.SCENE_UMIBOUZU,this,this);				
				main.svLifeBouzu = life;
			}
			else {
				
				life = main.svLifeBouzu;
				main.setLife(life);
			}			
		}
    }

    private void setModeStop() {
        Xspeed = 0;
        Yspeed = 0;
        cnt = 30;
        movingMode = MODE_STOP;
        CounterTable = 0;
    }

    /**
     * Walks toward the player at 2 px per frame; a tie in x goes right.
     */
    private void setModeNormal() {
        if (main.player.x < x) {
            Xspeed = -2;
        }
        else {
            Xspeed = 2;
        }
        Yspeed = 0;
        movingMode = MODE_NORMAL;
        CounterTable = 0;
    }

    private void setModeDown() {
        Xspeed = 0;
        Yspeed = 2;
        cnt = 50;
        movingMode = MODE_DOWN;
        CounterTable = 0;
    }

    private void setModeUp() {
        Xspeed = 0;
        Yspeed = -2;
        cnt = 50;
        movingMode = MODE_UP;
        CounterTable = 0;
    }
	
	private void shoot() {
		if (ishi != null && !ishi.isEnabled() ) {
			ishi.init(x, y);
			ishi.start();
		}
    }
    
    public void start() {
    	if (!main.getFlg(Game.FLG_END_BOSS))
    		super.start();
    }


    /**
     * A win stops it for good. Before the first meeting, a player who is not in normal mode stops
     * it. While any adventure scene runs it freezes.
     */
    public void update() {
        if (main.getFlg(Game.FLG_WIN_BOUZU) == true) {
            stop();
            return;
        }
        if (main.getFlg(Game.FLG_MET_BOUZU) == false && !main.player.modeNormal()) {
            stop();
            return;
        }
        if (main.adv.isEnabled()) {
        	return;
        }
        updateSub();
    }
    
    private void updateSub() {
        super.update();
        if (enabled != true) {
            return;
        }
        switch (movingMode) {
            case MODE_NORMAL:
                // Past either bound it undoes the last step and reverses, bouncing off the edges.
                if (x >= minX && x <= maxX) {
                    if (main.player.x > x - 80 && main.player.x < x + 80) {
                        setModeUp();
                    }
                }
                else {
                    x -= Xspeed;
                    Xspeed = -Xspeed;
                }
                break;
            case MODE_UP:
                cnt--;
                // Because cnt is checked after the decrement, a count of 50 lasts 51 updates
                // before the mode changes.
                if (cnt < 0) {
                    setModeStop();
                }
                break;
            case MODE_DOWN:
                cnt--;
                if (cnt < 0) {
                    setModeNormal();
                }
                break;
            case MODE_STOP:
                // Fires every frame of MODE_STOP, but the one stone is relaunched only after it is
                // disabled.
                shoot();
                cnt--;
                if (cnt < 0) {
                    setModeDown();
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
    
    public void updateAdv() {
    	setPaintPos();
    }
    
    public void initAdv(int mode) {
	}
    
    /**
     * Runs the normal cycle during the scene. On the update that reaches MODE_STOP it halts the
     * stone and returns true; otherwise it returns false.
     */
    public boolean updateAdvOrg() {
		updateSub();
		if (movingMode == MODE_STOP) {
			ishi.stop();
			return true;
		}
		return false;
	}

    public void paint(Graphics g) {
		if (visible == false || paintnx == 0) {
			return;
		}
		if (!checkPaintClip()) {
			return;
		}
        // Scales the image to the drawn size and centres it on the paint position, independent of
        // the hit box.
        g.drawImage(image[TableImage[CounterTable]], paintx-PNX2, painty-PNY2, PNX, PNY, applet);
    }

    public boolean atariHantei(Char t) {
		if (cntBlink != 0)
			return false;
		return super.atariHantei(t);
	}

    protected void die() {
		life--;
		main.setLife(life);
		main.svLifeBouzu = life;
		if (life <= 0) { // やっつけた
			stop();
			// Places a Floor.MAS_AWA tile at the boss's x, at a y worked out from the table
			// height.
			main.floor.setFloorChar(x, main.floor.getTableSizeWY() - 144 - 18, Floor.MAS_AWA);
			main.setFlg(Game.FLG_WIN_BOUZU,true);
		}
		else {
			cntBlink = MAX_CNT_BLINK;
		}
	}
    
    public int getFukiNy() {
		// Gives -NY - NY2 = -92 - 46 = -138.
		return -NY - NY2;
	}
    public void endScene(int mode) {
		// Setting this flag makes later inits skip the scene and restore the saved life.
		main.setFlg(Game.FLG_MET_BOUZU,true);
	}
}

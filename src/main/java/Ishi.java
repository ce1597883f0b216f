/*
 * Stone aimed at main.player. init points angle at the player's position, sets speed to SPEED_MAX
 * and derives the x and y speeds from the angle. Each update adds π/6 to angle, then calls stop()
 * when outside the clip area, when main.player.isZizou() and atariHantei report a hit, or when
 * shoutotsuCheck sets flgShoutotsu; otherwise it calls setPaintPos.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Polygon;

/**
 * 主人公を狙って飛ぶ石
 */
public class Ishi
    extends PWorldChar
{

    protected static final int NX = 8;
    protected static final int NY = 8;
    protected static final int SPEED_MAX = 12;
    // 1回の更新で回る角度　π/6 -> 30°
    private static final double SPEED_ANGLE = Math.PI/6;

    // コンストラクタ
    Ishi(Polygon p, Color col, Applet applet) {
	super(p, col, NX, NY, applet);
    }

    public void init(int x, int y) {
	super.init(x, y);
        // 主人公へ向ける
        angle = angleToTarget(x, y,
		main.player.x, main.player.y);
        speed = SPEED_MAX;
	setXYSpeedByAngle();
    }

    public void update(){
	super.update();
        if(!enabled) return;
        angle += SPEED_ANGLE;
	// クリップ矩形外チェック
	if(!checkPaintClip()) {
	    stop();
	    return;
	}
	// 主人公に当たった
	if(main.player.isZizou() && main.player.atariHantei(this)) {
	    stop();
	    return;
	}
	// 障害物
	shoutotsuCheck();
	if(flgShoutotsu) {
	    stop();
	    return;
	}
	// 画面座標変換
	setPaintPos();
    }

    protected void die() {
	stop();
    }

}

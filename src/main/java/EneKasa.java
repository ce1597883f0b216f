/*
 * Runs an enemy that moves horizontally toward the player for 41 updates. It then re-aims: it
 * moves vertically for 21 updates when the player is at least 16 px above or below, and otherwise
 * heads horizontally toward the player again. When it hits something, or touches the player while
 * player.isZizou() is true, it undoes its step and switches axis.
 */
import java.applet.Applet;
import java.awt.Image;

public class EneKasa extends IWorldChar {
	// NX,NY=当たり判定サイズ
	// NX2,NY2=当たり判定サイズ/2
	private static final int NX = 20;
	private static final int NY = 32;
	private static final int NX2 = NX / 2;
	private static final int NY2 = NY / 2;

	// モード
	private int movingMode;
	private static final int MODE_NORMAL = 0;
	private static final int MODE_UP = 1;
	private static final int MODE_DOWN = 2;
	private int cnt;

	EneKasa(Image[] image, int[] TableImage, int[] TableWait, Applet applet) {
		super(image, TableImage, TableWait, NX, NY, applet);
	}

	public void init(int x, int y) {
		super.init(x, y);
		SetWidthHeight();
		setModeNormal();
		setPaintPos();
	}

	private void setModeNormal() {
		if (main.player.x < x) {
			Xspeed = -2;
		} else {
			Xspeed = 2;
		}
		Yspeed = 0;
		cnt = 40;
		movingMode = MODE_NORMAL;
		CounterTable = 0;
	}

	private void setModeDown() {
		Xspeed = 0;
		// Starts at -1 and rises by 1 on counts 18, 15, 12, 9, 6, 3 and 0, reaching 6, so it first
		// rises and then falls faster.
		Yspeed = -1;
		cnt = 20;
		movingMode = MODE_DOWN;
		CounterTable = 2;
	}

	private void setModeUp() {
		Xspeed = 0;
		Yspeed = -1;
		cnt = 20;
		movingMode = MODE_UP;
		CounterTable = 4;
	}

	public void start() {
    	if (!main.getFlg(Game.FLG_END_BOSS))
    		super.start();
    }
	
	public void update() {
		super.update();
		if (enabled != true) {
			return;
		}
		switch (movingMode) {
		case MODE_NORMAL:
			cnt--;
			if (cnt < 0) {
				// Players within 16 px vertically send it back to horizontal chasing.
				if (main.player.y <= y - 16) {
					setModeUp();
				} else {
					if (main.player.y >= y + 16) {
						setModeDown();
					}
					else {
						setModeNormal();
					}
				}
			}
			break;
		case MODE_UP:
			cnt--;
			if (cnt < 0) {
				setModeNormal();
			}
			break;
		case MODE_DOWN:
			cnt--;
			if (cnt < 0) {
				setModeNormal();
			}
			if ((cnt % 3) == 0) {
				Yspeed++;
			}
			break;
		}
		shoutotsuCheck();
		// Undoes this frame's move before switching: horizontal movement turns vertical toward the
		// player's side, and vertical movement turns horizontal.
		if (flgShoutotsu || (main.player.isZizou() && main.player.atariHantei(this))) {
			x -= Xspeed;
			y -= Yspeed;
			switch (movingMode) {
			case MODE_NORMAL:
				if (main.player.y <= y) {
					setModeUp();
				} else {
					setModeDown();
				}
				break;
			case MODE_UP:
			case MODE_DOWN:
				setModeNormal();
				break;
			}
		}
		setPaintPos();
	}

}

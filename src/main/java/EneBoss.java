/*
 * Runs a boss that waits in place until the player, in normal mode, touches it and so starts an
 * adventure scene. Once endScene puts it in MODE_NORMAL, it moves as a mirror of the player: the
 * opposite X speed and the same Y speed. On each landing it spawns two FireWall items, and while
 * airborne and still it spawns FireBomb items. Each hit costs one life and starts a blink during
 * which it cannot be hit; the last hit clears the game.
 */
import java.applet.Applet;
import java.awt.Image;

public class EneBoss extends IWorldChar implements EveListener {
	public static final int NX = 16;
	public static final int NY = 32;
	private static final int NX2 = NX / 2;
	private static final int NY2 = NY / 2;

	// モード
	private int mode;
	private static final int MODE_NORMAL = 0;
	private static final int MODE_CHAKUCHI = 1;
	private static final int MODE_WAIT = 2;
	private static final int MODE_ADV = 3;

	// ライフ
	private static final int MAX_LIFE = 3;
	protected int life;
	private int cntBlink;
	private static final int MAX_CNT_BLINK = 20;

	public EneBoss(Image[] image, int[] TableImage, int[] TableWait,
			Applet applet) {
		super(image, TableImage, TableWait, NX, NY, applet);
	}

	public void init(int x, int y) {
		super.init(x, y);
		SetWidthHeight();
		// Grows the paint height by half its excess over the hit height, so for a paint height of
		// 48 and ny of 32, paintny becomes 48 + 8 = 56.
		paintny += ((paintny - ny) >> 1);
		setPaintPos();
		mode = MODE_WAIT;
		CounterTable = 5;
		// Hit checks stay off until endScene turns them back on.
		flgAtariCheck = false;
		life = MAX_LIFE;
		cntBlink = 0;
		// Only when the boss has not yet been beaten are the life display shown and the player
		// forced back to normal mode.
		if (!main.getFlg(Game.FLG_WIN_BOSS)) { // 倒していない
			main.lifeDispOn(MAX_LIFE);
			if (!main.player.modeNormal()) {
				main.player.toNormal();
			}
		}
	}

	public void updateAdv() {
	}

	public void update() {
		super.update();
		if (enabled != true) {
			return;
		}
		if (mode == MODE_WAIT) {
			if (main.player.modeNormal() && main.player.atariHantei(this)) {
				// Passes itself as both listener arguments, so this object's endScene is the one
				// that returns it to MODE_NORMAL.
				main.adv.start(Adventure.SCENE_BOSS, this, this);
				mode = MODE_ADV;
			}
			setPaintPos();
			return;
		}
		if (mode == MODE_ADV) {
			setPaintPos();
			return;
		}

		shoutotsuCheck();
		setPaintPos();
		Xspeed = -main.player.Xspeed;
		Yspeed = main.player.Yspeed;

		// The two FireWalls (variants 0 and 1) spawn only on the frame the mode turns to
		// MODE_CHAKUCHI, so staying on the ground does not spawn them again.
		boolean b = chakuchiCheck(2);
		if (b) {
			if (mode != MODE_CHAKUCHI) {
				mode = MODE_CHAKUCHI;
				FireWall fb;
				fb = (FireWall) main.cm.getStartItem(Game.KIND_FIRE_WALL);
				if (fb != null && fb.init(x, y, 0)) {
					fb.start();
				}
				fb = (FireWall) main.cm.getStartItem(Game.KIND_FIRE_WALL);
				if (fb != null && fb.init(x, y, 1)) {
					fb.start();
				}
			}
		}
		else {
			mode = MODE_NORMAL;
			if (Xspeed == 0 && Yspeed == 0) {
				FireBomb fb;
				fb = (FireBomb) main.cm.getStartItem(Game.KIND_FIRE_BOMB);
				if (fb != null) {
					// Math.random() * 8 truncated gives a direction index from 0 to 7.
					fb.init(x, y, (int) (Math.random() * 8));
					fb.start();
				}
			}
		}

		if (cntBlink > 0) {
			if (--cntBlink == 0) {
				show();
			}
			else {
				// Odd counts hide the boss and even counts show it, so it flickers until the count
				// reaches 0 and show() restores it.
				setVisible((cntBlink & 0x1) == 0);
			}
		}
		if (b == false) {
			// Airborne frames run 10–12 for negative X and 13–15 for positive X; for example,
			// frame 14 with an Xspeed of -3 jumps to 10.
			if (CounterTable >= 10 && CounterTable <= 15) {
				if (Xspeed < 0 && CounterTable > 12) {
					CounterTable = 10;
				}
				else if (Xspeed > 0 && CounterTable < 13) {
					CounterTable = 13;
				}
			}
			else if (Xspeed < 0)
				CounterTable = 10;
			else if (Xspeed > 0)
				CounterTable = 13;
			else if (CounterTable < 5)
				CounterTable = 10;
			else
				CounterTable = 13;
		}
		else {
			// Grounded frames run 0–4 for negative X and 5–9 for positive X; leaving the airborne
			// range with zero speed keeps the side it was facing.
			if (CounterTable > 9) {
				if (Xspeed < 0)
					CounterTable = 0;
				else if (Xspeed > 0)
					CounterTable = 5;
				else if (CounterTable < 13)
					CounterTable = 0;
				else
					CounterTable = 5;
			}
			else {
				if (Xspeed < 0 && CounterTable > 4)
					CounterTable = 0;
				else if (Xspeed > 0 && CounterTable < 5)
					CounterTable = 5;
			}
		}
	}

	public boolean atariHantei(Char t) {
		if (cntBlink != 0)
			return false;
		return super.atariHantei(t);
	}

	protected void die() {
		life--;
		main.setLife(life);
		if (life <= 0) { // 倒した
			stop();
			main.clearGame();
			main.player.setFukiMsg("","やったぬ！",null,null,100);
		}
		else {
			cntBlink = MAX_CNT_BLINK;
		}
	}

	public void endScene(int scene) {
		mode = MODE_NORMAL;
		flgAtariCheck = true;
	}
}

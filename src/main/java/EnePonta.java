/*
 * Runs an enemy that roams toward random points in the floor table, speeding up one step at a
 * time. It shoots an Ishi each time its target counter runs out. A three-state machine handles it:
 * 1 normal, 2 airborne jump, 3 landed. Each one that dies lowers main.svSuuNise, and when that
 * count reaches zero an EneBoss is spawned.
 */
import java.applet.Applet;
import java.awt.Image;

public class EnePonta extends IWorldChar {
	private static final int NX = 16;
	private static final int NY = 32;
	private static final int NX2 = NX / 2;
	private static final int NY2 = NY / 2;

	// 向き
	private int muki; // 画像の向き

	protected int movingMode;

	/**
	 * mx and my are -1, 0 or 1 and hold the direction toward the target at (dx, dy).
	 */
	protected int mx, my; // 目標の方向　+も-も1　0はなし
	protected int dx, dy; // 目標の位置
	protected int cntD; // 目標変更のカウンタ

	public EnePonta(Image[] image, int[] TableImage, int[] TableWait, Applet base) {
		super(image, TableImage, TableWait, NX, NY, base);
	}

	public EnePonta(Image[] image, int[] TableImage, int[] TableWait, int NX, int NY, Applet base) {
		super(image, TableImage, TableWait, NX, NY, base);
	}

	public void init(int x, int y) {
		super.init(x, y);

		movingMode = 1;

		SetWidthHeight();
		paintny += ((paintny - ny) >> 1);
		CounterTable = 13;
		CounterWait = 1;
		muki = 1;
		setPaintPos();

		cntD = 0;
		// cntD starts at 0, so this call drops it to -1 and picks a first target without shooting.
		updateMove();

	}

	// 石を撃つ
	protected void shoot() {
		Ishi ishi;
		ishi = (Ishi) main.cm.getStartItem(Game.KIND_ISHI);
		if (ishi != null) {
			ishi.init(x, y);
			ishi.start();
		}
	}

	protected void updateMove() {
		// Reaching the target on both axes sets cntD to 0. The decrement then makes it -1, so it
		// picks a new target without shooting. Only a counter running down naturally from 1 to 0
		// fires a stone.
		if ((mx > 0 && x >= dx) || (mx < 0 && x <= dx) || mx == 0) {
			if ((my > 0 && y >= dy) || (my < 0 && y <= dy) || my == 0) {
				cntD = 0;
			}
		}

		cntD--;

		if (cntD > 0) {
			return;
		}
		else if (cntD == 0) {
			shoot();
		}
		// Gives a new counter of 20 to 119 updates.
		cntD = (int) (Math.random() * 100) + 20;
		dx = (int) (Math.random() * (main.floor.getTableSizeWX()));
		dy = (int) (Math.random() * (main.floor.getTableSizeWY()));

		if (x > dx) {
			mx = -1;
			setMuki(3);
		}
		else if (x < dx) {
			mx = 1;
			setMuki(1);
		}
		else {
			mx = 0;
		}

		// The vertical setMuki call comes last, so when y differs the facing follows the vertical
		// direction.
		if (y > dy) {
			my = -1;
			setMuki(3);
		}
		else if (y < dy) {
			my = 1;
			setMuki(1);
		}
		else {
			my = 0;
		}

		return;
	}

	public void update() {
		super.update();
		if (enabled != true) {
			return;
		}

		updateMove();

		switch (movingMode) {
			case 1: // 通常状態
				updateSub();
				// Ground contact stops the vertical speed and switches to the landed state with a
				// grounded frame.
				if (flgShoutotsu == true && chakuchiCheck(2)) {
					Yspeed = 0;
					movingMode = 3;
					if (muki == 0) {
						CounterTable = 0;
						CounterWait = 1;
					}
					else {
						CounterTable = 5;
						CounterWait = 1;
					}
				}
				else {
					updateXspeed(mx);
					updateYspeed(my);
				}
				break;
			case 2: // 空中
				updateSub();
				if (CounterWait > 0) {
					CounterWait++;
				}
				// Keeps jumping only while the target is above and it is still moving vertically;
				// otherwise it returns to state 1.
				if (0 > my && Yspeed != 0) {
					// 移動方向と一緒なら移動を許可			
					updateXspeed(mx);
				    updateYspeed(my);
				}
				else {
					// 停止
					Yspeed = 0;
					movingMode = 1;
				}
				break;
			case 3: // 着地	
				updateSub();
				main.floor.nowMasKind = -1; // 以前の床情報
				// When grounded it jumps with -Player.SPEED_JUMP[1] if the target is above, and
				// otherwise walks toward it. When it is no longer grounded it falls back to state
				// 1.
				if (chakuchiCheck(2)
						&& (flgShoutotsu == true || my <= 0 || !main.floor.checkMasKindFloor(main.floor.nowMasKind))) {
					if (my < 0) {
						// 飛ぶ準備
						Yspeed = -Player.SPEED_JUMP[1];
						movingMode = 2;
						setJumpImage();
					}
					else {
						updateXspeed(mx); // 地上
					}
				} // if
				else {
					movingMode = 1;
					setJumpImage();
				}
				break;

			default:
				break;
		} // switch

		setPaintPos();

	}

	protected void updateSub() {
		shoutotsuCheck();

		// 天井にぶつかったら止まる
		if (Yspeed < 0 && chakuchiCheck(0)) {
			Yspeed = 0;
		}
		// 横にぶつかったら止まる
		if (Xspeed > 0 && chakuchiCheck(1)) {
			Xspeed = 0;
		}
		else if (Xspeed < 0 && chakuchiCheck(3)) {
			Xspeed = 0;
		}

		return;
	}

	// 向きに合わせてジャンプ画像にする(CounterTableのみ)
	private void setJumpImage() {
		if (muki == 0) {
			CounterTable = 10;
			CounterWait = 1;
		}
		else {
			CounterTable = 13;
			CounterWait = 1;
		}
	}

	/**
	 * A value of 1 faces right and 3 faces left. The call swaps walking frames 0–3 with 5–8 and
	 * jump frames 10–11 with 13–14.
	 */
	public void setMuki(int muki) {
		if (muki == 1) {
			this.muki = 1;
			if (CounterTable >= 0 && CounterTable <= 3) {
				CounterTable = 5;
				CounterWait = 1;
			}
			else if (CounterTable >= 10 && CounterTable <= 11) {
				CounterTable = 13;
				CounterWait = 1;
			}
		}
		else if (muki == 3) {
			this.muki = 0;
			if (CounterTable >= 5 && CounterTable <= 8) {
				CounterTable = 0;
				CounterWait = 1;
			}
			else if (CounterTable >= 13 && CounterTable <= 14) {
				CounterTable = 10;
				CounterWait = 1;
			}
		}
		return;
	}

	// Xspeedを制御する、空中サクサク移動
	protected void updateXspeed(int mKind) {
		// Accelerates by 1 up to 8 only from rest or the same direction; a speed in the opposite
		// direction is left as it is.
		if (mKind > 0) {
			muki = 1;
			if (Xspeed >= 0 && Xspeed < 8) {
				Xspeed++;
			}
			setMuki(1);
		}
		else if (mKind < 0) {
			muki = 0;
			if (Xspeed <= 0 && Xspeed > -8) {
				Xspeed--;
			}
			setMuki(3);
		}
		else
		/* mKind==0 */
		{
			// With no target direction, the speed decays toward 0 by 1 per update.
			if (Xspeed > 0) {
				Xspeed--;
			}
			else if (Xspeed < 0) {
				Xspeed++;
			}
			if (CounterWait > 0 && CounterTable <= 8) {
				CounterWait++;
			}
		}
		return;
	}

	// Yspeedを制御する、空中サクサク移動
	protected void updateYspeed(int mKind) {
		// A target above caps the downward speed at 2; otherwise the speed falls faster by 1 per
		// update, up to 16.
		if (mKind < 0) {
			if (Yspeed < 2) {
				Yspeed++;
			}
			else {
				Yspeed = 2;
			}
		}
		else
		/* mKind>=0 */
		{
			if (Yspeed < 16) {
				Yspeed++;
			}
			if (CounterWait > 0) {
				CounterWait++;
			}
		}
		return;
	}

	protected void die() {
		stop();
		main.svSuuNise--;
		if (main.svSuuNise <= 0) { // ダイオースの登場 54 270
			EneBoss eb;
			eb = (EneBoss) main.cm.getStartItem(Game.KIND_BOSS);
			if (eb != null) {
				// Spawns the boss at (54, 270); nothing is spawned if the item request returns
				// null.
				eb.init(54, 270);
				eb.start();
			}
		}
	}
}

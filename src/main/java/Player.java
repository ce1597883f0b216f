/*
 * Runs the player character each frame: update() dispatches on movingMode (falling, jump, landed,
 * miss, zizou, goal, MODE_MIZU water), calling updateSub for tile pickups, hazards and enemy
 * contact, then atari for damage with a blink-based grace period. After the mode step it
 * recomputes the camera through setViewPos, drives the Janis companion from the player's frame and
 * position, and calls checkHamidashi, which moves the player to a neighbouring stage using the
 * CHANGE_STG and CHANGE_STG_ZURE tables. State is shared with the game object main (flags, stage,
 * lives, floor) and with the Fukidashi bubble. init must run before update, and initSub must rerun
 * whenever the stage size changes.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;

/** プレイヤクラス */
public class Player extends IWorldChar {

	/* クラス定数 */
	/** */
	public static final int NX = 16;
	/** */
	public static final int NY = 32;
	/** */
	public static final int NX2 = 8;
	/** */
	public static final int NY2 = 16;

	/** */
	public static final int SPEED_MAX = 8;
	/** */
	public static final int SPEED_X_KASOKU = 1;
	/** */
	public static final int SPEED_X = 8;
	/** */
	public static final int[] SPEED_JUMP = { 13, 18, 24 };
	/**
	 * 落下速度
	 */
	public static final int SPEED_RAKKA = 16;

	/* メンバ */
	/** 吹き出し */
	private Fukidashi fuki;
	/** ジャニス */
	private Janis jani;

	/** 寒さでダメージを受けるか */
	private boolean isCold;

	/** 画面上にはみ出した時の目印ポリゴン */
	private static final int[] POLY_X = { 0, -NX2 - 2, NX2 + 2 };
	/**
	 * The triangle has its tip at (0,0) and a base 17 pixels lower, running from x = -10 to x =
	 * 10; paint draws it along the top edge when the player is above the screen.
	 */
	private static final int[] POLY_Y = { 0, NY2 + 1, NY2 + 1 };
	/**
	 * One shared instance is shifted to paintx before filling and shifted back afterwards, so its
	 * points always stay relative to the origin.
	 */
	private Polygon poly = new Polygon(POLY_X, POLY_Y, 3);

	/* 画面移動 */
	/** スクロール範囲 */
	private int minY;
	/**
	 * minX/maxX and minY/maxY are the range the camera centre may take; scrRight/scrBottom are the
	 * stage size in pixels, and all are set by initSub.
	 */
	private int maxY;
	private int minX;
	private int maxX;
	private int scrBottom;
	private int scrRight;

	/** 加速の上限カウンタ */
	protected int cntKasokuWeight;
	/**
	 * Reload value for cntKasokuWeight: 5 after landing on ice, 0 otherwise, so isKasokuOk and
	 * isGensokuOk allow a speed change every frame only when it is 0.
	 */
	protected int maxCntKasokuWeight;
	/** 氷上の加速 */
	protected static final int ICE_KASOKU_WEIGHT = 8;
	/** 最短移動可能カウンタ */
	private static final int MAX_ICE_START = 3;

	/** 向いている向き */
	protected int muki;
	/** 向き */
	public static final int MUKI_HIDARI = 0;
	/**
	 * setMuki takes 1 for right and 3 for left; setMuki ignores MUKI_HIDARI.
	 */
	public static final int MUKI_MIGI = 1;
	public static final int MUKI_NAKA = 2;

	/** 着水した水面の高さ */
	private int chakusuiY;
	/** 息ができなくなる深さ */
	private static final int SHIZUMI = 34;

	/** 移動方法 */
	protected int movingMode;
	/** */
	public static final int MODE_RAKKA = 1;
	/** */
	public static final int MODE_JUMP = 2;
	/** */
	public static final int MODE_CHAKUCHI = 3;
	/** */
	public static final int MODE_MISS = 4;
	/** */
	public static final int MODE_ZIZOU = 5;
	/** */
	public static final int MODE_GOAL = 6;
	/** */
	public static final int MODE_MIZU = 7;

	/** 地蔵モード */
	private boolean flgZizou;
	/** 風船モード */
	private boolean flgFuusen;

	/**
	 * コンストラクタ
	 * 
	 * @param img
	 *            イメージ
	 * @param table
	 *            画像番号変更テーブル
	 * @param wait
	 *            一枚の画像ごとの待ち時間
	 * @param applet
	 * @param fuki
	 *            吹き出し
	 * @param jani
	 *            ジャニス
	 */
	Player(Image[] img, int[] table, int[] wait, Applet applet, Fukidashi fuki,
			Janis jani) {
		super(img, table, wait, NX, NY, applet);

		this.fuki = fuki;
		this.jani = jani;
	}

	/**
	 * 初期化（プレイヤが生まれる時）
	 */
	public void init() {
		// Default spawn point at world position (18, 18).
		init(18, 18);
	}

	/**
	 * 初期化（位置指定）
	 */
	public void init(int atX, int atY) {
		super.init(atX, atY);

		movingMode = MODE_RAKKA;
		SetWidthHeight();
		// Adds half of the gap between paint height and hit height, e.g. paintny 40 and ny 32 give
		// 40 + 4 = 44.
		paintny += (paintny - ny) >> 1;

		// The scroll range must exist before setViewPos clamps the camera against it.
		initSub();
		setViewPos();

		CounterTable = 13;
		CounterWait = 1;

		muki = MUKI_MIGI;
		cntKasokuWeight = 0;

		fuki.sizeToge(8);
		fuki.stop();
		setFukidashiPos();

		cntBlink = 0;
		flgZizou = false;
		flgFuusen = false;
		// Only stage 21 starts cold, and only until the warmer flag is set.
		isCold = (main.stage == 21)
				&& !(main.getFlg(Game.FLG_GET_WARMER));

		main.setItem(1, true);
	}

	/**
	 * Camera limits keep the screen inside the stage, e.g. a stage 40 cells tall with cells of 16
	 * pixels gives scrBottom 640 and, with halfHeight 120, a camera y range of 120 to 520.
	 */
	private void initSub() {
		minY = main.halfHeight;
		scrBottom = (main.floor.getTableY() * Floor.SIZE_MAS);
		maxY = (scrBottom) - main.halfHeight;
		minX = main.halfWidth;
		scrRight = (main.floor.getTableX() * Floor.SIZE_MAS);
		maxX = (scrRight) - main.halfWidth;
	}

	/**
	 * 吹き出しの位置を設定
	 */
	private void setFukidashiPos() {
		// The bubble is placed at the player's drawn position; the extra 36 pixels on the height
		// bound let it reach slightly below the screen.
		fuki.setPos(paintx, painty, main.width,
				main.height + 36, 0, getFukiNy());

	}

	private Color col = Color.white;
	protected Char c;

	public void paint(Graphics g) {
		// Skipped in dark mode, but the bubble position is still refreshed below.
		if (!main.floor.isPaintModeDark()) {
			// 暗い時は自分は描かない
			super.paint(g);

			// 画面上にはみ出した時は、位置を示すポリゴンを描く
			if (painty < 0) {
				poly.translate(paintx, 0);
				g.setColor(col);
				g.fillPolygon(poly);
				poly.translate(-paintx, 0);
			}
		}

		// 吹き出しの位置を再設定
		setFukidashiPos();
	}

	/**
	 * ボタンが押された時
	 * 
	 * @param btn1
	 * @param btn2
	 */
	private void btnChange(boolean btn1, boolean btn2) {
		// The second button wins when the fuusen flag is owned; otherwise the first button toggles
		// zizou.
		if (btn2 && main.getFlg(Game.FLG_GET_FUUSEN)) {
			// 風船が使える
			toggleFuusen();
		} else if (btn1) {
			toggleZizou();
		}
	}

	/**
	 * 更新（入力なし）
	 */
	public void updateAdv() {
		update(0, 0, false);
	}

	/**
	 * 更新
	 */
	public void update(int key_x, int key_y, boolean btn1) {
		update(key_x, key_y, btn1, false);
	}

	/**
	 * 更新
	 */
	public void update(int key_x, int key_y, boolean btn1, boolean btn2) {
		update(key_x, key_y, btn1, btn2, true);
	}

	/**
	 * 更新
	 */
	public void update(int key_x, int key_y, boolean btn1, boolean btn2,
			boolean canJump) {
		// Floor checking is turned off only while key_y is positive.
		flgCheckFloor = (key_y <= 0);

		// Bubble and blink counters advance before movement, so a blink set by atari later in this
		// frame is still at MAX_CNT_BLINK when the callers test it.
		if (enabled) {
			// 吹き出し、ブリンク更新
			fuki.update();
			updateBlink();
		}

		super.update();

		if (enabled) {
			switch (movingMode) {
			case MODE_ZIZOU:
				if (updateSub()) {
					return;
				}

				// Resting on ground stops all motion; otherwise the fall speeds up by 1 per frame
				// up to SPEED_RAKKA.
				if (chakuchiCheck(2) && flgShoutotsu) {
					// 地面に乗っている
					Xspeed = 0;
					Yspeed = 0;
				} else if (Yspeed < SPEED_RAKKA) {
					// 自由落下
					Yspeed++;
				}

				btnChange(btn1, btn2);
				break;

			case MODE_RAKKA:
				if (updateSub()) {
					return;
				}

				if (flgShoutotsu && chakuchiCheck(2)) {
					// 着地した
					Yspeed = 0;
					// 着地モードに変わる
					setMovingMode(MODE_CHAKUCHI);

					// Ice landing sets a reload of 5, which slows speed changes; with Xspeed 0 the
					// counter falls 5, 4, 3, 2, 1, 0, -1, so only every sixth call succeeds.
					if (main.floor.nowMasKind == Floor.MAS_ICE) {
						maxCntKasokuWeight = 5;
					} else {
						maxCntKasokuWeight = 0;
					}

					// Landing frame 0 faces left, frame 5 faces right.
					if (muki == MUKI_HIDARI) {
						// 着地モーション（左）
						CounterTable = 0;
						CounterWait = 1;
					} else {
						// 着地モーション（右）
						CounterTable = 5;
						CounterWait = 1;
					}
				} else {
					updateXspeed(key_x);
					updateYspeed(key_y);
					btnChange(btn1, btn2);
				}
				break;

			case MODE_JUMP:
				if (updateSub()) {
					return;
				}

				if (CounterWait > 0) {
					CounterWait++;
				}

				// The jump continues only while fuusen is on, or while the jump key is held and
				// the player is still moving vertically; releasing the key cuts the rise at once.
				if (flgFuusen || (0 > key_y && Yspeed != 0)) {
					updateXspeed(key_x);
					updateYspeed(key_y);

					btnChange(btn1, btn2);
				} else {
					Yspeed = 0;

					// On ending a jump inside water, startChakusui(false) keeps the current y
					// instead of snapping to the surface.
					byte chooten = main.floor.getFloorChar(x, y);

					if (chooten == Floor.MAS_MIZU
							|| chooten == Floor.MAS_MIZU2) {
						// 水に変化
						startChakusui(false);
					} else {
						// 落下モードに変わる
						setMovingMode(MODE_RAKKA);
					}
				}
				break;

			case MODE_MISS:
				setPaintPos();

				// Once the drawn position is a full sprite height below the screen, the character
				// stops; until then it falls, starting from the small bounce set by startMiss.
				if (painty > main.height + paintny) {
					// 画面下まで落ちた
					stop();
				} else {
					// 自由落下
					if (Yspeed < SPEED_RAKKA) {
						Yspeed++;
					}
				}
				break;

			case MODE_CHAKUCHI:
				if (updateSub()) {
					return;
				}

				// 床の種類を判定する
				main.floor.nowMasKind = -1;

				// The player stays grounded unless down is held on a floor whose kind passes
				// checkMasKindFloor without a collision; that combination drops the player into
				// falling mode.
				if (chakuchiCheck(2)
						&& (flgShoutotsu || key_y <= 0 || !main.floor
								.checkMasKindFloor(main.floor.nowMasKind))) {
					// 地面に乗っている
					if (key_y < 0) {
						// ジャンプ
						startJump();

						maxCntKasokuWeight = 0;
					} else {
						// 左右移動
						updateXspeed(key_x);
						btnChange(btn1, btn2);
					}
				} else {
					// 落下モードに変わる
					setMovingMode(MODE_RAKKA);
					setJumpImage();
					maxCntKasokuWeight = 0;
				}
				break;

			case MODE_GOAL:
				// Waits for the floor's goal sequence to report completion before ending the
				// stage.
				if (main.floor.updateGoal()) {
					// ゴール処理が終わった
					main.endStage();
				}
				break;

			case MODE_MIZU:
				if (updateSub()) {
					return;
				}

				// The swim animation advances only while in zizou or moving vertically.
				if (flgZizou || Yspeed != 0) {
					if (CounterWait > 0) {
						CounterWait++;
					}
				}

				// Without the AWA flag, sinking more than 34 pixels below the surface deals damage
				// every frame; the grace period from atari limits it to one loss per 50 frames.
				if (!main.getFlg(Game.FLG_GET_AWA) && y - chakusuiY > SHIZUMI) {
					// プレイヤが沈んだ

					// ミスカウントアップ
					atari();

					// cntBlink equals the maximum only in the frame atari has just taken a life,
					// so the message shows once per hit.
					if (cntBlink == MAX_CNT_BLINK) {
						// アタリ時間のセリフ表示
						setFukiMsg("いき が", "できないたぬ",
								"おぼれる！", null, 60);
					}
				}

				// atari may have switched to MODE_MISS above; the water logic must not overwrite
				// it.
				if (movingMode == MODE_MISS) {
					// ミスモード
					break;
				}

				// Rising above the surface line turns into a normal jump with full jump speed.
				if (!flgZizou && y < chakusuiY) {
					// 水面よりも上に出た
					// ジャンプ
					startJump();
					break;
				} else if (flgZizou || key_y >= 0 || !chakuchiCheck(0)) {
					// 地蔵、または上に空間がある

					if (flgZizou || key_y >= 0 || Yspeed < 0) {
						if (chakuchiCheck(2)) {
							// 着地した

							// 上昇を止める
							Yspeed = 0;

							if (flgZizou) {
								// 地蔵は地面で止まる
								Xspeed = 0;
							}
						} else {
							// 沈んでいる
							if (Yspeed < 4) {
								Yspeed++;
							}
						}
					} else {
						// 水中で上昇する
						Yspeed = -8;
						setJumpImage();
					}
				} else {
					// 上につかえた
					Yspeed = 0;
				}

				if (!flgZizou) {
					updateXspeed(key_x);
				}

				if (btn1) {
					toggleZizou();
				}

				// Reasserts water mode, since toggleZizou above may have switched to MODE_ZIZOU or
				// MODE_RAKKA; setMovingMode leaves MODE_MISS untouched.
				setMovingMode(MODE_MIZU);
				break;
			}
		}

		if (movingMode != MODE_MISS) {
			// ポンタの表示位置
			setViewPos();

			if (isCold) {
				// 寒さでダメージを受ける
				atari();
				if (cntBlink == MAX_CNT_BLINK) {
					// アタリ時間のセリフ表示
					setFukiMsg("", "さむくて", "こごえるたぬ！",
							null, 60);
				}
			}

			// Race time counts frames while the race flag is set.
			if (main.getFlg(Game.FLG_START_RACE)) {
				// タイム処理
				main.svTimeRace++;
			}

			// ジャニスの位置をポンタから設定する
			if ((canJump || !jani.isAdv()) && jani != null) {
				jani.fromPonta(CounterTable, x, y);
			}

			checkHamidashi();
		}
	}

	/**
	 * 画面からはみだしているか調べ、ステージをかえる
	 */
	private void checkHamidashi() {
		int dir = -1;
		// This local muki is an exit side from isOuterStage, not the facing; going by the
		// repositioning below, 0 is the top, 1 and 4 the right, 2 the bottom, 3 and 6 the left,
		// and 5 and 7 are only clamped.
		int muki = main.floor.isOuterStage(x, y);

		if (muki > -1) {
			if (muki != 5 && muki != 7) {
				// 隣のステージへ移る
				dir = CHANGE_STG[main.stage - 1][muki];

				switch (dir) {
				case -2:
					// 移動しない
					x -= Xspeed;
					y -= Yspeed;
					break;

				case -1:
					return;

				default:
					// Offset along the crossed edge, in cells converted to pixels; e.g. stage 1
					// leaving by side 1 gives dir 37 and a y shift of -8 cells.
					int zure = CHANGE_STG_ZURE[main.stage - 1][muki]
							* Floor.SIZE_MAS;

					// 切り替え前のステージの大きさ
					int scrW = scrRight;
					int scrH = scrBottom;

					// Entering stage 12 is dark unless the lantern flag is set; the lantern
					// message shows only when coming from stage 10.
					if (dir == 11) {
						if (main.getFlg(Game.FLG_GET_CHOUCHIN)) {
							// ちょうちんを持っている
							main.floor.changePaintModeDark(false);

							if ((main.stage - 1) == 9) {
								setFukiMsg("ちょうちんの", "おかげで　よく",
										"見えるたぬ",
										null, 50);
							}
						} else {
							// 真っ暗で見えなくなる
							main.floor.changePaintModeDark(true);
							setFukiMsg("", "まっくらで", "なにも見えないたぬ",
									null, 50);

							main.setFlg(Game.FLG_SEE_KURAYAMI, true);
						}
					} else if (dir == 42) {
						if (main.getFlg(Game.FLG_GET_CHOUCHIN)) {
							setFukiMsg("", "ちょうちんが", "きかないたぬ！",
									null, 0);
						} else {
							setFukiMsg("", "まっくらたぬ", null, null, 0);
						}

						// 真っ暗で見えなくなる
						main.floor.changePaintModeDark(true);
					} else {
						main.floor.changePaintModeDark(false);
					}

					if (main.stage == 43 && dir != 42) {
						setFukiMsg("", "くらかったぬ", null, null, 30);
					}

					// Only entering stage 21 can make the player cold, matching the check in init;
					// every other transition clears isCold.
					if (dir == 20) {
						if (!main.getFlg(Game.FLG_GET_WARMER)) {
							isCold = true;
						} else {
							isCold = false;

							setFukiMsg("火のたまの", "おかげで", "あったかいたぬ",
									null, 50);
						}
					} else {
						isCold = false;
					}

					if (dir == 22
							&& !main.getFlg(Game.FLG_END_ICE)) {
						main.setFlg(Game.FLG_MET_ICE, true);

						setFukiMsg("上が", "こおってて", "すすめないたぬ",
								null, 100);
					}

					// Stages are numbered from 1, so the zero-based dir gets 1 added.
					main.changeStage(dir + 1);

					// The flag tile is placed after changeStage so it lands in the new stage's
					// floor, at cell (9, 6) converted to world coordinates.
					if (dir == 9
							&& main.getFlg(Game.FLG_START_RACE)
							&& !main.getFlg(Game.FLG_GET_HATA)) {
						Point2d pos = main.floor.henkanF2W(9, 6);

						main.floor.setFloorChar(pos.x, pos.y, Floor.MAS_HATA);
					}

					// Entering stage 18 sets the first maze flag and later entering stage 10 sets
					// the second; once the second is set neither changes.
					if (!main.getFlg(Game.FLG_MEIRO_SECOND)) {
						if (dir == 17) {
							main.setFlg(Game.FLG_MEIRO_FIRST, true);
						} else if (dir == 9) {
							main.setFlg(Game.FLG_MEIRO_SECOND, true);
						}
					}

					if (dir == 31
							&& !main.getFlg(Game.FLG_END_QUIZ)) {
						main.setFlg(Game.FLG_QUIZ_OK, false);
					}

					// Must follow changeStage so the scroll range and stage size match the new
					// floor.
					initSub();

					// 新しいステージでの位置に直す
					switch (muki) {
					case 0:
						y += scrBottom;
						x += zure;

						// The water surface line moves with the player so drowning depth stays
						// correct across the stage boundary.
						chakusuiY += scrBottom;
						break;

					case 1:
					case 4:
						x -= scrW;
						y += zure;

						chakusuiY += zure;
						break;

					case 2:
						y -= scrH;
						x += zure;

						chakusuiY -= scrH;
						break;

					case 3:
					case 6:
						x += scrRight;
						y += zure;

						chakusuiY += zure;
						break;
					}
					break;
				}
			} else {
				// ステージの端で止める
				switch (muki) {
				case 4:
					x = scrRight - nx;
					break;
				case 5:
					x = scrRight - nx;
					y = scrBottom - ny;
					break;
				case 6:
					x = 0;
					break;
				case 7:
					x = 0;
					y = scrBottom - ny;
					break;
				}
			}

			shoutotsuCheck();

			// When Janis is caught, dir 36 sets the home flag, releases Janis and places her at
			// the player; every other outcome here, including undone moves and corner clamps,
			// places her at (-100, -100).
			if (main.getFlg(Game.FLG_CATCH_JANIS)) {
				if (dir == 36) {
					main.setFlg(Game.FLG_HOME_JANIS, true);
					jani.hanareru();

					jani.init(x, y);
					jani.start();
				} else {
					jani.init(-100, -100);
					jani.start();
				}
			}

			setViewPos();
		}
	}

	/** ステージ遷移先（-2: 移動しない、-1: 何もしない） */
	private static final int[][] CHANGE_STG = {
			{ 16, 37, 36, 1, -2, 0, -2, 1 },
			{ 5, 0, -2, 3, -2, 0, -2, 0 },
			{ -2, -2, -2, 16, -2, 0, -2, 1 },
			{ -2, 1, 4, 12, -2, 0, -2 },
			{ 3, -2, -2, 14, -2, 0, -2 },
			{ 6, -2, 1, 43, -2, 0, -2 },
			{ -1, 7, 5, 18, 7, 0, -2 },
			{ -1, 8, 16, 6, 8, 0, 6 },
			{ -1, 19, 9, 7, -2, 0, 7 },
			{ 8, 11, 10, -2, -2, 0, -2 },
			{ 9, -2, -2, -2, -2, 0, -2 },
			{ 17, 26, 28, 9, -2, 0, -2 },
			{ -1, 3, -2, 13, -2, 0, 13 },
			{ -1, 12, -2, -2, 12, 0, -2 },
			{ -2, 4, -2, 15, -2, 0, -2 },
			{ 41, 14, -2, -2, -2, 0, -2 },
			{ 7, 2, 0, -2, -2, 0, -2, 0 },
			{ 17, 24, 11, 17, -2, 0, -2 },
			{ -1, 6, 21, 20, -2, 0, -2 },
			{ -2, 44, -2, 8, -2, 0, -2 },
			{ -1, 18, -2, -2, -2, 0, -2 },
			{ 18, -2, -2, 22, -2, 0, -2 },
			{ -1, 21, -2, 35, -2, 0, -2 },
			{ 17, 17, 17, 17, -2, 0, -2 },
			{ 42, 25, 26, 17, -2, 0, -2 },
			{ 17, 17, 27, 24, -2, 0, -2 },
			{ 24, 27, 29, 11, -2, 0, -2 },
			{ 25, 31, 30, 26, -2, 0, -2 },
			{ 11, 29, 17, 17, -2, 0, -2 },
			{ 26, 30, 34, 28, -2, 0, -2 },
			{ 27, -2, 32, 29, -2, 0, -2 },
			{ 17, 17, 33, 27, -2, 0, -2 },
			{ 30, 33, 17, 17, -2, 0, -2 },
			{ 31, 17, 17, 32, -2, 0, -2 },
			{ 29, -2, -2, -2, -2, 0, -2 },
			{ -2, 22, -2, -2, -2, 0, -2 },
			{ 0, -2, 38, -2, -2, 0, -2 },
			{ -2, -2, -2, 0, -2, 0, -2 },
			{ 36, -2, 39, -2, -2, 0, -2 },
			{ 38, 40, -2, -2, -2, 0, -2 },
			{ -2, -2, -2, 39, -2, 0, -2 },
			{ -2, -2, 15, -2, -2, 0, -2 },
			{ -2, -2, 24, -2, -2, 0, -2 },
			{ -2, 5, -2, -2, -2, 0, -2 },
			{ -2, -2, -2, 19, -2, 0, -2 }, new int[] {} };

	/** 切り替え位置のずれ（マス単位） */
	private static final int[][] CHANGE_STG_ZURE = {
			{ 0, -8, -3, -6, 0, 0, 0 },
			{ 2, 6, 0, -3, 0, 0, 0 },
			{ 0, 0, 0, 8, 0, 0, 0 },
			{ 0, 3, -7, 0, 0, 0, 0 },
			{ 7, 0, 0, -5, 0, 0, 0 },
			{ 3, 0, -2, 0, 0, 0, 0 },
			{ 0, 6, -3, 13, 6, 0, 0 },
			{ 0, -6, 0, -6, -6, 0, -6 },
			{ 0, 0, 0, 6, 0, 0, 6 },
			{ 0, -16, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0 },
			{ -13, 0, -13, 16, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 5, 0, 1, 0, 0, 0 },
			{ -2, -1, 0, 0, 0, 0, 0 },
			{ 0, -8, 0, 0, 0, 0, 0 },
			{ 0, 0, 13, 0, 0, 0, 0 },
			{ 0, -13, 6, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0 },
			{ -6, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 9, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0 },
			{ -13, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 13, 0, 0, 0, 0 },
			{ 13, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0 },
			{ -13, 0, -13, 0, 0, 0, 0 },
			{ 0, -13, 0, 0, 0, 0, 0 },
			{ 13, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0 },
			{ 0, -9, 0, 0, 0, 0, 0 },
			{ 3, 0, -3, 0, 0, 0, 0 },
			{ 0, 0, 0, 8, 0, 0, 0 },
			{ 3, 0, 0, 0, 0, 0, 0 },
			{ 0, 6, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, -6, 0, 0, 0 },
			{ 0, 0, 2, 0, 0, 0, 0 },
			{ 0, 0, 13, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0 }, new int[] {} };

	/** スクロール固定中か */
	private boolean isScrLock = false;
	/** ロック用座標x */
	private int lockX;
	/** ロック用座標y */
	private int lockY;

	/** ブリンクフレーム数 */
	private int cntBlink;
	/** ブリンクフレーム数の最大 */
	private static final int MAX_CNT_BLINK = 50;

	/**
	 * While locked, the camera stays at (lx, ly) and only the player's drawn position moves.
	 */
	public void setScrLock(boolean b, int lx, int ly) {
		isScrLock = b;
		lockX = lx;
		lockY = ly;
	}

	/**
	 * ポンタの表示座標を設定
	 */
	private void setViewPos() {
		if (isScrLock) {
			// 座標固定
			setViewPosLocked();
			return;
		}

		int yy;
		int xx;

		// The player is drawn at the screen centre until the camera hits a stage edge, e.g.
		// halfHeight 120, minY 120 and y 50 give painty 50 with the camera at 120.
		if (y < minY) {
			painty = main.halfHeight + y - minY;
			yy = minY;
		} else if (y > maxY) {
			painty = main.halfHeight + y - maxY;
			yy = maxY;
		} else {
			painty = main.halfHeight;
			yy = y;
		}

		if (x < minX) {
			paintx = main.halfWidth + x - minX;
			xx = minX;
		} else if (x > maxX) {
			paintx = main.halfWidth + x - maxX;
			xx = maxX;
		} else {
			paintx = main.halfWidth;
			xx = x;
		}

		// Tells the floor which world point sits at the screen centre.
		main.floor.setPaintPos(main.halfWidth, main.halfHeight, xx, yy);
	}

	/**
	 * スクロールを固定した時の表示座標を設定
	 */
	private void setViewPosLocked() {
		// 縦位置を合わせる
		painty = main.halfHeight + y - lockY;
		// 横位置を合わせる
		paintx = main.halfWidth + x - lockX;

		main.floor.setPaintPos(main.halfWidth, main.halfHeight, lockX, lockY);
	}

	/**
	 * ジャンプ周りのイメージを設定
	 */
	private void setJumpImage() {
		// Jump frame 10 faces left, frame 13 faces right; setMuki relies on these ranges.
		if (muki == MUKI_HIDARI) {
			// ジャンプモーション（左）
			CounterTable = 10;
			CounterWait = 1;
		} else {
			// ジャンプモーション（右）
			CounterTable = 13;
			CounterWait = 1;
		}
	}

	/**
	 * ジャンプ番号を設定
	 * 
	 * @param no
	 */
	public void setJumpNo(int no) {
		// Stored on main so the jump strength, an index into SPEED_JUMP, carries across stages.
		main.jumpNo = no;
	}

	/**
	 * 更新：床と敵との当たり処理
	 * 
	 * @return 常に false
	 */
	protected boolean updateSub() {
		// Checks the tile under the player, then enemy contact, then blocks movement into walls
		// before the base class moves the player.
		shoutotsuCheck();

		switch (main.floor.getFloorChar(x, y)) {
		case Floor.MAS_FRUITS:
			// ハート入手
			main.soundPlay(0);
			main.floor.setFloorChar(x, y, Floor.MAS_SPACE);

			// The collected cell is converted from world to cell coordinates and recorded as
			// changed for this stage.
			main.score += 50;
			main.setLeaf(main.getLeaf() + 1);

			wpos.set(x, y);
			main.floor.henkanW2F(wpos);
			main.stageData.setChanged(main.stage, wpos.x, wpos.y);

			// After the boss flag, collecting the last leaf records the final time.
			if (main.getFlg(Game.FLG_END_BOSS)) {
				if ((main.getAllLeaf() - main.getLeaf()) == 0) {
					// 取り残しナシ
					main.setFinalTime();
				}
			}
			break;

		case Floor.MAS_HARIYAMA:
			atari();
			break;

		case Floor.MAS_MIZU:
		case Floor.MAS_MIZU2:
		case Floor.MAS_MIZU3:
			// 水に入った
			if (movingMode != MODE_RAKKA && movingMode != MODE_ZIZOU) {
				break;
			}
			startChakusui();
			break;

		case Floor.MAS_HEART:
			main.floor.setFloorChar(x, y, Floor.MAS_SPACE);
			main.incLeftMax();

			wpos.set(x, y);
			main.floor.henkanW2F(wpos);
			main.stageData.setChanged(main.stage, wpos.x, wpos.y);
			break;

		case Floor.MAS_SHOES:
			// ジャンプ力アップ
			main.soundPlay(0);
			main.floor.setFloorChar(x, y, Floor.MAS_SPACE);

			// Jump strength rises to at most index 2; the first pair gives item 0, any later
			// pickup item 8.
			if (main.jumpNo < SPEED_JUMP.length - 1) {
				setJumpNo(main.jumpNo + 1);
			}

			if (main.jumpNo == 1) {
				main.setItem(0, true);
			} else {
				main.setItem(8, true);
			}

			main.setFlg(Game.FLG_GET_ZOURI, true);
			setFukiMsg("たかくジャンプ", "できるように", "なったぬ", null, 100);
			break;

		case Floor.MAS_CURE:
			// Healing happens only when lives are below the maximum, so the tile isn't wasted at
			// full health.
			if (main.getLeft() < main.leftMax) {
				// 残りを最大まで回復
				main.setLeft(main.leftMax);
				main.soundPlay(0);
				shibuki(x, y);
				setFukiMsg("", "ありがたぬ", null, null, 30);
			}
			break;

		case Floor.MAS_BALOON:
			main.soundPlay(0);
			main.floor.setFloorChar(x, y, Floor.MAS_SPACE);
			main.setItem(6, true);
			main.setFlg(Game.FLG_GET_FUUSEN, true);
			break;

		case Floor.MAS_AWA:
			main.soundPlay(0);
			main.floor.setFloorChar(x, y, Floor.MAS_SPACE);
			// 水中で息ができる
			main.setFlg(Game.FLG_GET_AWA, true);
			main.setItem(4, true);

			setFukiMsg("ふしぎたぬ", "いき が らく に", "なったぬ", null, 100);
			break;

		case Floor.MAS_HATA:
			main.soundPlay(0);
			main.floor.setFloorChar(x, y, Floor.MAS_SPACE);

			main.setFlg(Game.FLG_GET_HATA, true);
			break;

		case Floor.MAS_FIRE_BALL:
			// 寒さを防ぐアイテム
			main.soundPlay(0);
			main.floor.setFloorChar(x, y, Floor.MAS_SPACE);

			main.setFlg(Game.FLG_GET_WARMER, true);
			main.setItem(7, true);

			setFukiMsg("これを", "もってると", "あったかいたぬ", null, 100);
			break;

		case Floor.MAS_JANIS_DOOR:
			// The door opens once, only when Janis is caught; every MAS_KEY tile is changed to
			// empty.
			if (jani.isCatched()) {
				if (!main.getFlg(Game.FLG_OPEN_JANIS_DOOR)) {
					main.setFlg(Game.FLG_OPEN_JANIS_DOOR, true);
					main.soundPlay(0);
					main.floor.changeFloorChar(Floor.MAS_KEY, Floor.MAS_SPACE);

					jani.setFukiMsg("", "ただいまわん", null, null, 20);

					jani.tsukamaru();
				}
			}
			break;

		default:
			break;
		}

		c = main.cm.getAtariChar(this);

		if (c != null) {
			// Normal contact costs a life; in zizou, landing on an enemy with Yspeed above 1
			// destroys it instead.
			if (!isZizou()) {
				// 当たり判定
				atari();
			} else if (Yspeed > 1) {
				// 地蔵で踏みつぶす
				kemuri(c.x, c.y, 2);

				main.soundPlay(3);

				c.die();
			}
		}

		// An enemy touching Janis also damages the player.
		c = main.cm.getAtariChar(jani);

		if (c != null) {
			// 当たり判定
			atari();
		}

		// 上に当たった
		if (Yspeed < 0 && chakuchiCheck(0)) {
			Yspeed = 0;
		}

		// 横に当たった
		if (Xspeed > 0 && chakuchiCheck(1)) {
			Xspeed = 0;
		} else if (Xspeed < 0 && chakuchiCheck(3)) {
			Xspeed = 0;
		}

		main.floor.setPaintPos(paintx, painty, x, y);
		return false;
	}

	/**
	 * 当たり判定処理
	 */
	private boolean atari() {
		// Does nothing during the blink period or after a miss; returns true only when the last
		// life is lost.
		if (cntBlink <= 0 && movingMode != MODE_MISS) {
			main.incTotalMiss();

			// 残り１へる
			main.setLeft(main.getLeft() - 1);

			main.soundPlay(1);

			if (main.getLeft() <= 0) {
				setFukiMsg("", "やられたぬ\uff5e", null, null, 100);
				startMiss();
				return true;
			} else {
				// 無敵時間
				cntBlink = MAX_CNT_BLINK;
			}
		}

		return false;
	}

	/**
	 * 無敵時間のブリンク処理
	 */
	private void updateBlink() {
		// Visibility alternates each frame (49 hidden, 48 shown, ...) and always ends visible at
		// 0.
		if (cntBlink > 0) {
			cntBlink--;
			if (cntBlink == 0) {
				setVisible(true);
			} else {
				setVisible((cntBlink & 1) == 0);
			}
		}
	}

	/**
	 * 吹き出しのメッセージ設定
	 * 
	 * @param title
	 * @param msg1
	 * @param msg2
	 * @param msg3
	 * @param iCounter
	 */
	public void setFukiMsg(String title, String msg1, String msg2, String msg3,
			int iCounter) {
		// The bubble is anchored at the player's world position and sized to the half screen width
		// and two big-font lines; msg1 is always added, msg2 and msg3 only when non-null.
		fuki.init(x, y, main.halfWidth, Game.bigFm.getHeight() << 1, title, true);

		fuki.addLine(msg1);

		if (msg2 != null) {
			fuki.addLine(msg2);
		}

		if (msg3 != null) {
			fuki.addLine(msg3);
		}

		fuki.start(iCounter);
	}

	public void setFukiMsgIncLeaf() {
		main.soundPlay(0);
		setFukiMsg("わーい", "ハートが１つ", "ふえたぬ", null, 100);
	}

	/**
	 * 移動モード変更
	 * 
	 * @param mode
	 */
	private void setMovingMode(int mode) {
		// MODE_MISS is final: no later mode change can leave it; only init assigns movingMode
		// directly.
		if (movingMode != MODE_MISS) {
			this.movingMode = mode;
		}
	}

	/**
	 * ミス開始
	 */
	protected void startMiss() {
		Xspeed = 0;
		// A small upward bounce: jumpNo 0 gives -13 >> 2 = -4, since the shift rounds down.
		Yspeed = (-SPEED_JUMP[main.jumpNo]) >> 2;

		CounterTable = 20;
		CounterWait = 0;

		// ミスモードへ
		setMovingMode(MODE_MISS);

		setViewPos();
	}

	protected void startGoal() {
		Xspeed = 0;
		Yspeed = 0;

		hide();

		// ゴールモードへ
		setMovingMode(MODE_GOAL);
	}

	/**
	 * ジャンプ開始
	 */
	private void startJump() {
		// Jump strength comes from SPEED_JUMP[main.jumpNo], e.g. -18 at index 1.
		Yspeed = -SPEED_JUMP[main.jumpNo];

		setMovingMode(MODE_JUMP);

		setJumpImage();
	}

	/**
	 * 着水モードに変更
	 */
	protected void startChakusui() {
		startChakusui(true);
	}

	/**
	 * 着水モードに変更
	 */
	protected void startChakusui(boolean isHitItem) {
		// The surface line is the cell row's top from henkanW2R minus half the hit height; only
		// the tile-triggered call snaps y to it and splashes.
		Yspeed = 3;

		wpos.set(x, y);
		main.floor.henkanW2R(wpos);

		chakusuiY = wpos.y - (ny >> 1);

		// 着水位置に修正
		if (isHitItem) {
			y = chakusuiY;
			shibuki(x, y);
		}

		setMovingMode(MODE_MIZU);
	}

	/**
	 * Turns off whichever of fuusen or zizou is on; each toggle also plays smoke and sound.
	 */
	public void toNormal() {
		if (flgFuusen) {
			toggleFuusen();
		}

		if (flgZizou) {
			toggleZizou();
		}
	}

	/**
	 * しぶき処理
	 * 
	 * @param atX
	 * @param atY
	 */
	protected void shibuki(int atX, int atY) {
		kira = (Kirakira) main.cm.getStartItem(Game.KIND_KIRAKIRA);

		if (kira != null) {
			kira.init(atX, atY, Color.blue);
			kira.start();
		}
	}

	/** きらきら */
	private Kirakira kira;
	/** けむり */
	private Mokumoku moku;

	/**
	 * けむり処理
	 * 
	 * @param atX
	 * @param atY
	 * @param type
	 */
	protected void kemuri(int atX, int atY, int type) {
		moku = (Mokumoku) main.cm.getStartItem(Game.KIND_MOKUMOKU);

		if (moku != null) {
			moku.init(atX, atY, type);
			moku.start();
		}
	}

	/** 地蔵モード切り替え */
	private void toggleZizou() {
		// Toggles are ignored while main.adv is enabled.
		if (main.adv.isEnabled()) {
			// イベント中は切り替えない
		} else {
			kemuri(x, y, 0);
			main.soundPlay(2);

			// 風船をやめる
			if (flgFuusen) {
				fuusen(false);
			}
			zizou(!flgZizou);
		}
	}

	/** 地蔵モード切り替え */
	private void zizou(boolean isStart) {
		// Entering zizou stops horizontal motion and any rise, so the player drops straight down.
		if (isStart) {
			// 地蔵モードスタート
			CounterTable = 16;
			CounterWait = 0;

			Xspeed = 0;

			// 地蔵モードへ
			setMovingMode(MODE_ZIZOU);

			flgZizou = true;

			// 上昇中なら止める
			if (Yspeed < 0) {
				Yspeed = 0;
			}
		} else {
			setJumpImage();

			// 落下モードへ
			setMovingMode(MODE_RAKKA);

			flgZizou = false;
		}
	}

	/** 風船モード切り替え */
	private void toggleFuusen() {
		if (main.adv.isEnabled()) {
			// イベント中は切り替えない
		} else {
			kemuri(x, y, 0);
			main.soundPlay(2);

			// 地蔵をやめる
			if (flgZizou) {
				zizou(false);
			}

			fuusen(!flgFuusen);
		}
	}

	/** 風船モード切り替え */
	private void fuusen(boolean isStart) {
		// Fuusen reuses MODE_JUMP, whose update branch keeps running while flgFuusen is set;
		// turning it off leaves MODE_JUMP, so the next frame ends the jump unless the jump key is
		// held.
		if (isStart) {
			// 風船モードスタート
			CounterTable = 17;
			flgFuusen = true;

			// 風船は上昇するのみ
			setMovingMode(MODE_JUMP);

			if (Yspeed > 0) {
				Yspeed = 0;
			}
		} else {
			setJumpImage();

			flgFuusen = false;
		}
	}

	/**
	 * 向きセット
	 * 
	 * @param m
	 *            向き（1: 右、3: 左）
	 */
	public void setMuki(int m) {
		// Facing is frozen while fuusen is on; otherwise walk frames 0-3 and 5-8, and jump frames
		// 10-11 and 13-14, are swapped to the new side.
		if (flgFuusen) {
			return;
		}

		if (m == MUKI_MIGI) {
			muki = MUKI_MIGI;

			if (CounterTable >= 0 && CounterTable <= 3) {
				CounterTable = 5;
				CounterWait = 1;

			} else if (CounterTable >= 10 && CounterTable <= 11) {
				// 右向きジャンプに
				CounterTable = 13;
				CounterWait = 1;
			}
		} else if (m == 3) {
			muki = MUKI_HIDARI;

			if (CounterTable >= 5 && CounterTable <= 8) {
				CounterTable = 0;
				CounterWait = 1;
			} else if (CounterTable >= 13 && CounterTable <= 14) {
				// 左向きジャンプに
				CounterTable = 10;
				CounterWait = 1;
			}
		}
	}

	/**
	 * X速度更新
	 * 
	 * @param kx
	 */
	protected void updateXspeed(int kx) {
		// Speed changes by 1 per call up to 8; reversing direction while still moving needs
		// isKasokuOk, which ice slows down.
		if (kx > 0) {
			muki = MUKI_MIGI;
			if ((Xspeed >= 0 || isKasokuOk()) && Xspeed < SPEED_X) {
				Xspeed += SPEED_X_KASOKU;
			}
			setMuki(MUKI_MIGI);
		} else if (kx < 0) {
			muki = MUKI_HIDARI;
			if ((Xspeed <= 0 || isKasokuOk()) && Xspeed > -SPEED_X) {
				Xspeed -= SPEED_X_KASOKU;
			}

			setMuki(3);
		} else {
			if (isGensokuOk()) {
				if (Xspeed > 0) {
					Xspeed -= SPEED_X_KASOKU;
				} else if (Xspeed < 0) {
					Xspeed += SPEED_X_KASOKU;
				}
			}

			// With no input, walk frames (8 and below) keep animating as long as CounterWait is
			// positive.
			if (CounterWait > 0) {
				if (CounterTable <= 8) {
					CounterWait++;
				}
			}
		}
	}

	/**
	 * Y速度更新
	 * 
	 * @param ky
	 */
	protected void updateYspeed(int ky) {
		// With fuusen, holding down settles Yspeed at -2; otherwise it rises faster, up to -16.
		if (flgFuusen) {
			if (ky > 0) {
				if (Yspeed > -2) {
					Yspeed--;
				} else if (Yspeed < -2) {
					Yspeed++;
				}
			} else {
				if (Yspeed > -16) {
					Yspeed--;
				}
			}
		} else if (ky < 0) {
			// ジャンプキー押下中
			if (Yspeed < 2) {
				Yspeed++;
			} else {
				Yspeed = 2;
			}
		} else {
			if (Yspeed < SPEED_RAKKA) {
				Yspeed++;
			}

			if (CounterWait > 0) {
				CounterWait++;
			}
		}
	}

	/**
	 * 加速処理
	 * 
	 * @return
	 */
	private boolean isKasokuOk() {
		// Faster motion drains the counter sooner: with reload 5 and Xspeed 2 the counter goes 5,
		// 2, -1, so every third call succeeds.
		cntKasokuWeight -= Math.abs(Xspeed) + 1;

		if (cntKasokuWeight < 0) {
			cntKasokuWeight = maxCntKasokuWeight;
			return true;
		}
		return false;
	}

	/**
	 * 減速処理
	 * 
	 * @return
	 */
	private boolean isGensokuOk() {
		// Slowing drains 1 per call, so with reload 5 only every sixth call reduces speed.
		cntKasokuWeight -= 1;

		if (cntKasokuWeight < 0) {
			cntKasokuWeight = maxCntKasokuWeight;
			return true;
		}
		return false;
	}

	/**
	 * 自由移動
	 * 
	 * @param mx
	 * @param my
	 */
	protected void freeMove(int mx, int my) {
		// Adds a pull toward the target point to the velocity, then caps the combined speed at
		// SPEED_MAX.
		wpos.set(getXYSpeedByAngle(angleToTarget(paintx, painty, mx, my),
				speedToTarget(paintx, painty, mx, my)));

		Xspeed += wpos.x;
		Yspeed += wpos.y;
		angle = angleOfVector(Xspeed, Yspeed);
		speed = speedOfVector(Xspeed, Yspeed);

		if (speed > SPEED_MAX) {
			speed = SPEED_MAX;
			setXYSpeedByAngle();
		}
	}

	/**
	 * カーソル移動
	 * 
	 * @param mx
	 * @param my
	 */
	protected void cursorMove(int mx, int my) {
		// Velocity becomes the full offset from the drawn position to the target.
		Xspeed = mx - paintx;
		Yspeed = my - painty;
	}

	/**
	 * 地蔵モードか調べる
	 */
	public boolean isZizou() {
		return movingMode == MODE_ZIZOU || flgZizou;
	}

	/**
	 * 通常モードか調べる
	 */
	public boolean modeNormal() {
		// True only when neither zizou nor fuusen is active.
		return movingMode != MODE_ZIZOU && !flgZizou && !flgFuusen;
	}

}

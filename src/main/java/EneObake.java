/*
 * Drives an enemy that rises at 2 px per frame and chases the player horizontally. It speeds up by
 * 1 per frame, up to 16, and turns only after passing the player, so it overshoots and swings
 * back. When it goes above the top it reappears below the floor table's height.
 */
import java.applet.Applet;
import java.awt.Image;

public class EneObake extends IWorldChar {
	// NX,NY=当たり判定サイズ
	protected static final int NX = 28;
	protected static final int NY = 32;
	protected static final int MAX_SPEED = 16;

	private int muki;
	private static final int MUKI_HIDARI = 0;
	private static final int MUKI_MIGI = 1;

	public EneObake(Image[] image, int[] TableImage, int[] TableWait, Applet base) {
		super(image, TableImage, TableWait, NX, NY, base);
	}

	public void init(int x, int y) {
		super.init(x, y);
		SetWidthHeight();
		muki = MUKI_HIDARI;
		Yspeed = -2;
		setPaintPos();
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
		switch (muki) {
		case MUKI_HIDARI:
			if (x < main.player.getX()) {
				muki = MUKI_MIGI;
			} else {
				if (Xspeed > -MAX_SPEED) {
					Xspeed--;
				}
			}
			break;
		case MUKI_MIGI:
			if (x > main.player.getX()) {
				muki = MUKI_HIDARI;
			} else {
				if (Xspeed < MAX_SPEED) {
					Xspeed++;
				}
			}
			break;
		}

		if (y < -32) {
			// Once it is more than 32 px above the top, it reappears 32 px below the table height.
			y = main.floor.getTableSizeWY() + 32;
		}
		setPaintPos();
	}

}

/*
 * Enemy that drifts sideways toward the player and switches between MODE_RAKKA, which holds Yspeed
 * at 1, and MODE_JUMP, whose speed ramps up from SPEED_MAX. The cntWait frame counter paces the
 * facing checks, the jump trigger and the jump's speed ramp. After a collision the move is undone
 * and the enemy either jumps again or reverses. start does nothing once FLG_END_BOSS is set.
 */
import java.applet.Applet;
import java.awt.Image;

public class EneSeadra extends IWorldChar{

	protected final static int NX = 20;
	protected final static int NY = 26;
	
	protected final static int SPEED_MAX = -6;
	/**
	 * Yspeed during MODE_JUMP: starts at SPEED_MAX and rises by 1 every second frame, so -6
	 * reaches 2 after about 16 frames and MODE_RAKKA resumes.
	 */
	private int speedYspeed;
	
	private int muki;
	private final static int MUKI_HIDARI = 0;
	private final static int MUKI_MIGI = 1;
	
	protected int movingMode;
	protected final static int MODE_RAKKA = 1;
	protected final static int MODE_JUMP = 2; //上昇中
	
	private int cntWait = 0;

	EneSeadra(Image images[], int table[], int wait[], Applet applet) {
		super(images, table, wait, NX, NY, applet);
	}
	
	
	public void init(int px, int py){
		super.init(px, py);
		
		SetWidthHeight();
		muki = MUKI_HIDARI;
		CounterTable = muki;
		movingMode = MODE_RAKKA;
		
		setPaintPos();
	}

	public void start(){
		if(main.getFlg(Game.FLG_END_BOSS) == false){
			super.start();
		}
	}
	
	public void update(){
		super.update();
		if(enabled == false) return;
		
		// Facing is re-checked only every 8th frame, with a 20-unit dead zone on each side, so the
		// enemy keeps its old direction while roughly level with the player.
		if(cntWait % 8 == 0){
			if(main.player.x <= x - 20){
				muki = MUKI_HIDARI;
				Xspeed = -1;
			}
			else if(main.player.x >= x + 20){
				muki = MUKI_MIGI;
				Xspeed = 1;
			}
		}
		// Frame index is 0 facing left or 4 facing right; MODE_JUMP then adds 2, giving 2 or 6.
		CounterTable = muki << 2;
		
		cntWait++;
		
		switch(movingMode){
		case MODE_RAKKA:
			Yspeed = 1;
			// cntWait has already been incremented here, so this check fires on different frames
			// from the facing check above.
			if(cntWait % 8 == 0){
				if(main.player.y <= y){
					startJump();
				}
			}
			break;
		case MODE_JUMP: //上昇中
			CounterTable += 2;
			Yspeed = speedYspeed;
			if(cntWait % 2 == 0)
				speedYspeed++;
			if(speedYspeed > 1) 
				startRakka();
			break;
		}
		
		shoutotsuCheck();
		if(flgShoutotsu){
			// Undo this frame's move before deciding: if chakuchiCheck(2) holds the enemy jumps
			// again, otherwise it turns around.
			x -= Xspeed;
			y -= Yspeed;
			if(chakuchiCheck(2)){
				startJump();
			}
			else{
				Xspeed = - Xspeed;
			}
		}
		
		setPaintPos();
	}
	
	private void startJump(){
		movingMode = MODE_JUMP;
		speedYspeed = SPEED_MAX;
	}
	
	private void startRakka(){
		movingMode = MODE_RAKKA;
	}
	
}

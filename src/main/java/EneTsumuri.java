/*
 * Enemy that follows the edges of walls, moving one unit per frame in one of four directions.
 * setMuki sets the speed, the frame index and the probe offset ckX/ckY. It then re-places the
 * enemy at 18 plus that offset from the point main.floor.henkanW2R returns for its position. Every
 * 19 frames update probes ahead: a wall there turns it one way, and a missing wall at its side
 * turns it the other way. It stops itself once it moves above y 0 while heading up.
 */
import java.applet.Applet;
import java.awt.Image;

public class EneTsumuri extends IWorldChar{

	private final static int NX = 20;
	private final static int NY = 20;
	private final static int NX2 = 10;
	private final static int NY2 = 10;
	
	private final static int SPEED_X = 1;
	
	private int movingMode;
	private final static int MODE_LEFT = 0; 
	private final static int MODE_DOWN = 1; 
	private final static int MODE_RIGHT = 2; 
	private final static int MODE_UP = 3; 

	private int cntWait;
	private int ckX;
	private int ckY;
	
	EneTsumuri(Image images[], int table[], int wait[], Applet applet) {
		super(images, table, wait, NX, NY, applet);
	}
	
	
	public void init(int px, int py){
		super.init(px, py);
		
		SetWidthHeight();
		
		setMuki(MODE_LEFT);
		
		setPaintPos();
	}
	
	public void setMuki(int muki){
		movingMode = muki;
		cntWait = 18;
		// Frames come in groups of three per direction: 0 left, 3 down, 6 right, 9 up.
		CounterTable = movingMode * 3;
		switch(movingMode){
		case MODE_LEFT:
			Xspeed = - SPEED_X;
			Yspeed = 0;
			break;
		case MODE_DOWN:
			Xspeed = 0;
			Yspeed = + SPEED_X;
			break;
		case MODE_RIGHT:
			Xspeed = SPEED_X;
			Yspeed = 0;
			break;
		case MODE_UP:
			Xspeed = 0;
			Yspeed = - SPEED_X;
			break;
		}
		// The probe offset is 18 along the direction of travel, e.g. (-18, 0) for left or (0, 18)
		// for down.
		ckX = 18 * Xspeed;
		ckY = 18 * Yspeed;
		Point2d pos = main.floor.henkanW2R(x, y);
		x = pos.x + 18 + ckX;
		y = pos.y + 18 + ckY;
	}

	public void start(){
		if(main.getFlg(Game.FLG_END_BOSS) == false){
			super.start();
		}
	}
	
	public void update(){
		super.update();
		if(enabled == false) return;
		
		// While the player is in the isZizou state and touching it, the move is undone and the
		// turn timer does not count down.
		if(main.player.isZizou() && main.player.atariHantei(this)){
			x -= Xspeed;
			y -= Yspeed;
			setPaintPos();
			return;
		}
		
		cntWait--;
		if(cntWait < 0){
			cntWait = 18;
			
			// Wall ahead: left becomes up, down becomes left, right becomes down and up becomes
			// right.
			if(main.floor.checkKabe(x + ckX, y + ckY)){
				switch(movingMode){
				case MODE_LEFT:
					setMuki(MODE_UP);
					break;
				case MODE_DOWN:
					setMuki(MODE_LEFT);
					break;
				case MODE_RIGHT:
					setMuki(MODE_DOWN);
					break;
				case MODE_UP:
					setMuki(MODE_RIGHT);
					break;
				}
				// ckX/ckY now belong to the new direction, because setMuki has just reset them.
				x 	-= ckX;
				y 	-= ckY;
				
			}
			else{
				
				// No wall ahead: turn the other way when the side probe finds no wall, e.g. moving
				// left with nothing at y + 18 turns it down.
				switch(movingMode){
				case MODE_LEFT:
					if(main.floor.checkKabe(x, y + 18) == false){
						setMuki(MODE_DOWN);
					}
					break;
				case MODE_DOWN:
					if(main.floor.checkKabe(x + 18, y) == false){
						setMuki(MODE_RIGHT);
					}
					break;
				case MODE_RIGHT:
					if(main.floor.checkKabe(x, y - 18 - 1) == false){
						setMuki(MODE_UP);
					}
					break;
				case MODE_UP:
					if(y < 0){
							stop();
							return;
					}
					else if(main.floor.checkKabe(x - 18 - 1, y) == false){
						setMuki(MODE_LEFT);
					}
					break;
				}

			}

		}
		
		
		setPaintPos();
	}
}

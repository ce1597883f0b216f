/*
 * Enemy that paces toward the player and periodically halts to fire a Yuki. It alternates between
 * MODE_NORMAL, which lasts about 60 frames and accelerates toward its facing, and MODE_STOP, which
 * lasts about 30 frames and brakes toward rest. It shoots on leaving MODE_STOP. cntReady paces
 * each speed change, one step of 1 every WEIGHT + 1 frames. In both modes hanekaeri sends it back
 * at full speed on player contact, on a collision, or when the probe below its leading edge
 * returns -1.
 */
import java.applet.Applet;
import java.awt.Image;

public class EneYukinko extends IWorldChar{

	private final static int NX = 24;
	private final static int NY = 34;
	private final static int NX2 = 12;
	private final static int NY2 = 17;
	
	private final static int SPEED_X = 3;
	
	private int mode;
	private final static int MODE_NORMAL = 0;
	private final static int MODE_STOP = 1;

	private int cntMode;
	private final static int CNT_MODE_NORMAL = 60;
	private final static int CNT_MODE_STOP = 30;
	
	private int muki;
	private final static int MUKI_LEFT = 0;
	private final static int MUKI_RIGHT = 1;
	
	private int cntReady;
	private final static int MAX_CTR_READY = 20;

	private final static int WEIGHT = 3;
	
	EneYukinko(Image images[], int table[], int wait[], Applet applet) {
		super(images, table, wait, NX, NY, applet);
	}

	public void init(int px, int py){
		super.init(px, py);
		
		SetWidthHeight();
				
		setDir(MUKI_LEFT);
		initNormal();
		
		setPaintPos();
	}
	
	private void initNormal(){
		mode = MODE_NORMAL;
		cntMode = CNT_MODE_NORMAL;
	}
	
	private void initStop(){
		mode = MODE_STOP;
		cntMode = CNT_MODE_STOP;
	}
	
	protected void setPaintPos(){
		super.setPaintPos();
		// Shifts the drawing y by -4 from the base class's value.
		painty -= 4;
	}
	
	private void setDir(int muki){
		this.muki = muki;
		switch(muki){
		case MUKI_LEFT:
			CounterTable = 1;
			break;
		case MUKI_RIGHT:
			CounterTable = 4;
			break;
		}
	}
	
	public void start(){
		if(main.getFlg(Game.FLG_END_BOSS) == false){
			super.start();
		}
	}
	
	public void update(){
		super.update();
		if(enabled == false) return;
		
		// cntMode counts down before the mode check, so each phase ends on the frame it drops
		// below 0, for example 61 frames for MODE_NORMAL.
		cntMode--;
		
		switch(mode){
		case MODE_NORMAL:
			if(cntMode < 0){
				initStop();
				break;
			}
			
			// Every fourth frame the speed steps 1 toward the facing side, capped at SPEED_X;
			// going from -3 to 3 takes six steps, about 24 frames.
			cntReady--;
			if(cntReady < 0){
				cntReady = WEIGHT;
				switch(muki){
				case MUKI_LEFT:
					if(Xspeed > - SPEED_X)
						Xspeed --;
					break;
				case MUKI_RIGHT:
					if(Xspeed < SPEED_X)
						Xspeed ++;
					break;
				
				}
			}
			
			// The enemy turns to face the player only when no bounce happened. setDir changes just
			// the facing and frame, so the speed then ramps over the following frames.
			if(hanekaeri() == false){
				switch(muki){
				case MUKI_LEFT:
					if(main.player.x > x)
						setDir(MUKI_RIGHT);
					break;
				case MUKI_RIGHT:
					if(main.player.x < x)
						setDir(MUKI_LEFT);
					break;
					
				}
			}
			
			break;
			
		case MODE_STOP:
			if(cntMode < 0){
				shoot();
				initNormal();
				break;
			}
			
			cntReady--;
			if(cntReady < 0){
				cntReady = WEIGHT;
				// Speed moves 1 toward 0 every fourth frame, so from 3 it rests after about 12
				// frames.
				if(Xspeed < 0){
					Xspeed++;
				}
				else if(Xspeed > 0){
					Xspeed--;
				}
			}
			
			// Bounces still apply while stopping, and each one resets the speed to full SPEED_X.
			hanekaeri();
			
			break;
		}
		
		setPaintPos();
	}

	private boolean hanekaeri(){
		boolean flg = false;
			
		if(main.player.isZizou() && main.player.atariHantei(this)){
			flg = true;
		}
		else{
			shoutotsuCheck();
			if(flgShoutotsu){
				flg = true;
			}
			else{
				int counter = 0;
				if(Xspeed > 0)
					counter = main.floor.getCheckKabeUnder(x + (nx >> 1), y + (ny >> 1) + 1, 1);
				else
					counter = main.floor.getCheckKabeUnder(x - (nx >> 1), y + (ny >> 1) + 1, 1);
				if(counter == -1){
					flg = true;
				}
			}
		}
		
		// A bounce sets full speed at once, unlike the gradual ramp in update.
		if(flg){
			switch(muki){
			case MUKI_LEFT:
				setDir(MUKI_RIGHT);
				Xspeed = SPEED_X;
				break;
			case MUKI_RIGHT:
				setDir(MUKI_LEFT);
				Xspeed = - SPEED_X;
				break;
			}
		}
		
		
		return flg;
	}
	
	private void shoot(){
		// No shot is fired when getStartItem returns null; the Yuki starts at y - NY2 and is told
		// whether the enemy faces left.
		Yuki yuki = (Yuki) main.cm.getStartItem(Game.KIND_YUKI);
		
		if(yuki != null){
			yuki.init(x, y - NY2, (muki == MUKI_LEFT));
			yuki.start();
		}
	}

}

/*
 * Enemy that walks sideways and turns back at a wall, at the player, or where the floor probe
 * ahead returns -1. It hops when level with the player. init leaves it in MODE_RAKKA with Yspeed
 * 1, and a collision there switches to MODE_CHAKUCHI, restoring the walking speed held in
 * svXspeed. Reaching the player's height enters MODE_READY, which freezes the enemy for a count
 * and then relaunches MODE_RAKKA with Yspeed -SPEED_Y. svXspeed carries the walking speed across
 * the hop, so walking resumes in the direction that was saved.
 */
import java.applet.Applet;
import java.awt.Image;

public class EneTsuchi extends IWorldChar{

	protected final static int NX = 24;
	protected final static int NY = 28;
	
	protected final static int SPEED_X = 2;
	protected final static int SPEED_Y = 8;
	
	protected int svXspeed;
	
	protected int movingMode;
	protected final static int MODE_RAKKA = 1;
	protected final static int MODE_CHAKUCHI = 3;
	protected final static int MODE_READY = 4;
	
	private int ctrReady;
	private final static int MAX_CTR_READY = 20;

	EneTsuchi(Image images[], int table[], int wait[], Applet applet) {
		super(images, table, wait, NX, NY, applet);
	}
	
	
	public void init(int px, int py){
		super.init(px, py);
		
		SetWidthHeight();
		svXspeed = - SPEED_X;
		Xspeed = svXspeed;
		setMuki();
		initRakka();
		
		// Overrides the -SPEED_Y that initRakka just set, so the first MODE_RAKKA starts at 1
		// rather than as a hop.
		Yspeed = 1;
		
		setPaintPos();
	}
	
	protected void initChakuchi(){
		Xspeed = svXspeed;
		Yspeed = 0;
		setMuki();
		movingMode = MODE_CHAKUCHI;
	}
	
	protected void initReady(){
		svXspeed = Xspeed;
		Xspeed = 0;
		Yspeed = 0;
		movingMode = MODE_READY;
		ctrReady = MAX_CTR_READY;
		CounterWait = MAX_CTR_READY;
	}
	
	protected void initRakka(){
		Xspeed = 0;
		Yspeed = - SPEED_Y;
		movingMode = MODE_RAKKA;
	}
	
	protected void setMuki(){
		if(Xspeed > 0){
			CounterTable = 4;
		}
		else{
			// Also covers Xspeed 0, so a stopped enemy shows frame 1.
			CounterTable = 1;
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
		
		switch(movingMode){
		case MODE_RAKKA:
			if(main.player.isZizou() && main.player.atariHantei(this)){
				y -= Yspeed;
				Yspeed = -Yspeed;
				break;
			}
			shoutotsuCheck();
			if(flgShoutotsu){
				initChakuchi();
				break;
			}
			// Yspeed grows by 1 per frame up to SPEED_Y, so a hop goes from -8 to 8 over 16
			// frames.
			if(Yspeed < SPEED_Y)
				Yspeed++;
			break;
			
		case MODE_CHAKUCHI:
			if(main.player.isZizou() && main.player.atariHantei(this)){
				x -= Xspeed;
				Xspeed = -Xspeed;
				setMuki();
				break;
			}
			
			shoutotsuCheck();
			if(flgShoutotsu){
				x -= Xspeed;
				Xspeed = - Xspeed;
				setMuki();
				break;
			}
			
			// Probes one below the leading bottom corner, half the width from the centre on the
			// moving side; a result of -1 makes it turn back.
			int counter = 0;
			if(Xspeed > 0)
				counter = main.floor.getCheckKabeUnder(x + (nx >> 1), y + (ny >> 1) + 1, 1);
			else
				counter = main.floor.getCheckKabeUnder(x - (nx >> 1), y + (ny >> 1) + 1, 1);
			if(counter == -1){
				x -= Xspeed;
				Xspeed = - Xspeed;
				setMuki();
				break;
			}
			
			// Fires only when y + 14 exactly equals the player's y + 16. If the enemy is moving
			// away from the player it first turns, so initReady saves a speed toward the player.
			if(y + 14 == (main.player.y + 16) && (!main.player.isZizou()) ){
				if((Xspeed > 0 && main.player.x < x) || (Xspeed < 0 && main.player.x > x)){
					x -= Xspeed;
					Xspeed = - Xspeed;
					setMuki();
				}
				initReady();
				
			}
			break;
			
		case MODE_READY:
			// ctrReady starts at MAX_CTR_READY, so the pause lasts 21 frames before the hop.
			ctrReady--;
			if(ctrReady < 0){
				initRakka();
			}
			break;
		
		}
		
		setPaintPos();
	}
	
}

/*
 * Event character that sways in place and opens a conversation when the player touches it in
 * modeNormal. After each update its speed runs 0, 0, 0, +1, 0, 0, 0, -1 in an eight-frame cycle,
 * with cnt holding the pauses at 0. endScene is called as each scene finishes. It chooses the next
 * scene from the game flags, and in scene 3 it records FLG_MET_ANKOU, FLG_GET_CHOUCHIN and the
 * item grant.
 */
import java.applet.Applet;
import java.awt.Image;

public class EveAnkou extends IWorldChar implements EveListener{

	private final static int NX = 64;
	private final static int NY = 30;

	private final static int SPD = 1;
	
	private int movingMode;
	private final static int MODE_RIGHT = 0;
	private final static int MODE_LEFT = 1;
	
	private final static int MAX_CNT = 2;
	private int cnt;
	
	EveAnkou(Image images[], int table[], int wait[], Applet applet) {
		super(images, table, wait, NX, NY, applet);
		
		flgAtariCheck = false;
	}
	
	public void init(int px, int py){
		super.init(px, py);
		
		SetWidthHeight();
		setModeLeft();
		
		setPaintPos();
	}
	
	private void setModeLeft(){
		cnt = MAX_CNT;
		Xspeed = -SPD;
		movingMode = MODE_LEFT;
	}
	
	private void setModeRight(){
		cnt = MAX_CNT;
		Xspeed = SPD;
		movingMode = MODE_RIGHT;
	}
	
	public void update(){
		super.update();
		if(enabled == false) return;

		
		// At speed 0 the cnt pause runs out first. Then speed steps by SPD toward the other side,
		// and reaching it calls setModeLeft/Right, which reloads cnt.
		if(Xspeed == 0 && cnt > 0){
			cnt--;
		}
		else{
			switch(movingMode){
			case MODE_RIGHT:
				Xspeed -= SPD;
				if(Xspeed <= - SPD){
					setModeLeft();
				}
				break;
			
			case MODE_LEFT:
				Xspeed += SPD;
				if(Xspeed >= SPD){
					setModeRight();
				}
				break;	
			}
		}
		
		if(main.player.modeNormal() && main.player.atariHantei(this)){
			// This object is passed as both arguments, and endScene then receives each finished
			// scene number.
			main.adv.start(Adventure.SCENE_ANKOU, this, this);
		}
		
		setPaintPos();
	}
	
	public void endScene(int scene) {
		switch(scene){
		// First meeting gives scene 1; FLG_SEE_KURAYAMI set without FLG_GET_CHOUCHIN gives 3;
		// after the boss it gives 4; otherwise 2.
		case Adventure.SCENE_ANKOU:
			if(!main.getFlg(Game.FLG_MET_ANKOU)){
				main.adv.start(1, this, this);
			}
			else if(!main.getFlg(Game.FLG_GET_CHOUCHIN)
					&& main.getFlg(Game.FLG_SEE_KURAYAMI)){
				main.adv.start(3, this, this);
			}
			else if(main.getFlg(Game.FLG_END_BOSS)){
				main.adv.start(4, this, this);
			}
			else{
				main.adv.start(2, this, this);
			}
			break;
		case 1:
			// With FLG_SEE_KURAYAMI already set, scene 1 leads straight into 3, which then sets
			// FLG_MET_ANKOU itself.
			if(main.getFlg(Game.FLG_SEE_KURAYAMI)){
				main.adv.start(3, this, this);
			}
			else{
				main.setFlg(Game.FLG_MET_ANKOU, true);
			}
			break;
			
			case 3:
				// Scene 3 sets both flags, plays sound 0 and calls setItem(5, true); scenes 2 and
				// 4 end with no follow-up.
				main.setFlg(Game.FLG_MET_ANKOU, true);
				main.setFlg(Game.FLG_GET_CHOUCHIN, true);
				main.soundPlay(0);
				main.setItem(5, true);
				break;
		}
	}

}

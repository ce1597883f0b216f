/*
 * Event trigger whose effect on contact depends on main.stage. On stage 41 it adds 36 to the
 * player's x and turns MAS_TO_WATER floor characters into MAS_BRAKABLE. On stage 40 it opens
 * SCENE_ALERT until the player answers 0. On other stages, first contact shows a speech bubble, or
 * starts SCENE_ICE when FLG_MET_ICE and FLG_GET_WARMER are both set. Confirming SCENE_ICE runs
 * scene 15, which rewrites floor characters here and in stage 22's data and sets FLG_END_ICE.
 */
import java.applet.Applet;

public class EveIce extends WorldChar implements EveListener {
	
	private final static int NX = 32;
	private final static int NY = 32;

	private boolean sumi;
	
	
	public EveIce(Applet applet) {
		super(applet, NX, NY);
		flgAtariCheck = false;
	}
	
	public void init(int px, int py){
		super.init(px, py);
		sumi = false;
	}
	
	
	public void update(){
		super.update();
		
		if(enabled != false){
		
			if(main.stage == 41){
				// Unlike the default branch, stages 41 and 40 do not require player.modeNormal().
				if(!sumi && main.player.atariHantei(this) && (!main.getFlg(Game.FLG_END_BOSS))){
					main.player.setX(main.player.getX() + 36);
					main.floor.changeFloorChar(Floor.MAS_TO_WATER,Floor.MAS_BRAKABLE);
				}
				
			}else if(main.stage == 40){
				if(!sumi && main.player.atariHantei(this) && (!main.getFlg(Game.FLG_END_BOSS))){
					// sumi is set only when the alert's answer is 0, so any other answer lets the
					// alert reopen on the next contact.
					main.adv.start(Adventure.SCENE_ALERT, this, this);
				}
			}else{
				if(!sumi && main.player.modeNormal() && main.player.atariHantei(this) && !main.getFlg(Game.FLG_END_ICE)){
					// Set before either outcome, so the bubble or the scene happens once per init.
					sumi = true;
					if(main.getFlg(Game.FLG_MET_ICE) && main.getFlg(Game.FLG_GET_WARMER)){
						main.adv.start(Adventure.SCENE_ICE, this, this);
					}
					else{
						main.player.setFukiMsg("","この下に","こおりがあるたぬ", null, 100);
					}
				}
				
			}
		}
	}
	
	public void endScene(int scene) {
		switch(scene){
			case Adventure.SCENE_ICE:
				if(main.adv.getSelected() == 0){
					main.adv.start(15, this, this);
				}
				break;

			case 15:
				main.soundPlay(0);
				main.floor.changeFloorChar(Floor.MAS_FROM_ICE, Floor.MAS_SPACE);
				// Stage 22's data also gets MAS_FROM_ICE turned into MAS_SPACE, and its
				// MAS_TO_WATER turned into MAS_MIZU.
				main.floor.changeFloorChar(main.stageData.getStage(22), Floor.MAS_FROM_ICE, Floor.MAS_SPACE);
				main.floor.changeFloorChar(main.stageData.getStage(22), Floor.MAS_TO_WATER, Floor.MAS_MIZU);
				// This flag also keeps the default contact branch from firing again.
				main.setFlg(Game.FLG_END_ICE, true);
				
				main.adv.start(16, this, this);
				
				break;
				
			case Adventure.SCENE_ALERT:
				if(main.adv.getSelected() == 0){
					sumi = true;
				}
			break;
		}
		
		
	}
	
	protected void die(){
		// Dying only calls stop.
		stop();
	}
	
}

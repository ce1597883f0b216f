/*
 * Event character that, on first touch in modeNormal, opens a conversation whose later scenes are
 * chained through endScene. The opening scene is picked from the story flags. After the boss, it
 * offers a run through scenes 58 to 62 that fills in time, misses, kills, score and continues.
 * That run then leads to an entry step or to finalResult. kbnSeiseki selects the figures shown: 0
 * uses the clear* fields and 1 the final* fields, and finalResult can start the second run through
 * scene 64. These result paths end in advice, which picks one of scenes 72 to 76, or in
 * main.startEntry.
 */
import java.applet.Applet;
import java.awt.Image;

public class EveFox extends IWorldChar implements EveListener {
	private final static int NX = 24;
	private final static int NY = 27;
	private final static int NX2 = 12;
	private final static int NY2 = 13;
	
  /**
   * Set on first contact, so update starts the conversation only once per init.
   */
  private boolean sumi;
  private int kbnSeiseki;
    
	
	public EveFox(Image images[], int table[], int wait[], Applet applet) {
		super(images,table,wait,NX,NY,applet);
		flgAtariCheck = false;
	}
	
	public void init(int px, int py){
		super.init(px, py);
		
		SetWidthHeight();
		setPaintPos();
		
		sumi = false;
	}
	
	protected void setPaintPos(){
		super.setPaintPos();
		painty -= 4;
	}

	public void update(){
		super.update();
		if(enabled == false) return;

		CounterTable = 0;
		
		if(!sumi && main.player.modeNormal() && main.player.atariHantei(this)){
			sumi = true;
			main.adv.start(Adventure.SCENE_FOX, this, this);
		}
		
		setPaintPos();
	}
	
	public void endScene(int scene) {
		switch(scene){
			case Adventure.SCENE_FOX:
				// Checked in order, so the boss flag outranks every other state, and an unmet fox
				// comes next.
				if(main.getFlg(Game.FLG_END_BOSS)){
					main.adv.start(57, this, this);
				}
				else if(!main.getFlg(Game.FLG_MET_FOX)){
					main.adv.start(48, this, this);
				}
				else if(main.getFlg(Game.FLG_GET_WARMER) && !main.getFlg(Game.FLG_END_ICE)){
					main.adv.start(55, this, this);
				}
				else if(main.getFlg(Game.FLG_GET_WARMER) && !main.getFlg(Game.FLG_HOME_JANIS)){
					main.adv.start(56, this, this);
				}
				else if(main.getFlg(Game.FLG_SEE_KURAYAMI)){
					// With FLG_SEE_KURAYAMI set, the first missing item among FUUSEN, CHOUCHIN and
					// WARMER picks scene 50, 51 or 53; once all three are held it picks 54.
					if(!main.getFlg(Game.FLG_GET_FUUSEN)){
						main.adv.start(50, this, this);
					}
					else if(!main.getFlg(Game.FLG_GET_CHOUCHIN)){
						main.adv.start(51, this, this);
					}
					else if(!main.getFlg(Game.FLG_GET_WARMER)){
						main.adv.start(53, this, this);
					}
					else{
						main.adv.start(54, this, this);
					}
				}
				else if(!main.getFlg(Game.FLG_SEE_KURAYAMI)
						&& main.getFlg(Game.FLG_GET_AWA)){
						main.adv.start(52, this, this);
				}
				else if(!main.getFlg(Game.FLG_GET_ZOURI)){
					main.adv.start(49, this, this);
				}
				else{
					main.adv.start(54, this, this);
				}
				
				break;
	
			case 48:
				main.setFlg(Game.FLG_MET_FOX, true);
				break;
			
			case 57:
				// Choice 0 starts the kbnSeiseki 0 run with the clear time as argument 2; any
				// other choice goes straight to finalResult.
				if(main.adv.getSelected() == 0){
					kbnSeiseki = 0;
					main.adv.setSerifOrg(main.strClearTime, 2);
                    main.adv.start(58, this, this);
				}
				else{
					finalResult();
				}
				break;
			
			case 58:
				if(kbnSeiseki == 0){
					// The count becomes decimal text with a suffix; kbnSeiseki picks the clear or
					// final figure, as in scenes 59 to 61.
					main.adv.setSerifOrg("" + main.clearMiss + "回", 2);
				}
				else{
					main.adv.setSerifOrg("" + main.finalMiss + "回", 2);
				}
				main.adv.start(59, this, this);
				
				break;
			
			case 59: //たいじ
				if(kbnSeiseki == 0){
					main.adv.setSerifOrg("" + main.clearKill + "回", 3);
				}
				else{
					main.adv.setSerifOrg("" + main.finalKill + "回", 3);
				}
				main.adv.start(60, this, this);
				
				break;
			
			case 60: //にゅうしゅ
					if(kbnSeiseki == 0){
						main.adv.setSerifOrg("" + main.clearScore + "点", 3);
					}
					else{
						main.adv.setSerifOrg("" + main.finalScore + "点", 3);
					}
					main.adv.start(61, this, this);
				break;
			
			case 61: //コンティニュー
				if(kbnSeiseki == 0){
					main.adv.setSerifOrg("" + main.clearContinue + "回", 3);
				}
				else{
					main.adv.setSerifOrg("" + main.finalContinue + "回", 3);
				}
				main.adv.start(62, this, this);
				
				break;
			
			case 62: //ひょうか
				if(kbnSeiseki == 0){
					// An already sent result gives 67. Otherwise a used continue or existing save
					// data gives 65, and only a run with neither reaches 66.
					if(main.getFlg(Game.FLG_SENDED_CLEAR)){
						main.adv.start(67, this, this);
					}
					else if(main.clearContinue > 0 || main.isSaveData()){
						main.adv.start(65, this, this);
					}
					else{
						main.adv.start(66, this, this);
					}
				}
				else{
					if(main.getFlg(Game.FLG_SENDED_FINAL)){
						main.adv.start(67, this, this);
					}
					else if(main.finalContinue > 0 || main.isSaveData()){
						main.adv.start(65, this, this);
					}
					else{
						main.adv.start(66, this, this);
					}
				}
				break;
			
			case 63://おしえる
				advice();
				break;
			
			case 64: //さいかいせいせき
					if(main.adv.getSelected() == 0){
						// Choice 0 starts the second run with kbnSeiseki 1 and the final time,
						// going back to scene 58.
						kbnSeiseki = 1;
						main.adv.setSerifOrg(main.strFinalTime, 2);
						main.adv.start(58, this, this);
					}
					else{
						advice();
					}
				break;
			
			case 65: //おしえる
			case 67:
				if(kbnSeiseki == 0){
					finalResult();
				}
				else{
					advice();
				}
				break;
			
			case 66: //えんとりー
				// Called before the choice is read, so it runs whatever the player picks.
				main.setKbnSeiseki(kbnSeiseki, this);
				if(kbnSeiseki == 0){
					if(main.adv.getSelected() == 0){
						// FLG_END_NAME picks 69 over 68; both then lead to main.startEntry.
						if(main.getFlg(Game.FLG_END_NAME)){
							main.adv.start(69, this, this);
						}
						else{
							main.adv.start(68, this, this);
                        }
					}
					else{
						finalResult();
					}
				}
				else{
					if(main.adv.getSelected() == 0){
						if(main.getFlg(Game.FLG_END_NAME)){
							main.adv.start(69, this, this);
						}
						else{
							main.adv.start(68, this, this);
                        }
					}
					else{
						advice();
					}
				}
				break;
			
			case 68:
			case 69:
				main.startEntry();
				break;

		}
	}
	
	public void finalResult(){
		// Remaining leaves are the total minus those collected: with 30 total and 27 collected,
		// scene 63 shows 3, while 0 remaining offers the second run in scene 64.
		int zanLeaf = main.getAllLeaf() - main.getLeaf();
		if(zanLeaf == 0){
			//ぜんぶあつめてきてすごい
			main.adv.start(64, this, this);
		}
		else{
			main.adv.setSerifOrg(zanLeaf + "まい", 2);
			main.adv.start(63, this, this);
		}
	}
	
	public void advice(){
		
		int zanLeaf = main.getAllLeaf() - main.getLeaf();
		
		// Checked in order, so any continue outranks remaining leaves, kills and misses; 76 is
		// reached only when none of the four is positive.
		if(main.getSuuContinue() > 0){
			main.adv.start(72, this, this);
		}
		else if(zanLeaf > 0){
			main.adv.start(73, this, this);
		}
		else if(main.getTotalKill() > 0){
			main.adv.start(74, this, this);
		}
		else if(main.getTotalMiss() > 0){
			main.adv.start(75, this, this);
		}
		else{
			main.adv.start(76, this, this);
		}
	}

}

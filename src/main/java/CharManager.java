import java.applet.Applet;
import java.awt.Graphics;

/**
 * Fixed pool of at most 130 characters. chara and charKind are parallel arrays indexed by slot,
 * filled in order by addItem, and slots are never removed.
 */
public class CharManager{
//===========================================
//					変数
//===========================================	
	protected static final int MAX_SUUCHAR = 130;	//最大キャラ総数
	protected Char[] chara;							//キャラクタ
	protected int[] charKind;						//キャラ種類
	protected int suuChar;							//総キャラクタ数
	private Game main;	//ゲーム本体
	private boolean ariJanisPos;

	public boolean getAriJanisPos(){
		return ariJanisPos;
	}
//===========================================
//					初期化
//===========================================
	//---------------------------------------
	//				初期化
	//---------------------------------------
	public CharManager(Applet apl){
		chara = new Char[MAX_SUUCHAR];
		charKind = new int[MAX_SUUCHAR];
		// The applet passed in must be the Game, or this cast throws.
		main = (Game)apl;
		suuChar = 0;
		
	}
	
	//---------------------------------------
	//				初期化
	//	マス目座標からマスの中心座標に変換して配置する
	//---------------------------------------
	public void init(int[] kind,int[] tx,int[] ty,boolean newInit){
		// Only a fresh init moves the player, and only to the first KIND_PLAYER entry.
		if(newInit){
			//プレイヤーを配置
			for(int i = 0; i < kind.length; i++){
				if(kind[i] == Game.KIND_PLAYER){
					// Converts grid cell to pixels: x = tx*SIZE_MAS + SIZE_MAS2, likewise for y.
					main.player.init(tx[i]*Floor.SIZE_MAS+Floor.SIZE_MAS2, ty[i]*Floor.SIZE_MAS+Floor.SIZE_MAS2);
					main.player.start();
					break;
				}
			}
		}
		//プレイヤーを除く配置
		ariJanisPos = false;
		for(int i = 0; i < kind.length; i++){
			if(kind[i] == Game.KIND_PLAYER){
				continue;
			}
			// Takes the first disabled slot of that kind; when all are in use the entry is skipped
			// without notice.
			Char c = getStartItem(kind[i]);
			if(c!=null){
				c.init(tx[i]*Floor.SIZE_MAS+Floor.SIZE_MAS2, ty[i]*Floor.SIZE_MAS+Floor.SIZE_MAS2);
				c.start();
			}
			if(kind[i] == Game.KIND_JANIS ){//ありじゃにす判定
				ariJanisPos = true;
			}
		}
	}

	public void initTest(int kind){
		Char c = getStartItem(kind);
		if(c!=null){
			c.init();
			c.start();
		}
	}
	
	//---------------------------------------
	//		アイテムをまとめて追加する
	//---------------------------------------
	public void addItem(Char[] item, int kind){
		for(int i = 0; i < item.length; i++){
			addItem(item[i],kind);
		}
	}
	
	//---------------------------------------
	//			アイテムを追加する
	//---------------------------------------
	public void addItem(Char item, int kind){
		// Items beyond MAX_SUUCHAR are dropped without notice.
		if(suuChar < MAX_SUUCHAR){
			chara[suuChar] = item;
			charKind[suuChar] = kind;
			suuChar++;
		}
	}
	//---------------------------------------
	//			全キャラをOFF(無効状態に)
	//---------------------------------------
	public void stopItems(){
		for(int i=0;i<suuChar;i++){
			if(chara[i].isEnabled()){
				chara[i].stop();
			}
		}
	}
	//---------------------------------------
	//		スタンバイ状態のキャラを取得する
	//---------------------------------------
	public Char getStartItem(int kind){
		for(int i = 0; i < suuChar; i++){
			// First match in insertion order, so earlier slots are reused first.
			if(charKind[i] == kind && !chara[i].isEnabled()){
				return chara[i];
			}
		}
		return null;
	}
	public Char getActiveItem(int kind){
		for(int i = 0; i < suuChar; i++){
			if(charKind[i] == kind && chara[i].isEnabled()){
				return chara[i];
			}
		}
		return null;
	}
	
//===========================================
//					描画
//===========================================
	//---------------------------------------
	//			各アイテム描画
	//---------------------------------------
	public void paint(Graphics g){
		// In dark mode no character is drawn at all.
		if(main.floor.isPaintModeDark()){
			return;
		}
		// Drawn in slot order, so later-added items paint over earlier ones.
		for(int i = 0; i < suuChar; i++){
			chara[i].paint(g);
		}
	}
	
//===========================================
//					更新
//===========================================
	//---------------------------------------
	//			各キャラの座標更新
	//---------------------------------------
	public void update(){
		for(int i = 0; i < suuChar; i++){
			chara[i].update();
		}
	}
	
//===========================================
//					当たり判定
//===========================================
	//---------------------------------------
	//		指定したキャラと各アイテムの当たり判定
	//１つでも当たったらtrueを返す
	//---------------------------------------
	public boolean atari(Char target){
		// Round-shape test; unlike getAtariChar, target itself is not skipped.
		for(int i = 0; i < suuChar; i++){
			if(chara[i].atariHanteiMaru(target)){
				return true;
			}
		}
		return false;
	}
	//---------------------------------------
	//		指定したキャラと各アイテムの当たり判定
	//		Targetがあたったキャラを返す
	//---------------------------------------
	public Char getAtariChar(Char target){
		for(int i = 0; i < suuChar; i++) {
			// Skips target by identity so a pooled character is not reported hitting itself.
			if( target!=chara[i] && chara[i].atariHantei(target)){
				return chara[i];
			}
		}
		return null;
	}

}

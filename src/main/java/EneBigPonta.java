/*
 * Boss variant of EnePonta with three hit points that re-aims at the player every few dozen
 * updates, stays inside a margin of the floor table and is drawn at double its 90x120 size. Each
 * hit lowers life and the Game's life display, then starts a 20-frame blink during which
 * atariHantei reports no hit. At zero life it stops and starts up to six NISE-kind enemies at its
 * position. When Game.FLG_END_BOSS is set, init puts it at x 9999 and update stops it.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

public class EneBigPonta extends EnePonta{
//==============================
//			定数
//==============================
	//画像ぱらめーたー
	private static final int PNX = 90*2;
	private static final int PNY = 120*2;
	private static final int PNX2 = 90;
	private static final int PNY2 = 120;
	private static final int NX = 116;
	private static final int NY = 216;
	private static final int NX2 = 116/2;
	private static final int NY2 = 216/2;

	//ニセ
	private static final int SUU_NISE = 6;
	//可動域
	private int minX,maxX,minY,maxY;
	
	//生命パラメータ
	private static final int MAX_LIFE = 3;
	protected int life;
	private int cntBlink;
	private static final int MAX_CNT_BLINK=20;
//==============================
//			初期化
//==============================
	public EneBigPonta(Image[] img,int[] table,int[] wait,Applet apl){
		super(img,table,wait,NX,NY,apl);
	}

	//---------------------------------------
	//					初期化
	//---------------------------------------
	public void init(int x,int y){
		if(!main.getFlg(Game.FLG_END_BOSS)){
			main.lifeDispOn(MAX_LIFE);
		}else{
			x = 9999;
		}
		super.init(x,y);
		life = MAX_LIFE;
		cntBlink = 0;

		// The centre stays half the drawn size plus 36 pixels from each edge: minX = 90 + 36 =
		// 126, and maxX is the table width minus 126.
		minX = PNX2 + 36;
		maxX = main.floor.getTableSizeWX() - PNX2 - 36;
		minY = PNY2 + 36;
		maxY = main.floor.getTableSizeWY() - PNY2 - 36;
	}
	
	//---------------------------------------
	//				移動方向決定
	//---------------------------------------
	protected void shoot(){
	}
	protected void updateMove(){
		
		//移動量決定
		cntD--;
		if(cntD > 0){
			return;
		}
		// Direction is re-chosen every 20 to 49 updates: random()*30 truncates to 0..29, plus 20.
		cntD = (int)(Math.random()*30)+20;

		dx = main.player.getX();
		dy = main.player.getY();

		if(x > dx){
			mx = -1;
			setMuki(3);
		}else if(x < dx){
			mx = 1;
			setMuki(1);
		}else{
			mx = 0;
		}
		
		// The vertical facing is set after the horizontal one, so it wins when both axes differ; 3
		// goes with decreasing and 1 with increasing coordinates.
		if(y > dy){
			my = -1;
			setMuki(3);
		}else if(y < dy){
			my = 1;
			setMuki(1);
		}else{
			my = 0;
		}
	}

//==============================
//			更新
//==============================
	public void update(){
		if(main.getFlg(Game.FLG_END_BOSS)){
			stop();
		}else{
			super.update();
			if(enabled && cntBlink > 0){
				//ブリンク判定
				cntBlink--;
				if(cntBlink == 0){
					show();
				}else{
					// Visible on even counts for a one-frame flicker; show() at zero leaves it
					// visible.
					setVisible((cntBlink & 1) == 0);
				}
			}

		}
	}

	protected void updateSub(){
		// Only the bottom edge keeps Yspeed; the other edges zero the speed on their axis, and
		// every clamp sets flgShoutotsu.
		if(y > maxY){
			y = maxY;
			flgShoutotsu = true;
		}else if(y < minY){
			y = minY;
			Yspeed = 0;
			flgShoutotsu = true;
		}
		if(x > maxX){
			x = maxX;
			Xspeed = 0;
			flgShoutotsu = true;
		}else if(x < minX){
			x = minX;
			Xspeed = 0;
			flgShoutotsu = true;
		}
	}

	//--------------------------
	//					着地判定
	//	座標、可動域、その他関係条件を調べる
	//--------------------------
	protected boolean chakuchiCheck(int type){
		switch(type){
			case 2:
				//可動域の下端にいるか
				return y == main.floor.getTableSizeWY()-120-36;
			default:
				break;
		}
		return false;
	}
	//===========================================
	//				描画
	//===================================
	public void paint(Graphics g){
		if(visible && paintnx != 0){
			// Drawn at 180x240 with its centre at paintx, painty.
			g.drawImage(image[TableImage[CounterTable]], paintx - (PNX2), painty - (PNY2), PNX, PNY, this.applet);
		}
	}
	//==================================================
	//		点滅中は当たらない
	//==================================================
	public boolean atariHantei(Char k){
		return cntBlink == 0 && super.atariHantei(k);
	}

	//==================================================
	//		ＨＰ減る処理
	//==================================================
	protected void die(){
		life--;
		main.setLife(life);
		if(life <= 0){
			main.lifeDispOff();
			stop();
			//ニセボー一気出現
			for(int i = 0; i < SUU_NISE; i++){
				// getStartItem can return null, so fewer than six may appear; svSuuNise counts
				// only those started.
				EnePonta c = (EnePonta)main.cm.getStartItem(Game.KIND_NISE);
				if(c != null){
					c.init(x,y);
					c.start();
					main.svSuuNise++;
				}
			}
		}else{
			cntBlink = MAX_CNT_BLINK;
		}
	}
}

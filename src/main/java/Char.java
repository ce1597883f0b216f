/*
 * Abstract base for game characters that have a center position, a speed and a hit area. update
 * moves the center by the speed while the inherited enabled flag is set. Collision tests compare
 * centers against either rectangles (nx by ny) or circles (radius size), and the flgAtariCheck
 * flag can switch them off. Drawing uses separate paintx/painty coordinates, so screen position
 * stays independent of world position.
 */
import java.awt.Color;
import java.awt.Graphics;

abstract public class Char extends Sprite{
	//===========================================
	//					変数
	//===========================================
	protected boolean flgAtariCheck;	//trueで当たり判定する
	protected int x, y;					//現在中心座標
	protected int nx, ny;	 			//当たり判定範囲
	protected int size;					//当たり半径
	protected int Xspeed, Yspeed;		//座標の移動速度
	protected int paintx, painty;		//画像描画用パラメータ
	protected int paintnx, paintny;		//同上
	
//===========================================
//					初期化
//===========================================
	//----------------------------------------
	//	当たり判定の有無と、その大きさを設定する
	//----------------------------------------
	Char(int nx, int ny){
		this.nx = nx;
		this.ny = ny;
		// The cast happens before the shift, so size is half the truncated diagonal: with nx=30
		// and ny=40, sqrt(2500)=50, and 50>>1=25.
		size = (int)Math.sqrt(nx*nx + ny*ny) >> 1;
		flgAtariCheck = true;
	}

	//----------------------------------------
	//			座標を設定
	//	各アイテムごとに改造してよい
	//----------------------------------------
	public void init(){
		// Zeroes the paint parameters too, whereas init(int,int) resets only position and speed.
		x = 0;
		y = 0;
		Xspeed = 0;
		Yspeed = 0;
		paintx = 0;
		painty = 0;
		paintnx = 0;
		paintny = 0;
	}
	//----------------------------------------
	//			座標を設定
	//	各アイテムごとに改造してよい
	//----------------------------------------
	public void init(int _x, int _y){
		x = _x;
		y = _y;
		Xspeed = 0;
		Yspeed = 0;
	}
	
//---------------------------------------------------------------------------------------
//									更新
//---------------------------------------------------------------------------------------
	public void update(){
		if(enabled){
			x += Xspeed;
			y += Yspeed;
		}
	}
	
//===========================================
//					描画
//※描画時、表示座標と描画座標は独立させておく
//===========================================
	public void paint(Graphics g){
	}
	
	//---------------------------------------
	//		当たり判定範囲の四角を表示する
	//---------------------------------------
	protected void paintHani(Graphics g){
		g.setColor(Color.green);
		// Draws around the paint coordinates, not x/y, with the box centered using halved sizes
		// rounded down.
		g.drawRect(paintx - (nx >> 1), painty - (ny >> 1), nx, ny);
	}
	//---------------------------------------
	//		描画範囲の円を表示する
	//---------------------------------------
	protected void paintHaniMaru(Graphics g){
		g.setColor(Color.green);
		g.drawOval(paintx - (paintnx >> 1), painty - (paintny >> 1), paintnx, paintny);
	}
//===========================================
//					当たり判定
//===========================================
	//----------------------------------------
	//			四角同士引数に四角を渡す
	//----------------------------------------
	public boolean atariHantei(Char k){
		// Axis-aligned overlap of two center-based boxes with strict bounds. With both nx=20, the
		// x centers must differ by less than 20, so touching edges don't count. Odd sizes round
		// down (21>>1=10).
		return (flgAtariCheck
				&& enabled
				&& k.enabled
				&& k.x >	x - (k.nx >> 1) - (this.nx >> 1)
				&& k.x <	x + (k.nx >> 1) + (this.nx >> 1)
				&& k.y >	y - (k.ny >> 1) - (this.ny >> 1)
				&& k.y <	y + (k.ny >> 1) + (this.ny >> 1));
	}

							//Target
	public boolean atariHantei(int _x,int _y,int _nx, int _ny){
		// Same box test against a raw target given by center and size. Here only flgAtariCheck is
		// tested, not enabled.
		return(flgAtariCheck
				&& _x >		x - (_nx >> 1) - (this.nx >> 1)
				&& _x <		x + (_nx >> 1) + (this.nx >> 1)
				&& _y >		y - (_ny >> 1) - (this.ny >> 1)
				&& _y <		y + (_ny >> 1) + (this.ny >> 1));
	}

	//----------------------------------------
	//		円同士引数に円を渡す
	//----------------------------------------
	public boolean atariHanteiMaru(Char k){
		return k.enabled && atariHanteiMaru(k.x, k.y, k.size);
	}
						//Target
	public boolean atariHanteiMaru(int _x,int _y,int _size){
		if(flgAtariCheck && enabled){
			int cx = _x - x;
			int cy = _y - y;
			// The distance is truncated to an int before the strict compare. For example, cx=3 and
			// cy=4 give 5, which does not hit when the radii sum to 5.
			int _r = (int)Math.sqrt(cx*cx + cy*cy);
			return(_r < (size + _size));
		}
		return false;
	}
//===========================================
//					衝突
//===========================================
	protected void die(){
		// Stopping is delegated to the inherited stop method.
		this.stop();
	}

//===========================================
//					設定
//===========================================
	public void setX(int _x){x = _x;}
	public int getX(){return x;}
	public void setY(int _y){y = _y;}
	public int getY(){return y;}
	public int getNx(){return nx;}
	public int getNy(){return ny;}

	//----------------------------------------
	//		ふきだし座標を調べる
	//----------------------------------------
	public int getFukiNy(){
		// Gives an offset three times the box height upward, for example -30 when ny=10.
		return (-3)*ny;
	}
	//----------------------------------------
	//			パラメータ取得
	//----------------------------------------
	public int getPaintX(){
		return paintx;
	}
	public int getPaintY(){
		return painty;
	}

}

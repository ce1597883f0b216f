/*
 * Draws and tracks a clickable text button with AWT. The constructor centers the string on a given
 * point, using the supplied FontMetrics, and sizes the box to 1.2 times the text. Each frame,
 * update takes the mouse position and press state and moves the button through its mode states.
 * paint then draws the look for the current mode. init, active and deactive reset the mode from
 * the enabled flag.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class Botan {
	private int x;//ボタンの左上のX座標
	private int y;//ボタンの左上のY座標
	private int width;
	private int height;
	
	private Color colBack;//無効時の文字色
	private Color colMoji;//文字列の色
	private Color colWaku;//枠の色
	
	private Font font;//文字列のフォント
	private FontMetrics fm;//グラフィックオブジェクトのフォントメトリックス
	private String str;//文字列
	//以上が初期化時点で決まる変数
	
	private boolean enabled;//ボタンの有効無効
	
	private int mojiX;//文字列の描画原点X
	private int mojiY;//文字列の描画原点Y
	
	/**
	 * Holds one of the MODE_ values and starts at 0 (MODE_NORMAL) until init or active sets it.
	 */
	private int mode;//ボタンの状態
	private static final int SUU_MODE=4;
	private static final int MODE_NORMAL=0;//通常（マウスが乗っていない）
	private static final int MODE_OVER=1;//マウスが乗っている
	private static final int MODE_PUSH=2;//マウスが押下
	private static final int MODE_DEACTIVE=3;
	
	
	//中心座標を指定するコンストラクタ
	public Botan(int centerX,int centerY,String str,Font font,FontMetrics fm,Color colBack,Color colMoji,Color colWaku){
		this.str=str;
		this.font=font;
		this.fm=fm;
		this.colBack=colBack;
		this.colMoji=colMoji;
		this.colWaku=colWaku;
		
		enabled=true;
		//文字列センタリング
		int strW=fm.stringWidth(str);
		int strH=fm.getHeight();
		mojiX=centerX-(strW/2);
		mojiY=centerY+strH/3;
		//ボタンの幅高さを設定
		width=(int)(strW*1.2);
		height=(int)(strH*1.2);
		//ボタンの座標を設定
		x=centerX-width/2;
		y=centerY-height/2;
	}
	//===========================================
	//						初期化
	//===========================================
	public void init(){
		if(enabled){
			mode=MODE_NORMAL;
		}else{
			mode=MODE_DEACTIVE;
		}
	}
	
	//===========================================
	//						更新
	//===========================================
	//ボタンが押されたらtrueを返す
	public boolean update(int mx,int my,boolean push){
		// A click is reported only on release: a press over the button sets MODE_PUSH, and the
		// next non-pressed call still inside returns true. If the pointer leaves while pressed,
		// the mode drops to MODE_NORMAL, so releasing outside never fires.
		boolean ret=false;
		if(!enabled){return ret;}
		
		// Half-open hit test: a point at x+width or y+height counts as outside.
		if(mx>=x && mx<x+width && my>=y && my<y+height){
			if(push){//ボタンが押されている
				mode=MODE_PUSH;
			}else{//ボタン上に乗ったが押されていない
				if(mode==MODE_PUSH){//直前までボタンが押されていた状態
					ret=true;
				}
				mode=MODE_OVER;
			}
		}else{//ボタンの外
			mode=MODE_NORMAL;
		}
		return ret;
	}
	//===========================================
	//					描画
	//===========================================
	public void paint(Graphics g){
		switch(mode){
		case MODE_DEACTIVE:
				//無効時の色で描画
				g.setColor(colBack);
				g.setFont(font);
				g.drawString(str,mojiX,mojiY);
			break;
		case MODE_NORMAL:
				//字の色で描画
				g.setColor(colMoji);
				g.setFont(font);
				g.drawString(str,mojiX,mojiY);
			break;
		case MODE_OVER:
				//枠とボタン表面描画
				g.setColor(colWaku);
				g.draw3DRect(x,y,width,height,true);
				//字の色で描画
				g.setColor(colMoji);
				g.setFont(font);
				g.drawString(str,mojiX,mojiY);
			break;
		case MODE_PUSH:
				//枠とボタンの裏面描画
				g.setColor(colWaku);
				// Passing false draws a sunken frame, and the text shifts down 2 pixels so the
				// button looks pressed.
				g.draw3DRect(x,y,width,height,false);
				//字の色で少し下にずらして描画
				g.setColor(colMoji);
				g.setFont(font);
				g.drawString(str,mojiX,mojiY+2);
			break;
		default:
			break;
		}	
	}
	
	public void active(){
		enabled=true;
		mode=MODE_NORMAL;
	}
	public void deactive(){
		enabled=false;
		mode=MODE_DEACTIVE;
	}
	public int getX(){return x;}
	public int getY(){return y;}
	public int getMojiX(){return mojiX;}
	public int getMojiY(){return mojiY;}
	public void setPos(int x,int y){this.x=x;this.y=y;}
	public void setMojiPos(int x,int y){this.mojiX=x;this.mojiY=y;}
	
	public int getWidth(){return width;}
	public int getHeight(){return height;}
	public void setSize(int w,int h){this.width=w;this.height=h;}
	private Rectangle rect=new Rectangle();
	public Rectangle getRect(){
		// The +1 matches draw3DRect, which covers width+1 by height+1 pixels. Each call reuses and
		// returns the same Rectangle object.
		rect.setBounds(x,y,width+1,height+1);
		return rect;
	}
	public void setMojiColor(Color c){this.colMoji=c;}
	
	public boolean isOver(){
		// Also true while pressed, not just while hovered.
		return (mode==MODE_OVER || mode==MODE_PUSH);
	}
}

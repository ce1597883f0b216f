/*
 * Draws a short-lived sparkle. Each paint scatters counter single-pixel dots at random inside an
 * nx by ny box centred on paintx, painty. Each update first runs the superclass update and
 * setPaintPos, then lowers counter by two and calls stop once it drops below MIN_COUNT. The dots
 * use one fixed colour, or a random pick from col per dot when col1 is null.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;

//-------------------------------------------------
//	Kirakira
//  きらきら
//-------------------------------------------------
public class Kirakira extends WorldChar{

	/**
	 * Sets both how many dots each paint draws and how long the sparkle lasts: from 16 it goes 14,
	 * 12, 10, 8, 6, so stop is called on the fifth update.
	 */
	protected	int		counter;			//時間を数えるカウンター
	protected	static final int	MAX_COUNT=16;						//最初
	protected	static final int	MIN_COUNT=8;						//見えなくなる
	protected	static	final Color	col[]={Color.blue,Color.yellow,Color.white};
	private Color col1;

//-------------------------------------------------
//	Kirakira.Constructor()
//-------------------------------------------------
		Kirakira(Applet ap,int ix,int iy){
				super(ap,ix,iy);

				flgShoutotsuCheck=false;
		}
//-------------------------------------------------
//	Kirakira.init()
//-------------------------------------------------
		public	void		init(int ix, int iy){
				// With col1 null, paint chooses a random colour from col for every dot; only this
				// overload plays sound 0.
				col1=null;	//ランダムになる。nullことあるのでいちお
				super.init(ix,iy);
				counter=MAX_COUNT;		//かぞえるの始まり

				main.soundPlay(0);
		}
//-------------------------------------------------
//	Kirakira.init(col)
//-------------------------------------------------
		public	void		init(int ix, int iy, Color col0){
				col1=col0;
				super.init(ix,iy);
				counter=MAX_COUNT;		//かぞえるの始まり
		}
//-------------------------------------------------
//	Kirakira.paint()
//-------------------------------------------------
		public	void		paint(Graphics g){
				if(!visible)
					return;

				int xx;
				int yy;
				for(int i=counter;i>0;i--){
					// The offset spans 0 to nx-1 minus half of nx, so nx 8 gives -4 to 3.
					xx = paintx +(int)(Math.random()*nx)-(nx>>1);
					yy = painty +(int)(Math.random()*ny)-(ny>>1);

					if(col1==null)
						g.setColor(col[(int)(Math.random()*col.length)]);
					else
						g.setColor(col1);

					g.drawLine(xx,yy,xx,yy);
				}
		}
//-------------------------------------------------
//	Kirakira.update()
//-------------------------------------------------
		public	void		update(){
				super.update();

				//----  paint

				setPaintPos();

				//--- アニメーション

				counter-=2;
				if(counter<MIN_COUNT){
					stop();
					}
		}
//-------------------------------------------------
//	atariHantei()
//-------------------------------------------------
		public	boolean		atariHantei(Char lc){return false;}
}

/*
 * Draws a short-lived puff that rises and shrinks over seventeen updates and never collides.
 * update raises counter by two and stops the puff once it passes MAX_COUNT, while paint draws up
 * to SUU_ZANZOU trailing circles whose size comes from the remaining count.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;

//-------------------------------------------------
//	Mokumoku
//  もこもこ
//-------------------------------------------------
public class Mokumoku extends WorldChar{
	protected	int		counter;			//時間を数えるカウンター
	protected	static final int	MAX_COUNT=32;						//最初
	protected	static final int	MIN_COUNT=16;						//見えなくなる
	protected	static	final Color	col[]={Color.white,Color.pink,Color.yellow};

	protected	int		colNo;

	protected	static final int	SUU_ZANZOU=3;
	protected	int		cntZanzou;
//-------------------------------------------------
//	Mokumoku.Constructor()
//-------------------------------------------------
		Mokumoku(Applet ap,int ix,int iy){
				super(ap,ix,iy);

				flgShoutotsuCheck=false;
		}
//-------------------------------------------------
//	Mokumoku.init()
//-------------------------------------------------
		public	void		init(int ix, int iy, int ci){
				super.init(ix,iy);
				// The colour index wraps around the table, e.g. ci 4 gives index 1, pink.
				colNo=ci%col.length;
				counter=0;
				cntZanzou=1;
		}
//-------------------------------------------------
//	Mokumoku.paint()
//-------------------------------------------------
		public	void		paint(Graphics g){
				if(!visible)
					return;

					for(int i=0;i<cntZanzou;i++){
					// Trace for counter 10: s is 22, so circle 0 is 22 wide and lifted by 10,
					// circle 1 is 11 wide and drawn 4 pixels lower, and circle 2 is 5 wide and 8
					// lower.
					int s = MAX_COUNT - counter;
					if(s>0){
						int ss= s>>i;
						int xx= paintx - (ss>>1);
						int yy= painty - (ss>>1) - counter + (i<<2);

						g.setColor(col[colNo]);
						g.fillOval(xx,yy,ss,ss);
					}
				}
		}
//-------------------------------------------------
//	Mokumoku.update()
//-------------------------------------------------
		public	void		update(){
				super.update();

				//----  paint

				setPaintPos();

				//--- アニメーション

				counter+=2;
				// Starting from 0, counter reaches 34 on the seventeenth update, which stops the
				// puff.
				if(counter > MAX_COUNT)
					stop();

				// init starts with one circle, and each update adds one until there are three
				// after two updates.
				if (cntZanzou<SUU_ZANZOU)
					cntZanzou++;
		}
//-------------------------------------------------
//	atariHantei()
//-------------------------------------------------
		public	boolean		atariHantei(Char lc){return false;}
}

/*
 * A short-lived burst that drifts in one of Fire's eight directions for 20 updates. It draws four
 * flame images around its center, alternating every update between the even and the odd entries of
 * Fire's offset tables.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

public class FireBomb extends IWorldChar{
	protected static final int	NX			= 24;
	protected static final int	NY			= 24;

	private int noImgStart;		//画像無しが先頭インデックスを修飾する(0or1)

	private static final int MAX_CNT	= 20;				//寿命(カウンタ)
	private int cnt;

	public FireBomb( Image[] img, int[] table, int[] wait, Applet app ){
		super( img, table, wait, NX, NY, app );
	}

	public void init( int px, int py, int dir ){
		super.init( px, py );

		SetWidthHeight();
		Xspeed = Fire.R_PX[ dir ];
		Yspeed = Fire.R_PY[ dir ];
		CounterTable = 0;

		noImgStart = 0;
		// cnt counts down from 20; the 21st update takes it below zero and stops the burst.
		cnt = MAX_CNT;
	}

	public void update(){
		super.update();

		if( enabled ){
			if( --cnt < 0 ){
				stop();
				return;
			}
			setPaintPos();

			if( noImgStart > 0 ) noImgStart = 0; else ++noImgStart;
		}//enabled;
	}
	//--------------------------------------------------------------
	protected void die(){
		stop();
	}
	public void paint( Graphics g ){
		if( visible && paintnx != 0 ){
			if( checkPaintClip() ){
				// i steps by two, so a start of 0 draws entries 0, 2, 4 and 6, and a start of 1
				// draws 1, 3, 5 and 7. Each entry picks image table entry i*4 plus CounterTable.
				for( int i = noImgStart; i < Fire.R_PX.length; i+= 2 ){
					g.drawImage(
						image[ TableImage[ (i <<2) +CounterTable ]]
						,paintx -(paintnx >>1) +Fire.R_PX[ i ]
						,painty -(paintny >>1) +Fire.R_PY[ i ]
						,applet );
				}
			}//checkPaintClip;
		}
	}
}

/*
 * A fireball that moves a fixed step per update in one of eight directions and stops once it
 * leaves the world bounds.
 */
import java.applet.Applet;
import java.awt.Image;

public class Fire extends IWorldChar{
	protected static final int	NX	= 24;
	protected static final int	NY	= 24;

	/**
	 * Indices 0 to 3 are the four axis directions at 6 pixels; indices 4 to 7 are the diagonals at
	 * 4 per axis. FireBomb reuses these as draw offsets.
	 */
	public static final int[] R_PX	= { 0, -6, 0, 6, 4, -4, -4, 4 };		//回転の軌道
	public static final int[]  R_PY	= { -6, 0, 6, 0, -4, -4, 4, 4 };

	public Fire( Image[] img, int[] table, int[] wait, Applet app ){
		super( img, table, wait, NX, NY, app );
	}

	public void init( int px, int py, int dir ){
		super.init( px, py );

		SetWidthHeight();
		Xspeed = R_PX[ dir ];
		Yspeed = R_PY[ dir ];
		// Each direction has four entries, so CounterTable starts at dir*4; for example, dir 5
		// gives 20.
		CounterTable = dir << 2;
	}

	public void update(){
		super.update();

		if( enabled ){
			if( x < 0 || y < 0 || x > main.floor.getTableSizeWX() || y > main.floor.getTableSizeWY() ){
				stop();
				return;
			}
			setPaintPos();
		}//enabled;
	}
	//--------------------------------------------------------------
	protected void die(){
		stop();
	}
}

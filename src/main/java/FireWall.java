/*
 * One segment of a fire wall that spreads along the ground. Each segment is placed one tile to the
 * side of the previous one. While its frame counter is 1 it takes another FireWall from the pool
 * and initializes it from its own position, so the wall grows tile by tile until no ground is
 * found or the pool is empty.
 */
import java.applet.Applet;
import java.awt.Image;

public class FireWall extends IWorldChar{
	protected static final int	NX				= 24;
	protected static final int	NY				= 24;
	private static final int	NX2				= NX /2;
	private static final int	NY2				= NY /2;

	private static final int MUKI_LEFT			= 0;
	private static final int MUKI_RIGHT			= 1;
	private int muki;

	public FireWall( Image[] img, int[] table, int[] wait, Applet app ){
		super( img, table, wait, NX, NY, app );
	}

	public boolean init( int px, int py, int muki ){
		this.muki = muki;
		//ねばねば表面
		py = py -py %Floor.SIZE_MAS +Floor.SIZE_MAS -NY2;
		if( muki == MUKI_LEFT ) px -= Floor.SIZE_MAS; else px += Floor.SIZE_MAS;
		super.init( px, py );

		SetWidthHeight();

		// A false result tells the caller not to start this segment, because there is no ground
		// under it.
		if( !chakuchiCheck( 2 )) return false;

		CounterTable = 0;
		setPaintPos();
		return true;
	}

	public void update(){
		if( enabled ){
			// Checked before super.update, so the segment stops once its animation goes past frame
			// 1 or it leaves the world.
			if( x < 0 || y < 0 || x > main.floor.getTableSizeWX() || y > main.floor.getTableSizeWY() || CounterTable > 1 ){
				stop();
				return;
			}
		}
		super.update();

		if( enabled ){
			// spread the next segment of the wall
			if( CounterTable == 1 ){
				FireWall firewall = (FireWall) main.cm.getStartItem( Game.KIND_FIRE_WALL );
				if( firewall != null && firewall.init( x, y, muki ))  firewall.start();
			}
			setPaintPos();
		}//enabled;
	}
	//--------------------------------------------------------------
	protected void die(){
		stop();
	}
}

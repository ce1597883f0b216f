/*
 * A fox enemy that walks along the ground, falls, or waits hidden inside a wall tile, as
 * movingMode selects in update. A falling fox accelerates until a collision lands it. A walking
 * fox turns at walls, at ledges and at a statue-mode player, and turns toward the player when both
 * are on the same level. A hidden fox clears its wall tile and emerges with smoke once the player
 * has come near and then moved away.
 */
import java.applet.Applet;
import java.awt.Image;

public class Fox extends IWorldChar{
	protected static final int	NX			= 24;
	protected static final int	NY			= 34;

	protected static final int	SPEED_X		= 4;
	protected static final int	SPEED_Y		= 8;
	/**
	 * The walking direction is kept across a fall, so landing resumes it.
	 */
	protected int svXspeed;
	protected boolean flgNear;

	protected int movingMode;
	protected static final int MODE_RAKKA	= 1;
	protected static final int MODE_JUMP	= 2;	//invalid
	protected static final int MODE_CHAKUCHI= 3;
	protected static final int MODE_KABE	= 4;

	private Mokumoku moku;

	Fox( Image[] img, int[] table, int[] wait, Applet app ){
		super( img, table, wait, NX, NY, app );
	}

	public void init( int px, int py ){
		super.init( px, py );

		SetWidthHeight();
		svXspeed = -SPEED_X;
		Xspeed = svXspeed;
		setMuki();

		// Spawning on a wall tile hides the fox inside it instead of choosing to walk or fall.
		if( main.floor.getFloorChar( px, py ) == Floor.MAS_KABE ) initKabe();
			else setMovingMode();
		setPaintPos();
	}

	protected void setPaintPos(){
		super.setPaintPos();
		painty -= 4;
	}

	protected void setMovingMode(){
		if( chakuchiCheck( 2 )) initChakuchi();
			else initRakka();
	}

	protected void initChakuchi(){
		Xspeed = svXspeed;
		Yspeed = 0;
		setMuki();
		movingMode = MODE_CHAKUCHI;
	}
	protected void initRakka(){
		Xspeed = 0;
		Yspeed = 0;
		movingMode = MODE_RAKKA;
	}
	protected void initKabe(){
		Xspeed = 0;
		Yspeed = 0;
		flgNear = false;
		movingMode = MODE_KABE;
	}

	public void start(){
		// Once the boss flag is set, foxes are never started.
		if( !main.getFlg( Game.FLG_END_BOSS )){
			super.start();
			if( movingMode == MODE_KABE ) hide();
		}
	}
	//--------------------------------------------------------------
	protected void setMuki(){
		// Frame 3 faces right; frame 0 is used for left or standing still.
		if( Xspeed > 0 ) CounterTable = 3; else CounterTable = 0;
	}

	protected void kemuri( int px, int py, int kind ){
		moku = (Mokumoku) main.cm.getStartItem( Game.KIND_MOKUMOKU );
		if( moku != null ){
			moku.init( px, py, kind );
			moku.start();
		}
	}

	public void update(){
		super.update();

		if( enabled ){
			switch( movingMode ){
			case MODE_RAKKA:
				// A statue-mode player touching the falling fox undoes this step's move and
				// reverses the vertical speed.
				if( main.player.isZizou() && main.player.atariHantei( this )){
					y -= Yspeed;
					Yspeed = -Yspeed;
				}else{
					shoutotsuCheck();
					if( flgShoutotsu ) initChakuchi();
					else{
						if( Yspeed < SPEED_Y ) ++Yspeed;
					}
				}
				break;

			case MODE_CHAKUCHI:
				if( main.player.isZizou() && main.player.atariHantei( this )){
					x -= Xspeed;
					// If stepping back still overlaps the player, the move is kept; otherwise the
					// fox turns away.
					if( main.player.atariHantei( this )) x += Xspeed;
					else{
						Xspeed = -Xspeed;
						setMuki();
					}
				}else{
					shoutotsuCheck();
					if( flgShoutotsu ){
						x -= Xspeed;
						Xspeed = -Xspeed;
						setMuki();
						break;
					}

					// check the ground under both front and back edges
					int d;
					// Probes 18 pixels below the center under the front and back edges, and a
					// result of 1 at both switches to falling. Otherwise d holds the first result
					// that is not 1, and a -1 from either edge turns the fox around.
					if(( d = main.floor.getCheckKabeUnder( x + 12, y+ 17+1, 2 )) == 1 &&
					   ( d = main.floor.getCheckKabeUnder( x- 12, y+ 17+1, 2 )) == 1 ){
							svXspeed = Xspeed;
							initRakka();
							break;
					}
					if( d   == -1 ||
						( d = main.floor.getCheckKabeUnder( x- 12, y+ 17+1, 2 )) == -1 ){
						x -= Xspeed;
						Xspeed = -Xspeed;
						setMuki();
					}else{
						int py = y + 17;
						// Compares foot heights; equal values mean the fox and the player stand on
						// the same floor line.
						if( py == main.player.y + 16 ){
							// turn back instead of walking away from the player on the same level
							if( !main.player.isZizou() && (( Xspeed > 0 && main.player.x < x )||
														   ( Xspeed < 0 && main.player.x > x ))){
								x -= Xspeed;
								Xspeed = -Xspeed;
								setMuki();
							}
						}
					}
				}

				break;

			case MODE_KABE:
				// Near means the player is inside a box twice the fox's size around it.
				if( main.player.atariHantei(
						x,  y
						,nx <<1, ny <<1 )){
					flgNear = true;
				}else{
					// Emerges only after the player has been near and then left the box. The wall
					// tile becomes space, and the fox then falls or walks from there.
					if( flgNear ){
						main.floor.setFloorChar( x, y, Floor.MAS_SPACE );
						setMovingMode();
						show();
						kemuri( x,y, 2 );
					}
				}
				break;
			}//switch;

			setPaintPos();
		}//enabled;
	}
}

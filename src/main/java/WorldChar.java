/*
 * Base for characters placed in the game world, using the floor held by the Game applet. update
 * saves the position from before the move in svx and svy, and shoutotsuCheck must run after it so
 * that a wall hit can be pulled back to the crossing point between the old and new positions.
 * setPaintPos turns world coordinates into screen coordinates by adding the floor offset, and
 * checkPaintClip tests those against the applet size.
 */
import java.applet.Applet;

public class WorldChar extends VectorChar{
	protected boolean flgShoutotsuCheck;
	protected boolean flgShoutotsu;

	protected int svx, svy;

	protected Point2d wpos = new Point2d();

	protected final static int CHAKUCHI_LEN=8;//設置判定の長さ

	protected Game main;

	WorldChar( Applet applet, int nx,int ny ){
		super( nx, ny );
		// The applet must be a Game, or this cast throws ClassCastException.
		main = ( Game ) applet;

		flgShoutotsuCheck = true;
	}//constructor

	public void init( int x,int y ){
		super.init();

		svx = svy = 0;
		this.x = x;
		this.y = y;

		setPaintPos();
	}//init()

	public void update(){
		// The position is saved before moving, for calcCrossPos.
		svx = x;
		svy = y;
		super.update();
	}//update()
	public void updateAdv(){
		update();
	}//updateAdv()
	public void update( int nx, int ny, boolean flgAtari ){

	}//update()
	public void initAdv( int ptno ){

	}//initAdv()
	public boolean updateAdvOrg(){
		return true;
	}
	public void setMuki( int muki ){
	}//setMuki()
	protected void setPaintPos(){
		paintnx = nx;
		paintny = ny;

		paintx = main.floor.getX() + x;
		painty = main.floor.getY() + y;
	}//setPaintPos()
	protected boolean checkPaintClip(){
		// The margin lets partly visible sprites pass: with paintnx 16, paintx from -15 up to
		// width+15 counts.
		return paintx > -paintnx
			&& paintx < main.width + paintnx
			&& painty > -paintny
			&& painty < main.height + paintny;
	}//checkPaintClip()

	public boolean flgCheckFloor = true;//床当たり判定をするか

	protected void shoutotsuCheck(){
		if( !flgShoutotsuCheck )return;

		flgShoutotsu = false;

		flgShoutotsu = main.floor.checkKabeAtari2( this );

		if( flgShoutotsu ){
			// On a wall hit the position is reset to the crossing point, and flgShoutotsu stays
			// true whatever the floor check returns.
			main.floor.calcCrossPos( svx,svy, this );
			x = main.floor.crossX;
			y = main.floor.crossY;
			main.floor.checkFloorAtari( this );
		}else if( flgCheckFloor ){
			flgShoutotsu = main.floor.checkFloorAtari( this );
		}
	}//shoutotsuCheck()

	protected boolean chakuchiCheck( int muki ){
		// Directions 0 to 3 are up, right, down and left; any other value returns false.
		switch( muki ){
		case 0: return main.floor.checkUp( this );
		case 1: return main.floor.checkRight( this );
		case 2: return main.floor.checkDown( this );
		case 3: return main.floor.checkLeft( this );
		default: return false;
		}
	}//chakuchiCheck()

	protected void die(){
		super.die();
		main.incTotalKill();
	}//die()
}

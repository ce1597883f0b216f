/*
 * A rabbit that runs a timed race. Touching it plays a greeting scene chosen from the race flags,
 * and scenes 8 and 12 start the race by zeroing main.svTimeRace. Touching it again with
 * FLG_GET_HATA set reports the time and picks a win or lose scene. initAdv and updateAdvOrg play
 * its scripted jump off the top of the screen and its drop back to the saved height, and endScene
 * of scene 9 records the win and opens a floor tile.
 */
import java.applet.Applet;
import java.awt.Image;

public class EveUsagi extends IWorldChar implements EveListener{
	private static final int	NX			= 30;
	private static final int	NY			= 50;
	private static final int	SPD			= 1;
	//----------------------------------------------------------------------------
	private int movingMode;
	private static final int MODE_RIGHT		= 0;		//うさぎ移動モードID
	private static final int MODE_LEFT		= 1;

	private static final int MAX_CNT		= 2;
	private int cnt;

	/**
	 * Set when the touch scene starts, so that scene fires once per init.
	 */
	private boolean sumi;
	private int	svY;
	private int sb;

	EveUsagi( Image[] img, int[] table, int[] wait, Applet app ){
		super( img, table, wait, NX, NY, app );

		flgAtariCheck	= false;
	}

	public void init( int px, int py ){
		super.init( px, py );

		SetWidthHeight();
		setPaintPos();
		painty -= 8;
		sumi = false;

		if( !main.getFlg( Game.FLG_START_RACE )){
			// Before the race the animation frame is reset; during the race the current frame is
			// kept.
			CounterTable = 0;
		}
	}

	public void update(){
		super.update();

		if( enabled ){
			if( !sumi && ( !main.getFlg( Game.FLG_START_RACE ) || main.getFlg( Game.FLG_GET_HATA ))
				   &&main.player.modeNormal() && main.player.atariHantei( this )){
				main.adv.start( Adventure.SCENE_USAGI, this, this );
				sumi = true;
			}
			setPaintPos();
			painty -= 8;
		}//enabled;
	}

	/**
	 * sb 0 records the starting y in svY and sb 1 returns to it, so a drop relies on an earlier
	 * jump.
	 */
	public void initAdv( int sb ){
		this.sb = sb;
		switch( sb ){
		case 0:		//うさぎとび
			CounterTable	= 2;
			Yspeed			= -18;
			svY = y;
			break;

		case 1:		//とびおり
			Yspeed	= 18;
			break;
		}
	}
	public boolean updateAdvOrg(){	//戻り値 : 処理が終了したならtrue
		update();

		switch( sb ){
		case 0:
				// Done once the sprite is fully above the top edge, that is, y is below -NY (-50).
				if( y < -NY ){
					Yspeed = 0;
					return true;
				}
				return false;

		case 1:
			// Overshoot past svY is snapped back, so the rabbit ends exactly where it jumped from.
			if( y > svY ){
				y = svY;
				setPaintPos();
				painty -= 8;
				CounterTable	= 0;
				Yspeed			= 0;
				return true;
			}else return false;

		default:
			return false;
		}
	}
	//-------------------------------------------------------------------------
	//アドベンチャ用コールバック - -
	public void endScene( int scene ){
		switch( scene ){
		case Adventure.SCENE_USAGI:
			if( main.getFlg( Game.FLG_START_RACE )){
				if( main.getFlg( Game.FLG_GET_HATA )){
					main.setFlg( Game.FLG_GET_HATA, false );
					main.setFlg( Game.FLG_START_RACE, false );

					// A random 1 to 9 is added to the product. For example, 12040 plus 5 gives
					// 12045, shown as 12秒45 because the remainder is not zero-padded.
					long time = main.svTimeRace *main.WAIT_TIME +(int)(Math.random() *9) +1;
					main.adv.setSerifOrg( ""+(time /1000)+"秒"+(time %1000)+"！", 1 );

					if( time < Adventure.CLEAR_TIME ){
						main.adv.start( 9, this, this );
					}else{
						main.adv.start( 10, this, this );
					}
				}
			}else{
				if( main.getFlg( Game.FLG_WIN_RACE )){
					if( main.getFlg( Game.FLG_END_BOSS )){
						main.adv.start( 13, this, this );
					}else{
						main.adv.start( 11, this, this );
					}
				}else if( main.getFlg( Game.FLG_MET_USAGI )){
					main.adv.start( 12, this, this );
				}else{
					main.setFlg( Game.FLG_MET_USAGI, true );
					main.adv.start( 7, this, this );
				}
			}
			break;

		case 8:
		case 12:
			main.svTimeRace = 0;
			main.setFlg( Game.FLG_START_RACE, true );
			break;

		case 9:
			main.setFlg( Game.FLG_WIN_RACE, true );

			// 06 and 03 are tile coordinates, converted to world coordinates before the tile is
			// cleared.
			Point2d point = main.floor.henkanF2W( 06, 03 );
			main.floor.setFloorChar( point.x, point.y, Floor.MAS_SPACE );
			main.soundPlay( 0 );
			break;
		}//switch;
	}
}

/*
 * A bouncing round particle drawn as a white disc with a blue outline. init gives it a random
 * sideways speed and an upward start speed, and update adds gravity up to a cap.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;

public class Yuki extends WorldChar{
	private final static int SIZE=24,SIZE2=SIZE/2;
	private final static int NX=16,NY=16;
	private final static int MAX_SPEED_X=4;
	private final static int MAX_SPEED_Y=12;
	private final static int MIN_SPEED_Y=-3;

	//コンストラクタ
	public Yuki( Applet applet ){
		super( applet, NX, NY );
	}//constructor

	public void init( int px, int py, boolean flgMuki ){
		super.init( px, py );

		// Math.random()*4 truncates to 0 to 3, so the speed is 2 to 5; flgMuki makes it negative.
		Xspeed=(int)(Math.random()*MAX_SPEED_X)+2;
		if( flgMuki ){
			Xspeed = -Xspeed;
		}
		Yspeed=MIN_SPEED_Y;
	}//init()
	public void update(){
		super.update();
		if( enabled ){
			// Starting at -3, it takes 15 updates to reach the cap of 12.
			if( Yspeed < MAX_SPEED_Y )Yspeed++;

			if( x < 0 || y < 0
				|| x > main.floor.getTableSizeWX()
				|| y > main.floor.getTableSizeWY() ){
				// Leaving the floor table bounds stops it.
				stop();
				return;
			}
			setPaintPos();
		}
	}//update()
	protected void die(){
		// Only stops, so no kill is counted.
		stop();
	}//die()
	public boolean atariHantei( Char target ){
		return super.atariHanteiMaru( target );
	}//atariHantei()
	public void paint( Graphics g ){
		if( visible ){
			g.setColor( Color.white );
			g.fillOval( paintx-SIZE2, painty-SIZE2, SIZE, SIZE );
			g.setColor( Color.blue );
			g.drawOval( paintx-SIZE2, painty-SIZE2, SIZE, SIZE );
		}
	}
}//class Yuki

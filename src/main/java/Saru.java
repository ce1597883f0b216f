/*
 * Controls a wall-clinging enemy that climbs up and down beside a wall toward the player's height
 * and throws a stone toward the open side. init uses the floor cell to its left to decide which
 * side the wall is on and shifts x onto it, and takes one stone item from the manager that update
 * reuses for every throw. Each update accelerates the vertical speed by one up to SPEED_MAX and
 * reverses it when the wall beside it ends or when a zizou player touches it.
 */
import java.applet.Applet;
import java.awt.Image;

//-------------------------------------------------
//	Saru
//-------------------------------------------------
public class Saru extends IWorldChar {
		protected	static final int	NX		=16;
		protected	static final int	NY		=16;
		protected	static final int	SPEED_MAX =4;

		private int		muki;
		private static final int MUKI_UE = 0;
		private static final int MUKI_SHITA = 1;

		private int		sayuu;
		private static final int HIDARI = 0;
		private static final int MIGI = 1;

		private Ishi ishi;
//-------------------------------------------------
//	Saru.Constructor()
//-------------------------------------------------
		Saru(Image[] img,int[] table,int[] wait,Applet ap){
				super(img,table,wait,NX,NY,ap);
		}
//-------------------------------------------------
//	Saru.init()
//-------------------------------------------------
		public	void	init(int ix,int iy){
				super.init(ix,iy);
				SetWidthHeight();

				muki=MUKI_UE;
				// A wall cell to the left means the wall is on the left (HIDARI); otherwise it is
				// taken to be on the right, and x moves about half a width toward it.
				if (main.floor.getFloorChar(ix-Floor.SIZE_MAS,iy)==Floor.MAS_KABE){
					sayuu=HIDARI;
					CounterTable=0;
					x-=(nx>>1)-1;
				}
				else{
					sayuu=MIGI;
					CounterTable=3;
					x+=(nx>>1)-2;
				}


				setPaintPos();

				// The single stone is parked off screen at -1000,-1000 until a throw moves it to
				// the monkey.
				ishi=(Ishi)main.cm.getStartItem(Game.KIND_ISHI);
				ishi.init(-1000,-1000);
				ishi.start();
		}
//-------------------------------------------------
//	Saru.update()
//-------------------------------------------------
		public	void		update(){

				//----  親クラスのアップデート

				super.update();

				// Roughly one update in ten throws, and only while the stone is not enabled, the
				// player is visible and not zizou, and the player stands more than one width away
				// on the side facing away from the wall.
				if(enabled){
					//---move


					if ((Math.random()>0.9)&&(main.player.isVisible())&&(!main.player.isZizou())
							&&(ishi!=null)&&(!ishi.isEnabled())&&((main.player.x<x-nx&&sayuu==MIGI)||
								(main.player.x>x+nx&&sayuu==HIDARI))){
						ishi.init(x,y);
						ishi.start();
					}


					// With the player hidden, the direction flips on every update, so the monkey
					// jitters in place; otherwise it heads toward the player's y.
					if (!main.player.isVisible())
					{
						if (muki==MUKI_UE)
						{
							muki=MUKI_SHITA;
						} else {
							muki=MUKI_UE;
						}
					}
				else{
						if (main.player.y<y)
						{
							muki=MUKI_UE;
						} else
						{
							muki=MUKI_SHITA;
						}
						}

					if (muki==MUKI_UE)
					{
						if (Yspeed>-SPEED_MAX) Yspeed--;
					} else{
						if (Yspeed<SPEED_MAX) Yspeed++;
						}


					// A touching zizou player pushes it back by one step of its speed and reverses
					// its direction.
					if ((main.player.isZizou())&&(main.player.atariHantei(this)))
					{
						//--- プレイヤーリアクション
						
						y-=Yspeed;
						Yspeed=-Yspeed;
			
					}
					else{
						shoutotsuCheck();
						int mx=Floor.SIZE_MAS;
						if (sayuu==HIDARI) mx=-mx;
						// The cell one square toward the wall at the next y must still be wall;
						// when it is not, the speed reverses, which keeps the monkey within the
						// wall's height.
						if (main.floor.getFloorChar(x+mx,y+Yspeed)!=Floor.MAS_KABE)
							Yspeed=-Yspeed;
		}



					setPaintPos();
					}
		}
}

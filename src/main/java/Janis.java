/*
 * Janis is a companion who, once caught by touching the player, follows the player by replaying
 * positions that fromPonta records. fromPonta writes each reported step into a twelve-slot ring,
 * and update plays back the slot that is about to be overwritten, so she retraces the player's
 * path a fixed number of steps behind; tsukamaru resets both indices together. atariHantei decides
 * on contact whether to start a scene, speak or catch her, and hanareru lets her go when the chase
 * counter runs out. The caught state is mirrored in the game flag FLG_CATCH_JANIS, which init and
 * start read so she stays with the player across stages.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

//独自のIWorldCharクラスです。基本的にはほとんど同じなので使用方法も同じです。
//atariHanteiが少しだけ変更されています。

public class Janis extends IWorldChar implements EveListener {
	private static final int NX	=16;
	private static final int NY	=32;
	private static final int NX2	=NX>>1;
	private static final int NY2	=NY>>1;


	/**
	 * Set by tsukamaru and cleared by hanareru; while true, update takes x, y and the animation
	 * frame from the replay ring instead of doing its floor check.
	 */
	private boolean catched;			//カメ石で抑え込まれたか

	//プレイヤーの動き

	private static final int SUU_BUFFER=12;

	/**
	 * update clears each slot with init() after applying it, so getSet() marks an entry that has
	 * been recorded but not yet replayed.
	 */
	private MoveBuffer moveBuf[]= new MoveBuffer[SUU_BUFFER];	//プレイヤーの動きをバッファリング
	private int moveIx, pontaIx;		//moveIx:動き取り出しカウンタ  pontaIx:書き込みカウンタ
	private int cntMove;				//動き取り出しカウンタ

	/**
	 * Every contact resets this to MAX_CHACE through tsukamaru, and each fromPonta call lowers it
	 * by one.
	 */
	private int cntChace;	//動きを覚えるカウンタ	カメ石で止めたときにリセット

	private static final int MAX_CHACE=80;	//カウンタの最大値
	private boolean flgChaceStart;	//追跡開始直後か

	//自分を出現させた人の情報
	private int svX;			//カメ石を置いた人のX座標
	private int svY;			//Y座標
	private int svXspeed;	//X移動速度
	private int svYspeed;	//Y移動速度

	private int svMode;		//その時の状態を保存

	private int cntShaberu;	//しゃべるカウンタ

	private static final int MIN_CNT_SHABERU=10;

	//ふきだし

	private Fukidashi fuki;

	//イベント

	private boolean myAdv;

	//-------------------------------------------------
	//	Janis.Constructor()
	//-------------------------------------------------
	Janis(Image[] img,int[] table,int[] wait,Applet ap, Fukidashi fu){
		super(img,table,wait,NX,NY,ap);

		fuki=fu;
		for (int i=0;i<SUU_BUFFER;i++)
			moveBuf[i]=new MoveBuffer();
	}
	//-------------------------------------------------
	//	Janis.init()
	//-------------------------------------------------
	public	void		init(int ix,int iy){
		super.init(ix,iy);
		SetWidthHeight();

		// Adds half the gap between painted and collision height, e.g. paintny 40 with ny 32
		// becomes 44.
		paintny+=(paintny-ny)>>1;	//足は描かない
		setPaintPos();

		//ふきだし

		fuki.sizeToge(8);
		fuki.stop();
		setFukidashiPos();

		CounterTable=5;
		cntMove=0;
		cntShaberu=-1;
		catched = false;

		// Entering a stage while she is already carried reattaches her; otherwise she falls at
		// speed 8 until update finds the floor.
		if (main.getFlg(Game.FLG_CATCH_JANIS))
			tsukamaru();
		else
			Yspeed=8;

		// Cleared on every init, so the after-return greeting plays only once per init.
		sumiSerif=false;

		myAdv=false;

	}
	//-------------------------------------------------
	//	Janis.setFukidashiPos()
	//-------------------------------------------------
	private	void		setFukidashiPos(){
		fuki.setPos(paintx,painty,main.width,main.height+36,0,getFukiNy());
	}
	//-------------------------------------------------
	//	Janis.isAdv()
	//-------------------------------------------------
	public	boolean		isAdv(){
		return		myAdv;
	}
	//-------------------------------------------------
	//	Janis.atariHantei()
	//-------------------------------------------------
	private	boolean sumiSerif=false;
	private boolean boushiRenzoku = false;
	public	boolean		atariHantei(Char aite){
		// Contacts are ignored while a scene runs. The first meeting plays the intro scene and
		// sets myAdv so that update halts until endScene, then falls through to tsukamaru.
		if ((!main.adv.isEnabled())&&(super.atariHantei(aite))){
			if	(!main.getFlg(Game.FLG_MET_JANIS)){
				//ソフィアにあったとき

				if(!main.player.modeNormal())
					main.player.toNormal();
				main.adv.start(Adventure.SCENE_JANIS,this,this);
				main.setFlg(Game.FLG_MET_JANIS,true);
				myAdv=true;


			}
			else{
				// After the return flag she is never caught again: once she has landed (Yspeed 0),
				// one line or the ending scene is chosen from the boss and ending flags, and the
				// method returns before tsukamaru.
				if (main.getFlg(Game.FLG_HOME_JANIS)){
					//キューブ返した後

					if ((!sumiSerif)&&(Yspeed==0)){
						if(!main.getFlg(Game.FLG_END_BOSS))
							setFukiMsg("ゆかの","あなに","きをつけるわん",null,20);
						else if (!main.getFlg(Game.FLG_END_JANI)){
							if(!main.player.modeNormal())
								main.player.toNormal();
							main.adv.start(Adventure.SCENE_END_JANI,this,this);
							main.setFlg(Game.FLG_END_JANI,true);
						}
						else
							setFukiMsg("","こんにちわん",null,null,20);
						sumiSerif=true;
					}

					return false;
				}

				// A touch while she is caught makes the player cheer only once per continuous
				// contact, because boushiRenzoku is cleared whenever a check finds no contact.
				if (!catched)
				{
					setFukiMsg("","おいてっちゃ","いやわん",null,30);
				}
				else
				{
					if(!boushiRenzoku)
					{
						main.player.setFukiMsg("","がんばれたぬ",null,null,20);
						boushiRenzoku = true;
					}
				}
			}

			// Every qualifying touch refreshes the chase counter, even when she is already caught.
			tsukamaru();	//カメ石で止めるとき
		}
		else
			boushiRenzoku=false;

		// Always false, so this collision is never reported to the caller as a hit.
		return false;
	}
	//-------------------------------------------------
	//	Janis.setFukiMsg()
	//-------------------------------------------------
	public	void		setFukiMsg(String s1,String s2,String s3,String s4,int t){
		// The balloon is anchored at her collision position, half the screen wide and two font
		// lines high; s2 is always appended, s3 and s4 only when non-null.
		fuki.init(x,y,main.halfWidth,Game.bigFm.getHeight()<<1,s1,true);
		fuki.addLine(s2);
		if(s3!=null)
			fuki.addLine(s3);
		if(s4!=null)
			fuki.addLine(s4);
		fuki.start(t);
	}
	//-------------------------------------------------
	//	Janis.fromPonta()
	//-------------------------------------------------
	public	void		fromPonta(int cntTab,int ix,int iy){
		if (!enabled)
			return;

		if (catched)
		{

			// Both indices advance together and wrap at SUU_BUFFER, so moveIx always equals
			// pontaIx.
			moveBuf[pontaIx].set(cntTab,ix,iy);
			cntChace--;

			pontaIx++;
			if (pontaIx==SUU_BUFFER)
				pontaIx=0;
			moveIx++;
			if (moveIx==SUU_BUFFER)
				moveIx=0;
		}
	}
	//-------------------------------------------------
	//	Janis.Start()
	//-------------------------------------------------
	public	void		start(){
		// Unless she is being carried, she appears only on the stage that hanareru recorded.
		if ((!main.getFlg(Game.FLG_CATCH_JANIS))&&(main.stage!=main.stgJanis))
			return;


		super.start();
	}
	//-------------------------------------------------
	//	Janis.updateAdv()
	//-------------------------------------------------
	public	void		updateAdv(){
	}
	//-------------------------------------------------
	//	Janis.update()
	//-------------------------------------------------
	public	void		update(){
		// The balloon keeps updating while she is disabled or a scene runs, so a message already
		// started can finish.
		fuki.update();

		if ((!enabled)||(myAdv))
			return;

		//--- 親クラスのアップデート
		super.update();

		//--- キャラクタごとの移動
		if (!catched)
		{
			CounterTable=5;	//前見てる時

			shoutotsuCheck();	//床判定
			if (flgShoutotsu)
				Yspeed=0;	//止めとくとジャニスが降りてきたとき見やすい
		}

		if (catched)
		{
			// She lets go when the chase count is exactly zero, i.e. after 80 recorded steps
			// without a touch, and the manager's getAriJanisPos check passes.
			if ((cntChace==0)&&(main.cm.getAriJanisPos()))
			{
				setFukiMsg("","はやすぎるわん",null,null,20);
				hanareru();
			}

			cntShaberu--;

			// Because moveIx equals pontaIx, this slot holds the entry written SUU_BUFFER
			// fromPonta calls earlier, so nothing is replayed until the ring has filled once after
			// tsukamaru.
			if (moveBuf[moveIx].getSet())
			{
				CounterTable=moveBuf[moveIx].getCntTab();
				x=moveBuf[moveIx].getX();
				y=moveBuf[moveIx].getY();

				if (flgChaceStart)
					flgChaceStart=false;

				// Clearing the slot stops the same position from replaying again if no new entry
				// arrives.
				moveBuf[moveIx].init();

			}
		}

		//----  paint

		setPaintPos();
	}
	//-------------------------------------------------
	//	Janis.paint()
	//-------------------------------------------------
	public	void		paint(Graphics g){
		super.paint(g);
		// Repositions the balloon after painting so it follows paintx and painty.
		setFukidashiPos();
	}
	//-------------------------------------------------
	//	Janis.tsukamaru()
	//-------------------------------------------------
	public	void		tsukamaru(){
		main.setFlg(Game.FLG_CATCH_JANIS,true);

		cntChace=MAX_CHACE;		//カウンタセット
		if (cntShaberu<0)
			cntShaberu=MIN_CNT_SHABERU;

		// The counters are refreshed on every call, but the ring is reset only on the change into
		// the caught state.
		if(catched)	//既に捕まっているなら
			return;	//やることはない

		catched = true;
		flgChaceStart=true;
		//安全のためリセット
		moveIx=0;
		pontaIx=0;
		for (int i = 0; i < SUU_BUFFER; i++)
			moveBuf[i].init();

		setPaintPos();
		CounterTable=5;
	}
	//-------------------------------------------------
	//	Janis.hanareru()
	//-------------------------------------------------
	public	void		hanareru(){
		main.setFlg(Game.FLG_CATCH_JANIS,false);
		catched=false;

		// Recording this stage lets start keep her here after she is released.
		main.stgJanis=main.stage;
		cntShaberu=-1;
		CounterTable=1;
	}
	//-------------------------------------------------
	//	Janis.isCatched()
	//-------------------------------------------------
	public	boolean		isCatched(){
		return catched;
	}
	//-------------------------------------------------
	//	Janis.endScene()
	//-------------------------------------------------
	public	void		endScene(int n){
		// Only the intro scene releases update; the ending scene never sets myAdv.
		switch(n){
			case Adventure.SCENE_JANIS:
				myAdv=false;
				break;
		}
	}
}

/*
 * Runs an AWT applet action-adventure game with a score bar drawn above a scrolling play area.
 * init sizes the screens and off-screen images. runMaeshori then loads the sounds and images, and
 * setCharas slices the sprite sheets and builds every character group, registering each with
 * CharManager under its KIND_ number. Frame work is split into run methods (title, stage start and
 * end, game, game over, ending, ranking entry) and paintOffscreen, which draws according to the
 * mode field that these methods also switch. Progress is held in shared fields: stage, lives,
 * leaves, the flgEvent array and the play-time and score totals. saveGame writes these as a
 * '|'-separated string, and loadGame must read them back in the same order before reapplying the
 * floor changes the flags imply.
 */
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;

public class Game extends GameApp implements ActionListener{

	/**
	 * Index into every two-element string table below (STR_CONTINUE, STR_ENTRY, LANG and the
	 * rest), so it must be 0 or 1.
	 */
	public int lang;

	MediaTracker	mt=null;
    Image	offImage;
    /**
     * Graphics of bufImage, which holds the whole floor of a stage at twice the play area's width
     * and height; paintFloor copies the visible window out of it each frame.
     */
    public Graphics bufScreen;
    public Graphics mainScreen;
    private Image	bufImage;

	int				score,hi_score;
	int				left;
    int				stage=0;
    /**
     * -1 until the first startGame, and startTitle and runTitle offer the continue choice only
     * once it is 0 or more; continueGame counts it up and stops at 999.
     */
    private int		cntContinue=-1;
    private int		cntLeaf;

	/**
	 * Frame countdown shared by stage start, stage end and game over; startStage sets it to 0,
	 * gameOver to MAX_CTRSTAGE, and a click or trigger press drops it to 0 so the next decrement
	 * ends the wait.
	 */
	int		ctrStage;
	static final int	MAX_CTRSTAGE=30;

	/**
	 * paint shows loading messages until both flags are set; runMaeshori sets loadedSound after
	 * loadSound and loadedImage after MediaTracker ID 0 finishes or times out.
	 */
	boolean loadedImage=false, loadedSound=false;
	boolean flgLoadError=false;
	public int halfWidth, halfHeight;

	private Image		scoreOffImage;
    private Graphics	scoreOffscreen;
	public int scoreWidth,scoreHeight;
/**
 * Base colour of the score bar; COL_SC_BACK2 below fills its rounded panels and item slots, and
 * setSound switches the sound button text between pink and this colour.
 */
private static final Color	COL_SC_BACK=new Color(80,160,80);
  private static final Color	COL_SC_BACK2=new Color(40,80,40);
	private Moji		moji_leaf;

	private Moji		moji_sound;
    private static final int	MAX_LEAF=100;

	private Msgbox	msgBox;
	private Msgbox	pauseBox;
	private Msgbox	continueBox;
	private Botan	btnSound;
    
    static FontMetrics	smallFm,
                            mediumFm,
                            bigFm,
                            titleFm;
    static Font	smallFont=new Font("Monospaced",Font.BOLD,14),
                mediumFont=new Font("Monospaced",Font.BOLD,17),
                bigFont=new Font("Monospaced",Font.BOLD,20),
                titleFont=new Font("Monospaced",Font.BOLD,60);
    static Color	col_darkGreen,col_lightGreen,
                    col_darkRed,col_lightRed,
                    col_darkBlue,col_blue,col_lightBlue,
                    colBack=new Color(128,128,255);
    static GradColor	gcol_white;

    /**
     * Sound effects filled by loadSound in the order get, miss, henshin, fumu; soundPlay takes the
     * index into this array.
     */
    AudioClip[] se=new AudioClip[4];
    private static final String[]	STR_PAUSE={" PAUSE ", " Pause "};
    private static final String[]	STR_PAUSE1={" P:ポーズかいじょ"," P:Pause off "};
    private static final String[]	STR_PAUSE2={" E:ゲームをやめる", " E:Game end "};
    static final String	STR_SOUNDON="♪";
    static final String	STR_SOUNDOFF=" ";
    private static final String[]	STR_CONTINUE={" どうする？ "," Continue? "};
    private static final String[]	STR_CONTINUE1={" つづきから"," Yes "};
    private static final String[]	STR_CONTINUE2={" はじめから", " No "};
  	private static final String[]	STR_CONTINUE3={" セーブデータから"," Load data "};
    /**
     * runGameOver goes to ranking entry when score is at least this value; the parameter defaults
     * to 0.
     */
    long				LIMIT_SCORE;
    /**
     * Start stage offset from the "stg" parameter; startGame sets stage to this plus 1.
     */
    private int			stgnoStart;
	
	
	Title		title;
    Ending		ending;
    ScoreList	sl;
	
	Player		player;
    Fukidashi	playerFuki,	janisFuki;
	Floor		floor;
	CharManager cm;
	StageData	stageData;
    Adventure	adv;
    
    static final int	KIND_PLAYER=0;

  private static final int	SUU_PLAYER=1;
  private static final int	SUU_IMAGE_PLAYER=12;
  private Image[]	playerImage=new Image[SUU_IMAGE_PLAYER];
  /**
   * Frame indices into playerImage, read entry by entry alongside playerWait; the negative entries
   * stand at the same positions in both tables. EnePonta and EneBigPonta reuse both tables with
   * the player's images.
   */
  private static final int[]	playerTable={
    0,
    1,
    0,
    2,
    -4,
    9,
    7,
    9,
    8,
    -4,
    3,
    0,
    -2,
    9,
    6,
    -2,
    4,
    5,
    -1,
    11,
    10
  };
  private static final int[]	playerWait={
    2,
    2,
    2,
    2,
    -4,
    2,
    2,
    2,
    2,
    -4,
    2,
    2,
    -2,
    2,
    2,
    -2,
    0,
    9,
    -1,
    0,
    0
  };
    
    static final int	KIND_FOX=2;

  private static final int	SUU_FOX=8;
  private static final int	SUU_IMAGE_FOX=4;
  private Image[]	foxImage=new Image[SUU_IMAGE_FOX];
  /**
   * Also handed to EneYukinko and EveFox, which share these fox tables with their own or the fox
   * images.
   */
  private static final int[]	foxTable={
    0,
    1,
    -2,
    2,
    3,
    -2
  };
  private static final int[]	foxWait={
    2,
    2,
    -2,
    2,
    2,
    -2
    };

  private Fox[]	fox=new Fox[SUU_FOX];
    
    static final int	KIND_TSUCHI=10;

  private static final int	SUU_TSUCHI=8;
  private static final int	SUU_IMAGE_TSUCHI=4;
  private Image[]	tsuchiImage=new Image[SUU_IMAGE_TSUCHI];
  private static final int[]	tsuchiTable={
    0,
    1,
    -2,
    2,
    3,
    -2
  };
  private static final int[]	tsuchiWait={
    2,
    2,
    -2,
    2,
    2,
    -2
    };

  private EneTsuchi[]	tsuchi=new EneTsuchi[SUU_TSUCHI];

    static final int	KIND_SEADRA=11;

  private static final int	SUU_SEADRA=8;
  private static final int	SUU_IMAGE_SEADRA=4;
  private Image[]	seadraImage=new Image[SUU_IMAGE_SEADRA];
  private static final int[]	seadraTable={
    0,-1,
    1,-1,
    2,-1,
    3,-1
  };
  /**
   * Each frame index in seadraTable is paired here with 9, and the -1 entries line up with those
   * in seadraTable.
   */
  private static final int[]	seadraWait={
    9,-1,
    9,-1,
    9,-1,
    9,-1
    };
    private EneSeadra[]	seadra=new EneSeadra[SUU_SEADRA];

    static final int	KIND_TSUMURI=12;

  private static final int	SUU_TSUMURI=8;
  private static final int	SUU_IMAGE_TSUMURI=8;
  private Image[]	tsumuriImage=new Image[SUU_IMAGE_TSUMURI];
  private static final int[]	tsumuriTable={
    0,
    1,
    -2,
    2,
    3,
    -2,
    4,
    5,
    -2,
    6,
    7,
    -2
  };
  private static final int[]	tsumuriWait={
    3,
    3,
    -2,
    3,
    3,
    -2,
    3,
    3,
    -2,
    3,
    3,
    -2
    };

  private EneTsumuri[]	tsumuri=new EneTsumuri[SUU_TSUMURI];

    static final int	KIND_KASA=13;

  private static final int	SUU_KASA=8;
  private static final int	SUU_IMAGE_KASA=2;
  private Image[]	kasaImage=new Image[SUU_IMAGE_KASA];
  /**
   * The first four entries pair with kasaWait's 9,-1 entries; the tail alternates frames 0 and 1
   * with a wait of 1 each.
   */
  private static final int[]	kasaTable={
    0,-1,
    1,-1,
    0,
    1,
    -2
  };
  private static final int[]	kasaWait={
      9,-1,
      9,-1,
      1,
      1,
      -2
    };

  private EneKasa[]	kasa=new EneKasa[SUU_KASA];
    static final int	KIND_BOUZU=14;
  private static final int	SUU_BOUZU=1;
  private static final int	SUU_IMAGE_BOUZU=1;
  private Image[]	bouzuImage=new Image[SUU_IMAGE_BOUZU];
  private EneBouzu[]	bouzu=new EneBouzu[SUU_BOUZU];
    static final int	KIND_ANKOU=15;
  private Image[]	imgAnkou=new Image[1];
  private EveAnkou	eveAnkou;
    static final int	KIND_USAGI=16;

  private static final int	SUU_USAGI=1;
  private static final int	SUU_IMAGE_USAGI=2;
  private Image[]	usagiImage=new Image[SUU_IMAGE_USAGI];
  private static final int[]	usagiTable={
    0,-1,
    1,-1,
  };
  private static final int[]	usagiWait={
      9,-1,
      9,-1,
    };

    private EveUsagi[]	usagi=new EveUsagi[SUU_USAGI];
  static final int	KIND_OBAKE=17;
  private static final int	SUU_OBAKE=8;
  private static final int	SUU_IMAGE_OBAKE=1;
  private Image[]	obakeImage=new Image[SUU_IMAGE_OBAKE];
  private EneObake[]	obake=new EneObake[SUU_OBAKE];
  
    static final int	KIND_FIRE=19;
  private static final int	SUU_FIRE=1;
  private static final int	SUU_IMAGE_FIRE=1;
  private Image[]		fireImage=new Image[SUU_IMAGE_FIRE];
  private EneFire[]		fire=new EneFire[SUU_FIRE];
  /**
   * 24 fire frames: setCharas fills 0 to 11 from imgFireR1 and 12 to 23 from imgFireR2.
   */
  private Image[]		fireR1Image=new Image[24];
  /**
   * Eight groups of three frames, each group closed by -3, together covering every index 0 to 23
   * of fireR1Image.
   */
  private static final int[]	fireRTable={
    0,1,2,-3,
    3,4,5,-3,
    6,7,8,-3,
    9,10,11,-3,
    12,13,14,-3,
    15,16,17,-3,
    18,19,20,-3,
    21,22,23,-3,
  };
  private static final int[]		fireRWait={
    2,2,2,-3,
    2,2,2,-3,
    2,2,2,-3,
    2,2,2,-3,
    2,2,2,-3,
    2,2,2,-3,
    2,2,2,-3,
    2,2,2,-3,
  };
  /**
   * Eight fire pieces that setCharas builds and passes as one array to each EneFire.
   */
  private IWorldChar[]	fireR=new IWorldChar[8];
  static final int	KIND_QUIZ=20;
  private Image[]	imgQuiz=new Image[1];
  private EveQuiz	eveQuiz;
  
  static final int	KIND_YUKINKO=21;
  private static final int	SUU_YUKINKO=8;
  private static final int	SUU_IMAGE_YUKINKO=4;
  private Image[]	yukinkoImage=new Image[SUU_IMAGE_YUKINKO];
  private EneYukinko[]	yukinko=new EneYukinko[SUU_YUKINKO];
  static final int	KIND_FIRE_ISHI=22;
  private static final int	SUU_FIRE_ISHI=8;
  private Fire[]	fireIshi=new Fire[SUU_FIRE_ISHI];
  static final int	KIND_ICE=23;
  private EveIce	eveIce;
    
  static final int	KIND_YUKI=24;
  private static final int		SUU_YUKI=8;
  private Yuki[]		yukiIshi=new Yuki[SUU_YUKI];
  static final int	KIND_JANIS=25;
  private static final int	SUU_IMAGE_JANIS=9;
  private Image[]	janisImage=new Image[SUU_IMAGE_JANIS];
  private Janis		janis;
  /**
   * Index 8 here refers to janisImage[8], which setCharas fills with playerImage[5] rather than
   * with a frame from the janis sheet.
   */
  private static final int[]	janisTable={
    0,
    1,
    0,
    2,
    -4,
    7,
    5,
    7,
    6,
    -4,
    0,
    3,
    -2,
    4,
    7,
    -2,
    0,
    8,
    -1,
    0,	0
  };
  private static final int[]	janisWait={
    2,
    2,
    2,
    2,
    -4,
    2,
    2,
    2,
    2,
    -4,
    2,
    2,
    -2,
    2,
    2,
    -2,
    0,
    9,
    -1,	0,0
  };
  static final int	KIND_BOSS=26;
  private static final int	SUU_IMAGE_BOSS=8;
  private Image[]	bossImage=new Image[SUU_IMAGE_BOSS];
  private EneBoss	boss;
  private static final int[]	bossTable={
    0,
    1,
    0,
    2,
    -4,
    7,
    5,
    7,
    6,
    -4,
    0,
    3,
    -2,
    4,
    7,
    -2
  };
  private static final int[]	bossWait={
    2,
    2,
    2,
    2,
    -4,
    2,
    2,
    2,
    2,
    -4,
    2,
    2,
    -2,
    2,
    2,
    -2
  };
  static final int	KIND_FIRE_BOMB=27;
  private static final int		SUU_FIRE_BOMB=2;
  private FireBomb[]			fireBomb=new FireBomb[SUU_FIRE_BOMB];
  static final int	KIND_FIRE_WALL=28;
  private static final int		SUU_FIRE_WALL=8;
  private FireWall[]			fireWall=new FireWall[SUU_FIRE_WALL];
  static final int	KIND_EVE_FOX=29;
  private EveFox	eveFox;
  static final int	KIND_NISE=30;
  private static final int		SUU_NISE=8;
  private EnePonta[]			nise=new EnePonta[SUU_NISE];
  static final int	KIND_DEKA=31;
  private EneBigPonta	deka;
  
  /**
   * Single-frame tables shared by the characters built from one image: bouzu, obake, fire, ankou
   * and quiz.
   */
  private static final int[]	commonTable={
    0,-1,
  };
  private static final int[]	commonWait={
    9,-1,
  };

    static final int	KIND_KIRAKIRA=5;
    static final int		SUU_KIRAKIRA=10;
    Kirakira[]			kirakira=new Kirakira[SUU_KIRAKIRA];
    static final int	KIND_MOKUMOKU=6;
    static final int		SUU_MOKUMOKU=8;
    Mokumoku[]			mokumoku=new Mokumoku[SUU_MOKUMOKU];
			private Polygon		polyIshi;
            public static final int	KIND_ISHI=7;
            private static final int		SUU_ISHI=10;
			private Ishi[]		ishi=new Ishi[SUU_ISHI];

    /**
     * Pixel workspace shared by makePixels, reverseX, rollRight and makeImage; each makePixels
     * call replaces it, so a transform must be finished and turned into an image before the next
     * grab.
     */
    private PixelGrabber	pxlGrb;
    private MemoryImageSource	mis;
    public int	pixels[];
    public int	pxlWidth, pxlHeight;
  private static final int WAIT_TIME_GRAB=50000;

  private Image	imgPonLeftMin2, imgKonLeft, imgTsuchiLeft, imgSeadraLeft;
    private Image	imgTsumuriLeft, imgKasaLeft,
                imgUsagi,imgFireR1,imgFireR2,imgYukinkoLeft;
  private Image	imgJanisLeft,imgBossLeft;
  private Image 	imgHariyama;

	/**
	 * Sets up the screens, parameters, fonts, colours and message boxes; images, sounds and
	 * characters are loaded later in runMaeshori.
	 */
	public void init(){
        super.init();
    // The bottom 64 pixels of the applet height are taken off for the score bar, so a 640x480
    // applet gets a 640x416 play area with halfWidth 320 and halfHeight 208.
    scoreWidth=width;
    scoreHeight=64;
    height-=scoreHeight;
    scoreOffImage=createImage(scoreWidth,scoreHeight);
    scoreOffscreen=scoreOffImage.getGraphics();
    scoreOffscreen.setColor(COL_SC_BACK);
    scoreOffscreen.fillRect(0,0,scoreWidth,scoreHeight);
    halfWidth=(width>>1);	halfHeight=(height>>1);
	offImage=createImage(width,height);
    offscreen=offImage.getGraphics();
	// Twice the play area in each direction, matching the region paintFloor scrolls through.
	bufImage=createImage(width<<1,height<<1);
	bufScreen=bufImage.getGraphics();
    mainScreen=getGraphics();
  	stgnoStart=getIntParam("stg", 0);
    WAIT_TIME=getIntParam("wait",50);
	LIMIT_SCORE=getIntParam("score", 0);
    debug=(getIntParam("debug",0)==1);
    lang=getIntParam("lang",0);
	String str = getParameter("ending");
    if (str == null) str="PQEkashi";
    saveData = getParameter("svdt");
    // A "svdt" value shorter than 20 characters is dropped, so startTitle offers no load option
    // for it.
    if(saveData!=null && saveData.length()<20){
    	saveData = null;
    }
	smallFm=getFontMetrics(smallFont);
	mediumFm=getFontMetrics(mediumFont);
	bigFm=getFontMetrics(bigFont);
	titleFm=getFontMetrics(titleFont);
	score=hi_score=0;
	col_darkGreen=new Color(0,160,0);
	col_lightGreen=new Color(192,255,192);
	col_darkRed=new Color(192,0,0);
	col_lightRed=new Color(255,192,192);
	col_darkBlue=new Color(0,0,255);
	col_blue=new Color(96,96,255);
	col_lightBlue=new Color(192,192,255);
    gcol_white=new GradColor(true,true,true);
    gcol_white.setCols(75,75);
    // polyIshi read here is later given to every Ishi in setCharas.
    readPolygon();
    title=new Title(this);
    ending=new Ending(this, str+".html");
    sl=new ScoreList(this);
    floor=new Floor(this);
	cm=new CharManager(this);
    msgBox=new Msgbox(Color.blue,bigFont,bigFm,Color.white,false,Color.white,3);
    msgBox.sizeToge(0);
    // The pause box is always labelled from entry 0 of its string tables, whatever lang is.
    int idx=0;
    pauseBox=new Msgbox(Color.red,bigFont,bigFm,
    					Color.white,false,Color.pink,2);
    pauseBox.sizeToge(0);
    pauseBox.init(STR_PAUSE[idx],true);
    pauseBox.addButton(STR_PAUSE1[idx],bigFont,bigFm,true,Color.white,Color.white);
    pauseBox.addButton(STR_PAUSE2[idx],bigFont,bigFm,false,Color.white,Color.white);
    pauseBox.setPos(width>>1,height>>1);
    continueBox=new Msgbox(Color.blue,bigFont,bigFm,Color.white,false,Color.white,3);
    continueBox.sizeToge(0);

    // Creates btnSound, which setSound and paintOffscreen use, so it has to run before either.
    readyMojiLeaf();
    initBgm();

    requestFocus();

  }

  
  /**
   * Mirrors each nX-wide row of a byte block: in a 4-wide row, source column 0 lands in column 3
   * and column 3 in column 0.
   */
  private void hantenPxls(byte[] src,byte[] dst,int nX,int nY){
  	int	ctr=0;
    for(int j=0; j<nY; j++){
      for(int i=0; i<nX; i++){
    	dst[ctr+nX-1-i]=src[ctr+i];
      }
      ctr+=nX;
    }
  }
  
  /**
   * Source row j, column i goes to destination row nY-1-i, column j with nX as the row stride; in
   * a 3x3 block, source (row 0, column 0) lands at row 2, column 0.
   */
  private void rollLeftPxls(byte[] src,byte[] dst,int nX,int nY){
  	int	s_ctr=0;
    for(int j=0; j<nY; j++){
      for(int i=0; i<nX; i++){
    	dst[(nY-1-i)*nX+j]=src[s_ctr++];
      }
    }
    
  }
  
   
  /**
   * Modal dialog owned by a throwaway Frame; the OK button disposes that Frame, which also closes
   * the dialog.
   */
  public synchronized void openDialog(String title_str,String message){
		Dialog dialog = new Dialog(new Frame(), title_str, true);
		Button okButton = new Button("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((Dialog)((Button)e.getSource()).getParent()).getOwner().dispose();	// 親のFrameごと
			}
		});	
		dialog.add(new Label(message), BorderLayout.NORTH);
		dialog.add(new Label("再起動してください。"), BorderLayout.CENTER);
		dialog.add(okButton, BorderLayout.SOUTH);
		dialog.pack();
		dialog.show();
		
	}
  /**
   * Blocks until the image width is known, sizes pixels to the image, then grabs every pixel into
   * it row by row with pxlWidth as the scan stride.
   */
  public void makePixels(Image img)throws InterruptedException{
    waitImage(img);
    pxlWidth=img.getWidth(this);
    pxlHeight=img.getHeight(this);
    pixels=new int[pxlWidth*pxlHeight];
    pxlGrb=new PixelGrabber(img,0,0,pxlWidth,pxlHeight,pixels,0,pxlWidth);
    pxlGrb.grabPixels();
  }
  /**
   * Builds a new image from the current pixels array and sizes, so it reflects whatever reverseX
   * or rollRight did since the last makePixels.
   */
  public Image makeImage(){
    mis=new MemoryImageSource(pxlWidth,pxlHeight,pixels,0,pxlWidth);
    mis.setAnimated(false);
    return createImage(mis);
  }
    /**
     * Swaps pixels symmetrically across each row's centre; with width 5, columns 0 and 4 and
     * columns 1 and 3 swap and column 2 stays.
     */
    public void reverseX(){
        int cntX=(pxlWidth>>1);
        for(int ctr=0; ctr<pixels.length; ctr+=pxlWidth){
            for(int i=0; i<cntX; i++){
                int	dc=pixels[ctr+i];
                pixels[ctr+i]=pixels[ctr+pxlWidth-1-i];
                pixels[ctr+pxlWidth-1-i]=dc;
            }
        }

    }
    /**
     * Rotates pixels 90 degrees clockwise: source row j, column i goes to row i, column
     * pxlWidth-1-j. Both strides use pxlWidth and the sizes are not swapped, so only square images
     * keep their shape. In a 36x36 image, source index 0 moves to index 35.
     */
    public void rollRight(){
        int[]	work=new int[pxlWidth*pxlHeight];
        int sCtr=0,dCtr;
        for(int j=0; j<pxlHeight; j++){
            dCtr=pxlWidth-1-j;
            for(int i=0; i<pxlWidth; i++){
                work[dCtr]=pixels[sCtr++];
                dCtr+=pxlWidth;
            }
        }
        for(int i=0; i<pixels.length; i++){
            pixels[i]=work[i];
        }
        work=null;
        System.gc();
    }

  /**
   * Polls every 10 ms with no time limit, so a load that never reports a width blocks the calling
   * thread.
   */
  private void waitImage(Image img)throws InterruptedException{
    while(img.getWidth(this)<=0){	// -1 until it is known
      Thread.sleep(10);
    }
  }

  /**
   * Same as the full form, storing frames from arImg[0].
   */
  private boolean kiridashi(Image bigImg,Image[] arImg,int nX,int nY,int suu,int reverseOfs)
          throws InterruptedException{
    return kiridashi(bigImg,arImg,nX,nY,suu,reverseOfs,0);
  }

  // Cuts a horizontal strip of frames into separate images starting at arImg[ofs]
  private boolean kiridashi(Image bigImg,Image[] arImg,int nX,int nY,int suu,int reverseOfs,int ofs)
  		throws InterruptedException{
    // Frame i is the nX by nY rectangle starting at x = nX*i, y = 0, so with nX 36, frame 2 starts
    // at x = 72.
    waitImage(bigImg);
    ImageProducer ip=bigImg.getSource();
    for(int i=0; i<suu; i++){
      CropImageFilter filter=
          new CropImageFilter( (nX)*i,0,nX,nY);
      arImg[i+ofs]=createImage(new FilteredImageSource(ip,filter));
      // Registered under MediaTracker ID 1, which runMaeshori waits on after setCharas so the
      // crops finish loading.
      mt.addImage(arImg[i+ofs],1);
      // When reverseOfs is positive, a mirrored copy is also stored reverseOfs slots later and
      // tracked under the same ID.
      if(reverseOfs>0){
        makePixels(arImg[i]);
        reverseX();
        arImg[i+ofs+reverseOfs]=makeImage();
        mt.addImage(arImg[i+ofs+reverseOfs],1);
      }
      filter=null;
    }
    ip=null;
    System.gc();
    return true;
  }
  /**
   * Same as the full form, storing frames from arImg[0].
   */
  private boolean kiridashi2(Image bigImg,Image[] arImg,int nX,int nY,int suu,int reverseOfs)
  		throws InterruptedException{
    return kiridashi2(bigImg,arImg,nX,nY,suu,reverseOfs,0);
  }

  private boolean kiridashi2(Image bigImg,Image[] arImg,int nX,int nY,
          int suu,int reverseOfs,int ofs) throws InterruptedException{
  CropImageFilter	filter;
    waitImage(bigImg);
    ImageProducer ip=bigImg.getSource();
    for(int i=0; i<suu; i++){
      filter= new CropImageFilter( (nX)*i,0,nX,nY);
      arImg[i+ofs]=createImage(new FilteredImageSource(ip,filter));
      // With reverseOfs r, each frame gets three rotated copies: 90 degrees clockwise at slot +3r,
      // 180 at +2r and 270 at +r, each made by rotating the previous copy once more. These copies
      // are not added to the MediaTracker.
      if(reverseOfs>0){
          makePixels(arImg[i+ofs]);
          rollRight();
          arImg[i+ofs+reverseOfs+reverseOfs+reverseOfs]=makeImage();
          makePixels(arImg[i+ofs+reverseOfs+reverseOfs+reverseOfs]);
          rollRight();
          arImg[i+ofs+reverseOfs+reverseOfs]=makeImage();
          makePixels(arImg[i+ofs+reverseOfs+reverseOfs]);
          rollRight();
          arImg[i+ofs+reverseOfs]=makeImage();
      }
      filter=null;
    }
    ip=null;
    System.gc();

    return true;
  }

  /**
   * Must run after the sheets in loadImages are available; it draws the fixed parts of the score
   * bar, slices each sheet, builds the characters and registers each group with CharManager.
   */
  private void setCharas()
  		throws InterruptedException{
    paintKoumoku(scoreOffscreen);
    setLeaf(0);
    setLeft(0);
    setSound(true);
    // Eleven 36x48 frames go into playerImage slots 0 to 10.
    kiridashi(imgPonLeftMin2,playerImage,36,48,11,0);
    playerFuki=new Fukidashi(Color.white,bigFont,bigFm,new Color(255,128,64),true,false,3);
    janisFuki=new Fukidashi(Color.pink,bigFont,bigFm, new Color(128,48,0),true,false,3);
    // Eight janis frames fill slots 0 to 7, and slot 8 borrows player frame 5, so the player sheet
    // must be sliced first.
    kiridashi(imgJanisLeft,janisImage,36,48,8,0);
    janisImage[8]=playerImage[5];
    // Janis is built before the player because the Player constructor takes it.
    janis=new Janis(janisImage,janisTable,janisWait,this,janisFuki);
    cm.addItem(janis,KIND_JANIS);
    player=new Player(playerImage,playerTable,playerWait,this,playerFuki,janis);
    
    
    adv=new Adventure(this,playerFuki);
    kiridashi(imgBossLeft,bossImage,36,48,8,0);
		boss=new EneBoss(bossImage,bossTable,bossWait,this);
    cm.addItem(boss,KIND_BOSS);
    eveAnkou=new EveAnkou(imgAnkou,commonTable,commonWait,this);
    cm.addItem(eveAnkou,KIND_ANKOU);
    eveQuiz=new EveQuiz(imgQuiz,commonTable,commonWait,this);
    cm.addItem(eveQuiz,KIND_QUIZ);
    eveIce=new EveIce(this);
    cm.addItem(eveIce,KIND_ICE);

    kiridashi(imgKonLeft,foxImage,36,48,SUU_IMAGE_FOX,0);
    for(int i=0; i<SUU_FOX; i++){
      fox[i]=new Fox(foxImage,foxTable,foxWait,this);
    }
    cm.addItem(fox,KIND_FOX);
    kiridashi(imgTsuchiLeft,tsuchiImage,44,32,SUU_IMAGE_TSUCHI,0);
    for(int i=0; i<SUU_TSUCHI; i++){
      tsuchi[i]=new EneTsuchi(tsuchiImage,tsuchiTable,tsuchiWait,this);
    }
    cm.addItem(tsuchi,KIND_TSUCHI);
    kiridashi(imgSeadraLeft,seadraImage,36,48,SUU_IMAGE_SEADRA,0);
    for(int i=0; i<SUU_SEADRA; i++){
      seadra[i]=new EneSeadra(seadraImage,seadraTable,seadraWait,this);
    }
    cm.addItem(seadra,KIND_SEADRA);
    kiridashi(imgTsumuriLeft,tsumuriImage,36,36,SUU_IMAGE_TSUMURI,0);
    for(int i=0; i<SUU_TSUMURI; i++){
      tsumuri[i]=new EneTsumuri(tsumuriImage,tsumuriTable,tsumuriWait,this);
    }
    cm.addItem(tsumuri,KIND_TSUMURI);
    kiridashi(imgKasaLeft,kasaImage,44,44,SUU_IMAGE_KASA,0);
    for(int i=0; i<SUU_KASA; i++){
      kasa[i]=new EneKasa(kasaImage,kasaTable,kasaWait,this);
    }
    cm.addItem(kasa,KIND_KASA);
    for(int i=0; i<SUU_BOUZU; i++){
      bouzu[i]=new EneBouzu(bouzuImage,commonTable,commonWait,this);
    }
    cm.addItem(bouzu,KIND_BOUZU);
    kiridashi(imgUsagi,usagiImage,36,56,SUU_IMAGE_USAGI,0);
    for(int i=0; i<SUU_USAGI; i++){
      usagi[i]=new EveUsagi(usagiImage,usagiTable,usagiWait,this);
    }
    cm.addItem(usagi,KIND_USAGI);

    for(int i=0; i<SUU_OBAKE; i++){
      obake[i]=new EneObake(obakeImage,commonTable,commonWait,this);
    }
    cm.addItem(obake,KIND_OBAKE);
    // Slices the first sheet into slots 0 to 11 and the second, via the offset form, into slots 12
    // to 23 of the same array.
    kiridashi(imgFireR1,fireR1Image,32,32,12,0);
    kiridashi(imgFireR2,fireR1Image,32,32,12,0,12);
    for(int i=0; i<8; i++){
      fireR[i]=new IWorldChar(fireR1Image,fireRTable,fireRWait,32,32,this);
    }
    for(int i=0; i<SUU_FIRE; i++){
      fire[i]=new EneFire(fireImage,commonTable,commonWait,this,fireR);
    }
    cm.addItem(fire,KIND_FIRE);
    
    for(int i=0; i<SUU_FIRE_ISHI; i++){
      fireIshi[i]=new Fire(fireR1Image,fireRTable,fireRWait,this);
    }
    cm.addItem(fireIshi,KIND_FIRE_ISHI);
    kiridashi(imgYukinkoLeft,yukinkoImage,36,48,SUU_IMAGE_YUKINKO,0);
    for(int i=0; i<SUU_YUKINKO; i++){
      yukinko[i]=new EneYukinko(yukinkoImage,foxTable,foxWait,this);
    }
    cm.addItem(yukinko,KIND_YUKINKO);
    for(int i=0; i<SUU_YUKI; i++){
      yukiIshi[i]=new Yuki(this);
    }
    cm.addItem(yukiIshi,KIND_YUKI);
    
    for(int i=0; i<SUU_FIRE_BOMB; i++){
      fireBomb[i]=new FireBomb(fireR1Image,fireRTable,fireRWait,this);
    }
    cm.addItem(fireBomb,KIND_FIRE_BOMB);
    
    for(int i=0; i<SUU_FIRE_WALL; i++){
      fireWall[i]=new FireWall(fireR1Image,fireRTable,fireRWait,this);
    }
    cm.addItem(fireWall,KIND_FIRE_WALL);
    
    eveFox=new EveFox(foxImage,foxTable,foxWait,this);
    cm.addItem(eveFox,KIND_EVE_FOX);
    // Eight EnePonta and one EneBigPonta share the player's frames and animation tables.
    for(int i=0; i<SUU_NISE; i++){
      nise[i]=new EnePonta(playerImage,playerTable,playerWait,this);
    }
    cm.addItem(nise,KIND_NISE);
    deka=new EneBigPonta(playerImage,playerTable,playerWait,this);
    cm.addItem(deka,KIND_DEKA);
    for(int i=0; i<SUU_KIRAKIRA; i++){
      kirakira[i]=new Kirakira(this,36,36);
    }
    cm.addItem(kirakira,KIND_KIRAKIRA);
    for(int i=0; i<SUU_MOKUMOKU; i++){
      mokumoku[i]=new Mokumoku(this,36,36);
    }
    cm.addItem(mokumoku,KIND_MOKUMOKU);
    for(int i=0; i<SUU_ISHI; i++){
      // Every Ishi shares the one polygon read by readPolygon in init.
      ishi[i]=new Ishi(polyIshi,Color.yellow,this);
    }
    cm.addItem(ishi,KIND_ISHI);
    // The four 36x36 frames of the hariyama sheet fill itemImages 8 to 11, after the eight single
    // item images.
    kiridashi(imgHariyama,itemImages,36,36,4,0,8);
    // Runs last, once itemImages is complete.
    floor.initImages();
  }
  /**
   * Starts the image loads and registers each under MediaTracker ID 0; runMaeshori turns a
   * NullPointerException from here into an InterruptedException.
   */
  public void loadImages()
  		throws NullPointerException{
	// Only the first call does anything, because mt is set on that call.
	if(mt!=null)	return;
    mt= new MediaTracker(this);
    imgPonLeftMin2=getImage(getCodeBase(),"resource/ponAll2.gif");
    mt.addImage(imgPonLeftMin2,0);
    leftImage0=getImage(getCodeBase(),"resource/hert.gif");
    mt.addImage(leftImage0,0);
    leftImage1=getImage(getCodeBase(),"resource/hertEmpty.gif");
    mt.addImage(leftImage1,0);
    
    itemImages[0]=getImage(getCodeBase(),"resource/zouri.gif");
    mt.addImage(itemImages[0],0);
    itemImages[1]=getImage(getCodeBase(),"resource/jizou.gif");
    mt.addImage(itemImages[1],0);
    itemImages[2]=getImage(getCodeBase(),"resource/cure.gif");
    mt.addImage(itemImages[2],0);
    itemImages[3]=getImage(getCodeBase(),"resource/leaf.gif");
    mt.addImage(itemImages[3],0);

    itemImages[4]=getImage(getCodeBase(),"resource/itmAwa.gif");
    mt.addImage(itemImages[4],0);
    itemImages[5]=getImage(getCodeBase(),"resource/itmChouchin.gif");
    mt.addImage(itemImages[5],0);
    itemImages[6]=getImage(getCodeBase(),"resource/itmFuusen.gif");
    mt.addImage(itemImages[6],0);
    itemImages[7]=getImage(getCodeBase(),"resource/itmFire.gif");
    mt.addImage(itemImages[7],0);
    
    imgHariyama=getImage(getCodeBase(),"resource/hariyamaAll.gif");
    mt.addImage(imgHariyama,0);
    imgKonLeft=getImage(getCodeBase(),"resource/konAll.gif");
    mt.addImage(imgKonLeft,0);
    imgTsuchiLeft=getImage(getCodeBase(),"resource/tsuchiAll.gif");
    mt.addImage(imgTsuchiLeft,0);
    imgSeadraLeft=getImage(getCodeBase(),"resource/seadraAll.gif");
    mt.addImage(imgSeadraLeft,0);
    imgTsumuriLeft=getImage(getCodeBase(),"resource/tsumuriAll.gif");
    mt.addImage(imgTsumuriLeft,0);
    imgKasaLeft=getImage(getCodeBase(),"resource/kasaLeft.gif");
    mt.addImage(imgKasaLeft,0);
    bouzuImage[0]=getImage(getCodeBase(),"resource/bouzu.gif");
    mt.addImage(bouzuImage[0],0);
    imgAnkou[0]=getImage(getCodeBase(),"resource/ankou.gif");
    mt.addImage(imgAnkou[0],0);
    imgUsagi=getImage(getCodeBase(),"resource/usaLeft.gif");
    mt.addImage(imgUsagi,0);
    obakeImage[0]=getImage(getCodeBase(),"resource/obake.gif");
    mt.addImage(obakeImage[0],0);
    // The two fire sheets are not added to the tracker; kiridashi's waitImage polls for them
    // instead.
    imgFireR1=getImage(getCodeBase(),"resource/fireR1All.gif");
    imgFireR2=getImage(getCodeBase(),"resource/fireR2All.gif");
    fireImage[0]=getImage(getCodeBase(),"resource/bossFireCenter.gif");
    mt.addImage(fireImage[0],0);
    
    imgQuiz[0]=getImage(getCodeBase(),"resource/quiz.gif");
    mt.addImage(imgQuiz[0],0);
    imgYukinkoLeft=getImage(getCodeBase(),"resource/yukiAll.gif");
    mt.addImage(imgYukinkoLeft,0);

    imgJanisLeft=getImage(getCodeBase(),"resource/janiAll.gif");
    mt.addImage(imgJanisLeft,0);
    imgBossLeft=getImage(getCodeBase(),"resource/bossAll.gif");
    mt.addImage(imgBossLeft,0);

  }

  
    /**
     * Reads stage1.bin from the code base into a new StageData; on failure the trace is printed
     * and stageData keeps its previous value.
     */
    public void readStage(){
        try{
            InputStream is=new URL(getCodeBase(),"stage1.bin").openStream();
            stageData=new StageData(this,is);
            is.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reads polygon.txt with '#' as a comment character and takes the first polygon in it as
     * polyIshi; on failure polyIshi stays null.
     */
    public void readPolygon(){
        try{
            InputStream isPigi=new URL(getCodeBase(),"polygon.txt").openStream();
            BufferedReader	br=new BufferedReader
                            (new InputStreamReader(isPigi));
            StreamTokenizer	st=new StreamTokenizer(br);
            st.commentChar('#');

            polyIshi=readPolygon(st);
            isPigi.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Expects a point count followed by that many x y pairs; the text "3 0 0 10 0 5 8" gives the
     * triangle (0,0), (10,0), (5,8). Numbers are cut to int.
     */
    protected static Polygon readPolygon(StreamTokenizer st) throws IOException {
        st.nextToken();
        int suu=(int)st.nval;
        Polygon pol=new Polygon(new int[suu],new int[suu],suu);

        for (int i = 0; i < pol.npoints; i++) {
          st.nextToken();
          pol.xpoints[i] = (int) st.nval;
          st.nextToken();
          pol.ypoints[i] = (int) st.nval;
        }
        return pol;
    }

    public void loadSound(){
      se[0]=getAudioClip(getCodeBase(),"resource/get.wav");
      se[1]=getAudioClip(getCodeBase(),"resource/miss.wav");
      se[2]=getAudioClip(getCodeBase(),"resource/henshin.wav");
      se[3]=getAudioClip(getCodeBase(),"resource/fumu.wav");
    }

	
    /**
     * Builds the continue box afresh each time; the button order decides the indices runTitle
     * switches on.
     */
    public void startTitle(){
      super.startTitle();
      title.Start();
      continueBox.init(STR_CONTINUE[lang],true);
      // The continue button comes first only after a game has been played, so the restart button
      // is index 1 then and index 0 otherwise; a load button, when present, follows them.
      if(cntContinue>-1)
        continueBox.addButton(STR_CONTINUE1[lang],bigFont,bigFm,true,Color.white,Color.white);
      continueBox.addButton(STR_CONTINUE2[lang],bigFont,bigFm,false,Color.white,Color.white);
      if(saveData != null){
      	continueBox.addButton(STR_CONTINUE3[lang],bigFont,bigFm,true,Color.white,Color.white);
      }
      
      // With neither a previous game nor save data, the box stays hidden and runTitle falls
      // through to the title screen's own start control.
      if(cntContinue>-1 || saveData!=null){
        continueBox.setPos(width>>1,height>>1);
        continueBox.start();
      }else{
        continueBox.setVisible(false);
      }
      playBgm(0);
    }
  /**
   * Resets stage, leaves, score, lives and flags for a new run.
   */
  public void startGame(){
    stage=1;
    setLeaf(0);
    cntContinue=0;
    floor.initStageNo();
    floor.changePaintModeDark(false);
    // readStage has to come before getLeafZan, which counts the fruit tiles in the freshly read
    // stages.
    readStage();
    startLeaf=getLeafZan();
    
    score=0;
    jumpNo=0;
    leftMax=INIT_LEFT_MAX;
    clearFlg();
    stgJanis=36;
    // Overrides the stage = 1 above with the "stg" start offset.
    stage=stgnoStart+1;
    if(debug){
      jumpNo=1;
      setFlg(FLG_GET_FUUSEN,true);
      setFlg(FLG_GET_AWA,true);
      setFlg(FLG_SEE_KURAYAMI,true);
      setFlg(FLG_MET_ICE,true);
      setFlg(FLG_GET_WARMER,true);
      setFlg(FLG_GET_CHOUCHIN,true);
      setFlg(FLG_MET_JANIS,true);
      stgJanis=stage;
      leftMax=8;
      leftMax=1;
      setLeft(leftMax);
    }
    paintKoumoku(scoreOffscreen);
    paintLeaf(scoreOffscreen);
    // Zeroing left first makes setLeft draw every heart from slot 0 up to leftMax.
    left=0;
    setLeft(leftMax);
    
    svSuuNise=0;
    startGameSub();
    
    // Restarts play time and the miss and kill totals; continueGame skips this, so they carry
    // across continues.
    initTotalScore();

  }
  /**
   * Keeps score, leaves, flags and stage and refills the lives to leftMax.
   */
  public void continueGame(){
    if(cntContinue<999)		cntContinue++;
    left=0;
    setLeft(leftMax);
    svSuuNise=0;
    startGameSub();
  }
  /**
   * Shared tail of new, continued and loaded games: hides both speech bubbles, stops any adventure
   * event, clears pause and starts the current stage.
   */
  private void startGameSub(){

    playerFuki.setVisible(false);
    janisFuki.setVisible(false);
    adv.stop();
    pauseOff();
    startStage();
    isSaveData=false;
  }
  /**
   * Opens the breakable tiles on the current floor, clears key tiles on stages 15, 24, 5 and 19,
   * turns hariyama tiles on stage 34 into fruit, then freezes the clear statistics.
   */
  public void clearGame(){
    setFlg(FLG_END_BOSS,true);
    floor.changeFloorChar(Floor.MAS_BRAKABLE,Floor.MAS_SPACE);
    floor.changeFloorChar(stageData.getStage(15), Floor.MAS_KEY, Floor.MAS_SPACE);
    floor.changeFloorChar(stageData.getStage(24), Floor.MAS_KEY, Floor.MAS_SPACE);
    floor.changeFloorChar(stageData.getStage(5), Floor.MAS_KEY, Floor.MAS_SPACE);
    floor.changeFloorChar(stageData.getStage(19), Floor.MAS_KEY, Floor.MAS_SPACE);
    floor.changeFloorChar(stageData.getStage(34), Floor.MAS_HARIYAMA, Floor.MAS_FRUITS);
    setClearTime();
    // Total leaves counts those already collected plus the fruit tiles still left on every stage.
    allLeaf=getLeaf()+getLeafZan();
  }
  /**
   * Sums the MAS_FRUITS tiles across all stages in stageData.
   */
  private int getLeafZan(){
    int	zan=0;
    int suuStage=stageData.getSuuStage();
    for(int i=0; i<suuStage; i++){
        zan+=floor.getSuuFruits(stageData.getStage(i),Floor.MAS_FRUITS);
    }
    return zan;
  }
  public void endGame(){
    super.endGame();
    ending.Start();
    initMouse();
  }
  /**
   * Sets the stage up with its characters re-initialised and resets the countdown runStageStart
   * uses.
   */
  public void startStage(){
    super.startStage();
    initMouse();
    changeStage(stage,true);
    ctrStage=0;
  }
  
  public void changeStage(int stgno)	{changeStage(stgno, false);}
  /**
   * stage is 1-based and stageNo is its 0-based index into STAGE_BGM and stageData.
   */
  public void changeStage(int stage,boolean initializeChar)
  		{
    this.stage=stage;
    int	stageNo=this.stage-1;
    int		bgmNo=STAGE_BGM[stageNo];
    // During a race the race track (index 9) replaces the stage's own music.
    if(getFlg(FLG_START_RACE))		bgmNo=9;
    // Only a change of track is checked for the silent overrides: entering stage 14 (stageNo 13)
    // after FLG_WIN_BOUZU picks index 10, silent, instead of STAGE_BGM[13] = 6.
    if(svBgmNo!=bgmNo){
        if(stageNo==13 && getFlg(FLG_WIN_BOUZU)){
            bgmNo=URL_BGM.length-1;
        }else if(stageNo==34 && getFlg(FLG_WIN_FIRE)){
            bgmNo=URL_BGM.length-1;
        }else if(stageNo==40 && getFlg(FLG_END_BOSS)){
            bgmNo=URL_BGM.length-1;
        }
        playBgm(bgmNo);
    }
    
    floor.init(stageData.getStage(stageNo),stageNo,
    			stageData.getLimitLeft(stageNo),
    			stageData.getLimitTop(stageNo),
    			stageData.getLimitRight(stageNo),
    			stageData.getLimitBottom(stageNo));
    paintAllFloor();
    lifeDispOff();
    // Stops the old characters before the new stage's character list is loaded.
    cm.stopItems();
    cm.init(
    	stageData.getCharNo(stageNo),
        stageData.getCharX(stageNo),stageData.getCharY(stageNo),
    	initializeChar);
  }
  public void paintAllFloor(){
	floor.paintAll(bufScreen);
  }
  	/**
  	 * Background music index for each of the 46 stages, read as STAGE_BGM[stage-1] into URL_BGM.
  	 */
  	private static final int[]	STAGE_BGM={
    	  1, 5, 5, 5, 7, 5, 3, 3, 3, 1, 1, 4, 5, 6, 7, 7,
        3, 4, 3, 3, 2, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4, 4,
        4, 4, 6, 2, 1, 1, 5, 5, 8, 7, 4, 5, 3, 0,
      };
      

      private int	mouseX, mouseY;
      private boolean	flgCancel;

      /**
       * Starts the game-over countdown and keeps the best score in hi_score.
       */
      public void gameOver(){
        super.gameOver();
        ctrStage=MAX_CTRSTAGE;
        if(score>hi_score)       hi_score=score;

      }

      /**
       * Keys are ignored in the ending and game-over modes, so only clicks drive those screens.
       */
      public void keyPressed(KeyEvent ke){

        if(mode==MODE_ENDING || mode==MODE_GAMEOVER)	return;
        keyboardEvent(ke.getKeyCode(),true);
      }

      public void keyReleased(KeyEvent ke){

        if (mode==MODE_ENDING ||mode==MODE_GAMEOVER){
            return;
        }
        keyboardEvent(ke.getKeyCode(),false);
      }
      /**
       * Chooses between keyToMouse steering and the mouse-halves steering in runGame; nothing here
       * changes it from true.
       */
      private boolean useKeyboad=true;

      /**
       * Leaves collected plus fruit left, fixed when the game is cleared or loaded.
       */
      private int		allLeaf;
      private int		startLeaf;
      public int		leftMax;
      public static final int	MAX_LEFT_MAX=10;
      public static final int	INIT_LEFT_MAX=3;
      
      /**
       * Heart slots start at x = 2 and are 30 pixels apart, so slot 3 is drawn at x = 92.
       */
      private static final int		leftX=2;
      private static final int		leftMx=30,leftOffY=2;
      public Image		leftImage0,leftImage1;
      public static final int	LEFT_IMAGE_NX=30,LEFT_IMAGE_NY=30;
      private static final int		SC_MARUME=12;
      /**
       * Turns the keys into the -1/0/1 steering values the player reads; pressing both opposing
       * keys gives 0.
       */
      private void keyToMouse(){
        boolean up=getKeyUp(), right=getKeyRight(),
          down=getKeyDown(), left=getKeyLeft(),
          space=getKeyTrigger(), cancel=getKeyCancel();

        if(up && !down)			mouseY=-1;
        else if(!up && down)	mouseY=1;
        else		mouseY=0;

        if(left && !right)		mouseX=-1;
        else if(!left && right)	mouseX=1;
        else		mouseX=0;
        
        // Edge detection: flgClick is true only on the frame the trigger goes down, so holding it
        // for three frames clicks once.
        if(space && !svSpace){
          flgClick=true;
        }else{
          flgClick=false;
        }
        svSpace=space;
        
        if(cancel && !svCancel){
          flgCancel=true;
        }else{
          flgCancel=false;
        }
        svCancel=cancel;
      }
      private boolean svSpace,svCancel;
    	/**
    	 * Adds a trigger-key edge to flgClick without clearing a click the mouse has already set.
    	 */
    	private void spaceOrClick(){
      if(!flgClick){
        boolean space=getKeyTrigger();
        if(space && !svSpace){
          flgClick=true;
        }
        svSpace=space;
      }
      }
      protected void pauseOn(){
        super.pauseOn();
        pauseBox.start();
      }
      
      protected void pauseOff(){
        super.pauseOff();
        pauseBox.stop();
      }

      public int getLeaf(){return cntLeaf;}
      public int getAllLeaf(){return allLeaf;}
      public int getStartLeaf(){return startLeaf;}
      public void setLeaf(int val)	{setLeaf(val,false);}
      /**
       * Reaching any positive multiple of MAX_LEAF, such as 100 or 200, adds a life slot unless
       * skipMax is set; loadGame sets it so a restored count does not raise leftMax again.
       */
      public void setLeaf(int val,boolean skipMax){
        if(skipMax==false && val>0 && (val%MAX_LEAF)==0)	incLeftMax();
        cntLeaf=val;
        paintLeaf(scoreOffscreen);
      }
      
      public int getLeft(){return left;}
      /**
       * The heart row is redrawn before left is updated, because paintLeft compares the old left
       * with the new value.
       */
      public void setLeft(int val){
        paintLeft(scoreOffscreen,val);
        left=val;
      }
      /**
       * left is briefly set to leftMax so paintLeft sees a count one above leftMax-1 and draws
       * only the new empty slot; raising leftMax from 3 to 4 draws it at x = 92.
       */
      public void incLeftMax(){
        leftMax++;
        int svLeft=left;
        left=leftMax;
        paintLeft(scoreOffscreen,leftMax-1);
        left=svLeft;
        player.setFukiMsgIncLeaf();
      }

      /**
       * Sets the sound flag and recolours the sound button; turning it off also silences the
       * background music.
       */
      public void setSound(boolean val){
        super.setSound(val);
        if(val){
          btnSound.setMojiColor(Color.pink);
          // Marking the silent track as current stops playBgm's same-track check from skipping, so
          // the saved track starts again.
          int svMusic=svBgmNo;
          svBgmNo=URL_BGM.length-1;
          playBgm(svMusic);
        }else{
          btnSound.setMojiColor(COL_SC_BACK);
          pauseBgm();
        }
      }
      /**
       * Draws the item's image, or repaints its slot with the panel colour to clear it; the slot
       * comes from IMG_ITEM_SEQ.
       */
      public void setItem(int item,boolean val){
        if(val)	paintItem(scoreOffscreen,item);
        else{
          scoreOffscreen.setColor(COL_SC_BACK2);
          paintItemBack(scoreOffscreen,IMG_ITEM_SEQ[item]);
        }
      }
      /**
       * Erases the old number first, then draws the count with a trailing space, right-aligned.
       */
      private void paintLeaf(Graphics g){
          moji_leaf.paintBack(g,COL_SC_BACK2);
          moji_leaf.init(cntLeaf+" ");
          moji_leaf.setRightX();
          moji_leaf.paint(g);
      }
      /**
       * oldLeft is the new count and left the current one: going from 3 to 1 draws empty hearts in
       * slots 1 and 2, and going from 1 to 3 draws full hearts there. Negatives are treated as 0.
       */
      private void paintLeft(Graphics g,int oldLeft){
        int beginLeft=left;
        if(beginLeft<0)	beginLeft=0;
        if(oldLeft<0)	oldLeft=0;
        if(beginLeft<oldLeft){
          for(int i=beginLeft; i<oldLeft; i++){
            g.drawImage(leftImage0,
                        leftX+leftMx*i,leftOffY,Game.this);
          }
        }else if(beginLeft>oldLeft){
          for(int i=oldLeft; i<beginLeft; i++){
            g.drawImage(leftImage1,
                        leftX+leftMx*i,leftOffY,Game.this);
          }
        }
          
      }
      /**
       * Draws the fixed parts of the score bar: the top bar, seven item slots and the leaf panel
       * with its leaf icon and multiplication sign.
       */
      private void paintKoumoku(Graphics g){
        g.setColor(COL_SC_BACK2);
        g.fillRoundRect(1,1,width-2,(scoreHeight>>1)-2,SC_MARUME,SC_MARUME);
        for(int i=0; i<7; i++)
            paintItemBack(g,i);
        g.fillRoundRect(216+2,32,width-216-2-1,30,SC_MARUME,SC_MARUME);
        g.drawImage(itemImages[3],250,32,Game.this);
        g.setColor(Color.yellow);
        g.setFont(mediumFont);
        g.drawString("×",252+30,55);
      }
      
      private void readyMojiLeaf(){
        moji_leaf=new Moji
        (Color.white,bigFont,bigFm,
        258,(32),90,32);
        btnSound=new Botan(width-4-smallFm.stringWidth(STR_SOUNDON),
        32+smallFm.getAscent(),
        STR_SOUNDON,
        smallFont,smallFm,COL_SC_BACK,COL_SC_BACK2,Color.white);
      }

      /**
       * Slots are 30 pixels wide at 31-pixel steps from x = 1 on the lower half of the bar; the
       * caller sets the colour.
       */
      private void paintItemBack(Graphics g,int no){
        g.fillRoundRect(
        no*31+1,
        32,
        30,30,SC_MARUME,SC_MARUME);
      }
      /**
       * The 28-pixel image is centred in its 30-pixel slot with a 1-pixel inset, so item 8 (slot
       * 6) is drawn at x = 188.
       */
      private void paintItem(Graphics g,int no){
        int	fX=IMG_ITEM_SEQ[no]*31+1;
        int	fY=32;
        int	realSz=28;
        fX+=(30-realSz)>>1;
        fY+=(30-realSz)>>1;
        // Item 8 uses the item 0 image in its own slot 6.
        if(no==8)	no=0;
        g.drawImage(itemImages[no],fX,fY,Game.this);
      }
      /**
       * Maps item numbers to slot positions; entries of -1 have no slot.
       */
      private static final int	IMG_ITEM_SEQ[]={
        1,0,-1,-1,2,3,4,5,6,-1,-1,-1,-1
                    };
      /**
       * Thirteen slots, one per IMG_ITEM_SEQ entry: 0 to 7 come from loadImages and 8 to 11 from
       * the hariyama sheet.
       */
      public Image[]		itemImages=new Image[IMG_ITEM_SEQ.length];

  /**
   * Button actions reach the ending object only in the ending and game-over modes.
   */
  public void actionPerformed(ActionEvent ae){
    if(mode==MODE_ENDING || mode==MODE_GAMEOVER)
    ending.action(ae.getActionCommand());
  }


	/**
	 * Set on the first full paint so requestFocus is asked for only once from paint.
	 */
	public boolean	sumiRequest=false;
	
  /**
   * Shows loading progress until sound and images are loaded, then a load error if flagged,
   * otherwise the play area below the score bar.
   */
  public  synchronized void paint(Graphics g){
    if(!loadedSound || !loadedImage){
      g.setColor(Color.black);
      g.drawString("Loading... Sound data",20,20);
      if(!loadedSound)				return;
      g.drawString("Ok",20,40);
      g.drawString("Loading... Image data",20,60);
      return;
    }
    if(flgLoadError){
      g.setColor(Color.black);
      g.drawString("Load Error",20,120);
	 return;
    }
	  g.drawImage(offImage,0,scoreHeight,this);
    g.drawImage(scoreOffImage,0,0,this);
    if(!sumiRequest){
		sumiRequest=true;
		requestFocus();
	}
  }

    /**
     * Floor coordinates are negated into the source offset, so the window of bufImage at (dx1,
     * dy1) with the play area's size fills offscreen.
     */
    private synchronized void paintFloor(){
        int		dx1=-floor.getX(),dy1=-floor.getY();
        offscreen.drawImage(bufImage,0,0,width,height,
                            dx1,dy1,width+dx1,height+dy1,this);
    }

    /**
     * Redraws the sound button on the score bar every frame, then draws the play area for the
     * current mode.
     */
    protected synchronized void paintOffscreen(){
      scoreOffscreen.setColor(COL_SC_BACK2);
      scoreOffscreen.fillRect(btnSound.getX(), btnSound.getY(),
      btnSound.getWidth()+1,btnSound.getHeight()+1);
      btnSound.paint(scoreOffscreen);
      switch(mode){
       case MODE_TITLE:
         title.Paint(offscreen,false);
         offscreen.setColor(Color.blue);
         offscreen.setFont(smallFont);
         continueBox.paint(offscreen);
         break;
       case MODE_GAME:
         paintFloor();
         player.paint(offscreen);
		 cm.paint(offscreen);
         if(!adv.isEnabled()) paintLife(offscreen);
         playerFuki.paint(offscreen);
         janisFuki.paint(offscreen);
         adv.paint(offscreen);
         if(pause)	paintPause(offscreen);
         break;
       case MODE_STAGE_START:
         paintFloor();
         player.paint(offscreen);
         break;
       case MODE_ENDING:
         ending.paint(offscreen);
         break;
       case MODE_GAMEOVER:
         // Once the game-over countdown has run out, the ending object draws instead of the frozen
         // stage.
         if(ctrStage<0)		{
        	 ending.paint(offscreen);
         }else{
	         paintFloor();
	         player.paint(offscreen);
	         cm.paint(offscreen);
         }
         break;
       case MODE_ENTRY:
       	 msgBox.paint(offscreen);
         break;
      }
    }
    private synchronized void paintPause(Graphics g){
      pauseBox.paint(g);
    }




  /**
   * Loads sound, then images; after the ID 0 images arrive or ten seconds pass, setCharas cuts the
   * frames and a second wait lets the ID 1 crops load.
   */
  protected void runMaeshori()
  		throws InterruptedException{
    	if(!loadedSound){
      		loadSound();
	      	loadedSound=true;
        	repaint();
    	}
    	if(!loadedImage){
            try{
                loadImages();
            }catch(NullPointerException e){
                throw new InterruptedException();
            }
            mt.waitForID(0,10000);
            loadedImage=true;
            repaint();
            setCharas();
            mt.waitForID(1,10000);
    	}
  	}
	/**
	 * A click on the sound button toggles sound and is consumed so it does not also act in the
	 * game.
	 */
	protected void runCommon(){
    	if(btnSound.update(getMouseX(), getMouseY(), getMouseDown())){
            setSound(!soundOn);
            flgClick=false;
    	}
	}

    /**
     * While paused only the pause box runs: button 0 resumes and button 1 quits to the title.
     */
    protected void runGame(){
        pauseBox.update();
        if(pause){
          // Mouse y is shifted up by scoreHeight because the boxes are laid out in play-area
          // coordinates.
          switch(pauseBox.updateEvent(getMouseX(),
                        getMouseY()-scoreHeight,
                        getMouseDown(),
    					getKeyUp(),
                        getKeyRight(),
    					getKeyDown(),
                        getKeyLeft(),
                        getKeyTrigger())){
            case 0:	pauseOff();break;
            case 1:	pauseOff();Game.this.startTitle();break;
            default: break;
          }
          return;
        }
        floor.update();
        // In mouse mode, the pointer's side of the play-area centre gives the direction; with a
        // 640x416 area, a pointer at x 100 steers left and one at y 64 + 300 steers down.
        if(useKeyboad){
            keyToMouse();
        }else{
            if(getMouseX()<halfWidth)	mouseX=-1;
            else if(getMouseX()>halfWidth)	mouseX=1;
            else	mouseX=0;
            if(getMouseY()<scoreHeight+halfHeight)	mouseY=-1;
            else if(getMouseY()>scoreHeight+halfHeight)	mouseY=1;
            else	mouseY=0;
        }
	
        // While an adventure event runs, the player neither moves nor accumulates play time.
        if(!adv.isEnabled()){
            player.update(mouseX, mouseY, flgClick,flgCancel);
            incPlayTime();
        }
		cm.update();
	
        if(adv.update(getMouseX(),getMouseY()-scoreHeight,
                        getMouseDown(), getKeyUp(),
                        getKeyRight(),getKeyDown(),
                        getKeyLeft(),getKeyTrigger())){
        }
        // Clicks are consumed every frame, so one press affects at most one update.
        flgClick=false;
        flgCancel=false;
        // A disabled player ends the frame with gameOver.
        if(!player.isEnabled()){
            gameOver();
            return;
        }
    }
    
    /**
     * With a previous game the continue box's buttons are continue, restart and load; with only
     * save data they are restart and load; otherwise the title screen starts a new game.
     */
    protected void runTitle(){
      continueBox.update();
      if(cntContinue>-1){
        switch(continueBox.updateEvent(getMouseX(),
        getMouseY()-scoreHeight,
        getMouseDown(),
    	getKeyUp(),
        getKeyRight(),
    	getKeyDown(),
        getKeyLeft(),
        getKeyTrigger())){
          case 0:
            continueBox.stop();
            continueGame();
            break;
          case 1:
            continueBox.stop();
            startGame();
            break;
          case 2:
          	continueBox.stop();
            loadGame();
            break;
          default:	break;
        }
        return;
      }
      if(saveData !=null){
        switch(continueBox.updateEvent(getMouseX(),
        getMouseY()-scoreHeight,
        getMouseDown(),
    	getKeyUp(),
        getKeyRight(),
    	getKeyDown(),
        getKeyLeft(),
        getKeyTrigger())){
          case 0:
            continueBox.stop();
            startGame();
            break;
          case 1:
          	continueBox.stop();
            loadGame();
            break;
          default:	break;
        }
        return;
      }
      // The title starts a game only when its update returns 0 on a frame with a click or trigger
      // press.
      int		val=title.update(getMouseX(), getMouseY()-scoreHeight,
      getMouseDown()	);
      if((flgClick||getKeyTrigger()) && val==0) 	startGame();
      flgClick=false;
    }
    
    /**
     * A click advances the ending and ends its entry step.
     */
    protected void runEnding(){
      ending.update();
	  if(flgClick){
        ending.susumu();
        ending.endEntry();
        flgClick=false;
      }
    }
    /**
     * Counts ctrStage down and switches to play when it passes zero; a click sets it to 0 so play
     * starts on that frame.
     */
    protected void runStageStart()	{
      spaceOrClick();
      if(flgClick){
        ctrStage=0;
        flgClick=false;
      }
      ctrStage--;
      if(ctrStage<0){
        mode=MODE_GAME;
        initMouse();
      }
    }
    /**
     * Keeps the floor and characters moving during the countdown, then starts the next stage or,
     * past the last one, the ending.
     */
    protected void runStageEnd()	{
      spaceOrClick();
      floor.update();
      cm.update();
      if(flgClick){
        ctrStage=0;
        flgClick=false;
      }
      ctrStage--;
      if(ctrStage<0){
        stage++;
        if(stage<=stageData.getSuuStage())
            startStage();
        else{
            endGame();
        }
      }
    }
  	/**
  	 * First counts down from MAX_CTRSTAGE, then either starts ranking entry or returns to the
  	 * title; once the countdown has ended, a click ends the entry.
  	 */
  	protected void runGameOver(){
    if(ctrStage<0){
    	ending.update();
      if(flgClick){
        ending.endEntry();
        flgClick=false;
      }
    }else{
      if(flgClick) ctrStage=0;
      ctrStage--;
      if(ctrStage<0){
        // With the default LIMIT_SCORE of 0, every score of 0 or more goes to ranking entry.
        if(score>=LIMIT_SCORE){
            ending.StartEntry();
        }else{
            startTitle();
            flgClick=false;
      }
    }
    }
  }

  private static final String[]	STR_ENTRY={" スコアランキング "," RANKING ENTRY "};
  private static final String[]	STR_ENTRY1={" ぜひ下のがめんでスコアと ","  "};
  private static final String[]	STR_ENTRY2={" なまえをおくってね。 ","  "};

  private static final int		NAME_LEN=12,SUU_SCORE=100;
  private static final String		CGI_URL="cgi/ranking.cgi",
                    NAME_ENTRY_APP="entryApp";
  private static final String[]		LANG={"","e"};
  /**
   * One flag per result message; MSG_RESULT has a clear row and a final row, picked by kbnSeiseki.
   */
  private static final boolean[]	NOTICE_RESULT={true,true,true,true};
  private static final String[][]	MSG_RESULT={
  	{"月間クリアスコア","クリアスコア","月間クリアタイム","クリアタイム"},
  	{"月間最終スコア","最終スコア","月間最終タイム","最終タイム"}
  };

    private int		kbnSeiseki;
    private EveFox	entryEve;

    /**
     * kbn 0 sends the clear statistics and 1 the final ones; eveFox is told the outcome when entry
     * finishes.
     */
    public void setKbnSeiseki(int kbn,EveFox eveFox){
  	this.kbnSeiseki=kbn;
	this.entryEve=eveFox;
    }

    /**
     * Looks up the entry applet once, shows the request box, then passes the key, time, misses,
     * kills, score, leaves, kbn and language suffix in that order.
     */
    public void startEntry(){
    	super.startEntry();
		if(entryApp==null){
			serchEntryApp(	NAME_ENTRY_APP, CGI_URL, NAME_LEN, SUU_SCORE,
							Color.white,mediumFont,lang, debug);
		}
	    msgBox.init(STR_ENTRY[lang],true);
	    msgBox.addLine(STR_ENTRY1[lang],mediumFont,mediumFm);
	    msgBox.addLine(STR_ENTRY2[lang],mediumFont,mediumFm);
	    msgBox.setPos(width>>1,height>>1);
	    msgBox.start();
		if(entryApp!=null){
		    entryApp.readyMakeParam();
			entryApp.addMakeParam("RANKING_KEY_PLACEHOLDER");
			if(kbnSeiseki==0){
				entryApp.addMakeParam(clearEntryTime);
				entryApp.addMakeParam(String.valueOf(clearMiss));
			    entryApp.addMakeParam(String.valueOf(clearKill));
				entryApp.addMakeParam(String.valueOf(clearScore));
    			entryApp.addMakeParam(String.valueOf(clearLeaf));
			}else{
				entryApp.addMakeParam(finalEntryTime);
    			entryApp.addMakeParam(String.valueOf(finalMiss));
			    entryApp.addMakeParam(String.valueOf(finalKill));
				entryApp.addMakeParam(String.valueOf(finalScore));
		        entryApp.addMakeParam(String.valueOf(finalLeaf));
			}
			entryApp.addMakeParam(String.valueOf(kbnSeiseki));
			entryApp.addMakeParam(LANG[lang]);
		    entryApp.koteiName(getFlg(FLG_END_NAME));
			entryApp.startEntry(NOTICE_RESULT, MSG_RESULT[kbnSeiseki]);
		}
	}
    /**
     * Waits for the entry applet to finish, records whether it sent, then returns to play and lets
     * entryEve continue.
     */
    protected void runEntry(){
    	msgBox.update();
    	if(entryApp.endOk()){
    		// FLG_SENDED_CLEAR plus kbnSeiseki picks flag 29 for the clear result and 30 for the
    		// final result.
    		setFlg(FLG_SENDED_CLEAR+kbnSeiseki, entryApp.isSended());
    		if(entryApp.isSended()){
				setFlg(FLG_END_NAME,true);
    		}
	    	msgBox.stop();
	    	mode=MODE_GAME;
	    	requestFocus();
	    	if(kbnSeiseki==0){
				entryEve.finalResult();
			}else{
				entryEve.advice();
			}
    	}

    }

    /**
     * Plays only when sound is on and the clip loaded.
     */
    public void soundPlay(int no){
       if(soundOn && se[no]!=null) se[no].play();
    }
    public void soundStop(){
       for(int i=0; i<se.length; i++)
         if(se[i]!=null)	se[i].stop();
    }
  private boolean		lifeDisp;
  private int			life;
  private int			lifeMaxLen;
  private int			lifeLen1;
  private int 		lifeX,lifeY,lifeH;
  private int 		lifeW;
  
  public void lifeDispOff(){
    lifeDisp=false;
  }
  /**
   * life must be positive since it divides the bar: with a width of 640, life 7 gives a 576-pixel
   * bar and 82-pixel segments, so setLife(7) draws 574 pixels.
   */
  public void lifeDispOn(int life){
    lifeDisp=true;
    lifeMaxLen=(int)(width*0.9);
    lifeLen1=lifeMaxLen/life;
    lifeX=(int)(width*0.05);
    lifeY=10;
    lifeH=10;
    this.life=life;
    lifeW=lifeMaxLen;
  }
  public void setLife(int val){
    life=val;
    lifeW=life*lifeLen1;
  }
  private void paintLife(Graphics g){
    if(!lifeDisp)		return;
    g.setColor(Color.red);
    g.fillRect(lifeX,lifeY,lifeW,lifeH);
    g.setColor(Color.white);
    g.drawRect(lifeX,lifeY,lifeMaxLen,lifeH);
    return;
  }

  /**
   * Fifty event flags, of which 32 are named below; saveGame and loadGame store every slot.
   */
  private boolean flgEvent[]=new boolean[50];
  public static final int
            FLG_WIN_BOUZU=0,
            FLG_GET_AWA=1,
            FLG_MET_ANKOU=2,
            FLG_SEE_KURAYAMI=3,
            FLG_GET_CHOUCHIN=4,
            FLG_MET_BOUZU=5,
            FLG_MET_USAGI=6,
            FLG_GET_FUUSEN=7,
            FLG_GET_HATA=8,
            FLG_START_RACE=9,
            FLG_WIN_RACE=10,
            FLG_GET_WARMER=11,
            FLG_WIN_FIRE=12,
            FLG_MEIRO_FIRST=13,
            FLG_MEIRO_SECOND=14,
            FLG_QUIZ_OK=15,
            FLG_MET_FIRE=16,
            FLG_END_ICE=17,
            FLG_MET_ICE=18,
            FLG_MET_JANIS=19,
            FLG_CATCH_JANIS=20,
            FLG_OPEN_JANIS_DOOR=21,
            FLG_HOME_JANIS=22,
            FLG_WIN_BOSS=23,
            FLG_MET_FOX=24,
            FLG_GET_ZOURI=25,
            FLG_END_BOSS=26,
            FLG_END_JANI=27,
            FLG_END_QUIZ=28,
            FLG_SENDED_CLEAR=29,
            FLG_SENDED_FINAL=30,
            FLG_END_NAME=31;
  
  /**
   * Goes through setFlg, so clearing FLG_START_RACE also asks for music track 1.
   */
  public void clearFlg(){
    for(int i=0; i<flgEvent.length; i++)	setFlg(i,false);
  }

  /**
   * Winning the bouzu or fire fight, or the boss ending, silences the music; starting or ending
   * the race switches between tracks 9 and 1.
   */
  public void setFlg(int no,boolean val){
    flgEvent[no]=val;
    if(no==FLG_WIN_BOUZU || no==FLG_WIN_FIRE || no==FLG_END_BOSS){
      if(val)	pauseBgm();
    }else if(no==FLG_START_RACE){
    	playBgm(val?9:1);
    }
  }
    public boolean getFlg(int no){return flgEvent[no];}

    
    public int		svLifeBouzu,		svLifeFire;
    public long		svTimeRace;
    public int		stgJanis;
    public int		svSuuNise;
    public int		jumpNo;
    
    private long	playTime;
    private long	maxPlayTime;
    public long		clearTime;
    public long		clearScore;
    public int		clearLeaf;
    public int		clearMiss;
    public int		clearKill;
    public int		clearContinue;
    public String	strClearTime,clearEntryTime;
    
    public long		finalTime;
    public long		finalScore;
    public int		finalLeaf;
    public int		finalMiss;
    public int		finalKill;
    public int		finalContinue;
    public String	strFinalTime,finalEntryTime;
    
    private int		suuTotalMiss;
    private int		suuTotalKill;
    
    
    /**
     * The code counts 1000/WAIT_TIME ticks as a second, so with WAIT_TIME 50 the cap is
     * 20*360000-1 = 7,199,999 ticks, 100 hours.
     */
    private void initTotalScore(){
      this.maxPlayTime=1000L/WAIT_TIME*(3600*100)-1;
      playTime=0;
      suuTotalMiss=0;
      suuTotalKill=0;
    }
    public void incPlayTime(){
      if(playTime<maxPlayTime)				playTime++;
    }
    /**
     * Freezes play time, leaves, misses, kills and continues at the clear, then scores them.
     */
    public void setClearTime(){
      clearTime=playTime;
      setClearTimeStr();
      clearLeaf=getLeaf();
      clearMiss=getTotalMiss();
      clearKill=getTotalKill();
      clearContinue=getSuuContinue();
      // Time bonus is 100 points per second under 1800, never negative. With 150 leaves, 600 s, 5
      // misses and 10 kills the score is 150000 + 120000 + 250000 + 200000 = 720000.
      long	tmpTime=(3600L/2-(clearTime/(1000/WAIT_TIME))) *100;
      if(tmpTime<0)		tmpTime=0;
      this.clearScore=clearLeaf*1000 +tmpTime
      					+(30-clearMiss)*10000+(30-clearKill)*10000;
    }
    
    /**
     * Splits ticks into hours, minutes and seconds; 3725 s gives 1, 2 and 5, and an entry time of
     * 01'02"05.
     */
    private void setClearTimeStr(){
      long	sec=clearTime/(1000/WAIT_TIME);
      int		hour=(int)(sec/3600);
      sec-=3600*hour;
      int 	minute=(int)(sec/60);
      sec-=60*minute;
      strClearTime="";
      if(hour>0)	strClearTime+=""+hour+"時間 ";
      strClearTime+=""+minute+"分 "+sec+"秒";
      clearEntryTime=getEntryTime(hour,minute,(int)sec);
    }
    /**
     * Same as setClearTime for the final result, but leaves add nothing.
     */
    public void setFinalTime(){
      this.finalTime=playTime;
      setFinalTimeStr();
      finalLeaf=getLeaf();
      finalMiss=getTotalMiss();
      finalKill=getTotalKill();
      finalContinue=getSuuContinue();
      // Time bonus counts from 7200 s and misses from 60: 3600 s, 10 misses and 20 kills give
      // 360000 + 500000 + 100000 = 960000.
      long	tmpTime=(3600L*2-(finalTime/(1000/WAIT_TIME))) *100;
      if(tmpTime<0)		tmpTime=0;
      finalScore=tmpTime
      					+(60-finalMiss)*10000+(30-finalKill)*10000;
    }
    private void setFinalTimeStr(){
      long	sec=finalTime/(1000/WAIT_TIME);
      int		hour=(int)(sec/3600);
      sec-=3600*hour;
      int 	minute=(int)(sec/60);
      sec-=60*minute;
      strFinalTime="";
      if(hour>0)	strFinalTime+=""+hour+"時間 ";
      strFinalTime+=""+minute+"分 "+sec+"秒";
      finalEntryTime=getEntryTime(hour,minute,(int)sec);
    }
    /**
     * Pads each part to two digits by keeping the last two characters, so 5 becomes 05 and an hour
     * value of 123 becomes 23.
     */
    public String getEntryTime(int hour,int minute,int sec){
        return (("00"+hour).substring(("00"+hour).length()-2)
        	+"\'"+("00"+minute).substring(("00"+minute).length()-2)
        	+"\""+("00"+sec).substring(("00"+sec).length()-2));
    }
    public void incTotalMiss(){
      if(suuTotalMiss<999)		suuTotalMiss++;
    }
    public int getTotalMiss(){
      return suuTotalMiss;
    }
    public void incTotalKill(){
      if(suuTotalKill<999)		suuTotalKill++;
    }
    public int getTotalKill(){
      return suuTotalKill;
    }
    public int getSuuContinue(){
      return cntContinue;
    }
    
  	/**
  	 * Static, so the string survives a return to the title; loadGame consumes it while reading and
  	 * restores it afterwards.
  	 */
  	private static String saveData;
  	private static boolean isSaveData;
  	
    /**
     * Serialises the run only during play, otherwise returning an empty string; the field order
     * here must match loadGame exactly.
     */
    public String saveGame(){
      if(mode != MODE_GAME) return "";
      saveData="";
      addSaveData(stage);
      addSaveData(leftMax);
      addSaveData(getLeft());
      addSaveData(getLeaf());
      addSaveData(cntContinue);
      addSaveData(score);
      addSaveData(getStartLeaf());
      addSaveData(jumpNo);
      addSaveData(stgJanis);
      addSaveData(floor.isPaintModeDark()?1:0);
      // One 0 or 1 entry for every flag slot, named or not.
      for(int i=0; i<flgEvent.length; i++)	addSaveData(getFlg(i)?1:0);
      addSaveData(svLifeBouzu);
      addSaveData(svLifeFire);
      addSaveData(svTimeRace);
      addSaveData(svSuuNise);
      addSaveData(playTime);
      addSaveData(maxPlayTime);
      addSaveData(clearTime);
      addSaveData(clearScore);
      addSaveData(clearLeaf);
      addSaveData(clearMiss);
      addSaveData(clearKill);
      addSaveData(clearContinue);
      // Updates the clear time strings; nothing is added to the data.
      setClearTimeStr();
      addSaveData(finalTime);
      addSaveData(finalScore);
      addSaveData(finalLeaf);
      addSaveData(finalMiss);
      addSaveData(finalKill);
      addSaveData(finalContinue);
      addSaveData(suuTotalMiss);
      addSaveData(suuTotalKill);
      // The stage changes are appended after the last separator and handed back whole in loadGame.
      saveData+=stageData.getStrChanged();
	  return saveData;
    }
    
    /**
     * Reads the fields in saveGame's order, reloads the stages, then replays the floor changes and
     * score-bar items the restored flags imply.
     */
    private void loadGame(){
    	String s=saveData;
    	floor.initStageNo();
    	stage=(int)getSaveData();
		leftMax=(int)getSaveData();
    	// Zeroing left and filling to leftMax draws every slot, then the saved count redraws the
    	// lost ones empty.
    	left=0;
        setLeft(leftMax);
    	setLeft((int)getSaveData());
        setLeaf((int)getSaveData(),true);
        cntContinue=(int)getSaveData();
      
    	score=(int)getSaveData();
    	startLeaf=(int)getSaveData();
    	jumpNo=(int)getSaveData();
    	stgJanis=(int)getSaveData();
    	floor.changePaintModeDark((int)getSaveData()==1);
      
    	for(int i=0; i<flgEvent.length; i++)	setFlg(i,(int)getSaveData()==1);
    	svLifeBouzu=(int)getSaveData();
    	svLifeFire=(int)getSaveData();
    	svTimeRace=getSaveData();
    	svSuuNise=(int)getSaveData();
      
    	playTime=getSaveData();
    	maxPlayTime=getSaveData();
    	clearTime=getSaveData();
    	clearScore=(int)getSaveData();
    	clearLeaf=(int)getSaveData();
    	clearMiss=(int)getSaveData();
    	clearKill=(int)getSaveData();
    	clearContinue=(int)getSaveData();
    	setClearTimeStr();
    	finalTime=getSaveData();
    	finalScore=(int)getSaveData();
    	finalLeaf=(int)getSaveData();
    	finalMiss=(int)getSaveData();
    	finalKill=(int)getSaveData();
    	finalContinue=(int)getSaveData();
    	setFinalTimeStr();
    	suuTotalMiss=(int)getSaveData();
    	suuTotalKill=(int)getSaveData();
    
    	// Reloading gives unmodified stages, which is why the flag-based changes below have to be
    	// reapplied.
    	readStage();
      
    	// reapply the floor and item changes made by events already passed
    	if(stage==41 && !getFlg(FLG_END_BOSS)){
    		floor.changeFloorChar(stageData.getStage(40),Floor.MAS_TO_WATER, Floor.MAS_BRAKABLE);
    	}
    	if(getFlg(FLG_END_ICE)){
    		floor.changeFloorChar(stageData.getStage(20), Floor.MAS_FROM_ICE, Floor.MAS_SPACE);
    		floor.changeFloorChar(stageData.getStage(22), Floor.MAS_FROM_ICE, Floor.MAS_SPACE);
    		floor.changeFloorChar(stageData.getStage(22), Floor.MAS_TO_WATER, Floor.MAS_MIZU);
    	}
    	if(getFlg(FLG_OPEN_JANIS_DOOR)){
    		floor.changeFloorChar(stageData.getStage(0), Floor.MAS_KEY, Floor.MAS_SPACE);
    	}
    	if(getFlg(FLG_QUIZ_OK)){
	      floor.changeFloorChar(stageData.getStage(33), Floor.MAS_SPACE1, Floor.MAS_BRAKABLE);
	      floor.changeFloorChar(stageData.getStage(33), Floor.MAS_BRAKABLE, Floor.MAS_SPACE1);
    	}
    	if(getFlg(FLG_END_BOSS)){
	    	floor.changeFloorChar(stageData.getStage(40),Floor.MAS_BRAKABLE, Floor.MAS_SPACE);
      		floor.changeFloorChar(stageData.getStage(15), Floor.MAS_KEY, Floor.MAS_SPACE);
      		floor.changeFloorChar(stageData.getStage(24), Floor.MAS_KEY, Floor.MAS_SPACE);
      		floor.changeFloorChar(stageData.getStage(5), Floor.MAS_KEY, Floor.MAS_SPACE);
      		floor.changeFloorChar(stageData.getStage(19), Floor.MAS_KEY, Floor.MAS_SPACE);
      		floor.changeFloorChar(stageData.getStage(34), Floor.MAS_HARIYAMA, Floor.MAS_FRUITS);
    	}
		if(getFlg(FLG_WIN_BOUZU) && !getFlg(FLG_GET_AWA)){
    		floor.setFloorChar(stageData.getStage(13), 18*16, 18*16, Floor.MAS_AWA);
	    }
    	if(getFlg(FLG_WIN_FIRE) && !getFlg(FLG_GET_WARMER)){
    		floor.setFloorChar(stageData.getStage(34), 18*12, 15*12, Floor.MAS_FIRE_BALL);
    	}
    	if(getFlg(FLG_START_RACE) && !getFlg(FLG_GET_HATA)){
    		floor.setFloorChar(stageData.getStage(9),9*36, 6*36,Floor.MAS_HATA);
    	}
    	if(getFlg(FLG_WIN_RACE)){
    		floor.setFloorChar(stageData.getStage(10), 18*12, 9*12, Floor.MAS_SPACE);
    	}
    	if(getFlg(FLG_GET_FUUSEN)){
    		floor.changeFloorChar(stageData.getStage(10), Floor.MAS_BALOON, Floor.MAS_SPACE);
    		setItem(6,true);
    	}
    	if(getFlg(FLG_GET_ZOURI)){
    		if(jumpNo==1){
    			floor.changeFloorChar(stageData.getStage(0), Floor.MAS_SHOES, Floor.MAS_SPACE);
    			setItem(0,true);
    		}else{
    			floor.changeFloorChar(stageData.getStage(41), Floor.MAS_SHOES, Floor.MAS_SPACE);
    			setItem(8,true);
    		}
    	}
    	if(getFlg(FLG_GET_AWA))	setItem(4,true);
    	if(getFlg(FLG_GET_CHOUCHIN))	setItem(5,true);
    	if(getFlg(FLG_GET_WARMER))	setItem(7,true);
    	// What is left of saveData after the numeric fields is the stage-change string written by
    	// getStrChanged.
    	stageData.setStrChanged(saveData);
    	stageData.setChangedFloor();
    	allLeaf=getLeaf()+getLeafZan();
  		startGameSub();
  		isSaveData=true;
  		// Restores the original string so the same data can be loaded again.
  		saveData=s;
    }
    // values in the save data are separated by '|'
    private void addSaveData(long data){
        saveData+=data+"|";
    }
    /**
     * Reads the number before the next '|' and drops it from saveData: "3|5|x" returns 3 and
     * leaves "5|x". A missing separator or a non-number throws.
     */
    private long getSaveData(){
      long	ret;
      int		ctr=saveData.indexOf('|');
      ret=Long.parseLong(saveData.substring(0,ctr));
      saveData=saveData.substring(ctr+1);
      return ret;
    }
    public boolean isSaveData(){return isSaveData;}
    
	/**
	 * Track names sent to the page's bgm function; the last entry, silent, doubles as the "nothing
	 * playing" value.
	 */
	private static final String	URL_BGM[]={
      		"bgmTitle","bgmMap","bgmIce","bgmSky","bgmDark","bgmCave",
      		"bgmBossMiddle","bgmWater","bgmBossLast","bgmRace","silent",
      		};
    private static URL	urlBgm[]=new URL[URL_BGM.length];
    /**
     * Current track index, starting at the silent entry so the first playBgm always switches.
     */
    private int			svBgmNo=URL_BGM.length-1;
    private boolean		bgmOn=true;
    private int			needPlayBgm=-1;
    private int			cntNeedPlay=-1;
    /**
     * Music is used only when the "bgm" parameter is exactly "1", and then sound starts on.
     */
    public void initBgm(){
      String	par=getParameter("bgm");
   			if(par!=null && par.equals("1"))	bgmOn=true;
      		else 						bgmOn=false;
  		if(bgmOn){
	      	soundOn=true;
        }
    }
    
  	/**
  	 * Asks the page to run bgm with the track name and takes focus back; the track is recorded
  	 * even with sound off, so setSound(true) can start it later.
  	 */
  	public void playBgm(int no){
		if(!bgmOn)	return;
	  	if(svBgmNo==no)	return;
      if(soundOn){
	        try{
		        getAppletContext().showDocument(
    		    	  new URL("javascript:bgm(\""+URL_BGM[no]+"\");"),"_self");
        }catch(Exception e){
          e.printStackTrace();}
        requestFocus();
      }
      svBgmNo=no;
    }
    /**
     * Silences the music and records the silent track, so the next playBgm of any real track
     * starts it.
     */
    public void stopBgm(){
		if(!bgmOn)	return;
	pauseBgm();
      
      svBgmNo=URL_BGM.length-1;
    }
  
    /**
     * Sends the silent track name without changing svBgmNo, so playing the same track again is
     * skipped until something resets it.
     */
    public void pauseBgm(){
		if(!bgmOn)	return;
      	try{
	      	getAppletContext().showDocument(
                                      new URL("javascript:bgm(\""+URL_BGM[URL_BGM.length-1]+"\");"),"_self");
      	}catch(Exception ex){ex.printStackTrace();}
      requestFocus();
    }
    
}

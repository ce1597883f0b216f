/*
 * Animated image sprite built on WorldChar. TableImage gives an image index for each step, and
 * WaitImage gives how many update calls each step lasts. update counts the wait down and then
 * moves to the next step. paint draws the current image centred on paintx and painty, which
 * setPaintPos sets to main.floor's position plus x and y.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

/**
 * 余計な物が入り過ぎた気がするけど、きっと気のせい。
 */
class IWorldChar extends WorldChar {

    protected Image[] image;	// すべての画像を保持
    protected int[] TableImage;	// 画像番号変更テーブル
    protected int CounterTable = 0;		// 画像番号参照カウンタ

    // 一枚の画像ごとの待ち時間
    protected int[] WaitImage;
    protected int CounterWait;	// 更新待機カウンタ変数(次変化まで)

    protected Applet applet;

    // 1枚コンストラクタ
    public IWorldChar( Image image, int width, int height, Applet applet ) {
	super(applet, width, height);
	TableImage  = new int[ 1 ];
	TableImage [ CounterTable ] = 0;
	this.image = new Image[ 1 ];
	this.image[ TableImage [ CounterTable ] ] = image;
	WaitImage   = new int[ 1 ];
	WaitImage  [ CounterTable ] = 1;
	CounterWait = WaitImage  [ CounterTable ];
	this.applet = applet;
	constSub();
    }
    // すべての画像を読み込むコンストラクタ
    public IWorldChar( Image[] image, int[] TableImage, int[] WaitImage, int width, int height, Applet applet ) {
	super(applet, width, height);
	this.TableImage = TableImage;
	this.image = image;
	this.WaitImage = WaitImage;
	// WaitImage[0] must be nonzero: at 0, update never counts down and the first step stays.
	this.CounterWait = WaitImage [ CounterTable ];
	this.applet = applet;
	constSub();
    }

    private void constSub() {
	// 画面座標を初期化
	paintx = x;
	painty = y;
	paintnx = 0;
	paintny = 0;
	SetWidthHeight();
    }

    // 画像サイズをセット
    public void SetWidthHeight(){
	// Image.getWidth returns -1 while the size is unknown; paintnx then stays at or below 0, so a
	// later call tries again.
	if(paintnx>0 || image[ TableImage [ CounterTable ] ]==null) return;
	paintnx = image[ TableImage [ CounterTable ] ].getWidth(applet);
	paintny = image[ TableImage [ CounterTable ] ].getHeight(applet);
    }

    // 画面座標設定
    protected void setPaintPos() {
	paintx = main.floor.getX() + x;
	painty = main.floor.getY() + y;
    }

    // 計算用更新
    public void update(){
	super.update();
	if(!enabled) return;
	// 画像番号を変える
	if( CounterWait > 0 ) {
	    CounterWait --;
	    if( CounterWait == 0 ) {
		CounterTable ++;
		// A negative wait jumps back that many steps and is never shown; the wait is taken from
		// the target step. With waits {4, 3, 3, -2} the steps run 0, 1, 2, then 1, 2 repeatedly.
		if( CounterTable >= TableImage.length )
		    CounterTable = 0;
		else if( WaitImage [ CounterTable ] < 0 )
		    CounterTable += WaitImage [ CounterTable ];
		CounterWait = Math.abs( WaitImage [ CounterTable ] );
	    }
	}
    }
    // 通常画面描画
    public void paint(Graphics g) {
	// Half the size is subtracted to centre the image: a 32-wide image at paintx 100 is drawn from
	// 84.
	if(visible && paintnx!=0 && checkPaintClip())
	    g.drawImage( image [ TableImage [ CounterTable ] ],
	    	  paintx-(paintnx>>1),
	    	  painty-(paintny>>1),
	    	  applet );
	// 親
	super.paint(g);
    }
    // サイズ指定描画
    public void paint(Graphics g, int width, int height, int offsetX, int offsetY) {
	if(visible && paintnx!=0 && checkPaintClip())
	    g.drawImage( image [ TableImage [ CounterTable ] ],
	    	  paintx-offsetX,
	    	  painty-offsetY,
		  width, height, applet );
    }
}

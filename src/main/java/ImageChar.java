/*
 * Animated image sprite built on Char, drawn with its top-left corner at paintx and painty; it
 * also copies the image size into nx and ny. Unlike IWorldChar, a step with a negative wait is
 * followed by step 0, and paint retries the size on each call.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

/**
 * 余計な物が入り過ぎた気がするけど、きっと気のせい。
 */
class ImageChar extends Char {

    protected Image[] image;	// すべての画像を保持
    protected int[] TableImage;	// 画像番号変更テーブル
    protected int CounterTable = 0;		// 画像番号参照カウンタ

    // 一枚の画像ごとの待ち時間
    protected int[] WaitImage;
    protected int CounterWait;	// 更新待機カウンタ変数(次変化まで)

    protected Applet applet;

    // 1枚コンストラクタ
    public ImageChar(Image image, Applet applet) {
	super(1, 1);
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
    public ImageChar( Image[] image, int[] TableImage, int[] WaitImage, Applet applet ) {
	super(1, 1);
	this.TableImage = TableImage;
	this.image = image;
	this.WaitImage = WaitImage;
	this.CounterWait = WaitImage [ CounterTable ];
	this.applet = applet;
	constSub();
    }

    // 各箇所のコンストラクターから呼び出される初期化処理共通サブルーチン
    private void constSub(){
	paintx  = x;
	painty  = y;
	paintnx = 0;
	paintny = 0;
	nx      = paintnx;
	ny      = paintny;
	SetWidthHeight();
    }

    // 画像サイズをセット
    public void SetWidthHeight(){
	// The check uses nx, and getWidth returns -1 until the size is known, so paint keeps retrying
	// and draws only once paintnx is positive.
	if(nx>0 || image[ TableImage [ CounterTable ] ]==null) return;
	paintnx = image[ TableImage [ CounterTable ] ].getWidth(applet);
	paintny = image[ TableImage [ CounterTable ] ].getHeight(applet);
	nx = paintnx;
	ny = paintny;
    }
    /**
     * Indexes the image array directly, not the animation table.
     */
    public Image getImage(int i) {
	return image[i];
    }

    // 計算用更新
    public void update(){
	super.update();
	if( !enabled ) return;
	// 画像番号を変える
	if( CounterWait > 0 ) {
	    CounterWait --;
	    if( CounterWait == 0 ) {
		// Moves on only if a next step exists and the current wait is non-negative; otherwise it
		// returns to 0. With waits {3, -2, 5}, step 0 lasts 3 updates, step 1 lasts 2, and step 2
		// is never reached.
		if((CounterTable+1 < TableImage.length) && (WaitImage [ CounterTable ] >= 0))
		    CounterTable ++;
		else
		    CounterTable = 0;
		CounterWait = Math.abs( WaitImage [ CounterTable ] );
	    }
	}
    }
    // 画面描画
    public void paint(Graphics g){
	super.paint(g);
	if(visible) {
	    // 画像サイズ調査
	    SetWidthHeight();
	    if(paintnx>0) g.drawImage( image [ TableImage [ CounterTable ] ], paintx, painty, applet );
	}
    }
}

/*
 * Draws one string in one font and colour inside an area given by left, top, width and height, and
 * can fill or outline that area or the text's own box behind the string. The full init stores the
 * metrics and the area, measures the string, then centres it. x is the left edge of the text and y
 * is its baseline, so setY adds chouseiHeight and getY subtracts it to work from the top of the
 * text. init(String) swaps in a new string and measures it again.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

//ビットマップフォントよりフォントを使ったほうが見栄えが良い場合
//簡単な文字列を描くためのクラスです。１つの文字列に対して1つのインスタンスが必要です。

//色でうまくエフェクトを設定すれば美しく表現できます。

public class Moji
{
	protected String	str;					//文字列
	protected Color		col;					//色
	protected Font		font;					//フォント
	protected FontMetrics	fm;					//フォントメトリック
	protected int		strWidth;				//幅
	protected int		strHeight;				//高さ
	/**
	 * Distance from the top of the text down to the baseline, strHeight*4/5+1; strHeight 20 gives
	 * 17.
	 */
	protected int		chouseiHeight;			//このバージョンではこれを高さ4/5+1にして（Yはベースラインの位置を指す。描ける一番大きい文字はY*4/5しかないが、後半のためにこうする）
	/**
	 * Half of chouseiHeight, for example 8 when it is 17; paintRoundBack uses it to grow the
	 * rounded box upward.
	 */
	protected int		chouseiHeight2;			//さらにその半分

	protected int		x;						//位置
	protected int		y;

	protected int		left;					//描いてはいけないエリア
	protected int		top;
	protected int		width;
	protected int		height;

//-------------------------------------------------
//	Moji.Constructor()
//-------------------------------------------------
	public Moji()
	{
	}

	/**
	 * The string passed on is null, so strWidth stays 0 on a new instance and centring treats the
	 * text as zero wide.
	 */
	public Moji(Color co,Font fo,FontMetrics fm,int wi,int hg)
	{
		//そのエリアいっぱい。座標は0,0となる。
		init(null,co,fo,fm,0,0,wi,hg);
	}


	public Moji(Color co,Font fo,FontMetrics fm,int l,int t,int wi,int hg)
	{
		init(null,co,fo,fm,l,t,wi,hg);
	}


//-------------------------------------------------
//	Moji.init()
//-------------------------------------------------
	public	void	init(String s,Color co,Font fo,FontMetrics fm,int wi,int hg)
	{
		init(s,co,fo,fm,0,0,wi,hg);
	}
	public	void	init(String s,Color co,Font fo,FontMetrics fm,int l,int t,int wi,int hg)
	{
		col		= co;
		font	= fo;
		this.fm	= fm;

		left	= l;
		top		= t;
		width	= wi;
		height	= hg;

		// fm must be set before this line and before init(s), which calls fm.stringWidth.
		strHeight		= this.fm.getHeight();

		chouseiHeight	= (strHeight*4)/5+1;
		chouseiHeight2	= chouseiHeight>>1;

		// The string is measured before the centring calls below because setCenterX depends on
		// strWidth.
		init(s);

		//位置設定
		setCenterX();
		setCenterY();
	}
//-------------------------------------------------
//	Moji.init(str)
//-------------------------------------------------
	public	void	init(String s)
	{
		str			= s;

		// A null string leaves strWidth at the previous string's width.
		if(str!=null)
		{
			strWidth	= fm.stringWidth(str);
		}
	}
//-------------------------------------------------
//	Moji.setPos()
//-------------------------------------------------
	public	void	setPos(int ix,int iy)
	{
		x = ix;
		y = iy;
	}
//-------------------------------------------------
//	Moji.setCenterX(),setLeftX(),setRightX()
//-------------------------------------------------
	public	void	setCenterX()
	{
		// Puts half the spare width on the left: left 0, width 100 and strWidth 40 give x 30. A
		// string wider than the area puts x left of left.
		x = left+((width-strWidth) >>1);
	}
	public	void	setLeftX()
	{
		x = left;
	}
	public	void	setRightX()
	{
		x = left+(width-strWidth);
	}
	public	void	setRightX(String s)
	{
		// Right-aligns so that this string, followed by s, ends at the right edge of the area.
		x = left+(width-strWidth-fm.stringWidth(s));
	}
//-------------------------------------------------
//	Moji.setCenterY()
//-------------------------------------------------
	public	void	setCenterY()
	{
		// Centres the text box vertically, then moves down to the baseline: top 0, height 40,
		// strHeight 20 and chouseiHeight 17 give y 27.
		y = top+((height-strHeight) >>1)+chouseiHeight;
	}
//-------------------------------------------------
//	Moji.setX()
//-------------------------------------------------
	public	void	setX(int ix)
	{
		x = ix;
	}
//-------------------------------------------------
//	Moji.setY()
//-------------------------------------------------
	public	void	setY(int iy)
	{
		y = iy+chouseiHeight;
	}

//-------------------------------------------------
//	Moji.getLeft()		描いてはいけない左の X
//	Moji.getTop()
//	Moji.getX			描く文字のX位置
//	Moji.getY
//	Moji.getWidth
//	Moji.getHeight
//-------------------------------------------------
	public	int	getLeft()
	{
		return left;
	}
	public	int	getTop()
	{
		return top;
	}

	public	int	getX()
	{
		return x;
	}
	public	int	getY()
	{
		return y-chouseiHeight;
	}

	public	int	getWidth()
	{
		return strWidth;
	}
	public	int	getHeight()
	{
		return strHeight;
	}
//-------------------------------------------------
//	Moji.setColor()
//-------------------------------------------------
	public	void	setColor(Color c)
	{
		col = c;
	}
//-------------------------------------------------
//	Moji.paint()
//-------------------------------------------------
	public	void	paint(Graphics g)
	{
		g.setFont(font);
		g.setColor(col);
		g.drawString(str,x,y);
	}
//-------------------------------------------------
//	Moji.paintBack()
//-------------------------------------------------
	public	void	paintBack(Graphics g,Color backCol)
	{
		g.setColor(backCol);
		// y minus chouseiHeight is the top of the text, so the box covers exactly strWidth by
		// strHeight behind the string.
		g.fillRect(x,y-chouseiHeight,strWidth,strHeight);//(ベースラインからの高さ)
	}
//-------------------------------------------------
//	Moji.paintRoundBack()
//-------------------------------------------------
	public	void	paintRoundBack(Graphics g,Color backCol,int rx,int ry)
	{
		g.setColor(backCol);
		// Starts chouseiHeight2 above the top of the text and is that much taller, adding a margin
		// above the text only.
		g.fillRoundRect(x,y-chouseiHeight-chouseiHeight2,strWidth,strHeight+chouseiHeight2
							,rx,ry);//(ベースラインからの高さ)
	}
//-------------------------------------------------
//	Moji.paintBackAll()				エリアいっぱいに塗り潰す.
//-------------------------------------------------
	public	void	paintBackAll(Graphics g,Color backCol)
	{
		g.setColor(backCol);
		g.fillRect(left,top,width,height);
	}
//-------------------------------------------------
//	Moji.paintRoundBackAll()		エリアいっぱいに角丸で塗り潰す
//-------------------------------------------------
	public	void	paintRoundBackAll(Graphics g,Color backCol,int rx,int ry)
	{
		g.setColor(backCol);
		g.fillRoundRect(left,top,width,height,rx,ry);
	}
	/**
	 * Fills in whatever colour is already set on g.
	 */
	public	void	paintRoundBackAll(Graphics g,int rx,int ry)
	{
		g.fillRoundRect(left,top,width,height,rx,ry);
	}
	public	void	drawRoundBackAll(Graphics g,int rx,int ry)
	{
		g.drawRoundRect(left,top,width,height,rx,ry);
	}
//-------------------------------------------------
//	Moji.paint3DRoundBackAll()		立体的に囲いを書く
//-------------------------------------------------
	public	void	paint3DRoundBackAll(Graphics g,
						Color col,Color col1,Color col2,int rx,int ry)
	{
		g.setColor(col1);
		// Draws a col1 outline one pixel up and to the left, then a col2 outline at the area
		// origin; the two overlap to give a raised edge.
		g.drawRoundRect(left-1,top-1,width+1,height+1,rx,ry);
		g.setColor(col2);
		g.drawRoundRect(left,top,width+1,height+1,rx,ry);
	}

}

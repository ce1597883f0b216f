/*
 * Draws Moji text with a raised look. A colBright copy is shifted up and left by saX, saY, and a
 * colDark copy is shifted down and right. The text in the normal colour is drawn last, on top of
 * both.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class RittaiMoji extends Moji
{
	protected Color   colDark;	//暗い色 基本的にcolより暗い色にすればいい
	protected Color   colBright;//明るい色 基本的に白にすればいい

	protected int	  saX = 2;		//立体感を出すためのズレ
	protected int	  saY = 2;

	//-------------------------------------------------
	//	RittaiMoji()
	//-------------------------------------------------
	public RittaiMoji()
	{
		colBright = Color.white;
	}

	//-------------------------------------------------
	//	init()
	//-------------------------------------------------
	public void init(String s,Color co,Font fo,FontMetrics fm,int wi,int hg)
	{
		// Only this six-argument init works out colDark, by halving each channel: (200, 100, 51)
		// gives (100, 50, 25).
		super.init(s, co, fo, fm, wi, hg);

		//暗い色は col を 光量 1/2倍
		colDark = new Color(
								(col.getRed()) >> 1,
								(col.getGreen()) >> 1,
								(col.getBlue()) >> 1
		);
	}

	//-------------------------------------------------
	//	initSa()
	//-------------------------------------------------
	public void initSa(String s,Color co,Font fo,FontMetrics fm,int wi,int hg,int x0,int y0)
	{
		init(s, co, fo, fm, wi, hg);
		// The offsets are set after init, so init never resets them; both default to 2.
		saX			= x0;
		saY			= y0;
	}

	//-------------------------------------------------
	//	paint()
	//-------------------------------------------------
	public void paint(Graphics g)
	{
		g.setFont(font);

		//明るい文字
		g.setColor(colBright);
		g.drawString(str,x-saX,y-saY);

		//暗い文字
		g.setColor(colDark);
		g.drawString(str,x+saX,y+saY);

		//普通の文字
		g.setColor(col);
		g.drawString(str,x,y);
	}


}

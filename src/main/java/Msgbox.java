/*
 * Message box with a rounded frame. paintWaku fills a rounded rectangle in the colour already set
 * on g, enlarged by CHOUSEI on every side. It then outlines the same shape in wakuCol, which
 * leaves g set to wakuCol.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

//角丸の枠を持つメッセージボックス

public class Msgbox extends Fukidashi
{
	private static final int	RX		= 12;
	private static final int	RY		= 12;
	private static final int	CHOUSEI	= 2;

	private Color				wakuCol;
	//-------------------------------------------------
	//	Msgbox()
	//-------------------------------------------------
	public Msgbox(Color textCol,Font font,FontMetrics fm,Color baseCol,boolean centerX,Color wakuCol,int limit)
	{
		super(textCol,font,fm,baseCol,false,centerX,limit);
		this.wakuCol   = wakuCol;
	}

	//-------------------------------------------------
	//	paintWaku()
	//-------------------------------------------------
	protected	void paintWaku(Graphics g,int xx,int yy,int ww,int hh) {
		// For example, xx 10 and ww 100 give a box that starts at x 8 and is 104 wide.
		g.fillRoundRect(xx - CHOUSEI,yy - CHOUSEI,ww + (CHOUSEI << 1) ,hh + (CHOUSEI << 1) ,RX,RY);
		g.setColor(wakuCol);
		g.drawRoundRect(xx - CHOUSEI,yy - CHOUSEI,ww + (CHOUSEI << 1),hh + (CHOUSEI << 1) ,RX,RY);
	}
}

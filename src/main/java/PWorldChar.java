/*
 * Draws a character as a filled polygon. On each paint the shared shape's points are rotated by
 * the current angle about the shape's origin, then shifted to the paint position.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

//-------------------------------------------------
//	PWorldChar
//  ポリゴンで描くWorldChar
//-------------------------------------------------
public class PWorldChar extends WorldChar{
	protected Polygon poly;		// 共有するので動かさない
	protected Color col;
	private MatrixPolygon pmat = new MatrixPolygon();
	private Polygon work = new Polygon();

	PWorldChar(Polygon p, Color col, int nx, int ny, Applet applet){
		super(applet, nx, ny);
		poly = p;
		this.col = col;
	}

	public void paint(Graphics g){
		if(!visible || poly == null) return;
		pmat.setHenkanAngle(angle);
		// The rotated points go into this private polygon, which is cleared each frame, so the
		// shared shape is never changed.
		work.reset();
		for(int i = 0; i < poly.npoints; i++){
			work.addPoint(paintx + (int)pmat.henkanX(poly.xpoints[i], poly.ypoints[i]),
				painty + (int)pmat.henkanY(poly.xpoints[i], poly.ypoints[i]));
		}
		g.setColor(col);
		g.fillPolygon(work);
	}
}

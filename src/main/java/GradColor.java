/*
 * Fills a 64-entry Color table that getColor indexes with a 0 to 255 value divided by four. The
 * table is built in one of three ways: a per-channel ramp from a percent and a base, a blend
 * between two colors, or a dark-to-light run around one color. The boolean-only constructor leaves
 * the table empty.
 */
import java.awt.Color;

public class GradColor {
    private boolean r, g, b;
    protected static final int SUU_COL = 64;
    protected static final int MAX_AIDA = 256/SUU_COL;
    protected int aida;
    protected Color[] cols = new Color[SUU_COL];

    public GradColor(boolean r, boolean g, boolean b) {
	this.r = r;
	this.g = g;
	this.b = b;
    }

    // 黒->フル or 白->黒
    public GradColor(boolean r, boolean g, boolean b, int per, int base) {
	this.r = r;
	this.g = g;
	this.b = b;
	setCols(per, base);
    }
    public GradColor(Color col) {
	setCols(col.getRed(), col.getGreen(), col.getBlue());
    }

    public GradColor(Color color1, Color color2) {
	double ret = color1.getRed();
	double gre = color1.getGreen();
	double blu = color1.getBlue();
	// Each step is a 64th of the difference, so entry 63 ends one step short of color2: black to
	// white moves about 3.98 per entry and ends at 251.
	double rh = (color2.getRed() - ret) / SUU_COL;
	double gh = (color2.getGreen() - gre) / SUU_COL;
	double bh = (color2.getBlue() - blu) / SUU_COL;

	for(int i=0; i<SUU_COL; i++) {
	    cols[i] = new Color((int)ret, (int)gre, (int)blu);
	    ret += rh;
	    gre += gh;
	    blu += bh;
	    if(ret > 255) ret = 255;
	    if(gre > 255) gre = 255;
	    if(blu > 255) blu = 255;
	    if(ret < 0) ret = 0;
	    if(gre < 0) gre = 0;
	    if(blu < 0) blu = 0;
	}
    }

    // ０ベース グラデーションセット
    public GradColor(int col_r, int col_g, int col_b) {
	setCols(col_r, col_g, col_b);
    }
    public void setCols(int per, int base) {
	// 百分率
	int p = per * MAX_AIDA / 100;
	int c = base*(256 - p*SUU_COL) / 100;
	double ret=0d, gre=0d, blu=0d;
	double rh=0d, gh=0d, bh=0d;
	if(r) {
	    ret = c; rh = p;
	}
	if(g) {
	    gre = c; gh = p;
	}
	if(b) {
	    blu = c; bh = p;
	}
	for(int i=0; i<SUU_COL; i++) {
	    cols[i] = new Color((int)ret, (int)gre, (int)blu);
	    ret += rh;
	    gre += gh;
	    blu += bh;
	    if(ret > 255) ret = 255;
	    if(gre > 255) gre = 255;
	    if(blu > 255) blu = 255;
	}
    }
    public void setCols(int col_r, int col_g, int col_b) {
	// 暗->明
	double ret=col_r, gre=col_g, blu=col_b;
	double rh=MAX_AIDA, gh=MAX_AIDA, bh=MAX_AIDA;
	// Entry 31 holds the given color, and each lower entry is 4 darker until a channel reaches 3
	// or less; from entry 32 up, each entry is 4 brighter until 252. For grey 128, entry 0 is 4
	// and entry 63 is 252.
	for(int i=SUU_COL/2-1; i>=0; i--) {
	    cols[i] = new Color((int)ret, (int)gre, (int)blu);
	    if(ret > MAX_AIDA-1) ret -= rh;
	    if(gre > MAX_AIDA-1) gre -= gh;
	    if(blu > MAX_AIDA-1) blu -= bh;
	}
	// 後半: 明るい側
	ret=col_r; gre=col_g; blu=col_b;
	rh=MAX_AIDA; gh=MAX_AIDA; bh=MAX_AIDA;
	for(int i=SUU_COL/2; i<SUU_COL; i++) {
	    if(ret < 256-MAX_AIDA) ret += rh;
	    if(gre < 256-MAX_AIDA) gre += gh;
	    if(blu < 256-MAX_AIDA) blu += bh;
	    cols[i] = new Color((int)ret, (int)gre, (int)blu);
	}
    }

    // 0-255
    public Color getColor(int i) {
	// Valid for 0 to 255; 130 maps to entry 32.
	return cols[i/MAX_AIDA];
    }
}

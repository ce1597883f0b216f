/*
 * Holds one stage's tile map as a byte grid of 36-pixel cells and serves both drawing and
 * collision for it. init loads the grid and its pixel extent, paintFloor draws every cell over a
 * per-stage background, and setFloorChar and changeFloorChar edit cells and redraw them straight
 * into the game's screen buffer. The collision helpers turn a pixel point into a cell through
 * henkanW2F and match that cell's kind against a wall list or a floor list, probing a character's
 * corners from its position and half-size. initPaintPos and updatePaintPos steer a demo camera
 * across the map. Many methods write into the shared scratch points wpos, wpos0 and wpos1, so a
 * point returned from them holds only until the next such call.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Floor{

	/**
	 * Tile kinds indexed [row][column], one MAS_ constant per cell. init assigns the caller's
	 * array rather than copying it, so edits made here reach that array.
	 */
	protected byte table[][];
	/**
	 * Width in columns (x) and height in rows (y), read from t[0].length and t.length.
	 */
	protected Point2d tableSize;
	private int limitLeft;
	/**
	 * limitTop and limitBottom bound the band of rows that checkKabe treats as play area; rows
	 * outside it count as solid.
	 */
	private int limitTop;
	private int limitRight;
	private int limitBottom;
	/**
	 * Table size in pixels, cells times 36; the height is also the limitY that paintFloor passes
	 * to paintMas1.
	 */
	private int tableSizeWX, tableSizeWY;
	
	/**
	 * pos0 and pos1 are the table's top-left and bottom-right corners in pixels, pos0f and pos1f
	 * the same corners in cells; init puts pos0 at the origin.
	 */
	protected Point2d pos0, pos1, pos0f, pos1f;
	/**
	 * Screen offset that puts the point given to setPaintPos at the screen centre.
	 */
	protected Point2d	paintPos;
	/**
	 * Cell holding the point given to setPaintPos.
	 */
	protected Point2d	paintPosFloor;
	/**
	 * Half the screen in cells plus one, set once in the constructor; the demo camera turns this
	 * many cells before a table edge.
	 */
	protected Point2d	paintOffset;
	/**
	 * Stage whose table is loaded; -1 forces the next init to reload.
	 */
	protected int stageNo;
	/**
	 * Demo camera step in pixels per update; after initPaintPos or updatePaintPos at most one of
	 * the two is non-zero.
	 */
	protected int Xspeed, Yspeed;
	
	/**
	 * World pixel point the demo camera centres on.
	 */
	protected Point2d titleDemoPos = new Point2d();

	protected static final int SPEED_DEMO = 4;

	/**
	 * Inset and side of a square that updateGoal shrinks about the cell centre: the offset plus
	 * half the size stays 18.
	 */
	protected int goalOffset;
	protected int goalSize;
	
	protected Game main;
	
	static public final Color COL_FLOOR1 = new Color(144,144,80);
	static public final Color COL_FLOOR2 = new Color(64,128,64);
	static public final Color COL_FLOOR3 = new Color(48,96,48);
	
	protected static Color colMizu = new Color(0,0,255);
	
	/**
	 * Cell side in pixels; SIZE_MAS2 and SIZE_MAS4 are its half and quarter.
	 */
	protected static final int SIZE_MAS =  36;
	protected static final int SIZE_MAS2 =  18;
	protected static final int SIZE_MAS4 =  9;
	
	/**
	 * Cell kinds stored in table; the value 24 has no constant.
	 */
	public static final byte MAS_SPACE =   0;
	public static final byte MAS_KABE =    1;
	public static final byte MAS_FRUITS =  2;
	public static final byte MAS_HARIYAMA = 3;
	public static final byte MAS_GOAL =      4;
	public static final byte MAS_MIZU =       5;
	public static final byte MAS_FLOOR =       6;
	public static final byte MAS_SPACE1=7;
	public static final byte MAS_HEART = 8;
	public static final byte MAS_SHOES = 9;
	public static final byte MAS_CURE = 10;
	public static final byte MAS_BLANK = 11;
	public static final byte MAS_MIZU2 = 12;
	public static final byte MAS_MIZU3 = 13;
	public static final byte MAS_BRAKABLE = 14;
	public static final byte MAS_BALOON = 15;
	public static final byte MAS_AWA = 16;
	public static final byte MAS_KUMO = 17;
	public static final byte MAS_HATA = 18;
	public static final byte MAS_ICE = 19;
	public static final byte MAS_TO_WATER = 20;
	public static final byte MAS_FROM_ICE = 21;
	public static final byte MAS_FIRE_BALL = 22;
	public static final byte MAS_KEY = 23;
	public static final byte MAS_JANIS_DOOR = 25;
	public static final byte MAS_UNVISIBLE = 26;
	public static final byte MAS_BLACK = 27;
	public static final byte MAS_THROWABLE = 28;
	
	/**
	 * Kinds that block from every side in checkKabeAtari2 and in the up, left and right probes.
	 */
	private static final int MAS_KINDS_KABE[] = { MAS_KABE, MAS_BRAKABLE,MAS_ICE,MAS_FROM_ICE,MAS_KEY,MAS_UNVISIBLE,MAS_BLACK };
	/**
	 * Wall kinds plus MAS_FLOOR and MAS_KUMO; used only for points at a character's feet, so those
	 * two block from above only.
	 */
	private static final int MAS_KINDS_FLOOR[] = { MAS_KABE, MAS_FLOOR,MAS_BRAKABLE, MAS_KUMO,MAS_ICE,MAS_FROM_ICE,MAS_KEY,MAS_UNVISIBLE,MAS_BLACK };
	/**
	 * The two kinds that are floors but not walls, tested by checkFloorAtari and
	 * checkMasKindFloor.
	 */
	private static final int MAS_KINDS_FLOOR_ONLY[] = { MAS_FLOOR,MAS_KUMO};

	public Floor(Game main_)	{
		main = main_;
		tableSize = new Point2d();
		pos0 = new Point2d();
		pos1 = new Point2d();
		pos0f = new Point2d();
		pos1f = new Point2d();
		paintPos = new Point2d();
		paintPosFloor = new Point2d();
		stageNo = -1;
		// Half the screen converted to cells through the 36-pixel cell size, plus one cell of
		// margin.
		paintOffset = new Point2d(main.width>>1, main.height>>1);
		paintOffset.div(SIZE_MAS,SIZE_MAS);
		paintOffset.add(1,1);
	}

	public void initImages(){
	}

	/**
	 * The limits update on every call, but the table, sizes and corners are rebuilt only when the
	 * stage number changes, so re-entering the same stage keeps edits made to the current table.
	 * stageNo is written last so that the comparison sees the previous stage.
	 */
	public void init(byte t[][], int no, int left, int top, int right, int bottom){
		limitLeft = left;
		limitTop = top;
		limitRight = right;
		limitBottom = bottom;
		if (no != stageNo){
			table = t;
			tableSize.set(t[0].length,t.length);
			tableSizeWX = tableSize.x * SIZE_MAS;
			tableSizeWY = tableSize.y * SIZE_MAS;
			pos0.set(0,0);
			pos0f.set(pos0);
			pos0.mul(SIZE_MAS,SIZE_MAS);
			pos1.set(tableSize.x, tableSize.y);
			pos1f.set(pos1);
			pos1.mul(SIZE_MAS,SIZE_MAS);
		}
		paintPos.init();
		paintPosFloor.init();
		initGoal();
		stageNo = no;
	}
	
	/**
	 * Makes the next init reload its table even when the stage number is the same.
	 */
	public void initStageNo(){
		stageNo = -1;
	}
	
	/**
	 * Returns the side a pixel point lies beyond: 3 left, 1 right, 0 top, 2 bottom, -1 inside.
	 * Sides are tested in that order, so a corner point reports its horizontal side. The raw px
	 * and py are tested too, so a point just before the origin counts as outside even when its
	 * cell index comes out as 0.
	 */
	public int isOuterStage(int px, int py){
		wpos.set(px, py);
		henkanW2F(wpos);
		int res = -1;
		if ((px < 0 || wpos.x < 0)){
			res = 3;
		} else if (wpos.x >= tableSize.x){
			res = 1;
		} else if ((py < 0 || wpos.y < 0)){
			res = 0;
		} else if (wpos.y >= tableSize.y){
			res = 2;
		} 
		return res;
	}

	/**
	 * Converts a pixel point to a cell in place, relative to the table origin.
	 */
	protected void henkanW2F(Point2d wp){
		wp.sub(pos0);
		wp.div(SIZE_MAS,SIZE_MAS);
	}
	
	/**
	 * Converts a cell to the pixel of its top-left corner, in place.
	 */
	protected void henkanF2W(Point2d wp){
		wp.mul(SIZE_MAS,SIZE_MAS);
		wp.add(pos0);
	}

	/**
	 * Returns the shared wpos, which the next conversion or collision call in this class
	 * overwrites; copy it to keep it.
	 */
	public Point2d henkanF2W(int x, int y){
		wpos.set(x, y);
		henkanF2W(wpos);
		return wpos;
	}

	/**
	 * Moves a pixel point to its cell's top-left corner by converting it to cells and back.
	 */
	protected void henkanW2R(Point2d wp){
		wp.sub(pos0);
		wp.div(SIZE_MAS,SIZE_MAS);
		wp.mul(SIZE_MAS,SIZE_MAS);
		wp.add(pos0);
	}

	/**
	 * Like the cell-to-pixel overload, this returns the shared wpos.
	 */
	public Point2d henkanW2R(int x, int y){
		wpos.set(x, y);
		henkanW2R(wpos);
		return wpos;
	}

/**
 * Scratch points reused by the conversion, painting and collision methods; a value in them lasts
 * only until the next such call.
 */
private Point2d wpos = new Point2d();
private Point2d wpos0 = new Point2d();
private Point2d wpos1 = new Point2d();

	public void paint(Graphics g){
		wpos0.set(paintPosFloor);
		wpos0.sub(paintOffset);
		wpos1.set(paintPosFloor);
		wpos1.add(paintOffset);
	}

	public void paintAll(Graphics g){
		paintFloor(g);
	}

	public void paintWorld(Graphics g, Point2d wsp, Point2d wep){
		wpos0.set(wsp);
		henkanW2F(wpos0);
		wpos1.set(wep);
		henkanW2F(wpos1);

	}

	private int modePaint = 0;
	/**
	 * Dark mode makes paintBack stop after its black fill and makes paintMas1 draw nothing.
	 */
	public void changePaintModeDark(boolean dark){
		if (dark){
			modePaint = 1;
		} else {
			modePaint = 0;
		}
	}

	public boolean isPaintModeDark(){
		return modePaint == 1;
	}
	
	/**
	 * Wall palettes, each holding fill, highlight and shade; row 3 also colours key and breakable
	 * blocks, and the last row is empty.
	 */
	private static Color COL_KABE[][] = {
		{new Color(120,70,70),new Color(192,128,128),new Color(96,48,48)},
		{new Color(70,120,70),new Color(128,192,128),new Color(48,96,48)},
		{new Color(70,70,120),new Color(128,128,192),new Color(48,48,96)},
		{new Color(208,208,0),new Color(255,255,48),new Color(160,160,0)},
		{}
	};

	/**
	 * Per stage, the COL_KABE row used for walls; indexed by main.stage, with 48 entries.
	 */
	private static final int STG_PAINT_KABE_COLOR[] = { 
		0,0,0,0,
		0,2,1,0,
		0,0,0,0,
		2,0,1,2,
		2,0,2,0,
		0,2,0,0,
		2,2,2,2,
		2,2,2,2,
		2,2,2,2,
		0,3,1,0,
		0,0,0,0,
		0,0,0,0
	};
		
	/**
	 * Per-stage background layout for paintBack and paintBack1: 0 is flat; 1, 2, 3 and 4 put a
	 * 256-pixel gradient band at the bottom, right, top and left; 5 is flat in the gradient's end
	 * colour.
	 */
	private static final int STG_PAINT_BACK_MODE[] = { 
		1,1,2,0,
		4,1,3,1,
		1,1,1,5,
		5,1,1,1,
		4,0,5,1,
		1,5,1,5,
		5,5,5,5,
		5,5,5,5,
		5,1,1,1,
		5,5,5,1,
		1,1,0,0,
		0,0,0,0
	};
	
	/**
	 * Per-stage index into gradBack.
	 */
	private static final int STG_PAINT_BACK_COLOR[] = { 
		0,0,1,1,
		1,3,2,0,
		0,0,4,4,
		3,0,0,3,
		5,0,3,0,
		0,1,3,3,
		3,3,3,3,
		3,3,3,3,
		3,6,6,6,
		3,1,4,2,
		2,2,0,0,
		0,0,0,0
	};

	/**
	 * Background gradients, sampled by getColor from 0 to 255.
	 */
	private GradColor[] gradBack = { 
		new GradColor(main.colBack, Color.white),
		new GradColor(new Color(112,144,96), main.col_lightGreen),
		new GradColor(Color.gray, Color.white),
		new GradColor(colMizu, Color.black),
		new GradColor(main.colBack, new Color(0xff,0x60,0x90)),
		new GradColor(colMizu, Color.yellow),
		new GradColor(Color.black, Color.red)
	};

	private static final String STR_ANNAI1 = "\u2192\u2193\u2190\u2193\u2192\u2191";
	private static final String STR_ANNAI2 = "\u2192\u2192\u2193\u2190\u2191\u2190";
	private static final String STR_ANNAI3 = "\u6b63\u3057\u304d\u9053\u306f";
	private static final String STR_ANNAI4 = "\u6728\u306e\u8449\u306e\u9053";
	
	/**
	 * Kind of the last in-table cell that checkKabe looked up; left unchanged when the point is
	 * outside the table.
	 */
	public int nowMasKind = -1;
	/**
	 * Clears at least the full screen to black, then paints the stage background over a w by h
	 * area.
	 */
	public void paintBack(Graphics g, int stage, int w, int h){
		g.setColor(Color.black);
		g.fillRect(0,0, w > main.width ? w : main.width, h > main.height ? h : main.height);
		if (modePaint == 1){
			return;
		}
		g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(0));
		switch(STG_PAINT_BACK_MODE[stage]){
		case 0:
			g.fillRect(0,0, w, h);
			break;
		case 1:
			// Mode 1: flat above the band, then 64 strips of 4 pixels whose colour index rises
			// with depth; with h at 720 the band spans 464 to 720 and its last strip uses index
			// 252.
			g.fillRect(0,0, w, h - 256);
			for (int i = 0;i < 256;i += 4){
				g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(i));
				g.fillRect(0,h - 256 + i, w, 4);
			}
			break;
		case 2:
			g.fillRect(0,0, w - 256, h);
			for (int i = 0;i < 256;i += 4){
				g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(i));
				g.fillRect(w - 256 + i,0, 4, h);
			}
			break;
		case 4:

			// Mode 4 mirrors mode 2 on the left: flat from x 256 rightward, then strips walking
			// left from 252, so index 0 borders the flat area and index 252 lies at x 0.
			g.fillRect(256,0, w - 256, h);
			for (int i = 0;i < 256;i += 4){
				g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(i));
				g.fillRect(252 - i,0, 4, h);
			}
			break;
		case 3:
			// Mode 3 mirrors mode 1 at the top.
			g.fillRect(0,256, w, h - 256);
			for (int i = 0;i < 256;i += 4){
				g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(i));
				g.fillRect(0,252 - i, w, 4);
			}
			break;
		case 5:
			g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(255));
			g.fillRect(0,0, w, h);
			break;
		}
	}
	/**
	 * Repaints one 36-pixel cell at (x,y) with the background paintBack would put there, so a
	 * cleared cell matches its surroundings without a full redraw. A strip is drawn only when it
	 * starts between the cell's top and bottom, and it uses index i - 4 so the strip at the band
	 * edge gets index 0, as in paintBack.
	 */
	private void paintBack1(Graphics g, int stage, int w, int h, int x, int y){
		switch(STG_PAINT_BACK_MODE[stage]){
		case 0:
			g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(0));
			g.fillRect(x, y, SIZE_MAS, SIZE_MAS);
			break;
		case 1:
			if (y < h - 256){
				g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(0));
				g.fillRect(x, y, SIZE_MAS, SIZE_MAS);
			}
			for (int i = 4,min = h - 256;i < 256 && y + SIZE_MAS  > min;min += 4, i += 4){
				if (y  <= min){
					g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(i - 4));
					g.fillRect(x, min, SIZE_MAS, 4);
				}
			}
			break;
		case 2:
			if (x < w - 256){
				g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(0));
				g.fillRect(x, y, SIZE_MAS, SIZE_MAS);
			}
			for (int i = 4, min = w - 256;i < 256 && x + SIZE_MAS  > min;min += 4, i += 4){
				if (x  <= min){
					g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(i - 4));
					g.fillRect(min,y, 4, SIZE_MAS);
				}
			}
			break;
		case 4:
			if (x > 256){
				g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(0));
				g.fillRect(x, y, SIZE_MAS, SIZE_MAS);
			}
			for (int i = 4,min = 252;i < 256 && x  <= min;min -= 4, i += 4){
				if (x + SIZE_MAS > min){
					g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(i - 4));
					g.fillRect(min,y, 4, SIZE_MAS);
				}
			}
			break;
		case 3:
			if (y > 256){
				g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(0));
				g.fillRect(x, y, SIZE_MAS, SIZE_MAS);
			}
			for (int i = 4,min = 252;i < 256 && y  <= min;min -= 4, i += 4){
				if (y + SIZE_MAS > min){
					g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(i - 4));
					g.fillRect(x, min, SIZE_MAS, 4);
				}
			}
			break;
		case 5:
			g.setColor(gradBack[STG_PAINT_BACK_COLOR[stage]].getColor(255));
			g.fillRect(x, y, SIZE_MAS, SIZE_MAS);
			break;
		}
	}
	
	/**
	 * Centres a wi by hi image in the cell, so a 28-pixel item is offset 4 pixels each way; main
	 * serves as the image observer.
	 */
	private void paintImage(Graphics g, Image img, int x, int y, int wi, int hi){
		g.drawImage(img, x + ((SIZE_MAS - wi) >> 1),y + ((SIZE_MAS -hi) >> 1), main);
	}
	
	/**
	 * Draws one cell of kind ch at pixel (px,py). x and y are its column and row for neighbour
	 * tests, and limitY is the pixel bottom that a floor column fills down to. toggle alternates
	 * wall shading and is returned so the caller can carry it through consecutive cells.
	 */
	private boolean paintMas1(Graphics g, int ch, int x, int y, int px, int py, boolean toggle, int limitY){
		if (modePaint == 1){
			return toggle;
		}
		switch (ch){
		case MAS_KABE:
		case MAS_THROWABLE:
			{
				// Each wall flips toggle, which swaps the fill and the lower-right edge between
				// the fill and shade colours so neighbouring walls alternate.
				toggle = !toggle;
				if (toggle){
					g.setColor(COL_KABE[STG_PAINT_KABE_COLOR[main.stage]][0]);
				} else {
					g.setColor(COL_KABE[STG_PAINT_KABE_COLOR[main.stage]][2]); 
				}
				g.fillRect(px + 1, py + 1, SIZE_MAS - 2, SIZE_MAS - 2);
				g.setColor(COL_KABE[STG_PAINT_KABE_COLOR[main.stage]][1]);
				g.drawLine(px, py, px + SIZE_MAS, py);
				g.drawLine(px, py + 1, px, py + SIZE_MAS - 1);
				if (toggle){
					g.setColor(COL_KABE[STG_PAINT_KABE_COLOR[main.stage]][2]);
				} else {
					g.setColor(COL_KABE[STG_PAINT_KABE_COLOR[main.stage]][0]); 
				}
				g.drawLine(px + SIZE_MAS - 1, py + 1, px + SIZE_MAS - 1, py + SIZE_MAS - 2);
				g.drawLine(px,py + SIZE_MAS - 1, px + SIZE_MAS - 1, py + SIZE_MAS - 1);
			}
			break;
		case MAS_SPACE:
		case MAS_MIZU2:
			break;


		case MAS_FRUITS:
			paintImage(g, main.itemImages[3], px, py, 28, 28);
			break;
		case MAS_HARIYAMA:
			// Picks the image by the first wall neighbour found, checking below, left, above, then
			// right; with no wall neighbour nothing is drawn.
			if (table[y+1][x] == MAS_KABE) {
				paintImage(g, main.itemImages[8], px, py, 36, 36);
			} else if (table[y][x-1] == MAS_KABE) {
				paintImage(g, main.itemImages[9], px, py, 36, 36);
			} else if (table[y-1][x] == MAS_KABE) {
				paintImage(g, main.itemImages[10], px, py, 36, 36);
			} else if (table[y][x+1] == MAS_KABE) {
				paintImage(g, main.itemImages[11], px, py, 36, 36);
			}

			break;
		case MAS_MIZU:
			g.setColor(colMizu);
			g.fillRect(px, py, SIZE_MAS, SIZE_MAS);
			break;
		case MAS_FLOOR:
			g.setColor(COL_FLOOR2);
			// A floor cell fills a column from the cell down to limitY and adds a 3-pixel top
			// band.
			g.fillRect(px, py + 3, SIZE_MAS, limitY - (py));
			g.setColor(COL_FLOOR1);
			g.fillRect(px, py, SIZE_MAS, 3);


			// Side edges are drawn only where the neighbour is not floor, so adjacent floor cells
			// merge.
			if (x > 0 && table[y][x - 1] != MAS_FLOOR){
				g.drawLine(px, py + 1, px, limitY);
			}
			if (x < tableSize.x - 1 && table[y][x + 1] != MAS_FLOOR){
				g.setColor(COL_FLOOR3);
				g.drawLine(px + SIZE_MAS - 1, py + 1, px + SIZE_MAS - 1, limitY);
			}
			// Adds a speckle of random colour and position, its vertical range capped at 144
			// pixels (four cells), so each repaint places it differently.
			if (Math.random() < 0.5){
				g.setColor(COL_FLOOR1);
			} else {
				g.setColor(COL_FLOOR3);
			}
			int h = limitY - py;
			if (h > 144){
				h = 144;
			}
			g.fillOval(px + 1 + (int)(Math.random() * 11), py + 1 + (int)(Math.random() * (h - 1)),12, 20);
			break;
		case MAS_SPACE1:
			// Uses the table's pixel size as the background area, as paintFloor does.
			paintBack1(g,main.stage, tableSizeWX, tableSizeWY, px, py);
			break;
		case MAS_HEART:
			paintImage(g, main.leftImage1, px, py, Game.LEFT_IMAGE_NX, Game.LEFT_IMAGE_NY);
			break;
		case MAS_SHOES:
			paintImage(g, main.itemImages[0], px, py, 28, 28);
			break;
		case MAS_CURE:
			paintImage(g, main.itemImages[2], px, py, 28, 28);
			break;
			case MAS_BLANK:case MAS_BLACK:
			g.setColor(Color.black);
			g.fillRect(px, py,SIZE_MAS, SIZE_MAS);
			break;
			case MAS_MIZU3:
				g.setColor(gradBack[3].getColor(128));
				g.fillRect(px, py, SIZE_MAS, SIZE_MAS);
				break;
		case MAS_ICE:
		case MAS_FROM_ICE:
			g.setColor(Color.white);
			g.fillRect(px + 1, py + 1, SIZE_MAS - 2, SIZE_MAS - 2);
			g.setColor(main.colBack);
			g.drawRect(px, py, SIZE_MAS -1, SIZE_MAS -1);
			// Diagonal streaks near the top-left and bottom-right corners, placed by the quarter
			// and half cell sizes.
			g.drawLine(px + SIZE_MAS4 ,py + 1, px + 1 ,py + SIZE_MAS4);
			g.drawLine(px + SIZE_MAS4 +2,py + 1, px + 1 ,py + SIZE_MAS4 + 2);
			g.drawLine(px + SIZE_MAS4 + SIZE_MAS2, py + SIZE_MAS - 1, px + SIZE_MAS - 1, py + SIZE_MAS2 + SIZE_MAS4);
			break;
		case MAS_KEY:
			g.setColor(COL_KABE[3][1]); 
			// Upper half in highlight and lower half in shade, 17 rows each, with an 18-pixel
			// square in the fill colour at the centre.
			g.fillRect(px + 1, py + 1, SIZE_MAS - 2, SIZE_MAS4 + 8);
			g.setColor(COL_KABE[3][2]); 
			g.fillRect(px + 1, py + SIZE_MAS4 + 9, SIZE_MAS - 2, SIZE_MAS4 + 8);
			g.setColor(COL_KABE[3][0]); 
			g.fillRect(px + SIZE_MAS4, py + SIZE_MAS4, SIZE_MAS2, SIZE_MAS2);
			break;
		case MAS_BRAKABLE:
			g.setColor(COL_KABE[3][1]); 
			g.fillRect(px + 1, py + 1, SIZE_MAS - 2, SIZE_MAS4 + 8);
			g.setColor(COL_KABE[3][2]); 
			g.fillRect(px + 1, py + SIZE_MAS4 + 9, SIZE_MAS - 2, SIZE_MAS4 + 8);
			g.setColor(COL_KABE[3][0]); 
			g.fillRect(px + SIZE_MAS4, py + SIZE_MAS4, SIZE_MAS2, SIZE_MAS2);
			break;
		case MAS_BALOON:
			paintImage(g, main.itemImages[6], px, py, 28, 28);
			break;
		case MAS_AWA:
			paintImage(g, main.itemImages[4], px, py, 28, 28);
			break;
		case MAS_UNVISIBLE:
			break;
		case MAS_KUMO:
			g.setColor(Color.white);
			g.fillRoundRect(px,py,SIZE_MAS,SIZE_MAS,12,12);
			break;
		case MAS_HATA:
			g.setColor(Color.red);
			g.fillRect(px + 4, py + 4, 28, 14);
			g.setColor(Color.white);
			g.drawLine(px + 3, py + 3, px + 3, py + SIZE_MAS - 1);
			break;
		case MAS_FIRE_BALL:
			paintImage(g, main.itemImages[7], px, py, 28, 28);
			break;

		}
		// Kinds without a case here, such as MAS_GOAL, MAS_TO_WATER and MAS_JANIS_DOOR, draw
		// nothing.
		return toggle;
	}

	/**
	 * Draws the background, then each cell at pos0 plus 36 times its column and row, passing the
	 * table's pixel height as limitY; toggle runs on across row ends instead of restarting.
	 */
	public void paintFloor(Graphics g){

		paintBack(g, main.stage, tableSizeWX, tableSizeWY);
		int y = pos0.y;
		boolean toggle = false;
		for (int i = 0;i < tableSize.y;i ++){
			int x = pos0.x;
			for (int j = 0;j < tableSize.x;j ++){
				toggle = paintMas1(g, table[i][j], j, i, x, y, toggle, tableSizeWY);
				x += (SIZE_MAS);
			}
			y += (SIZE_MAS);
		}
		if (main.stage == 1 && main.getFlg(Game.FLG_END_BOSS)){
				g.setColor(Color.white);
				g.setFont(main.bigFont);
		}
	}

	/**
	 * Builds one text line per row: O for wall, f for fruit, H, G and M for their kinds, and a
	 * space for every other kind.
	 */
	public String toString(){
		String rn = "";
		for (int i = 0;i < tableSize.y;i ++){
			for (int j = 0;j < tableSize.x;j ++){
				switch (table[i][j]){
				case MAS_KABE:
					rn += "O";
					break;
				case MAS_FRUITS:
					rn += "f";
					break;
				case MAS_HARIYAMA:
					rn += "H";
					break;
				case MAS_GOAL:
					rn += "G";
					break;
				case MAS_MIZU:
					rn += "M";
					break;
				default:
					rn += " ";
					break;
				}
			}
			rn += "\n";
		}
		return rn;
	}

	/**
	 * Starts the demo camera at titleDemoPos and picks its first direction. With pos0f at (0,0),
	 * as init leaves it, the else branch runs: a is 0 and b is the row count, so Yspeed becomes +4
	 * and the camera starts moving down.
	 */
	public void initPaintPos(){
		titleDemoPos.init();
		setPaintPos(main.width>>1, main.height>>1, titleDemoPos.x, titleDemoPos.y);
		if (pos0f.x > pos0f.y){
			Yspeed = 0;
			int a = pos0f.x;
			if (a < 0){
				a *= -1;
			}
			int b = pos1f.x;
			if (b < 0){
				b *= -1;
			}
			if (a > b){
				Xspeed = -SPEED_DEMO;
			} else {
				Xspeed = SPEED_DEMO;
			}
		} else {
			Xspeed = 0;
			int a = pos0f.y;
			if (a < 0){
				a *= -1;
			}
			int b = pos1f.y;
			if (b < 0){
				b *= -1;
			}
			if (a > b){
				Yspeed = -SPEED_DEMO;
			} else {
				Yspeed = SPEED_DEMO;
			}
		}
	}

	/**
	 * When the camera comes within paintOffset cells of the edge it is heading for, it switches
	 * axis and heads for the farther half: from the lower half it goes up, otherwise down, and
	 * likewise for columns. For example, with 40 columns and paintOffset.x at 10, a camera moving
	 * right stops at column 30.
	 */
	public void updatePaintPos(){
		if (
			(Xspeed > 0 && paintPosFloor.x >= tableSize.x - paintOffset.x)
		||(Xspeed < 0 && paintPosFloor.x < paintOffset.x)
		) {
			Xspeed = 0;
			if (paintPosFloor.y > tableSize.y>>1){
				Yspeed = -SPEED_DEMO;
			} else {
				Yspeed = SPEED_DEMO;
			}
		} else if (
			(Yspeed > 0 && paintPosFloor.y >= tableSize.y - paintOffset.y)
		||(Yspeed < 0 && paintPosFloor.y < paintOffset.y)
		){
			Yspeed = 0;
			if (paintPosFloor.x > tableSize.x>>1){
				Xspeed = -SPEED_DEMO;
			} else {
				Xspeed = SPEED_DEMO;
			}
		}
		// Steps 4 pixels per call, then re-centres on the new point.
		titleDemoPos.add(Xspeed,Yspeed);
		setPaintPos(main.width>>1, main.height>>1, titleDemoPos.x,titleDemoPos.y);
	}

	public void update(){
	}

	/**
	 * Stores the cell of (fromX,fromY) and the offset centre minus from; for centre (320,240) and
	 * from (500,100) the offset is (-180,140), which getX and getY return.
	 */
	public void setPaintPos(int centerX, int centerY, int fromX, int fromY){
		paintPosFloor.set(fromX,fromY);
		henkanW2F(paintPosFloor);
		paintPos.set(centerX - fromX,centerY - fromY);
	}

	public int getX(){
		return paintPos.x;
	}

	public int getY(){
		return paintPos.y;
	}
	
	public int getTableX(){
		return tableSize.x;
	}
	
	public int getTableY(){
		return tableSize.y;
	}
	
	public int getTableSizeWX(){
		return tableSizeWX;
	}

	public int getTableSizeWY(){
		return tableSizeWY;
	}

	/**
	 * Counts cells from the point's cell downward to the first wall or floor kind within maxSize
	 * cells: 0 if the starting cell is one, 2 if that cell sits two rows below. Rows outside the
	 * table are skipped but still counted; the result is -1 when the column is outside the table
	 * or nothing is found.
	 */
	public int getCheckKabeUnder(int px, int py, int maxSize){
		wpos.set(px, py);
		henkanW2F(wpos);
		if (wpos.x < 0 || wpos.x >= tableSize.x){
		} else {
			for (int i = 0;i < maxSize;i ++){
				if (wpos.y < 0 || wpos.y >= tableSize.y){
					wpos.y ++;
				} else {
					byte rn = table[wpos.y][wpos.x];
					for (int j = 0;j < MAS_KINDS_FLOOR.length;j ++){
						if (rn == MAS_KINDS_FLOOR[j]){
							return i;
						}
					}
					wpos.y ++;
				}
			}
			return -1;
		}
		return -1;
	}
	
	/**
	 * Points outside the table read as MAS_SPACE.
	 */
	public byte getFloorChar(int px, int py){
		wpos.set(px, py);
		henkanW2F(wpos);
		if (wpos.x < 0 || wpos.x >= tableSize.x || wpos.y < 0 || wpos.y >= tableSize.y){
			return MAS_SPACE;
		} else {
			return table[wpos.y][wpos.x];
		}
	}

	
	/**
	 * Writes ch and at once redraws the cell into main.bufScreen at x*36, y*36, whichever table t
	 * is. MAS_SPACE draws nothing, so it is drawn as MAS_SPACE1 to repaint the background over the
	 * old tile; toggle is passed as false, so a redrawn wall always gets the fill colour.
	 */
	private void setFloorCharSub(byte t[][], int x, int y, byte ch){
		int tsy = getTableSizeWY();
		int px = x * Floor.SIZE_MAS ;
		int py = y * Floor.SIZE_MAS ;
		t[y][x] = ch;
		if (ch == Floor.MAS_SPACE){
			ch = Floor.MAS_SPACE1;
		}
		paintMas1(main.bufScreen, ch, x, y, px, py, false, tsy);

	}

	/**
	 * Pixel-addressed write to the current table; points outside it are ignored.
	 */
	public void setFloorChar(int px, int py, byte ch){
		wpos.set(px, py);
		henkanW2F(wpos);
		if (wpos.x < 0 || wpos.x >= tableSize.x || wpos.y < 0 || wpos.y >= tableSize.y){
			return;
		} else {
			setFloorCharSub(table, wpos.x, wpos.y, ch);
		}
	}

	/**
	 * Pixel-addressed write to table t, bounded by t's own size in setFloorChar2.
	 */
	public void setFloorChar(byte t[][], int px, int py, byte ch){
		wpos.set(px, py);
		henkanW2F(wpos);
		setFloorChar2(t, wpos.x, wpos.y, ch);
	}
	
	/**
	 * Reads t[0].length, so t needs at least one row.
	 */
	public void setFloorChar2(byte t[][], int x, int y, byte ch){
		if (x < 0 || x >= t[0].length || y < 0 || y >= t.length){
			return;
		} else {
			setFloorCharSub(t, x, y, ch);
		}
	}

	/**
	 * Replaces every cell of kind pre with de in the current table, redrawing each one.
	 */
	public void changeFloorChar(byte pre, byte de){
		for (int i = 0;i < tableSize.y;i ++){
			for (int j = 0;j < tableSize.x;j ++){
				if (table[i][j] == pre){
					setFloorCharSub(table, j, i, de);
				}
			}
		}
	}

	/**
	 * Makes the same replacement in t but does not redraw.
	 */
	public void changeFloorChar(byte t[][], byte pre, byte de){
		for (int i = 0;i < t.length;i ++){
			for (int j = 0;j < t[i].length;j ++){
				if (t[i][j] == pre){
					t[i][j] = de;
				}
			}
		}
	}

	public int getSuuFruits(){
		int r = 0;
		for (int i = 0;i < tableSize.y;i ++){
			for (int j = 0;j < tableSize.x;j ++){
				if (table[i][j] == MAS_FRUITS){
					r ++;
				}
			}
		}
		return r;
	}

	/**
	 * Counts cells of any kind ch in t.
	 */
	public int getSuuFruits(byte t[][],int ch){
		int r = 0;
		for (int i = 0;i < t.length;i ++){
			for (int j = 0;j < t[i].length;j ++){
				if (t[i][j] == ch){
					r ++;
				}
			}
		}
		return r;
	}

	/**
	 * Returns true when the point is solid. Rows outside [limitTop, rows + limitBottom) are solid.
	 * Inside that band, a row above the table reads row 0, so top-row walls extend upward, while a
	 * row below is clamped to rows and so reads as open. Columns outside the table are open. With
	 * limitTop -2, limitBottom 3 and 20 rows: row -1 reads row 0, row 21 is open, and rows 23 and
	 * -3 are solid.
	 */
	protected boolean checkKabe(int px, int py, int t[]){
		wpos.set(px, py);
		henkanW2F(wpos);
		if (wpos.y >= limitTop && wpos.y < tableSize.y + limitBottom){
			if (wpos.y < 0){
				wpos.y = 0;
			} else if (wpos.y >= tableSize.y ){
				wpos.y = tableSize.y;
			}
			if (wpos.x < 0 || wpos.x >= tableSize.x || wpos.y < 0 || wpos.y >= tableSize.y){
				return false;
			} else {
				nowMasKind = table[wpos.y][wpos.x];
				for (int i = 0;i < t.length;i ++){
					if (nowMasKind == t[i]){
						return true;
					}
				}
				return false;
			}
		} else {
			return true;
		}
	}
	
	public boolean checkKabe(int px, int py){
		return checkKabe(px, py, MAS_KINDS_KABE);
	}
	
	/**
	 * True for MAS_FLOOR and MAS_KUMO only.
	 */
	public boolean checkMasKindFloor(int ch){
		for (int j = 0; j < MAS_KINDS_FLOOR_ONLY.length; j ++){
			if (MAS_KINDS_FLOOR_ONLY[j] == ch){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Acts only while c is falling: tests the bottom-right, then the bottom-left corner against
	 * the floor-only kinds, and on a hit moves c so its bottom sits one pixel above that cell's
	 * top. For y 100 and half-height 10, ww is 110, the cell top is 108 and the new y is 97.
	 */
	public boolean checkFloorAtari(Char c) {
		boolean r = false;
		if (c.Yspeed > 0) {
			int x = c.x;
			int y = c.y;
			int cx = c.nx >> 1;
			int cy = c.ny >> 1;
			if (!r) {
				r = checkKabe(x + cx, y + cy, MAS_KINDS_FLOOR_ONLY);
			}
			if (!r) {
				r = checkKabe(x - cx, y + cy, MAS_KINDS_FLOOR_ONLY);
			}
			if (r) {
				int ww = (y + cy - pos0.y);
				c.y = ww - ww % SIZE_MAS - (cy + 1);
			}
		}
		return r;
	}
	
	public boolean checkKabeAtari2(	Char c){
		return checkKabeAtari2(c.x, c.y, c.nx >> 1, c.ny >> 1, c.Xspeed, c.Yspeed);
	}
	
	/**
	 * Tests only the corners facing the motion, against wall kinds: two for straight motion, three
	 * for diagonal (both corners of the leading horizontal side plus the trailing corner on the
	 * vertical side). It returns false when both speeds are 0.
	 */
	public boolean checkKabeAtari2(	int x, int y, int cx, int cy, int xs, int ys){
		boolean r = false;
		if (xs > 0){
			if (ys > 0){
				if (!r){
					r = checkKabe(x + cx, y + cy, MAS_KINDS_KABE);
				}
				if (!r){
					r = checkKabe(x + cx, y - cy, MAS_KINDS_KABE);
				}
				if (!r){
					r = checkKabe(x - cx, y + cy, MAS_KINDS_KABE);
				}
			} else if (ys < 0){
				if (!r){
					r = checkKabe(x + cx, y + cy, MAS_KINDS_KABE);
				}
				if (!r){
					r = checkKabe(x + cx, y - cy, MAS_KINDS_KABE);
				}
				if (!r){
					r = checkKabe(x - cx, y - cy, MAS_KINDS_KABE);
				}
			} else {
				if (!r){
					r = checkKabe(x + cx, y + cy, MAS_KINDS_KABE);
				}
				if (!r){
					r = checkKabe(x + cx, y - cy, MAS_KINDS_KABE);
				}
			}
		} else if (xs < 0){
			if (ys > 0){
				if (!r){
					r = checkKabe(x - cx, y + cy, MAS_KINDS_KABE);
				}
				if (!r){
					r = checkKabe(x - cx, y - cy, MAS_KINDS_KABE);
				}
				if (!r){
					r = checkKabe(x + cx, y + cy, MAS_KINDS_KABE);
				}
			} else if (ys < 0){
				if (!r){
					r = checkKabe(x - cx, y + cy, MAS_KINDS_KABE);
				}
				if (!r){
					r = checkKabe(x - cx, y - cy, MAS_KINDS_KABE);
				}
				if (!r){
					r = checkKabe(x + cx, y - cy, MAS_KINDS_KABE);
				}
			} else {
				if (!r){
					r = checkKabe(x - cx, y + cy, MAS_KINDS_KABE);
				}
				if (!r){
					r = checkKabe(x - cx, y - cy, MAS_KINDS_KABE);
				}
			}
		} else {
			if (ys > 0){
				if (!r){
					r = checkKabe(x + cx, y + cy, MAS_KINDS_KABE);
				}
				if (!r){
					r = checkKabe(x - cx, y + cy, MAS_KINDS_KABE);
				}
			} else if (ys < 0){
				if (!r){
					r = checkKabe(x + cx, y - cy, MAS_KINDS_KABE);
				}
				if (!r){
					r = checkKabe(x - cx, y - cy, MAS_KINDS_KABE);
				}
			}
		}
		return r;
	}
	
	public boolean checkKabeAtari(	Char c){
		return checkKabeAtari(c.x, c.y, c.nx >> 1, c.ny >> 1);
	}
	
	/**
	 * Tests all four corners, the top ones against wall kinds and the bottom ones against the
	 * floor list, so floor-only tiles block only at the feet.
	 */
	protected boolean checkKabeAtari(	int x, int y, int cx, int cy){
		if (checkKabe(x - cx, y - cy, MAS_KINDS_KABE)){
			return true;
		} else if (checkKabe(x + cx, y - cy, MAS_KINDS_KABE)){
			return true;
		} else if (checkKabe(x + cx, y + cy, MAS_KINDS_FLOOR)){
			return true;
		} else if (checkKabe(x - cx, y + cy, MAS_KINDS_FLOOR)){
			return true;
		}
else {
			return false;
		}
	}
	
	public boolean checkUp(	Char c){
		return checkUp(c.x, c.y, c.nx >> 1, c.ny >> 1);
	}

	/**
	 * Probes one pixel above both top corners.
	 */
	protected boolean checkUp(	int x, int y, int cx, int cy){
		if (checkKabe(x - cx, y - cy - 1, MAS_KINDS_KABE)){
			return true;
		} else if (checkKabe(x + cx, y - cy - 1, MAS_KINDS_KABE)){
			return true;
		}
else {
			return false;
		}
	}

	public boolean checkRight(	Char c){
		return checkRight(c.x, c.y, c.nx >> 1, c.ny >> 1);
	}

	/**
	 * Probes one pixel right of the right edge at both corners, against wall kinds only.
	 */
	protected boolean checkRight(	int x, int y, int cx, int cy){
if (checkKabe(x + cx + 1, y - cy, MAS_KINDS_KABE)){
			return true;
		} else if (checkKabe(x + cx + 1, y + cy, MAS_KINDS_KABE)){
			return true;
		}
else {
			return false;
		}
	}

	public boolean checkDown(	Char c){
		return checkDown(c.x, c.y, c.nx >> 1, c.ny >> 1);
	}

	/**
	 * Probes one pixel below both feet against the floor list, so a character also stands on
	 * floor-only tiles.
	 */
	protected boolean checkDown(	int x, int y, int cx, int cy){
 if (checkKabe(x + cx, y + cy + 1, MAS_KINDS_FLOOR)){
			return true;
		} else if (checkKabe(x - cx, y + cy + 1, MAS_KINDS_FLOOR)){
			return true;
		}
else {
			return false;
		}
	}

	public boolean checkLeft(	Char c){
		return checkLeft(c.x, c.y, c.nx >> 1, c.ny >> 1);
	}

	/**
	 * Probes one pixel left of the left edge at both corners.
	 */
	protected boolean checkLeft(	int x, int y, int cx, int cy){
if (checkKabe(x - cx - 1, y - cy, MAS_KINDS_KABE)){
			return true;
		} else if (checkKabe(x - cx - 1, y + cy, MAS_KINDS_KABE)){
			return true;
		}
else {
			return false;
		}
	}

	protected void initGoal(){
		goalOffset = SIZE_MAS4;
		goalSize = SIZE_MAS2;
	}

	/**
	 * Shrinks the square by 2 pixels per call while keeping its centre; the size runs 16, 14 and
	 * so on down to 0, so the first true comes on the ninth call after initGoal.
	 */
	public boolean updateGoal(){
		goalOffset ++;
		goalSize -= 2;
		return goalSize < 2;
	}

	/**
	 * Last free point found by calcCrossPos.
	 */
	protected int crossX, crossY;

	/**
	 * (x0,y0) is taken as free and c's position as blocked. Returns 0 if any midpoint hit a wall
	 * and -1 otherwise, leaving the last free point in crossX and crossY. Midpoints are tested
	 * through checkKabeAtari2 with c's half-size and speeds.
	 */
	protected int calcCrossPos(int x0, int y0, Char c){
		int x1 = c.x;
		int y1 = c.y;
		int cx1 = c.nx >> 1;
		int cy1 = c.ny >> 1;
		int difX = x1 - x0;
		int difY = y1 - y0;
		int kabe = -1;
		// bisect between the free start point and the character position until they meet
		while (
		(difX < -1 || difX > 1 || difY < -1 || difY > 1)
		) {
			// Integer halving always narrows the gap: a difference of 3 gives a step of 1 and
			// leaves a gap of 2 or 1, so the loop ends within 1 pixel on both axes.
			int mx = difX / 2 + x0;
			int my = difY / 2 + y0;
			int fix = -1;
			if (checkKabeAtari2(mx, my, cx1, cy1, c.Xspeed, c.Yspeed))
				fix = 0;
			if (fix > -1){
				kabe = fix;
				x1 = mx;
				y1 = my;
			} else {
				x0 = mx;
				y0 = my;
			}
			difX = x1 - x0;
			difY = y1 - y0;
		}
		crossX = x0;
		crossY = y0;
		return kabe;
	}

	/**
	 * Writes the message to standard output with a "Floor: " prefix.
	 */
	public void paintDebug(String s){
		System.out.println("Floor: "+s);
	}

}

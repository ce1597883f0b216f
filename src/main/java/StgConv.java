/*
 * Loads every stage from one binary stream and tracks which fruit and heart cells have changed, so
 * that state can be saved as text and applied to a floor again. The constructor reads a
 * stage-count byte. For each stage it then reads four int bounds, a height byte and a width byte,
 * the map bytes row by row, and a list of character entries as byte triples. Fruit and heart cells
 * across all stages, taken in stage, row, column order, share one index space into the changed
 * flags. The constructor, setChanged and setChangedFloor all walk the maps in that same order.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;


class StgConv {
	public int suuStage;
	public int[] limitLeft, limitTop;
	public int[] limitRight, limitBottom;

	public byte[][][] map;
	private boolean[] changed;
	private int suuChanged;

	public int[][] charNo;
	public int[][] charX, charY;

	/**
	 * Single bytes come from read() as 0 to 255, or -1 at end of stream, which would make the
	 * array sizes negative.
	 */
	public StgConv(InputStream sin) throws IOException {

		DataInputStream in = new DataInputStream(sin);

		suuStage = in.read();

		limitLeft   = new int[suuStage];
		limitTop    = new int[suuStage];
		limitRight  = new int[suuStage];
		limitBottom = new int[suuStage];

		map = new byte[suuStage][][];
		charNo = new int[suuStage][];
		charX = new int[suuStage][];
		charY = new int[suuStage][];

		suuChanged = 0;
		for (int i = 0; i < suuStage; i++)
			make1Stage(in, i);
		in.close();
		// Adds 16 spare flags beyond one per fruit or heart cell.
		suuChanged += 16;
		// Created only after every stage is read, because make1Stage sums the count while reading.
		changed = new boolean[suuChanged];
	}

	private void make1Stage(DataInputStream in, int stage_no) throws IOException {
		limitLeft[stage_no]   = in.readInt();
		limitTop[stage_no]    = in.readInt();
		limitRight[stage_no]  = in.readInt();
		limitBottom[stage_no] = in.readInt();

		int hi = in.read();
		int wi = in.read();

		map[stage_no] = new byte[hi][];
		for (int hi_cnt = 0; hi_cnt < hi; hi_cnt++) {
			map[stage_no][hi_cnt] = new byte[wi];
			for (int wi_cnt = 0; wi_cnt < wi; wi_cnt++) {
				byte b = (byte) in.read();
				map[stage_no][hi_cnt][wi_cnt] = b;
				if (b == Floor.MAS_FRUITS ||
					b == Floor.MAS_HEART)
					suuChanged++;
			}
		}

		// Each character entry is three bytes: number, then x, then y.
		int char_suu = in.read();
		charNo[stage_no] = new int[char_suu];
		charX[stage_no] = new int[char_suu];
		charY[stage_no] = new int[char_suu];
		for (int char_cnt = 0; char_cnt < char_suu; char_cnt++) {
			charNo[stage_no][char_cnt] = in.read();
			charX[stage_no][char_cnt] = in.read();
			charY[stage_no][char_cnt] = in.read();
		}
	}


	/**
	 * Takes a 1-based stage number and a cell, and counts the fruit and heart cells that come
	 * before that cell in walk order. It then sets the first false flag left after skipping that
	 * many false flags. For example, start 2 with flags T,F,F,F skips indexes 1 and 2 and sets
	 * index 3.
	 */
	public void setChanged(int stage, int x, int y) {
		int start = 0;
		boolean bReallyChecking = true;

		for (int s = 0; bReallyChecking && s < map.length; s++)
			for (int i = 0; bReallyChecking && i < map[s].length; i++)
				for (int j = 0; j < map[s][i].length; j++) {
					if (s == stage-1 && i == y && j == x) {
						// The break leaves only the column loop; clearing this flag also stops the
						// row and stage loops.
						bReallyChecking = false;
						break;
					}
					byte b = map[s][i][j];

					if (b == Floor.MAS_FRUITS ||
						b == Floor.MAS_HEART)
						start++;
				}
		for (int i = 0; i < changed.length; i++) {
			if (!changed[i])
				if (--start < 0) {
					changed[i] = true;
					break;
				}
		}
	}

	// Packs the flags 16 per number, each number followed by '_'
	public String getStrChanged() {

		// Flags enter from the right, so the first flag of each group ends up as bit 15. For
		// example, true, fourteen false, then true gives 32769. Only full groups are written, so
		// flags after the last multiple of 16 are not included.
		String str = "";
		int tb = 0x00;
		int bi = 0x10;
		for (int i = 0; i < changed.length; i++) {
			tb <<= 0x01;
			tb |= (changed[i] ? 0x01 : 0x00);
			if (--bi == 0) {
				str += tb + "_";
				tb = 0x00;
				bi = 0x10;
			}
		}
		return str;
	}

	/**
	 * Reads each number before a '_' and takes bit 15 first, matching getStrChanged. Text after
	 * the last '_' is ignored, reading stops once every flag is filled, and a non-numeric group
	 * throws NumberFormatException.
	 */
	public void setStrChanged(String str) {

		int count = 0;
		int pos1 = str.indexOf('_');
		while (pos1 >= 0) {
			if (count == changed.length)
				return;
			int tb = Integer.parseInt(str.substring(0, pos1));
			str = str.substring(pos1 + 1);
			pos1 = str.indexOf('_');
			for (int bi = 0; bi < 16 && count < changed.length; bi++, count++) {
				changed[count] = (tb & 0x8000) != 0;
				tb <<= 0x01;
			}
		}
	}


	/**
	 * Walks the maps in the constructor's order so that cn matches each fruit or heart cell's flag
	 * index. It passes MAS_SPACE for every cell whose flag is set.
	 */
	public void setChangedFloor(Floor floor) {

		int cn = 0;

		for (int s = 0; s < map.length; s++)
			for (int i = 0; i < map[s].length; i++)
				for (int j = 0; j < map[s][i].length; j++) {
					byte b = map[s][i][j];

					if (b == Floor.MAS_FRUITS ||
						b == Floor.MAS_HEART) {
						if (changed[cn]) {
							floor.setFloorChar2(map[s], j, i, Floor.MAS_SPACE);
						}
						cn++;
					}
				}
	}


}

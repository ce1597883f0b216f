/*
 * Builds every stage's tile map and character list in memory and writes them all to one binary
 * file. main calls stage(no) for each number. stage starts a fresh walled room through heya, then
 * carves exits, ladders, leaves and other tiles with the helpers, which all share the static map,
 * chars, h and f. So heya must run before any helper, and each helper reads f as it is at that
 * moment. The file holds a stage-count byte, then for each stage four ints, a height byte, a width
 * byte, h*W tile bytes, a character-count byte and three bytes per character.
 */
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//-------------------------------------------------
//	StageMaker
//  stage1.bin を書き出す (StgConv の形式)
//  java src/main/resources/StageMaker.java src/main/resources/stage1.bin
//-------------------------------------------------
public class StageMaker{
	static final int SUU_STAGE = 45;
	static final int W = 24;

	static byte[][] map;		// map[y][x]
	static List<int[]> chars;	// {kind, x, y}
	static int h, f;			// 高さ、歩く行

	// 部屋: 外周が壁、床は h-1 行
	static void heya(int hh){
		h = hh;
		// f is the last open row above the bottom wall row h-1; for h = 20 it is 18.
		f = h - 2;
		map = new byte[h][W];
		chars = new ArrayList<int[]>();
		// Border cells get 1 and inner cells 0, so a 20-row room has 20*24 = 480 tile bytes.
		for(int y = 0; y < h; y++)
			for(int x = 0; x < W; x++)
				map[y][x] = (byte)((x == 0 || y == 0 || x == W-1 || y == h-1) ? 1 : 0);
	}
	static void set(int x, int y, int c){
		map[y][x] = (byte)c;
	}
	static void chara(int kind, int x, int y){
		chars.add(new int[]{ kind, x, y });
	}
	// 雲のはしご: 列 x..x+1、行 y0 から下へ1行おき、行 y1 まで
	static void hashigo(int x, int y0, int y1){
		// Stepping by 2 leaves a gap row between rungs; y0 = 1, y1 = 17 gives rows 1, 3, ..., 17,
		// two cells each. Nothing is set when y0 > y1.
		for(int y = y0; y <= y1; y += 2){
			set(x, y, 17);
			set(x+1, y, 17);
		}
	}
	// 上の出口 (列 c, c+1)
	static void ue(int c){
		set(c, 0, 0);
		set(c+1, 0, 0);
		// Starting at 1 + f % 2 gives the first rung the same parity as f-1, so the rungs end
		// exactly one row above the walking row: f = 18 gives rows 1..17, and f = 11 gives rows
		// 2..10.
		hashigo(c, 1 + f % 2, f-1);
	}
	// 下の出口: 雲 (下キーで落ちる)
	static void shita(int c){
		set(c, h-1, 17);
		set(c+1, h-1, 17);
	}
	// 右の出口 (行 p で出る)
	static void migi(int p){
		set(W-1, p-1, 0);
		set(W-1, p, 0);
		// A ladder is needed only when the opening row is above the walking row. For example p =
		// 12 with f = 18 puts rungs in columns 21-22 on rows 13, 15 and 17. With p = f no ladder
		// is added.
		if(p < f) hashigo(W-3, p+1, f);
	}
	// 左の出口 (行 p で出る)
	static void hidari(int p){
		set(0, p-1, 0);
		set(0, p, 0);
		// Same rule as migi, with the ladder in columns 1-2 next to the left wall.
		if(p < f) hashigo(1, p+1, f);
	}
	// 床の上にはっぱを並べる
	static void happa(int x, int y, int suu){
		// Tile 2 is one of the two tile values that main counts and reports.
		for(int i = 0; i < suu; i++) set(x+i, y, 2);
	}

	static void stage(int no){
		// Every stage begins as a 20-row room. Cases that need another height call heya again,
		// which rebuilds map and chars, so that call must come first in the case.
		heya(20);
		// There is no default branch, so a number outside 1..45 leaves only the bare room with no
		// characters.
		switch(no){
		case 1:
			ue(11); migi(18); hidari(18); shita(15);
			set(10, 5, 17); set(10, 4, 9);			// ぞうり
			set(15, f, 23); set(16, f, 23); set(14, f, 25);	// ジャニスのドア
			happa(4, f, 2);
			chara(0, 3, f); chara(29, 7, f);
			break;
		case 2:
			ue(10); migi(12); hidari(18);
			happa(7, f, 3); set(11, f, 3); set(13, f, 10); set(15, f, 8);
			chara(0, 6, f);
			break;
		case 3:
			hidari(10); happa(8, f, 4); set(18, f, 8);
			chara(0, 6, f); chara(12, 22, f);
			break;
		case 4:
			migi(15); shita(14); hidari(18); happa(6, f, 3);
			chara(0, 6, f); chara(13, 10, 10);
			break;
		case 5:
			ue(7); hidari(18); happa(12, f, 3);
			chara(0, 4, f); chara(2, 16, f);
			break;
		case 6:
			ue(9); shita(12); hidari(18);
			set(0, 17, 23); set(0, 18, 23);
			happa(15, f, 3);
			chara(0, 4, f); chara(10, 18, f);
			break;
		case 7:
			migi(12); shita(12); hidari(5); happa(4, f, 3);
			chara(0, 6, f); chara(17, 16, 10);
			break;
		case 8:
			migi(18); shita(11); hidari(18); happa(4, f, 3);
			chara(0, 6, f); chara(2, 17, f);
			break;
		case 9:
			migi(18); shita(8); hidari(12); happa(12, f, 3);
			chara(0, 6, f); chara(10, 16, f);
			break;
		case 10:
			migi(18);
			set(8, 0, 0); set(9, 0, 0); shita(8);
			// With the two opening cells set by hand just above, this gives the same cells as
			// ue(8), because 1 + 18 % 2 = 1.
			hashigo(8, 1, f-1);					// (9,6) にうさぎのハタが出る
			happa(12, f, 2);
			chara(0, 4, f);
			break;
		case 11:
			heya(12);
			ue(8);
			set(5, 1, 1); set(7, 1, 1); set(5, 2, 1); set(7, 2, 1);
			set(6, 2, 15); set(6, 3, 1); set(6, 1, 1);	// 風船 (勝つと(6,3)が開く)
			set(5, 3, 1); set(7, 3, 1);
			set(5, 5, 17); set(6, 5, 17); set(7, 5, 17);
			chara(0, 16, f); chara(16, 11, f);
			break;
		case 12:
			ue(17); migi(18); shita(18); hidari(2);
			happa(5, f, 3);
			chara(0, 6, f); chara(21, 12, f);
			break;
		case 13:
			migi(18); hidari(8); happa(10, f, 3);
			chara(0, 6, f); chara(10, 16, f);
			break;
		case 14:
			heya(13);
			// f is forced from 11 to 8 after heya(13). migi(8) then sees p = f and adds no ladder,
			// and the characters on row 8 stand on the fill laid in rows 9-11.
			f = 8;
			migi(8);
			for(int x = 1; x < W-1; x++){
				set(x, 9, x < 12 ? 5 : 1);
				set(x, 10, x < 12 ? 5 : 1);
				set(x, 11, x < 12 ? 5 : 1);
			}
			chara(0, 20, f); chara(14, 6, 10); chara(11, 3, 10);
			break;
		case 15:
			migi(13); hidari(17); happa(8, f, 3);
			chara(0, 6, f); chara(17, 12, 8);
			break;
		case 16:
			ue(12); migi(18);
			set(12, 0, 23); set(13, 0, 23);
			chara(0, 18, f); chara(15, 1, f);
			break;
		case 17:
			ue(11); migi(18); shita(11); happa(4, f, 3); set(17, f, 10);
			chara(0, 5, f); chara(13, 16, 9);
			break;
		case 18:
			migi(18); shita(4);
			chara(0, 8, f);
			break;
		case 19:
			migi(18); shita(8); hidari(18); happa(12, f, 3);
			chara(0, 4, f); chara(21, 16, f);
			break;
		case 20:
			migi(18); hidari(18);
			set(W-1, 17, 23); set(W-1, 18, 23);
			happa(6, f, 3);
			chara(0, 4, f);
			break;
		case 21:
			migi(18);
			for(int x = 3; x < 8; x++){ set(x, f, 21); set(x, f-1, 21); }	// こおり (とける)
			set(2, f, 2);
			chara(0, 20, f); chara(23, 9, f);
			break;
		case 22:
			ue(14); hidari(18); happa(4, f, 3);
			chara(0, 6, f); chara(21, 10, f);
			break;
		case 23:
			migi(18); hidari(9);
			set(0, 8, 21); set(0, 9, 21);			// こおりの出口
			for(int x = 4; x < 8; x++) set(x, f, 20);	// 水になる所
			happa(12, f, 3);
			chara(0, 16, f);
			break;
		case 24:
			chara(0, 6, f);
			break;
		case 25:
			ue(17); migi(18); shita(11); hidari(18);
			set(17, 0, 23); set(18, 0, 23);
			happa(4, f, 3);
			chara(0, 6, f);
			break;
		case 26:
			shita(11); hidari(18); happa(14, f, 3);
			chara(0, 6, f); chara(2, 18, f);
			break;
		case 27:
			ue(11); migi(18); shita(11); hidari(18); happa(4, f, 3);
			chara(0, 6, f); chara(13, 16, 10);
			break;
		case 28:
			ue(11); migi(18); shita(4); hidari(18); happa(15, f, 3);
			chara(0, 8, f); chara(17, 17, 10);
			break;
		case 29:
			ue(5); migi(18); happa(10, f, 3);
			chara(0, 8, f);
			break;
		case 30:
			ue(11); migi(18); shita(5); hidari(18); happa(14, f, 3);
			chara(0, 8, f); chara(10, 18, f);
			break;
		case 31:
			ue(17); shita(18); hidari(18); happa(4, f, 6);
			chara(0, 6, f);
			break;
		case 32:
			shita(11); hidari(18); happa(4, f, 7);
			chara(0, 6, f);
			break;
		case 33:
			ue(5); migi(10); happa(10, f, 3);
			chara(0, 8, f);
			break;
		case 34:
			heya(12);
			ue(11); hidari(10);
			// This removes the rungs that ue(11) has just laid on rows 1, 3, ..., 9, so it must
			// run after ue. Rows 1-10 are every inner row of this 12-row room.
			for(int y = 1; y < 11; y++)
				for(int x = 1; x < W-1; x++)
					if(map[y][x] == 17) set(x, y, 0);	// 11行より上に足場なし
			set(20, 8, 1); set(21, 8, 1); set(22, 8, 1);
			set(20, 9, 7); set(20, 10, 7);			// クイズの門
			set(22, 10, 8);
			chara(0, 6, f); chara(20, 16, f);
			break;
		case 35:
			ue(5);
			// Rewrites columns 5-6 from row 1 to 18 so that rungs sit on even rows 2..18. ue(5)
			// had put rungs on the odd rows 1..17, and these become gaps.
			for(int y = 1; y < h-1; y++){
				set(5, y, y % 2 == 0 ? 17 : 0);
				set(6, y, y % 2 == 0 ? 17 : 0);
			}
			for(int x = 21; x < 23; x++) set(x, f, 3);	// 火の玉を倒すとはっぱになる
			chara(0, 10, f); chara(19, 12, 8);
			break;
		case 36:
			migi(18); happa(8, f, 3);
			chara(0, 18, f); chara(25, 1, f);
			break;
		case 37:
			ue(12); shita(12);
			chara(0, 18, f); chara(25, 4, f);
			break;
		case 38:
			hidari(10); happa(8, f, 3); set(12, f, 8);
			chara(0, 6, f); chara(11, 16, f);
			break;
		case 39:
			ue(9); shita(11); happa(14, f, 3);
			chara(0, 4, f);
			break;
		case 40:
			heya(14);
			ue(11); migi(12); happa(4, f, 2);
			chara(0, 5, f); chara(23, 16, f);
			break;
		case 41:
			hidari(18);
			set(0, 17, 20); set(0, 18, 20);			// ボスから逃げられない
			for(int x = 1; x <= 6; x++){ set(x, 7, 0); set(x, 8, 1); }
			set(1, 6, 1); set(2, 6, 1);
			for(int x = 3; x <= 5; x++) set(x, 6, 17);
			for(int y = 9; y <= 17; y += 2){ set(7, y, 17); set(8, y, 17); }
			for(int x = 10; x <= 20; x++) set(x, 11, 17);
			chara(0, 5, f); chara(23, 2, f); chara(31, 12, 12);
			break;
		case 42:
			shita(10); set(16, f, 9);
			chara(0, 6, f);
			break;
		case 43:
			shita(4); happa(8, f, 3);
			chara(0, 10, f);
			break;
		case 44:
			migi(18); happa(8, f, 3);
			chara(0, 10, f);
			break;
		case 45:
			hidari(18); happa(8, f, 3);
			chara(0, 10, f);
			break;
		}
	}

	public static void main(String[] args) throws IOException{
		// The output path is the first argument, or stage1.bin in the working directory when no
		// argument is given.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(args.length > 0 ? args[0] : "stage1.bin"));
		// write(int) keeps only the low 8 bits, so the stage count and every height, width, tile,
		// count and coordinate must stay within 0-255.
		out.write(SUU_STAGE);
		int suuHappa = 0;
		// Each stage(no) call rebuilds map, chars, h and f, so nothing carries over from one stage
		// to the next.
		for(int no = 1; no <= SUU_STAGE; no++){
			stage(no);
			// The same four ints, 0, 0, 0 and 1, are written before every stage's map.
			out.writeInt(0); out.writeInt(0); out.writeInt(0); out.writeInt(1);
			out.write(h);
			out.write(W);
			for(int y = 0; y < h; y++){
				for(int x = 0; x < W; x++){
					out.write(map[y][x]);
					// The count covers tiles 2 and 8 across all stages and is printed at the end;
					// stage 1, for example, adds 2 through happa(4, f, 2).
					if(map[y][x] == 2 || map[y][x] == 8) suuHappa++;
				}
			}
			// The count goes out as a single byte, so a list longer than 255 would wrap.
			out.write(chars.size());
			for(int[] c : chars){
				// Each character is written as kind, x, y, in the order chara stored them.
				out.write(c[0]); out.write(c[1]); out.write(c[2]);
			}
		}
		out.close();
		System.out.println("leaves and hearts: " + suuHappa);
	}
}

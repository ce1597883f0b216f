/*
 * Reads stage data from a stream into a StgConv and exposes its per-stage arrays by stage number,
 * plus change-tracking calls that pass straight through to the same StgConv.
 */
import java.io.IOException;
import java.io.InputStream;



class StageData {

	private StgConv stg;
	private Game main;

    public StageData(Game main, InputStream input) throws IOException {
    	this.main = main;
		stg = new StgConv(input);
	}

	public int getSuuStage() {
		return stg.suuStage;
	}

	/**
	 * Hands back the stored array itself rather than a copy, so caller edits show in stg; an
	 * out-of-range no throws ArrayIndexOutOfBoundsException.
	 */
	public byte[][] getStage(int no) {
		return stg.map[no];
	}

	public int[] getCharNo(int no) {
		return stg.charNo[no];
	}

	public int[] getCharX(int no) {
		return stg.charX[no];
	}

	public int[] getCharY(int no) {
		return stg.charY[no];
	}

	public int getLimitLeft(int no) {
		return stg.limitLeft[no];
	}

	public int getLimitTop(int no) {
		return stg.limitTop[no];
	}

	public int getLimitRight(int no) {
		return stg.limitRight[no];
	}

	public int getLimitBottom(int no) {
		return stg.limitBottom[no];
	}

	public void setChanged(int stageNo, int cellx, int celly) {
		stg.setChanged(stageNo, cellx, celly);
	}

	public String getStrChanged() {
		return stg.getStrChanged();
	}

	public void setStrChanged(String str) {
		stg.setStrChanged(str);
	}

	public void setChangedFloor() {
		stg.setChangedFloor(main.floor);
	}

}

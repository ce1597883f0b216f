//-------------------------------------------------
//	MatrixPolygon
//  回転の変換行列
//-------------------------------------------------
public class MatrixPolygon{
	private double cos, sin;

	public MatrixPolygon(){
		initMatrix();
	}
	// 単位行列に戻す
	public void initMatrix(){
		cos = 1.0;
		sin = 0.0;
	}
	// 回転角(ラジアン)
	public void setHenkanAngle(double a){
		cos = Math.cos(a);
		sin = Math.sin(a);
	}
	/**
	 * Applies the 2D rotation set by setHenkanAngle with henkanY; at angle π/2 (cos 0, sin 1) the
	 * point (1, 0) maps to (0, 1).
	 */
	public double henkanX(double x, double y){
		return x*cos - y*sin;
	}
	public double henkanY(double x, double y){
		return x*sin + y*cos;
	}
}

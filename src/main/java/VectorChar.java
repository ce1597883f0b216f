/**
 * Character steered by an angle and a speed: update advances angle by speedAngle while enabled,
 * and angle plus speed become Xspeed and Yspeed through a MatrixPolygon. Static helpers compute
 * angles, distances and bounded turns between points.
 */
class VectorChar extends Char {
	protected double angle;
	protected int speed;
	protected double zoomX;
	protected double zoomY;
	protected double speedAngle;
	private MatrixPolygon mat = new MatrixPolygon();

	public VectorChar(int width, int height) {
		super(width, height);
		nx = width;
		ny = height;
	}
	public void init() {
		super.init();
		angle = 0.0;
		speed = 0;
		zoomX = 1.0;
		zoomY = 1.0;
		speedAngle = 0.0;
	}

	public void update() {
		super.update();
		if (enabled)
			angle += speedAngle;
	}

	public boolean atariHantei2(Char chara) {
		// A hit needs both characters enabled; otherwise the overlap test is skipped.
		return chara.isEnabled() && enabled && atariHantei(chara.x, chara.y, chara.nx, chara.ny);
	}

	public void setXYSpeedByAngle() {
		angleToSpeed(angle, speed);
	}

	public void angleToSpeed(double angle, int speed) {
		mat.initMatrix();
		mat.setHenkanAngle(angle);
		Xspeed = (int)mat.henkanX(0, -speed);
		Yspeed = (int)mat.henkanY(0, speed);
	}

	private static MatrixPolygon smat = new MatrixPolygon();
	private static Point2d spos = new Point2d();

	/**
	 * Returns the one static spos, overwritten by every call, so read its values before calling
	 * again.
	 */
	public static Point2d getXYSpeedByAngle(double angle, int speed) {
		smat.initMatrix();
		smat.setHenkanAngle(angle);
		spos.init();
		spos.set((int)smat.henkanX(0, -speed), (int)smat.henkanY(0, speed));
		return spos;
	}

	public static double angleToTarget(int startX, int startY, int endX, int endY) {
		return angleOfVector(endX - startX, endY - startY);
	}

	public static double angleToTarget(double startX, double startY, double endX, double endY) {
		return angleOfVector(endX - startX, endY - startY);
	}

	public static double angleOfVector(int endX, int endY) {
		// atan2(x, y) measures from the positive y axis: (0, 1) gives 0 and (1, 0) gives PI/2.
		return Math.atan2(endX, endY);
	}

	public static double angleOfVector(double endX, double endY) {
		return Math.atan2(endX, endY);
	}
	// Turns angle towards the target by at most delta
	public static double angleToTarget(double angle, double delta, int left, int top, int left2, int top2) {
		double angleMax = Math.PI * 2;
		// atan2(dx, -dy) measures clockwise from straight up on a y-down screen, so a target to
		// the right gives PI/2.
		double angle2 = Math.atan2(left2 - left, -(top2 - top));
		if (angle2 < 0) angle2 += angleMax;

		double anglec = angle % angleMax;
		if (anglec < 0) anglec += angleMax;

		// ansa is the raw gap and anse the shorter way round; angles 0.1 and 6.1 give ansa 6.0 but
		// anse about 0.28.
		double ansa = Math.abs(angle2 - anglec);
		double anse = ansa;
		if (anse > Math.PI) anse = angleMax - anse;

		if (anse <= delta) return angle2;
		
		// On the same side of PI a direct comparison picks the turn; otherwise ansa beyond PI
		// means the short way crosses 0. Results are not wrapped into 0..2PI.
		if (Math.PI < angle2 && Math.PI < anglec ||
			Math.PI >= angle2 && Math.PI >= anglec) {
				if (angle2 < anglec)
					return anglec - delta;
				else
					return anglec + delta;
		} else {
			if (anglec > Math.PI) {
				if (ansa > Math.PI)
					return anglec + delta;
				else
					return anglec - delta;
			} else {
				if (ansa < Math.PI)
					return anglec + delta;
				else
					return anglec - delta;
			}
		}
	}

	public static int speedToTarget(int startX, int startY, int endX, int endY) {
		return speedOfVector(endX - startX, endY - startY);
	}

	public static int speedOfVector(int speed1, int speed2) {
		return (int)Math.sqrt(speed1 * speed1 + speed2 * speed2);
	}
};

package nat.utils;

import java.awt.geom.Point2D;

/**
 * A place on the battlefield.
 *
 */
public class Point extends Point2D.Double {

	public Point(double x, double y) {
		super(x, y);
	}

	/**
	 * @return the absolute angle from this point to the other, as {@link M#getAngle}
	 */
	public double angle(Point2D other) {
		return M.getAngle(this, other);
	}
}

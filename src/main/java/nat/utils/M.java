package nat.utils;

import java.awt.geom.Point2D;

import robocode.Rules;
import robocode.util.Utils;

/**
 * Static math in Robocode's terms: angles are absolute radians, clockwise from north.
 *
 */
public final class M {

	private M() {
	}

	public static long round(double x) {
		return Math.round(x);
	}

	public static double ceil(double x) {
		return Math.ceil(x);
	}

	public static double abs(double x) {
		return Math.abs(x);
	}

	public static double sin(double x) {
		return Math.sin(x);
	}

	public static double cos(double x) {
		return Math.cos(x);
	}

	public static double sqrt(double x) {
		return Math.sqrt(x);
	}

	public static double cbrt(double x) {
		return Math.cbrt(x);
	}

	public static double signum(double x) {
		return Math.signum(x);
	}

	public static double min(double a, double b) {
		return Math.min(a, b);
	}

	public static double max(double a, double b) {
		return Math.max(a, b);
	}

	public static double sqr(double x) {
		return x * x;
	}

	/**
	 * @return x to the fourth
	 */
	public static double qur(double x) {
		return sqr(sqr(x));
	}

	public static double limit(double min, double value, double max) {
		return Math.max(min, Math.min(value, max));
	}

	public static double normalRelativeAngle(double angle) {
		return Utils.normalRelativeAngle(angle);
	}

	public static double getBulletSpeed(double power) {
		return Rules.getBulletSpeed(power);
	}

	/**
	 * @return the least bullet power that does this damage: 4 per power, and 2 more per power above 1
	 */
	public static double damageToBulletPower(double damage) {
		return damage <= 4 ? damage / 4 : (damage + 2) / 6;
	}

	/**
	 * @return the absolute angle from one point to another
	 */
	public static double getAngle(Point2D from, Point2D to) {
		return Utils.normalAbsoluteAngle(Math.atan2(to.getX() - from.getX(), to.getY() - from.getY()));
	}

	/**
	 * @return the point at this angle and distance from another
	 */
	public static Point project(Point2D from, double angle, double distance) {
		return new Point(from.getX() + Math.sin(angle) * distance, from.getY() + Math.cos(angle) * distance);
	}
}

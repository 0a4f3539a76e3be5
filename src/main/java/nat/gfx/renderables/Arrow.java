/*
 * Draws a debug arrow: a shaft projected from the start point with M.project, then two short
 * strokes back from its tip, every end rounded to whole pixels.
 */
package nat.gfx.renderables;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import nat.gfx.Renderable;
import nat.utils.M;

/**
 * A renderable to draw an arrow from a place along an angle
 *
 */
public class Arrow extends Renderable {

	private static final double HEAD_LENGTH = 8;
	/**
	 * Radians each head stroke turns off the reversed shaft angle.
	 */
	private static final double HEAD_ANGLE = 0.4;

	public Point2D from;
	public double angle;
	public double length;
	public Color color;

	public Arrow(Point2D from, double angle, double length, Color color) {
		this.from = from;
		this.angle = angle;
		this.length = length;
		this.color = color;
	}

	@Override
	public void render(Graphics2D g) {
		// A null color keeps whatever color was last set on g, since no color is reset between
		// renderables.
		if (color != null)
			g.setColor(color);

		Point2D end = M.project(from, angle, length);
		line(g, from, end);
		// The head's two strokes point back from the end.
		line(g, end, M.project(end, angle + Math.PI - HEAD_ANGLE, HEAD_LENGTH));
		line(g, end, M.project(end, angle + Math.PI + HEAD_ANGLE, HEAD_LENGTH));
	}

	private static void line(Graphics2D g, Point2D a, Point2D b) {
		g.drawLine((int) M.round(a.getX()), (int) M.round(a.getY()), (int) M.round(b.getX()), (int) M.round(b.getY()));
	}
}

package nat.gfx;

import java.awt.Graphics2D;

/**
 * An object to draw on {@link RobocodeGraphics}
 *
 */
public abstract class Renderable {

	/**
	 * Implementations may change the context's current color while drawing.
	 */
	public abstract void render(Graphics2D g2d);
}

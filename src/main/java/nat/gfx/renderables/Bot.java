/*
 * Draws a 36 by 36 square outline centred on a stored location, in the given colour or, when that
 * is null, in the graphics context's current colour.
 */
package nat.gfx.renderables;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import nat.gfx.Renderable;
import nat.utils.M;

/**
 * A renderable to draw bot borders
 *
 */
public class Bot extends Renderable {
	
	public Point2D botLocation;
	
	public Color color;
	
	public Bot(Point2D location, Color color) {
		this.botLocation = location;
		this.color = color;
	}
	
	@Override
	public void render(Graphics2D g) {
		if (color != null)
			g.setColor(color);
		
		// Subtracting 18, half the side, centres the square on the location.
		double ax = botLocation.getX() - 18;
		double ay = botLocation.getY() - 18;
		
		g.drawRect((int)M.round(ax), (int)M.round(ay),36, 36);
	}
}

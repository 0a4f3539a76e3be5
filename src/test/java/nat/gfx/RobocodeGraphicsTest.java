/*
 * Paints one layer into a blank image and reads pixels back: an arrow given no color draws in the
 * red set by the renderable added before it, and after clear() the same layer paints nothing.
 */
package nat.gfx;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import nat.gfx.renderables.Arrow;
import nat.gfx.renderables.Bot;
import nat.utils.Point;

public class RobocodeGraphicsTest {

	private final RobocodeGraphics _graphics = new RobocodeGraphics();

	@Test
	public void drawsOneTickInTheColorBefore() {
		GraphicsLayer layer = _graphics.getLayer("Gun", 71);
		layer.add(new Bot(new Point(100, 100), Color.red));
		// East, toward growing x
		layer.add(new Arrow(new Point(100, 100), Math.PI / 2, 50, null));

		BufferedImage image = paint();
		assertEquals(Color.red.getRGB(), image.getRGB(82, 90)); // the square's left side
		// The arrow runs east from x 100 to x 150 along y 100, so x 140 lies on it.
		assertEquals(Color.red.getRGB(), image.getRGB(140, 100)); // the arrow, past the square
		assertEquals(0, image.getRGB(100, 140));

		_graphics.clear();
		assertEquals(0, paint().getRGB(82, 90));
	}

	private BufferedImage paint() {
		// A new TYPE_INT_ARGB image starts with every pixel 0, so any pixel left unpainted reads
		// 0.
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		_graphics.paint(g);
		g.dispose();
		return image;
	}
}

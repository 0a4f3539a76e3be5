package nat.gfx;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of {@link RobocodeGraphics}: renderables drawn in the order they were added.
 *
 */
public class GraphicsLayer {

	final int order;
	final List<Renderable> renderables = new ArrayList<Renderable>();

	GraphicsLayer(int order) {
		this.order = order;
	}

	public void add(Renderable renderable) {
		renderables.add(renderable);
	}
}

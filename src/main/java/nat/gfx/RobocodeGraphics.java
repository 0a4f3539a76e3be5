package nat.gfx;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The robot's debug drawings, in named layers. Each tick starts with empty layers.
 *
 */
public class RobocodeGraphics {

	private final HashMap<String, GraphicsLayer> _layers = new HashMap<String, GraphicsLayer>();
	/**
	 * Lowest order first.
	 */
	private final List<GraphicsLayer> _ordered = new ArrayList<GraphicsLayer>();

	/**
	 * @return the layer of this name, made on the first call with the order it is drawn in
	 */
	public GraphicsLayer getLayer(String name, int order) {
		GraphicsLayer layer = _layers.get(name);
		if (layer == null) {
			_layers.put(name, layer = new GraphicsLayer(order));
			int i = 0;
			while (i < _ordered.size() && _ordered.get(i).order <= order)
				i++;
			_ordered.add(i, layer);
		}
		return layer;
	}

	/**
	 * Empties every layer, at the start of a tick.
	 */
	public void clear() {
		for (GraphicsLayer layer : _ordered)
			layer.renderables.clear();
	}

	/**
	 * Draws the layers, with no color reset between renderables.
	 */
	public void paint(Graphics2D g) {
		for (GraphicsLayer layer : _ordered)
			for (Renderable renderable : layer.renderables)
				renderable.render(g);
	}
}

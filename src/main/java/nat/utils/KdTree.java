package nat.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * A kd-tree with an exact k-nearest-neighbour search. Each node holds one point and splits the
 * space on one axis, the axes taken in turn down the tree.
 *
 */
public abstract class KdTree<T> {

	private final int _dimensions;
	private Node<T> _root;

	/**
	 * @param sizeLimit null, no limit: the only one supported
	 */
	protected KdTree(int dimensions, Integer sizeLimit) {
		if (sizeLimit != null)
			throw new UnsupportedOperationException("size limit");
		_dimensions = dimensions;
	}

	/**
	 * @return the distance between two locations
	 */
	protected abstract double distance(double[] a, double[] b);

	/**
	 * @return the least distance to a location that lies this far from another along one axis
	 */
	protected abstract double axisDistance(double difference);

	/**
	 * The location is kept, not copied.
	 */
	public void addPoint(double[] location, T value) {
		Node<T> node = new Node<T>(location, value);
		if (_root == null) {
			_root = node;
			return;
		}
		for (Node<T> parent = _root;;) {
			boolean left = location[parent.axis] < parent.location[parent.axis];
			Node<T> child = left ? parent.left : parent.right;
			if (child == null) {
				node.axis = (parent.axis + 1) % _dimensions;
				if (left)
					parent.left = node;
				else
					parent.right = node;
				return;
			}
			parent = child;
		}
	}

	/**
	 * @return at most count entries nearest to the location; with sequentialSorting, from the
	 *         farthest to the nearest
	 */
	public List<Entry<T>> nearestNeighbor(double[] location, int count, boolean sequentialSorting) {
		PriorityQueue<Entry<T>> best = new PriorityQueue<Entry<T>>(FARTHEST_FIRST);
		search(_root, location, count, best);
		List<Entry<T>> result = new ArrayList<Entry<T>>(best);
		if (sequentialSorting)
			Collections.sort(result, FARTHEST_FIRST);
		return result;
	}

	private void search(Node<T> node, double[] location, int count, PriorityQueue<Entry<T>> best) {
		if (node == null)
			return;
		double distance = distance(node.location, location);
		if (best.size() < count)
			best.add(new Entry<T>(distance, node.value));
		else if (distance < best.peek().distance) {
			best.poll();
			best.add(new Entry<T>(distance, node.value));
		}

		// The side the location lies on first; the other only if it may hold a nearer point.
		double difference = location[node.axis] - node.location[node.axis];
		search(difference < 0 ? node.left : node.right, location, count, best);
		if (best.size() < count || axisDistance(difference) < best.peek().distance)
			search(difference < 0 ? node.right : node.left, location, count, best);
	}

	private static final Comparator<Entry<?>> FARTHEST_FIRST = new Comparator<Entry<?>>() {
		@Override
		public int compare(Entry<?> a, Entry<?> b) {
			return Double.compare(b.distance, a.distance);
		}
	};

	public static class Entry<T> {
		final double distance;
		public final T value;

		Entry(double distance, T value) {
			this.distance = distance;
			this.value = value;
		}
	}

	private static class Node<T> {
		final double[] location;
		final T value;
		int axis;
		Node<T> left;
		Node<T> right;

		Node(double[] location, T value) {
			this.location = location;
			this.value = value;
		}
	}

	/**
	 * Squared Euclidean distance.
	 */
	public static class SqrEuclid<T> extends KdTree<T> {

		public SqrEuclid(int dimensions, Integer sizeLimit) {
			super(dimensions, sizeLimit);
		}

		@Override
		protected double distance(double[] a, double[] b) {
			double sum = 0;
			for (int i = 0; i < a.length; i++)
				sum += M.sqr(a[i] - b[i]);
			return sum;
		}

		@Override
		protected double axisDistance(double difference) {
			return M.sqr(difference);
		}
	}
}

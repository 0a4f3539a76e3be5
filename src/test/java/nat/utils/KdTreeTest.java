/*
 * Checks the kd-tree search against brute force: 40 random 3-d points, from a seeded Random so
 * every run sees the same ones, are added with each point as its own value. For each of 10 random
 * queries, all points sorted farthest first must match the tree's sorted answers. Asking for 5
 * must give the last five of that list; asking for 100, more than the tree holds, must give all 40
 * in the same order.
 */
package nat.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class KdTreeTest {

	@Test
	public void findsTheTrueNearestFarthestFirst() {
		Random random = new Random(7);
		final List<double[]> points = new ArrayList<double[]>();
		KdTree<double[]> tree = new KdTree.SqrEuclid<double[]>(3, null);
		for (int i = 0; i < 40; i++) {
			double[] point = { random.nextDouble(), random.nextDouble(), random.nextDouble() };
			points.add(point);
			tree.addPoint(point, point);
		}

		for (int query = 0; query < 10; query++) {
			final double[] location = { random.nextDouble(), random.nextDouble(), random.nextDouble() };
			// Every point, by brute force, from the farthest to the nearest
			Collections.sort(points, new Comparator<double[]>() {
				@Override
				public int compare(double[] a, double[] b) {
					return Double.compare(distance(b, location), distance(a, location));
				}
			});
			// Arrays compare by identity inside the lists, which holds because each stored value
			// is the very array that was added.
			assertEquals(points.subList(points.size() - 5, points.size()), values(tree.nearestNeighbor(location, 5, true)));
			assertEquals(points, values(tree.nearestNeighbor(location, 100, true)));
		}
	}

	private static double distance(double[] a, double[] b) {
		return M.sqr(a[0] - b[0]) + M.sqr(a[1] - b[1]) + M.sqr(a[2] - b[2]);
	}

	private static List<double[]> values(List<KdTree.Entry<double[]>> entries) {
		List<double[]> values = new ArrayList<double[]>();
		for (KdTree.Entry<double[]> entry : entries)
			values.add(entry.value);
		return values;
	}
}

/*
 * Each scan extends a per-enemy linked list of Trace ticks, filling in skipped ticks, and builds a
 * nine-value feature vector that enters that enemy's kd-tree with its trace once two later scans
 * have queued behind it. When the gun is nearly cool, doGun fetches traces similar to each living
 * enemy's latest features, replays each forward until a bullet would reach it, and scores the
 * predicted points. The gun turns to the angle whose tolerance covers the highest summed score and
 * fires when the turn ends and heat is zero. The handlers read time and status stored by onStatus,
 * so it must run first.
 */
package nat.gun.meteor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import nat.base.BotBase;
import nat.base.EventListener;
import nat.base.Gun;
import nat.base.Logger;
import nat.base.Time;
import nat.base.actors.GunActor;
import nat.gfx.GraphicsLayer;
import nat.gfx.RobocodeGraphics;
import nat.gfx.renderables.Arrow;
import nat.gfx.renderables.Bot;
import nat.gun.meteorite.Trace;
import nat.utils.KdTree;
import nat.utils.M;
import nat.utils.Point;

import robocode.RobotDeathEvent;
import robocode.RobotStatus;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;
import robocode.util.Utils;

/**
 * Gun that predicts enemy locations by replaying similar past movement found
 * in a kd-tree, then aims at the angle covering the most predicted locations.
 *
 */
public class Meteor extends EventListener implements Gun {
	
	/**
	 * Total predictions per aim, split evenly across opponents and rounded up: with 3 opponents
	 * each gets ceil(100 / 3) = 34.
	 */
	private static final int PREDICTED_LOCATION = 100;
	/**
	 * New kd entries stay queued until more than this many wait, so every entry in the tree has at
	 * least two later scans linked after its trace to replay.
	 */
	private static final int WAITING_TRACES = 2;
	public static HashMap<String, Enemy> enemies = new HashMap<String, Enemy>();
	/**
	 * Gives an angular tolerance of 20 / distance radians, for example 0.05 at distance 400.
	 */
	private static final double BOT_WIDTH = 20;
	
	public Time time;
	public RobotStatus status;
	
	public Logger logger;
	public GraphicsLayer g;

	public Meteor(Logger logger, RobocodeGraphics g) {
		this.g = g.getLayer("Gun", 71);
		this.logger = logger;
	}
	
	public boolean isAiming = false;
	public double firePower = 0;
	public double[][] aimingArray; /* heuristics per predicted location:
										0: angle
										1: tolerance
										2: accumulated score
										3: own score
										4: distance
										5: fire power
									*/
	public Point[] locationArray;	// predicted enemy locations
	public int bestIndex;	// best index of location array according heuristic
	
	@Override
	public void doGun(GunActor gun) {
		Point myLocation = new Point(status.getX(), status.getY());
		
		// try to prefire
		if (!isAiming)
			if (status.getGunHeat() < 0.2 && status.getEnergy() > 0) {
				// calculate location
				int predictEachEnemy = (int) M.ceil((double) PREDICTED_LOCATION / time.getOthers());
				ArrayList<FireLocation> predictedLocation = new ArrayList<FireLocation>(predictEachEnemy * time.getOthers());
				for (Enemy enemy : enemies.values()) {
					if (!enemy.isAlive)
						continue;

					// recalculate fire power
					calcFirePower(enemy);
					double bulletV = M.getBulletSpeed(enemy.firePower);
					
					// play game forward
					int timeDelta = (int) (time.getTime() - enemy.last.time);
					// Asks for four times the quota because playItForward can reject candidates;
					// the list is read from its end backwards until the quota is met or it runs
					// out.
					List<KdTree.Entry<Trace>> nearestNeighbors = enemy.data.nearestNeighbor(enemy.location, predictEachEnemy * 4, true);

					// time to loop trough nearest neighbors
					int j = 0;
					for (int i = nearestNeighbors.size() - 1; i >= 0; i--) {
						if (j >= predictEachEnemy)
							break;
						
						// Passes the ticks since the last scan, minus one, so the replay also
						// covers the time the enemy has moved unseen.
						Point p = playItForward(myLocation, bulletV, nearestNeighbors.get(i).value, enemy.last, timeDelta - 1);
						if (p == null)
							continue;

						FireLocation fireLoc = new FireLocation();
						fireLoc.power = enemy.firePower;
						fireLoc.distance = p.distance(myLocation);
						fireLoc.location = p;
						fireLoc.angle = myLocation.angle(p);
						fireLoc.gunTurnNeed = M.abs(M.normalRelativeAngle(status.getGunHeadingRadians() - fireLoc.angle));
						fireLoc.tolerance = BOT_WIDTH / fireLoc.distance;
						predictedLocation.add(fireLoc);
						j++;
						
					}
				}

				aimingArray = new double[predictedLocation.size()][6];
				locationArray = new Point[predictedLocation.size()];

				bestIndex = 0;
				
				for (int i = 0; i < predictedLocation.size(); i++) {
					FireLocation loc = predictedLocation.get(i);
					locationArray[i] = loc.location;
					aimingArray[i][0] = loc.angle;	// angle of this location
					aimingArray[i][1] = loc.tolerance;	// shooting tolerance from this location
					// gun turn penalty is limited to the range 0 to 0.1
					aimingArray[i][3] = (1 / M.cbrt(loc.distance)) - M.limit(0, M.qur(loc.gunTurnNeed / Math.PI), 0.1); // precision area
					// The running score starts at the point's own score, which falls with
					// distance, e.g. 1 / cbrt(512) = 0.125, minus a gun turn penalty of at most
					// 0.1.
					aimingArray[i][2] = aimingArray[i][3];	// precision area
					aimingArray[i][4] = loc.distance;
					aimingArray[i][5] = loc.power;

					// Each pair is visited once; a point adds the other's own score when the
					// other's angle lies inside its own tolerance, so the two sums can differ,
					// since nearer points have wider tolerances.
					for (int j = 0; j < i; j++) {
						if (M.abs(M.normalRelativeAngle(aimingArray[j][0] - aimingArray[i][0])) < aimingArray[j][1])
							aimingArray[j][2] += aimingArray[i][3];
						
						if (M.abs(M.normalRelativeAngle(aimingArray[j][0] - aimingArray[i][0])) < aimingArray[i][1])
							aimingArray[i][2] += aimingArray[j][3];
					}
				}
				
				// find the best index by looping trough array
				bestIndex = 0;
				// Strict comparison keeps the earliest index on ties; with an empty array the loop
				// does not run and bestIndex stays 0 without being read.
				for (int i = 1; i < locationArray.length; i++)
					if (aimingArray[bestIndex][2] < aimingArray[i][2])
						bestIndex = i;
				
				// Empty when no living enemy is known or every replay was rejected; isAiming stays
				// false, so the next tick tries again.
				if (aimingArray.length == 0) {
					// no heuristic is calculated, aim at the closest living enemy
					Point closest = null;
					
					for (Enemy enemy : enemies.values())
						if (enemy.isAlive && (closest == null || closest.distanceSq(myLocation) > enemy.distanceSq(myLocation)))
							closest = enemy;

					// none is left once the round is won
					if (closest != null)
						gun.turnGunTo(closest);

				} else {
					// every array is calculated
					isAiming = true;
					gun.turnGunTo(aimingArray[bestIndex][0]);

				}

			}

			
		// Drawing uses the last prediction, so it continues after the shot until new arrays
		// replace it.
		if (aimingArray != null && aimingArray.length > 0) {
			g.add(new Bot(locationArray[0], Color.red.darker().darker().darker()));
			for (int i = 1; i < locationArray.length; i++)
				g.add(new Bot(locationArray[i], null));
			
			if (isAiming) {
				for (int i = 0; i < locationArray.length; i++)
					g.add(new Arrow(myLocation, aimingArray[i][0], aimingArray[i][4] * 0.66, null));
			}

			g.add(new Bot(locationArray[bestIndex], Color.yellow));
			
			if (isAiming)
				g.add(new Arrow(myLocation, aimingArray[bestIndex][0], aimingArray[bestIndex][4] * 0.66 + BOT_WIDTH, null));
		}

		// target scanned, cool and all is good? fire!
		if (isAiming && status.getGunTurnRemaining() == 0 && status.getGunHeat() == 0) {
			gun.fire(aimingArray[bestIndex][5]);
			firePower = 0;
			isAiming = false;
		}
		
		// prescan last bot
		if (!isAiming && time.getOthers() == 1 && enemies.values().size() > 0) {
			for (Enemy enemy : enemies.values())
				if (enemy.isAlive)
					gun.turnGunTo(enemy);
		}
	}
	
	/**
	 * Power is capped by own energy / 6, by 1300 / distance and by the enemy's energy, clamped to
	 * MIN_BULLET_POWER to 2.999, then to own energy. Example: own energy 60 and distance 400 give
	 * min(10, 3.25) = 3.25, then 2.999.
	 */
	private final void calcFirePower(Enemy enemy) {
		double bulletPower = Math.min(status.getEnergy() / 6D, 1300D / enemy.distance);
		bulletPower = Math.min(bulletPower, M.damageToBulletPower(enemy.energy));
		bulletPower = Math.max(Rules.MIN_BULLET_POWER, Math.min(bulletPower, 2.999)); // minimum power
		bulletPower = Math.min(bulletPower, status.getEnergy());
		enemy.firePower = bulletPower;
	}
	
	@Override
	public void onScannedRobot(ScannedRobotEvent e) {
		Enemy enemy = enemies.get(e.getName());

		if (enemy == null)
			enemies.put(e.getName(), enemy = new Enemy());

		// Robocode headings run clockwise from north, hence x uses the sine and y the cosine of
		// the absolute bearing.
		final double absBearing = e.getBearingRadians() + status.getHeadingRadians();
		enemy.isAlive = true;
		enemy.x = status.getX() + e.getDistance() * M.sin(absBearing);
		enemy.y = status.getY() + e.getDistance() * M.cos(absBearing);

		// update enemy trace
		if (enemy.last == null) {
			// build trace list
			Trace trace = new Trace();
			trace.x = enemy.x;
			trace.y = enemy.y;
			trace.heading = e.getHeadingRadians();
			enemy.last = trace;
			enemy.first = trace;
			trace.time = (int) time.getTime();

		} else {
			// Ticks since the last stored trace; a stored time ahead of the scan's, as after the
			// tick counter restarts, is treated as one tick.
			int timeDelta = (int) (e.getTime() - enemy.last.time);

			// 1st tick
			if (enemy.last.time > e.getTime())
				timeDelta = 1;

			// Gaps get evenly spaced traces: from (100,100) to (130,100) over 3 ticks gives x 110,
			// 120 and 130. A gap of zero, two scans in one tick, adds nothing.
			if (timeDelta != 1) {
				// interpolate the missed ticks
				double headingDelta = M.normalRelativeAngle(e.getHeadingRadians() - enemy.last.heading) / timeDelta;
				double xDelta = (enemy.x - enemy.last.x) / timeDelta;
				double yDelta = (enemy.y - enemy.last.y) / timeDelta;

				while (timeDelta-- > 0) {
					Trace trace = new Trace();
					trace.x = enemy.last.x + xDelta;
					trace.y = enemy.last.y + yDelta;
					trace.heading = enemy.last.heading + headingDelta;

					enemy.last.next = trace;
					trace.previous = enemy.last;
					enemy.last = trace;

					trace.time = (int) time.getTime();
				}

			} else {
				Trace trace = new Trace();
				trace.x = enemy.x;
				trace.y = enemy.y;
				trace.time = (int) time.getTime();
				trace.heading = e.getHeadingRadians();

				enemy.last.next = trace;
				trace.previous = enemy.last;
				enemy.last = trace;
			}
		}

		// enemy data
		double[] location = new double[9];
		// Sign of the enemy's velocity across the line of sight: +1 or -1 by orbit direction, 0
		// when it moves straight along the line or stands still.
		double dir = M.signum(e.getVelocity() * M.sin(e.getHeadingRadians() - absBearing));
		location[0] = M.abs(e.getVelocity()) / Rules.MAX_VELOCITY;
		location[1] = time.getOthers() / 10.0;

		// Wall angles for both orbit directions, sideways and straight; each is positive infinity
		// when all four walls are farther than the scan distance.
		location[2] = wallDistance(enemy.x, enemy.y, e.getDistance(), absBearing, dir, true);
		location[3] = wallDistance(enemy.x, enemy.y, e.getDistance(), absBearing, -dir, true);
		location[4] = wallDistance(enemy.x, enemy.y, e.getDistance(), absBearing, dir, false);
		location[5] = wallDistance(enemy.x, enemy.y, e.getDistance(), absBearing, -dir, false);

		// get 8, 16, 32 distances
		Trace t = enemy.last;
		// Walks back through older traces; at 8, 16 and 32 ticks back, the movement along that
		// trace's heading is shifted, clamped and scaled, e.g. 20 after 8 ticks gives (20 + 36) /
		// 100 = 0.56. With a shorter history those features stay 0.
		for (int i = 0; i <= 32;) {
			if (t.previous == null)
				break;

			if (i == 8)
				location[6] = M.min(+64, M.max(-36, angledDistance(t, enemy.last) + 36)) / 100;

			if (i == 16)
				location[7] = M.min(+128, M.max(-100, angledDistance(t, enemy.last) + 100)) / 228;

			if (i == 32)
				location[8] = M.min(+256, M.max(-228, angledDistance(t, enemy.last) + 228)) / 484;

			i++;
			t = t.previous;
		}

		KdEntry kdEntry = new KdEntry();
		enemy.location = location;
		kdEntry.location = location;
		kdEntry.trace = enemy.last;

		// entries wait in the queue before they are added to the tree
		enemy.queue.offer(kdEntry);
		// Only entries beyond the two newest move into the tree, oldest first.
		while (enemy.queue.size() > WAITING_TRACES) {
			KdEntry entry = enemy.queue.poll();
			enemy.data.addPoint(entry.location, entry.trace);
		}

		enemy.distance = e.getDistance();
		enemy.energy = e.getEnergy();
	}
	
	@Override
	public void onRobotDeath(RobotDeathEvent e) {
		// A robot never scanned has no entry, so the lookup's null is caught and ignored.
		try {
			enemies.get(e.getName()).isAlive = false;
			
		} catch (NullPointerException e1) {
			// unknown robot
		}
	}
	
	@Override
	public void onStatus(StatusEvent e, Time time) {
		this.time = time;
		this.status = e.getStatus();
	}
	
	/**
	 * Rebuilds our position in start's frame using the heading difference, steps the old trace
	 * forward by the estimated flight ticks, adjusts until the bullet distance just covers the
	 * distance to the old point, then maps that point back around myLocation.
	 */
	private Point playItForward(Point myLocation, double bulletVelocity, Trace start, Trace current, int extraTick) {

		// Round of the starting trace, used to stop at round boundaries
		int currentRound = start.round;

		// Target distance
		double distance = current.distance(myLocation);
		double angle = M.getAngle(current, myLocation);
		double deltaHeading = start.heading - current.heading;
		// Where we would stand relative to the old trace, keeping the present distance and
		// relative angle.
		Point projectedMyLocation = M.project(start, angle + deltaHeading, distance);
		// The bullet starts extraTick ticks behind. Example: velocity 14, distance 420 and
		// extraTick 2 give ceil(30) + 2 = 32 steps and a bullet distance of -28 + 448 = 420.
		double bulletDistance = -bulletVelocity * extraTick;
		int estimatedBFT = (int) M.ceil(distance / bulletVelocity) + extraTick;

		for (int i = 0; i < estimatedBFT; i++) {
			start = start.next;

			// protect against array overrun By checking if the round is too old
			if (start == null || start.round != currentRound)
				return null;

			bulletDistance += bulletVelocity;
		}

		// Current trace distance
		distance = start.distance(projectedMyLocation);

		int newBFT = (int) M.ceil(distance / bulletVelocity) + extraTick;
		distance *= distance;

		// Steps back while the bullet would have gone past the point, then one step forward,
		// giving the tick at which the bullet reaches it.
		if (newBFT < estimatedBFT) {
			// loop back to get the same combination like the distance set as
			// trace
			do {
				start = start.previous;
				bulletDistance -= bulletVelocity;
				distance = start.distanceSq(projectedMyLocation);

			} while (M.sqr(bulletDistance) > distance);

			start = start.next;
			bulletDistance += bulletVelocity;
			distance = start.distanceSq(projectedMyLocation);

		} else if (newBFT > estimatedBFT) {

			// Steps forward until the bullet distance reaches the point, rejecting the replay if
			// the trace ends or the round changes.
			do {
				start = start.next;

				// See above, check if too old trace
				if (start == null || start.round != currentRound)
					return null;

				bulletDistance += bulletVelocity;
				distance = start.distanceSq(projectedMyLocation);

			} while (M.sqr(bulletDistance) < distance);
		}

		// These are location of the calculated trace.
		// Use these to map out new location on battlefield
		angle = M.getAngle(projectedMyLocation, start);
		distance = M.sqrt(distance);

		// This should be a projected location of enemy trace
		Point resultLocation = M.project(myLocation, angle - deltaHeading, distance);

		if (!BotBase.BATTLEFIELD.contains(resultLocation))
			return null;

		return resultLocation;
	}

	/**
	 * Each call gets the enemy's distance to one wall and the bearing turned by a quarter-turn
	 * multiple for that wall; the smallest of the four angles is returned.
	 */
	private final double wallDistance(final double x, final double y, final double eDist, final double eAngle,
			final double oDir, final boolean sideways) {
		// battlefield bounds
		final double maxX = BotBase.BATTLEFIELD.getMaxX();
		final double maxY = BotBase.BATTLEFIELD.getMaxY();
		final double minX = BotBase.BATTLEFIELD.getMinX();
		final double minY = BotBase.BATTLEFIELD.getMinY();

		return Math.min(
				Math.min(
						Math.min(distanceWest(maxY - y, eDist, eAngle - Math.PI / 2, oDir, sideways), distanceWest(maxX
								- x, eDist, eAngle + Math.PI, oDir, sideways)), distanceWest(y - minY, eDist, eAngle
								+ Math.PI / 2, oDir, sideways)), distanceWest(x - minX, eDist, eAngle, oDir, sideways));
	}

	/**
	 * Returns an angle in 0 to 2 pi, or positive infinity when the wall is not closer than eDist,
	 * which also keeps the acos argument inside -1 to 1.
	 */
	private final double distanceWest(final double toWall, final double eDist, final double eAngle, final double oDir,
			final boolean sideways) {
		// Negative x evaluation may result into in real NaN
		if (eDist <= toWall)
			return Double.POSITIVE_INFINITY;

		final double wallAngle = Math.acos(-oDir * toWall / eDist) + oDir * (sideways ? Math.PI / 2 : Math.PI);

		return Utils.normalAbsoluteAngle(oDir * (wallAngle - eAngle));
	}

	/**
	 * Signed distance from trace to other along trace's heading: positive ahead, negative behind.
	 */
	private final double angledDistance(final Trace trace, final Trace other) {
		return trace.distance(other) * Math.cos(trace.angle(other) - trace.heading);
	}
	
	private static class Enemy extends Point {
		public Enemy() {
			super(0, 0);
		}

		KdTree<Trace> data = new KdTree.SqrEuclid<Trace>(9, null);
		Queue<KdEntry> queue = new LinkedList<KdEntry>();
		boolean isAlive = true;
		Trace first;
		Trace last;

		double[] location;
		double firePower = 0;
		double distance;
		double energy;
	}
	
	private static class FireLocation {
		Point location;
		double power;
		double distance;
		double gunTurnNeed;
		double angle;
		double tolerance;
		
	}
	
	private static class KdEntry {
		Trace trace;
		double[] location;
	}
	
}

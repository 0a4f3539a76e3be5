package nat.gun.meteorite;

import nat.base.BotBase;
import nat.utils.Point;

/**
 * An enemy's place and heading at one tick, linked to the ticks before and after it.
 *
 */
public class Trace extends Point {

	public double heading;
	public int time;
	/**
	 * Taken when the trace is made, so that a replay stops where the round changes.
	 */
	public int round = BotBase.ROUND;
	public Trace previous;
	public Trace next;

	public Trace() {
		super(0, 0);
	}
}

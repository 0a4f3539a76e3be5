package nat.base.actors;

import nat.base.BotBase;
import nat.utils.M;
import nat.utils.Point;

/**
 * Carries out gun orders. Orders are set on the robot and run with the tick.
 *
 */
public class GunActor extends ActorBase {

	public GunActor(BotBase robot) {
		super(robot);
	}

	/**
	 * @param angle absolute Robocode angle in radians, clockwise from north
	 */
	public void turnGunTo(double angle) {
		_robot.setTurnGunRightRadians(M.normalRelativeAngle(angle - _robot.getGunHeadingRadians()));
	}

	/**
	 * Aims at a place, from the robot's own position.
	 */
	public void turnGunTo(Point target) {
		turnGunTo(new Point(_robot.getX(), _robot.getY()).angle(target));
	}

	public void fire(double power) {
		_robot.setFire(power);
	}
}

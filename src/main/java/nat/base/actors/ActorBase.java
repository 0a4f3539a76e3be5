package nat.base.actors;

import nat.base.BotBase;

/**
 * Base class for actors that carry out orders on behalf of a {@link BotBase}.
 *
 */
public abstract class ActorBase {

	/**
	 * The robot is fixed at construction and shared by every subclass.
	 */
	protected final BotBase _robot;

	public ActorBase(BotBase robot) {
		this._robot = robot;
	}
	
	/**
	 * @return the robot this actor belongs to
	 */
	public BotBase getRobot() {
		return _robot;
	}

}

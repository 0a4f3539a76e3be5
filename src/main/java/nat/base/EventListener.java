package nat.base;

import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;

/**
 * A part that {@link BotBase} hands Robocode's events to. Each event does nothing unless overridden.
 *
 */
public abstract class EventListener {

	public void onStatus(StatusEvent e, Time time) {
	}

	public void onScannedRobot(ScannedRobotEvent e) {
	}

	public void onRobotDeath(RobotDeathEvent e) {
	}
}

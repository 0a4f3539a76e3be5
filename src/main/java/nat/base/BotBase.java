package nat.base;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import nat.base.actors.GunActor;
import nat.gfx.RobocodeGraphics;

import robocode.AdvancedRobot;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;

/**
 * Base of the robot: hands Robocode's events to its listeners, runs its gun every tick with the
 * radar always turning, and paints its debug graphics.
 *
 */
public abstract class BotBase extends AdvancedRobot implements Time {

	/**
	 * The area a bot's centre can reach, 18 px in from each wall. Set at each round's start.
	 */
	public static Rectangle2D BATTLEFIELD;
	/**
	 * The current round, set at each round's start.
	 */
	public static int ROUND;

	protected final Logger _logger = new Logger();
	protected final RobocodeGraphics _graphics = new RobocodeGraphics();
	private final List<EventListener> _listeners = new ArrayList<EventListener>();
	private Gun _gun;

	protected void addListener(EventListener listener) {
		_listeners.add(listener);
	}

	protected void setGun(Gun gun) {
		_gun = gun;
	}

	@Override
	public void run() {
		BATTLEFIELD = new Rectangle2D.Double(18, 18, getBattleFieldWidth() - 36, getBattleFieldHeight() - 36);
		ROUND = getRoundNum();
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
		GunActor gunActor = new GunActor(this);

		while (true) {
			// execute() ends the tick and delivers the next one's events, the status first, so the
			// gun always has a status to read.
			execute();
			_graphics.clear();
			_gun.doGun(gunActor);
		}
	}

	@Override
	public void onStatus(StatusEvent e) {
		for (EventListener listener : _listeners)
			listener.onStatus(e, this);
	}

	@Override
	public void onScannedRobot(ScannedRobotEvent e) {
		for (EventListener listener : _listeners)
			listener.onScannedRobot(e);
	}

	@Override
	public void onRobotDeath(RobotDeathEvent e) {
		for (EventListener listener : _listeners)
			listener.onRobotDeath(e);
	}

	@Override
	public void onPaint(Graphics2D g) {
		_graphics.paint(g);
	}
}

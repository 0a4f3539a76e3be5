package nat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;

import nat.base.BotBase;
import nat.base.Logger;
import nat.gfx.RobocodeGraphics;
import nat.gun.meteor.Meteor;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSpecification;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * A short real battle in Robocode's engine, against a moving sample robot, from the Robocode home
 * that the build lays out, and the gun's wall features on a field that is not square.
 *
 */
public class MeteorBotBattleTest {

	private final StringBuilder _output = new StringBuilder();
	private int _bulletDamage = -1;

	@Test
	public void hitsAMovingEnemyWithoutErrors() {
		RobocodeEngine engine = new RobocodeEngine(new File(System.getProperty("robocode.home")));
		engine.addBattleListener(new BattleAdaptor() {
			@Override
			public void onTurnEnded(TurnEndedEvent e) {
				for (IRobotSnapshot robot : e.getTurnSnapshot().getRobots())
					if (robot.getName().startsWith("nat."))
						_output.append(robot.getOutputStreamSnapshot());
			}

			@Override
			public void onBattleCompleted(BattleCompletedEvent e) {
				for (BattleResults results : e.getIndexedResults())
					if (results.getTeamLeaderName().startsWith("nat."))
						_bulletDamage = results.getBulletDamage();
			}
		});
		RobotSpecification[] robots = engine.getLocalRepository("nat.MeteorBot*,sample.Walls");
		assertEquals(2, robots.length);
		engine.runBattle(new BattleSpecification(3, new BattlefieldSpecification(800, 600), robots), true);
		engine.close();

		assertFalse(_output.toString(), _output.toString().contains("Exception"));
		assertTrue("bullet damage " + _bulletDamage, _bulletDamage > 0);
	}

	/**
	 * An enemy farther from every wall than from this robot has no wall near it: each wall's angle
	 * is infinite.
	 */
	@Test
	public void wallFeatureIsInfiniteAwayFromWalls() throws Exception {
		BotBase.BATTLEFIELD = new Rectangle2D.Double(18, 18, 764, 564);
		Method wallDistance = Meteor.class.getDeclaredMethod("wallDistance", double.class, double.class, double.class,
				double.class, double.class, boolean.class);
		wallDistance.setAccessible(true);
		Meteor meteor = new Meteor(new Logger(), new RobocodeGraphics());

		// 250 px away, in the middle of an 800x600 field: the nearest wall is 282 px from it
		for (boolean sideways : new boolean[] { true, false })
			assertEquals(Double.POSITIVE_INFINITY, (Double) wallDistance.invoke(meteor, 400, 300, 250, 1, 1, sideways), 0);
	}
}

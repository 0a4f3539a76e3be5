package nat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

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
 * that the build lays out.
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
}

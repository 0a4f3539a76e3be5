package nat;

import nat.base.BotBase;
import nat.gun.meteor.Meteor;

/**
 * The robot Robocode loads: the Meteor gun on {@link BotBase}.
 *
 */
public class MeteorBot extends BotBase {

	public MeteorBot() {
		Meteor meteor = new Meteor(_logger, _graphics);
		setGun(meteor);
		addListener(meteor);
	}
}

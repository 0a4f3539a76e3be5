package nat.base;

import nat.base.actors.GunActor;

/**
 * A gun, run by {@link BotBase} once a tick.
 *
 */
public interface Gun {

	void doGun(GunActor gun);
}

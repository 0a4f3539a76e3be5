package nat.base;

/**
 * The battle's clock and head count, as the robot sees them.
 *
 */
public interface Time {

	long getTime();

	int getOthers();
}

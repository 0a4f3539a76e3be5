package nat.base;

/**
 * The robot's logger, created by {@link BotBase} and handed to its parts.
 *
 */
public class Logger {
}

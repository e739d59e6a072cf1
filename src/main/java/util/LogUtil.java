package util;

/**
 * The short names some views use; the messages go to Logger.
 */
public class LogUtil {
    public static void error(String message, Exception error) {
        Logger.logError(message, error);
    }

    public static void log(String message) {
        Logger.logDebug(message);
    }
}

package util;

public class ThreadUtil {
    /**
     * Runs the task on a new background thread.
     */
    public static void runAsync(Runnable task) {
        new Thread(task).start();
    }
}

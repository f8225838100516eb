/*
 * When the class loads, it calls WorkLogger.createTag once with "WorkProgressUpdater".
 */
package talnolor;

public final class WorkProgressUpdaterInit {
    static {
        WorkLogger.createTag("WorkProgressUpdater");
    }
}

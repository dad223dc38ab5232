/*
 * Writes task events to the TaskRunner logger at FINE level and formats nanosecond durations for
 * display.
 */
package app.tasks;

import java.util.logging.Logger;


public final class TaskLoggerKt {
    public static final void log(Task task, TaskQueue queue, String format) {
        logMessage(task, queue, format);
    }

    // Rounds a nanosecond duration to the nearest s, ms or µs and pads it to six characters.
    public static final String formatDuration(long nanos) {
        String str;
        // Subtracting half a unit before truncating division rounds negatives away from zero:
        // -1,500,000 ns gives -2,000,000 / 1,000,000 = -2 ms.
        if (nanos <= -999500000) {
            str = ((nanos - 500000000) / 1000000000) + " s ";
        } else if (nanos <= -999500) {
            str = ((nanos - 500000) / 1000000) + " ms";
        } else if (nanos <= 0) {
            str = ((nanos - 500) / 1000) + " \u00b5s";
        } else if (nanos < 999500) {
            str = ((nanos + 500) / 1000) + " \u00b5s";
        } else if (nanos < 999500000) {
            // 1,499,999 ns gives 1,999,999 / 1,000,000 = 1, shown as "  1 ms" after padding.
            str = ((nanos + 500000) / 1000000) + " ms";
        } else {
            str = ((nanos + 500000000) / 1000000000) + " s ";
        }
        return String.format("%6s", str);
    }

    private static final void logMessage(Task task, TaskQueue queue, String message) {
        Logger logger = TaskRunner.Companion.getLogger();
        String name = queue.getName();
        // The format argument is logged as given, not formatted, and is left-aligned in 22 columns
        // between the queue name and the task name.
        logger.fine(name + " " + String.format("%-22s", message) + ": " + task.getName());
    }
}

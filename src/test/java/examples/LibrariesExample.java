/*
 * Prints small facts about several libraries in one run. It shows whether each exception accessor
 * hands back a shared instance and how many entries the registry holds after two creates. It also
 * shows what the task logger emits, how formatDuration renders a range of nanosecond values, and
 * how an image button's visible and user-set values come apart. The registry count is read by
 * reflection from a private field named entries on the hub's class, so renaming that field makes
 * getDeclaredField throw NoSuchFieldException.
 */
package examples;

import android.view.View;

import app.registry.Entry;
import app.registry.RegistryHub;
import app.tasks.Task;
import app.tasks.TaskLoggerKt;
import app.tasks.TaskQueue;
import app.tasks.TaskRunner;

import com.google.android.material.internal.VisibilityAwareImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collection;

import util.exception.AbortException;
import util.exception.CancelException;
import util.exception.FailureException;

/** The exception singletons, the registry, the task log and the image button together. */
@RunWith(RobolectricTestRunner.class)
public class LibrariesExample {
    @Test
    public void smallLibraries() throws Exception {
        // Two getInstance results are compared by identity, so true here means each call built a
        // new object.
        System.out.println("CancelException fresh in a test run: " + (CancelException.getInstance() != CancelException.getInstance()));
        System.out.println("FailureException keeps its cause here: " + FailureException.getWithCause(new RuntimeException("disk full")).getCause());
        System.out.println("AbortException shared: " + (AbortException.getInstance() == AbortException.getInstance()));

        Entry.create(1, "widgets", true);
        Entry.create(2, "geofences", false);
        Field entries = RegistryHub.get().getClass().getDeclaredField("entries");
        entries.setAccessible(true);
        System.out.println("registry entries after two creates: " + ((Collection<?>) entries.get(RegistryHub.get())).size());

        // runOnce returns -1, but the task is never run here; it only serves as the subject of one
        // log line.
        Task task = new Task("refresh-widgets", true) {
            @Override
            public long runOnce() {
                return -1;
            }
        };
        TaskQueue queue = new TaskQueue("Q10001");
        task.setQueue(queue);
        // A bare Handler starts at level ALL, so the logger's own level alone decides what reaches
        // publish, and it is lowered to FINE just below.
        TaskRunner.Companion.getLogger().addHandler(new java.util.logging.Handler() {
            public void publish(java.util.logging.LogRecord record) {
                System.out.println("task log: " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        TaskRunner.Companion.getLogger().setLevel(java.util.logging.Level.FINE);
        // trim strips any surrounding spaces from formatDuration's text, while the loop below
        // prints each result in brackets so that padding stays visible.
        TaskLoggerKt.log(task, queue, "scheduled after " + TaskLoggerKt.formatDuration(1_250_000L).trim());
        // The values run from microseconds to seconds and include one negative value to show how
        // the sign comes out.
        for (long nanos : new long[] {1500, -1500, 999_500, 42_000_000, 2_500_000_000L}) {
            System.out.println("formatDuration(" + nanos + ") = [" + TaskLoggerKt.formatDuration(nanos) + "]");
        }

        VisibilityAwareImageButton button = new VisibilityAwareImageButton(RuntimeEnvironment.getApplication()) {
        };
        // setVisibility records INVISIBLE as the user-set value; internalSetVisibility with
        // fromUser false then makes the view GONE without recording it, so the print shows 8 for
        // visibility and 4 for user-set.
        button.setVisibility(View.INVISIBLE);
        button.internalSetVisibility(View.GONE, false);
        System.out.println("image button visibility " + button.getVisibility() + ", user-set " + button.getUserSetVisibility());
    }
}

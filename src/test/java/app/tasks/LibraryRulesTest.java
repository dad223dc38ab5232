/*
 * Robolectric tests of small library rules. They cover a task's single queue, duration formatting,
 * which exceptions are shared instances, the range of detection scores, and the remembering of
 * user-set button visibility.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.graphics.PointF;
import android.view.View;

import com.google.android.material.internal.VisibilityAwareImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.exception.AbortException;
import util.exception.CancelException;
import util.exception.FailureException;
import vision.detect.Contour;
import vision.detect.Detection;
import vision.detect.Landmark;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    /**
     * A minimal task. The test relies only on its queue and on isCancelable being true.
     */
    static Task task(String name) {
        return new Task(name, false, 2, null) {
            @Override
            public long runOnce() {
                return -1;
            }
        };
    }

    @Test
    public void aTaskStaysInItsOneQueue() {
        Task task = task("sync");
        assertEquals(true, task.isCancelable());
        TaskQueue first = new TaskQueue("first");
        task.setQueue(first);
        // Setting the same queue again is allowed. Only a different queue throws, and the task
        // keeps its first queue.
        task.setQueue(first);
        try {
            task.setQueue(new TaskQueue("second"));
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("task is in multiple queues", expected.getMessage());
        }
        assertSame(first, task.getQueue());
        TaskLoggerKt.log(task, first, "scheduled");
    }

    @Test
    public void durationsRoundToTheNearestUnitBothWays() {
        // The inputs are nanoseconds and round half away from zero. 1500 ns is 1.5 µs, which
        // rounds to 2 µs, and -1500 gives -2. The number is right-aligned in three characters and
        // the unit is padded to two.
        assertEquals("  2 µs", TaskLoggerKt.formatDuration(1500));
        assertEquals(" -2 µs", TaskLoggerKt.formatDuration(-1500));
        // 999500 ns is 999.5 µs, which rounds up to 1000 µs, so the result moves to the next unit
        // as "1 ms". Likewise 2.5 s becomes "3 s ".
        assertEquals("  1 ms", TaskLoggerKt.formatDuration(999500));
        assertEquals("  3 s ", TaskLoggerKt.formatDuration(2500000000L));
        assertEquals(" -1 ms", TaskLoggerKt.formatDuration(-999500));
        assertEquals("  0 µs", TaskLoggerKt.formatDuration(0));
    }

    @Test
    public void cancelAndFailureAreFreshInTestRunsAndAbortIsShared() {
        // In this test run, each getInstance of CancelException and FailureException returns a new
        // object. AbortException is one shared instance with an empty stack trace.
        assertNotSame(CancelException.getInstance(), CancelException.getInstance());
        assertNotSame(FailureException.getInstance(), FailureException.getInstance());
        IllegalStateException cause = new IllegalStateException();
        assertSame(cause, FailureException.getWithCause(cause).getCause());
        assertSame(AbortException.getInstance(), AbortException.getInstance());
        assertEquals(0, AbortException.getInstance().getStackTrace().length);
    }

    @Test
    public void scoresOutsideZeroToOneAreUnavailable() {
        // 1.5 and NaN fall outside 0 to 1, so the smile and blink getters return -1, while 0.25 is
        // kept as the mask score. The top left is the center minus half the size: (100 - 40/2, 80
        // - 20/2) = (80, 70).
        Detection d = new Detection(1, new PointF(100, 80), 40, 20, 0, 0, 0, new Landmark[0], new Contour[0],
                1.5f, Float.NaN, 0.25f);
        assertEquals(-1, d.getSmileScore(), 0);
        assertEquals(-1, d.getBlinkScore(), 0);
        assertEquals(0.25f, d.getMaskScore(), 0);
        assertEquals(new PointF(80, 70), d.getTopLeft());
    }

    @Test
    public void onlyVisibilitySetByTheUserIsRemembered() {
        // The constructor is protected, so the test creates an empty anonymous subclass.
        VisibilityAwareImageButton button = new VisibilityAwareImageButton(org.robolectric.RuntimeEnvironment.getApplication()) {
        };
        button.setVisibility(View.INVISIBLE);
        // GONE is shown on screen but not recorded, so the user's INVISIBLE is still remembered.
        button.internalSetVisibility(View.GONE, false);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.INVISIBLE, button.getUserSetVisibility());
    }
}

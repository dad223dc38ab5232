/*
 * Records how a promise settled, using a latch of one. resolve and reject each store their fields
 * and count the latch down, so the first call settles the promise and any later call only
 * overwrites fields. await lets a test wait for work that Robolectric's main looper runs only when
 * it is idled.
 */
package testsupport;

import com.facebook.react.bridge.Promise;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** The JavaScript side of a promise: records how it settled. */
public final class RecordingPromise implements Promise {
    public volatile Object value;
    public volatile String rejectCode;
    public volatile String rejectMessage;
    private final CountDownLatch settled = new CountDownLatch(1);

    @Override
    public void resolve(Object value) {
        this.value = value;
        settled.countDown();
    }

    @Override
    public void reject(String code, String message) {
        rejectCode = code;
        rejectMessage = message;
        settled.countDown();
    }

    public boolean isSettled() {
        return settled.getCount() == 0;
    }

    /** Runs the main looper until the promise settles; fails after ten seconds. */
    public RecordingPromise await() {
        long end = System.currentTimeMillis() + 10000;
        while (!isSettled()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("promise not settled");
            }
            // Each pass runs the queued main-looper tasks, which may settle the promise, then
            // waits up to 5 ms in case another thread settles it.
            ShadowLooper.idleMainLooper();
            try {
                settled.await(5, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs any tasks that were posted while the promise settled, before the test
        // reads the result.
        ShadowLooper.idleMainLooper();
        return this;
    }

    @Override
    public String toString() {
        // When a reject code is present it is shown even if resolve was also called.
        return rejectCode != null ? "rejected " + rejectCode + ": " + rejectMessage : "resolved " + value;
    }
}

package testsupport;

import device.control.ResultCallback;

/** Records how a device call ended: "success <value>", "error <code>" or "progress <code>". */
public final class Callback<T> implements ResultCallback<T> {
    private final RecordingPromise settled = new RecordingPromise();
    public volatile T value;

    @Override
    public void onSuccess(T t) {
        value = t;
        settled.resolve("success " + t);
    }

    @Override
    public void onError(int errorCode) {
        settled.resolve("error " + errorCode);
    }

    @Override
    public void onProgress(int percent) {
        settled.resolve("progress " + percent);
    }

    /** Runs the main looper until the call ends and returns how it ended. */
    public String await() {
        return (String) settled.await().value;
    }
}

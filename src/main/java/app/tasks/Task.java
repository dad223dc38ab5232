/*
 * Base for a named unit of work that a TaskQueue holds: subclasses supply runOnce, and the task
 * stores its queue link and next execution time. A task may belong to one queue only, which
 * setQueue enforces.
 */
package app.tasks;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Task {
    private final boolean cancelable;
    private final String name;
    private long nextExecuteNanoTime;
    private TaskQueue queue;

    public abstract long runOnce();

    public Task(String name, boolean cancelable) {
        this.name = name;
        this.cancelable = cancelable;
        // Starts at -1 until setNextExecuteNanoTime is called.
        this.nextExecuteNanoTime = -1;
    }

    // Default-argument constructor: bit 2 of the mask leaves cancelable at its default of true.
    public Task(String name, boolean cancelable, int mask, DefaultConstructorMarker marker) {
        // With mask 2 the flag is true whatever was passed; with mask 0 the passed value is used.
        this(name, (mask & 2) != 0 || cancelable);
    }

    public final boolean isCancelable() {
        return this.cancelable;
    }

    public final String getName() {
        return this.name;
    }

    public final long getNextExecuteNanoTime() {
        return this.nextExecuteNanoTime;
    }

    public final void setNextExecuteNanoTime(long nanoTime) {
        this.nextExecuteNanoTime = nanoTime;
    }

    public final TaskQueue getQueue() {
        return this.queue;
    }

    public final void setQueue(TaskQueue taskQueue) {
        TaskQueue current = this.queue;
        // Setting the same queue again does nothing; once a queue is set, any other value, null
        // included, throws.
        if (current != taskQueue) {
            if (current != null) {
                throw new IllegalStateException("task is in multiple queues");
            }
            this.queue = taskQueue;
        }
    }

    @Override
    public String toString() {
        return this.name;
    }
}

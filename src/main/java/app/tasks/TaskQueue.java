package app.tasks;

/**
 * A named queue of tasks; a task belongs to one queue (Task.setQueue).
 */
public final class TaskQueue {
    private final String name;

    public TaskQueue(String name) {
        this.name = name;
    }

    /** The queue's name, as the task log shows it. */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

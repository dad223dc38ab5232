package app.tasks;

/**
 * A named queue of tasks; a task belongs to one queue (Task.setQueue).
 */
public final class d_2 {
    private final String name;

    public d_2(String name) {
        this.name = name;
    }

    /** The queue's name, as the task log shows it. */
    public String f() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

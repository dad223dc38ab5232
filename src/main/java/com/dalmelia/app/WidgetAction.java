package com.dalmelia.app;

/**
 * An action the widget can run: the code sent to JavaScript ("up", "down" or "impulse") and the
 * label the spinner shows.
 */
public class WidgetAction {
    private final String action;
    private final String label;

    public WidgetAction(String action, String label) {
        this.action = action;
        this.label = label;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        return label;
    }
}

package app.registry;

/**
 * Holds the registry every entry registers with.
 */
public final class RegistryHub {
    private static final Registry registry = new Registry();

    private RegistryHub() {
    }

    public static Registry get() {
        return registry;
    }
}

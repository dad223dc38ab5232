package flags;

/**
 * Logging switch of the geofence receiver and its headless service.
 */
public final class BuildFlags {
    public static final boolean debugLogging = false;
}

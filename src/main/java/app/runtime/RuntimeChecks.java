package app.runtime;

/**
 * Null-safe checks shared by the handlers.
 */
public final class RuntimeChecks {
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}

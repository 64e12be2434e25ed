/*
 * areEqual is Objects.equals: two nulls are equal, and otherwise the first argument's equals
 * decides.
 */
package app.runtime;

import java.util.Objects;

/**
 * Null-safe checks shared by the handlers.
 */
public final class RuntimeChecks {
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}

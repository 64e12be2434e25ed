/*
 * Delegates to RuntimeChecks.areEqual: two nulls match, and otherwise the first argument's equals
 * decides.
 */
package app.coroutine.util;

import app.runtime.RuntimeChecks;

public final class ElementMatcher {
    /**
     * Null-safe equality of two context elements.
     */
    public static boolean matches(Object first, Object second) {
        return RuntimeChecks.areEqual(first, second);
    }
}

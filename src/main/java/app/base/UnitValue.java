/*
 * The private constructor leaves instance as the only object of this class.
 */
package app.base;

/**
 * The single value returned by actions that have no result.
 */
public final class UnitValue {
    public static final UnitValue instance = new UnitValue();

    private UnitValue() {
    }
}

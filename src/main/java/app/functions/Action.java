/*
 * Returning Object lets actions with results and actions without them share one interface.
 */
package app.functions;

/**
 * An action with no parameters; it returns UnitValue.instance when it has nothing to give.
 */
public interface Action {
    Object invoke();
}

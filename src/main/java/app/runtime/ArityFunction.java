/*
 * Lets a caller check a function's parameter count before invoking it.
 */
package app.runtime;

/**
 * A function that reports how many parameters it takes.
 */
public interface ArityFunction {
    int getArity();
}

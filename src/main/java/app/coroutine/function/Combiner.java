/*
 * R is the accumulator type, E the element type, and T the step's result.
 */
package app.coroutine.function;

/**
 * One step of a fold: combines the accumulator with the next element.
 */
public interface Combiner<R, E, T> {
    T apply(R accumulator, E element);
}

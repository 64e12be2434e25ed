/*
 * Context with no elements. Other context classes test for emptiness by comparing with the shared
 * EMPTY instance using ==.
 */
package app.coroutine.context;

import app.coroutine.function.Combiner;

import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable {
    public static final EmptyContext EMPTY = new EmptyContext();

    @Override
    public final <R> R fold(R accumulator, Combiner<? super R, ? super ContextElementMarker, ? extends R> operation) {
        // Returns the accumulator untouched, since there is nothing to visit.
        return accumulator;
    }

    @Override
    public final ContextElementMarker get(ContextKey<?> key) {
        return null;
    }

    @Override // app.coroutine.context.CoroutineContext
    public final CoroutineContext minusKey(ContextKey<?> key) {
        return this;
    }

    @Override // app.coroutine.context.CoroutineContext
    public final CoroutineContext plus(CoroutineContext context) {
        // Adding anything to the empty context yields that context itself.
        return context;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }

    @Override
    public final int hashCode() {
        return 0;
    }
}

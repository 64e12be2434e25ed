/*
 * Keyed collection of context elements: fold visits them, get finds one by key, and minusKey and
 * plus derive new contexts.
 */
package app.coroutine.context;

import app.coroutine.function.Combiner;

public interface CoroutineContext {
    <R> R fold(R accumulator, Combiner<? super R, ? super ContextElementMarker, ? extends R> operation);

    ContextElementMarker get(ContextKey<?> key);

    CoroutineContext minusKey(ContextKey<?> key);

    CoroutineContext plus(CoroutineContext context);
}

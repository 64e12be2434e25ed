/*
 * Base for a single context element that is also a one-element context: fold applies the operation
 * once to itself, and plus merges through ContextFolder the same way CombinedContext does. get and
 * minusKey are delegated to ElementOps.
 */
package app.coroutine.context;

import app.coroutine.function.Combiner;
import app.util.ElementOps;

public abstract class ContextElement implements ContextElementMarker {
    /**
     * Key that identifies this element in get and minusKey calls.
     */
    public final ContextKey key;

    public ContextElement(ContextKey contextKey) {
        this.key = contextKey;
    }

    @Override
    public final ContextKey getKey() {
        return key;
    }

    @Override
    public final <R> R fold(R accumulator, Combiner<? super R, ? super ContextElementMarker, ? extends R> operation) {
        return operation.apply(accumulator, this);
    }

    @Override
    public ContextElementMarker get(ContextKey contextKey) {
        return ElementOps.get(this, contextKey);
    }

    @Override
    public CoroutineContext minusKey(ContextKey contextKey) {
        return ElementOps.minusKey(this, contextKey);
    }

    @Override // app.coroutine.context.CoroutineContext
    public final CoroutineContext plus(CoroutineContext context) {
        return context == EmptyContext.EMPTY ? this : (CoroutineContext) context.fold(this, new ContextFolder(1));
    }
}

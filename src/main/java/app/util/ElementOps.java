/*
 * Both methods compare the element's key to the requested key with equals. get returns the element
 * itself on a match and null otherwise. minusKey returns EmptyContext.EMPTY on a match, which
 * removes the one entry, and returns the element unchanged otherwise.
 */
package app.util;

import app.coroutine.context.ContextElementMarker;
import app.coroutine.context.ContextKey;
import app.coroutine.context.CoroutineContext;
import app.coroutine.context.EmptyContext;

/**
 * get and minusKey of a single element, which matches only a key equal to its own.
 */
public final class ElementOps {
    public static ContextElementMarker get(ContextElementMarker element, ContextKey key) {
        return element.getKey().equals(key) ? element : null;
    }

    public static CoroutineContext minusKey(ContextElementMarker element, ContextKey key) {
        return element.getKey().equals(key) ? EmptyContext.EMPTY : element;
    }
}

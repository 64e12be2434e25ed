package app.coroutine.context;

/**
 * The key under which an element of type E is stored in a context.
 */
public interface ContextKey<E extends ContextElementMarker> {
}

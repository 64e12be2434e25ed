/*
 * Equality is Object identity, so the private constructor makes INTERCEPTOR_KEY the only value
 * equal to it.
 */
package app.coroutine.context;

/**
 * The key of the interceptor element, which plus keeps as the newest element of a context.
 */
public final class ContextInterceptorKey implements ContextKey<ContextElementMarker> {
    public static final ContextInterceptorKey INTERCEPTOR_KEY = new ContextInterceptorKey();

    private ContextInterceptorKey() {
    }
}

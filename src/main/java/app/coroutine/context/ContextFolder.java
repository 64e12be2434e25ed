/*
 * Per-element step for folds: mode 0 builds the toString text, and any other mode merges one
 * element into the accumulated context for plus.
 */
package app.coroutine.context;

import app.coroutine.function.Combiner;

public final class ContextFolder implements Combiner<Object, ContextElementMarker, Object> {

    public final int mode;

    public ContextFolder(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object o, ContextElementMarker element) {
        switch (mode) {
            // plus()
            default:
                CoroutineContext context = (CoroutineContext) o;
                ContextElementMarker element2 = element;
                // Removes any element with the same key so the new one replaces it; if nothing
                // else remains, the element alone is the result.
                CoroutineContext minus = context.minusKey(element2.getKey());
                EmptyContext emptyContext = EmptyContext.EMPTY;
                if (minus == emptyContext) {
                    return element2;
                }
                // keep the interceptor as the last element
                ContextInterceptorKey interceptorKey = ContextInterceptorKey.INTERCEPTOR_KEY;
                ContextElementMarker interceptor = minus.get(interceptorKey);
                if (interceptor == null) {
                    return new CombinedContext(minus, element2);
                }
                CoroutineContext minus2 = minus.minusKey(interceptorKey);
                return minus2 == emptyContext ? new CombinedContext(element2, interceptor) : new CombinedContext(new CombinedContext(minus2, element2), interceptor);
            // toString()
            case 0:
                String str = (String) o;
                ContextElementMarker element3 = element;
                // The first element is written without a separator, so the text builds up as "A",
                // then "A, B".
                if (str.length() == 0) {
                    return element3.toString();
                }
                return str + ", " + element3;
        }
    }
}

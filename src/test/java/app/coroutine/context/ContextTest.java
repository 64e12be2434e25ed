/*
 * Checks how coroutine contexts combine: adding an element whose key is already present replaces
 * it and moves it to the end, the interceptor-key element stays last, and the empty context is the
 * identity on either side. Lookup and removal by key are checked too, as is that equality and hash
 * codes ignore element order.
 */
package app.coroutine.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ContextTest {
    /**
     * Prints only its name, so combined contexts print as lists such as "[a, b]".
     */
    static final class Named extends ContextElement {
        final String name;

        Named(ContextKey key, String name) {
            super(key);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Each anonymous subclass gives a separate key instance, so A, B and C address different
     * elements.
     */
    static final ContextKey<Named> A = new ContextKey<Named>() { };
    static final ContextKey<Named> B = new ContextKey<Named>() { };
    static final ContextKey<Named> C = new ContextKey<Named>() { };
    final Named a = new Named(A, "a");
    final Named b = new Named(B, "b");
    final Named c = new Named(C, "c");
    final Named interceptor = new Named(ContextInterceptorKey.INTERCEPTOR_KEY, "i");

    @Test
    public void plusReplacesTheSameKeyAndKeepsTheInterceptorLast() {
        assertEquals("[a, b]", a.plus(b).toString());
        // Adding a2 under key A drops a and appends a2, giving [b, a2].
        assertEquals("[b, a2]", a.plus(b).plus(new Named(A, "a2")).toString());
        assertEquals("[a, b, i]", a.plus(interceptor).plus(b).toString());
        assertEquals("[b, i]", interceptor.plus(b).toString());
        assertSame(a, EmptyContext.EMPTY.plus(a));
        assertSame(a, a.plus(EmptyContext.EMPTY));
    }

    @Test
    public void getAndMinusKey() {
        CoroutineContext abc = a.plus(b).plus(c);
        assertSame(b, abc.get(B));
        assertSame(a, abc.get(A));
        assertNull(abc.get(ContextInterceptorKey.INTERCEPTOR_KEY));
        assertSame(abc, abc.minusKey(ContextInterceptorKey.INTERCEPTOR_KEY));
        assertEquals("[a, c]", abc.minusKey(B).toString());
        // Removing one of two elements returns the remaining element itself, not a one-element
        // combination.
        assertSame(b, a.plus(b).minusKey(A));
        assertSame(EmptyContext.EMPTY, a.minusKey(A));
    }

    @Test
    public void equalityIgnoresOrder() {
        assertEquals(a.plus(b).plus(c), c.plus(b).plus(a));
        assertEquals(a.plus(b).plus(c).hashCode(), c.plus(b).plus(a).hashCode());
        assertNotEquals(a.plus(b), a.plus(c));
        assertNotEquals(a.plus(b), a.plus(b).plus(c));
    }
}

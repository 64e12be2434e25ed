/*
 * Checks that an ArityLambda reports the arity passed to its constructor, and that toString
 * depends on the completion: with none it prints the Function1 type with its type arguments, with
 * one it prints the class name followed by "@".
 */
package app.lambda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.coroutine.context.ContinuationHolder;
import app.coroutine.context.CoroutineContext;
import app.coroutine.context.EmptyContext;

import kotlin.jvm.functions.Function1;

import org.junit.Test;

public class ArityLambdaTest {
    /**
     * Passes arity 1 to match Function1's single parameter.
     */
    static final class Twice extends ArityLambda implements Function1<String, String> {
        Twice(ContinuationHolder completion) {
            super(1, completion);
        }

        public String invoke(String s) {
            return s + s;
        }
    }

    @Test
    public void arityAndToString() {
        assertEquals(1, new Twice(null).getArity());
        assertEquals("Function1<java.lang.String, java.lang.String>", new Twice(null).toString());
        ContinuationHolder completion = new ContinuationHolder() {
            public CoroutineContext getContext() {
                return EmptyContext.EMPTY;
            }

            public void resumeWith(Object result) {
            }
        };
        assertTrue(new Twice(completion).toString().startsWith(Twice.class.getName() + "@"));
    }
}

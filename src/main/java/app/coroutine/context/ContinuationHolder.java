/*
 * Supplies a coroutine context and receives a result through resumeWith.
 */
package app.coroutine.context;

public interface ContinuationHolder {
    CoroutineContext getContext();
    void resumeWith(Object result);
}

/*
 * getKey is what ElementOps compares when it looks up or removes an element.
 */
package app.coroutine.context;

/**
 * An element of a context: itself a context holding one entry under its key.
 */
public interface ContextElementMarker extends CoroutineContext {
    ContextKey getKey();
}

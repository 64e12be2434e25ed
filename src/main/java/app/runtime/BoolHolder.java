/*
 * FloatingOverlayService gives a fresh one, starting false, to its OverlayDragListener.
 */
package app.runtime;

/**
 * A mutable boolean that a listener keeps across calls.
 */
public final class BoolHolder {
    public boolean value;
}

/*
 * FloatingOverlayService gives two fresh ones, starting at zero, to its OverlayDragListener.
 */
package app.runtime;

/**
 * A mutable int that a listener keeps across calls.
 */
public final class IntHolder {
    public int value;
}

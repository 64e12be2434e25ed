/*
 * FloatingOverlayService gives two fresh ones, starting at zero, to its OverlayDragListener.
 */
package app.runtime;

/**
 * A mutable float that a listener keeps across calls.
 */
public final class FloatHolder {
    public float value;
}

/*
 * Animator listener that invokes an optional Action when an animation ends; the other listener
 * events keep the empty AnimatorListenerAdapter defaults.
 */
package app.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.functions.Action;

public final class AnimationCallbackAdapter extends AnimatorListenerAdapter {
    public final Action callback;

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        Action action = this.callback;
        // A null callback turns the end event into a no-op.
        if (action != null) {
            action.invoke();
        }
    }

    public AnimationCallbackAdapter(Action action) {
        this.callback = action;
    }
}

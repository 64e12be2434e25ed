/*
 * Action with two behaviours chosen by kind: kind 0 marks the ball docked and hides the close
 * button, and any other kind undocks it, shows the close button again and calls scheduleHide.
 */
package app.service;

import android.view.View;

import app.base.UnitValue;
import app.functions.Action;

import com.wskc.wirelesskb.pro.FloatingOverlayService;

public final class OverlayVisibilityAction implements Action {
    public final int kind;
    public final FloatingOverlayService service;

    @Override // Action
    public Object invoke() {
        switch (this.kind) {
            case 0:
                FloatingOverlayService floatingOverlayService = this.service;
                // OverlayTask kind 0 passes this kind to animateTo as the callback for its slide
                // to the edge.
                floatingOverlayService.docked = true;
                View view = floatingOverlayService.closeButton;
                if (view != null) {
                    // GONE, so the hidden button takes no layout space.
                    view.setVisibility(View.GONE);
                }
                // The unit instance is returned because Action's invoke yields a value.
                return UnitValue.instance;
            default:
                FloatingOverlayService floatingOverlayService2 = this.service;
                floatingOverlayService2.docked = false;
                View view2 = floatingOverlayService2.closeButton;
                if (view2 != null) {
                    view2.setVisibility(View.VISIBLE);
                }
                floatingOverlayService2.scheduleHide();
                return UnitValue.instance;
        }
    }

    public OverlayVisibilityAction(FloatingOverlayService floatingOverlayService, int kind) {
        this.kind = kind;
        this.service = floatingOverlayService;
    }
}

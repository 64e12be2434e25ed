/*
 * Result sink for one overlay send: each outcome passes a success flag to updateBall and shows a
 * toast describing the result.
 */
package app.service;

import app.result.ResultSink;
import app.runtime.RuntimeChecks;

import com.wskc.wirelesskb.pro.FloatingOverlayService;

import java.util.Map;

/**
 * Handles the reply to a send. Every path clears sending first so another send can start.
 */
public final class OverlayResultCallback implements ResultSink {
    public final FloatingOverlayService service;

    @Override // ResultSink
    public void notImplemented() {
        FloatingOverlayService service2 = this.service;
        service2.sending = false;
        FloatingOverlayService.updateBall(service2, false);
        service2.showToast("发送失败：App 未就绪");
    }

    @Override // ResultSink
    public void error(String str, String str2, Object obj) {
        FloatingOverlayService service2 = this.service;
        service2.sending = false;
        FloatingOverlayService.updateBall(service2, false);
        // A null error message falls back to the same not-ready text that notImplemented shows.
        service2.showToast("发送失败：".concat(str2 == null ? "App 未就绪" : str2));
    }

    @Override // ResultSink
    public void success(Object obj) {
        Map<?, ?> map;
        FloatingOverlayService service2 = this.service;
        service2.sending = false;
        if (obj instanceof Map) {
            map = (Map) obj;
        } else {
            map = null;
        }
        boolean ack = false;
        // ok and ack count only when the reply is a Map whose entries match Boolean.TRUE; any
        // other reply leaves both false and takes the failure path.
        boolean ok = map != null ? RuntimeChecks.areEqual(map.get("ok"), Boolean.TRUE) : false;
        if (map != null) {
            ack = RuntimeChecks.areEqual(map.get("ack"), Boolean.TRUE);
        }
        FloatingOverlayService.updateBall(service2, ok);
        // Three outcomes: ok with ack, ok without a receipt, or failure showing the err entry, or
        // an unknown-error text when err is missing.
        if (ok && ack) {
            service2.showToast("已发送，电脑已收到");
        } else if (ok) {
            service2.showToast("已发送（未收到电脑回执）");
        } else {
            service2.showToast("发送失败：" + ((map == null || map.get("err") == null) ? "未知错误" : map.get("err")));
        }
    }

    public OverlayResultCallback(FloatingOverlayService floatingOverlayService) {
        this.service = floatingOverlayService;
    }
}

/*
 * Holds one handler per direction: whoever holds the channel calls handler directly, while
 * invokeMethod forwards to receiver.
 */
package app.channel;

import app.method.CallRequest;
import app.result.ResultSink;

/**
 * A named channel between the app and its UI side. The UI side calls the app through handler and
 * attaches receiver to take the app's calls.
 */
public final class MessageChannel {
    public final String name;
    public CallHandler handler;
    public CallHandler receiver;

    public MessageChannel(String name) {
        this.name = name;
    }

    public void setMethodCallHandler(CallHandler handler) {
        this.handler = handler;
    }

    /**
     * Hands the call to the UI side and its answer to result; a null result drops the answer.
     * With no UI side attached the answer is notImplemented.
     */
    public void invokeMethod(String method, Object arguments, ResultSink result) {
        // The no-op sink gives the receiver something to answer even when the caller wants no
        // reply.
        ResultSink sink = result != null ? result : new ResultSink() {
            public void success(Object value) {
            }

            public void error(String code, String message, Object details) {
            }

            public void notImplemented() {
            }
        };
        // Reading receiver once keeps the null check and the call on the same handler.
        CallHandler receiver = this.receiver;
        if (receiver == null) {
            sink.notImplemented();
        } else {
            receiver.onCall(new CallRequest(method, arguments), sink);
        }
    }
}

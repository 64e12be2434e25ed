/*
 * MessageChannel keeps one of these in handler for the app's side and one in receiver for the UI's
 * side.
 */
package app.channel;

import app.method.CallRequest;
import app.result.ResultSink;

/**
 * Handles the calls that arrive on a channel; each call is answered once through result.
 */
public interface CallHandler {
    void onCall(CallRequest call, ResultSink result);
}

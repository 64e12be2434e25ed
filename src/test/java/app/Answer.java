/*
 * Implements ResultSink for tests. call hands a request straight to the channel's app-side
 * handler, and the answer fills kind and value and releases the latch.
 */
package app;

import app.channel.MessageChannel;
import app.method.CallRequest;
import app.result.ResultSink;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The UI side's end of one call on an app channel: records the answer.
 */
public final class Answer implements ResultSink {
    public final CountDownLatch done = new CountDownLatch(1);
    /**
     * These fields are volatile because the answer may arrive on a background thread.
     */
    public volatile String kind;
    public volatile Object value;

    public static Answer call(MessageChannel channel, String method, Object arguments) {
        Answer answer = new Answer();
        channel.handler.onCall(new CallRequest(method, arguments), answer);
        return answer;
    }

    /** Waits for an answer given on another thread. */
    public Answer await() throws InterruptedException {
        // Returns after 20 s even with no answer, leaving kind null.
        done.await(20, TimeUnit.SECONDS);
        return this;
    }

    public void success(Object result) {
        kind = "success";
        value = result;
        done.countDown();
    }

    public void error(String code, String message, Object details) {
        kind = "error";
        // error keeps "code: message", which the tests match by prefix.
        value = code + ": " + message;
        done.countDown();
    }

    public void notImplemented() {
        kind = "notImplemented";
        done.countDown();
    }

    public String toString() {
        // Gives, for example, "success true", or just "notImplemented".
        return value == null ? kind : kind + " " + value;
    }
}

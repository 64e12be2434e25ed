/*
 * The answer is a value, an error code with message and details, or notImplemented.
 */
package app.result;

/**
 * Receives the one answer to a channel call.
 */
public interface ResultSink {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}

/*
 * Pairs a method name with untyped arguments. argument reads one entry when the arguments are a
 * map, so a null, list or scalar argument gives null instead of throwing.
 */
package app.method;

import java.util.Map;

/**
 * One call on a channel: the method name and its arguments.
 */
public final class CallRequest {
    public final String method;
    public final Object arguments;

    public CallRequest(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The value under key when the arguments are a map, else null.
     */
    public Object argument(String key) {
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}

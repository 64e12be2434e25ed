/*
 * Function type taking one P and returning R through invoke.
 */
package kotlin.jvm.functions;

/** A one-parameter function type, as lambdas of that runtime implement it. */
public interface Function1<P, R> {
    R invoke(P p);
}

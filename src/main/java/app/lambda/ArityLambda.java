/*
 * Base for lambdas with a fixed argument count, reported by getArity, built on a continuation
 * holder.
 */
package app.lambda;

import app.coroutine.context.ContinuationHolder;
import app.runtime.ArityFunction;

public abstract class ArityLambda extends ContinuationBase implements ArityFunction {
    public final int arity;

    @Override // ArityFunction
    public final int getArity() {
        return this.arity;
    }
    public ArityLambda(int arity, ContinuationHolder continuationHolder) {
        super(continuationHolder);
        this.arity = arity;
    }

    @Override
    public final String toString() {
        if (this.completion != null) {
            return super.toString();
        }
        String obj = getClass().getGenericInterfaces()[0].toString();
        // The stripped prefix is 21 characters long, so kotlin.jvm.functions.Function2<...> prints
        // as Function2<...>; other names print unchanged.
        return obj.startsWith("kotlin.jvm.functions.") ? obj.substring(21) : obj;
    }
}

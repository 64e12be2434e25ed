/*
 * Stores the continuation to resume in a final field, set once at construction; subclasses read
 * completion directly.
 */
package app.lambda;

import app.coroutine.context.ContinuationHolder;

/**
 * Base of code that runs on behalf of a continuation; completion is the one it resumes, or null.
 */
public abstract class ContinuationBase {
    public final ContinuationHolder completion;

    public ContinuationBase(ContinuationHolder completion) {
        this.completion = completion;
    }
}

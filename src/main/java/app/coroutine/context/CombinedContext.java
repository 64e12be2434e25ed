/*
 * Context node that pairs one element with everything added before it, forming a left-nested
 * chain; when built by plus and minusKey, the leftmost end is a lone element. Lookup and removal
 * walk from the newest element leftward, while fold visits elements oldest first. plus and
 * toString hand per-element work to ContextFolder, and minusKey rebuilds only the nodes in front
 * of a removed element.
 */
package app.coroutine.context;

import app.coroutine.function.Combiner;
import app.coroutine.util.ElementMatcher;

import java.io.Serializable;

public final class CombinedContext implements CoroutineContext, Serializable {
    public final ContextElementMarker element;
    public final CoroutineContext left;

    public CombinedContext(CoroutineContext left, ContextElementMarker element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public final <R> R fold(R accumulator, Combiner<? super R, ? super ContextElementMarker, ? extends R> operation) {
        // Folds the left part first, so for [A, B, C] the operation sees A, then B, then C.
        return operation.apply(this.left.fold(accumulator, operation), this.element);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CombinedContext)) {
            return false;
        }
        CombinedContext combinedContext = (CombinedContext) other;
        // count the elements of the other context
        int count = 2;
        CombinedContext cur = combinedContext;
        while (true) {
            CoroutineContext next = cur.left;

            cur = next instanceof CombinedContext ? (CombinedContext) next : null;
            if (cur == null) break;

            count++;
        }

        // count the elements of this context
        CombinedContext node = this;
        int count2 = 2;
        while (true) {
            CoroutineContext sequence = node.left;
            node = sequence instanceof CombinedContext ? (CombinedContext) sequence : null;
            if (node == null) break;

            count2++;
        }

        // same number of elements
        if (count == count2) {
            // With equal sizes, finding each of this context's elements in the other by key means
            // both hold the same elements in any order, since plus keeps keys unique.
            CombinedContext cur2 = this;
            while (true) {
                ContextElementMarker otherElement = combinedContext.get(cur2.element.getKey());

                // every element of this context must be in the other one
                if (!ElementMatcher.matches(otherElement, cur2.element)) {
                    return false;
                }

                CoroutineContext nextLeft = cur2.left;

                if (!(nextLeft instanceof CombinedContext)) {
                    // The chain's leftmost entry is a lone element and is checked last.
                    ContextElementMarker lastElem = (ContextElementMarker) nextLeft;
                    ContextKey leftKey = lastElem.getKey();

                    return (ElementMatcher.matches(combinedContext.get(leftKey), lastElem));
                } else {
                    cur2 = (CombinedContext) nextLeft;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public final ContextElementMarker get(ContextKey<?> key) {
        CombinedContext combinedContext = this;
        while (true) {
            // Newer elements are checked first, so the first match by key wins.
            ContextElementMarker existing = combinedContext.element.get(key);
            if (existing != null) {
                return existing;
            }
            CoroutineContext next = combinedContext.left;
            if (!(next instanceof CombinedContext)) {
                return next.get(key);
            }
            combinedContext = (CombinedContext) next;
        }
    }

    @Override
    public final CoroutineContext minusKey(ContextKey<?> key) {
        ContextElementMarker existing = this.element.get(key);
        if (existing != null) {
            // Removing the newest element simply drops this node.
            return this.left;
        }

        CoroutineContext newLeft = this.left.minusKey(key);
        // Returns this when nothing was removed, and collapses to the lone element when the left
        // side becomes empty; for example, (A, B) minus A's key gives B.
        return newLeft == this.left ? this : (newLeft == EmptyContext.EMPTY ? this.element : new CombinedContext(newLeft, this.element));
    }

    @Override // app.coroutine.context.CoroutineContext
    public final CoroutineContext plus(CoroutineContext context) {
        return context == EmptyContext.EMPTY ? this : (CoroutineContext) context.fold(this, new ContextFolder(1));
    }

    @Override
    public final String toString() {
        return "[" + fold("", new ContextFolder(0)) + "]";
    }

    @Override
    public final int hashCode() {
        // A sum of the element hashes, so the hash does not depend on element order, in line with
        // equals.
        return this.left.hashCode() + this.element.hashCode();
    }
}

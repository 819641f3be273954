package com.seldara.android.internal;

/** Computes its value on the first get and returns that value from then on. */
public final class Memoizer<R, A> {
    /** Its own type, as java.util.function needs API 24. */
    public interface Function<A, R> {
        R apply(A argument);
    }

    private final Function<A, R> function;
    private boolean computed;
    private R value;

    public Memoizer(Function<A, R> function) {
        this.function = function;
    }

    public synchronized R get(A argument) {
        if (!computed) {
            // Only the first call's argument is used; later arguments are ignored.
            value = function.apply(argument);
            // A throwing function leaves computed false, so the next get retries; a null result
            // still counts as computed.
            computed = true;
        }
        return value;
    }
}

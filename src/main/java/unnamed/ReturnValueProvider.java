package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import o.a.a.a.y0.c.g0;
import o.a.a.a.y0.c.m0;

// Zero-argument function that hands back the stored owner in either mode.
public final class ReturnValueProvider extends Lambda implements Function0<g0> {

    public final int action;
    public final Object owner;

    @Override
    public final g0 invoke() {
        switch (action) {
            case 0: {
                // The cast fails at call time if owner is not an m0.
                return (m0) owner;
            }
            case 1: {
                m0 ownerValue = (m0) owner;
                return (m0) ownerValue;
            }
            default:
                // Any mode other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }

    public ReturnValueProvider(int action, Object owner) {
        super(0);
        this.action = action;
        this.owner = owner;
    }
}

package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlin.reflect.jvm.internal.impl.descriptors.ParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;

// Zero-argument function that hands back the stored owner in either mode.
public final class ReturnValueProvider extends Lambda<ParameterDescriptor> implements Function0<ParameterDescriptor> {

    public final int action;
    public final Object owner;

    @Override
    public final ParameterDescriptor invoke() {
        switch (action) {
            case 0: {
                // The cast fails at call time if owner is not a ReceiverParameterDescriptor.
                return (ReceiverParameterDescriptor) owner;
            }
            case 1: {
                return (ReceiverParameterDescriptor) owner;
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

package app.request.modifier;

import android.content.Context;
import android.util.SparseArray;

import sdk.core.Configuration;

/**
 * Holds the default {@link RequestModifier}s, keyed by index, together with an {@link InfoProvider}.
 */
public final class ModifierRegistry {

    /**
     * Indexes 0 to 9 are filled in a fixed order and the capacity of 10 fits them exactly.
     */
    public final SparseArray<RequestModifier> modifiers;
    public final InfoProvider infoProvider;

    /**
     * Constructs the modifiers collection instance and pre-populates the registry with the default
     * modifiers.
     *
     * @param context A Context reference (the AppContext instance is preferred).
     * @param config  The current configuration instance of the SDK.
     */
    public ModifierRegistry(final Context context, final Configuration config) {
        this.infoProvider = new InfoProvider(context);
        // Putting at an index already in use replaces the modifier held there.
        this.modifiers = new SparseArray<>(10);

        // The registry only holds modifiers by index; this order does not decide the order in
        // which they are applied.
        this.modifiers.put(0, new UuidModifier());
        this.modifiers.put(1, new OfferWallModifier());
        this.modifiers.put(2, new ConfigModifier(context, config));
        this.modifiers.put(3, new BannerModifier());
        this.modifiers.put(4, new InterstitialModifier());
        this.modifiers.put(5, new TransactionModifier());
        this.modifiers.put(6, new DeviceInfoModifier());
        this.modifiers.put(7, new TimestampModifier());
        this.modifiers.put(8, new SdkVersionModifier());
        this.modifiers.put(9, new UserDataModifier());
    }

}

/*
 * An ad whose readiness is its loaded flag, but only once the SDK state instance exists; before
 * that, isReady logs an error and returns false.
 */
package ly.persona.sdk.campaign;

import java.util.HashMap;
import java.util.Map;

public class AdInstance extends BaseAd<AdInstance, Object> {
    /**
     * A process-wide map shared by every instance; this class itself never reads or writes it.
     */
    public static final Map<String, AdInstance> registry = new HashMap<>();

    @Override
    public boolean isReady() {
        if (SdkState.isInitialized()) {
            return this.loaded;
        }
        return false;
    }

    @Override
    public String getAdUrl() {
        return null;
    }
}

// Stand-in for Vungle's init callback (com.vungle:publisher-sdk-android InitCallback; not served here).
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);

    void onAutoCacheAdAvailable(String placementId);
}

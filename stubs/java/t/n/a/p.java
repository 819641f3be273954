// Stand-in for Vungle's load callback (com.vungle:publisher-sdk-android LoadAdCallback, obfuscated
// t.n.a.p; not served here): b(id) is onAdLoad, a(id, error) is onError.
package t.n.a;

import com.vungle.warren.error.VungleException;

public interface p {
    void b(String placementId);

    void a(String placementId, VungleException exception);
}

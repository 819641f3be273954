// Stand-in for Vungle's playback callback (com.vungle:publisher-sdk-android PlayAdCallback,
// obfuscated t.n.a.s_2; not served here): a(id, error) onError, b onAdStart, e onAdRewarded,
// d(id, completed, clicked) and c onAdEnd, f onAdClick, g onAdLeftApplication.
package t.n.a;

import com.vungle.warren.error.VungleException;

public interface s_2 {
    void a(String placementId, VungleException exception);

    void b(String placementId);

    void c(String placementId);

    void d(String placementId, boolean completed, boolean clicked);

    void e(String placementId);

    void f(String placementId);

    void g(String placementId);
}

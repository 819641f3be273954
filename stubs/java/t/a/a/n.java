// Stand-in for AdColony's reward listener (com.adcolony:sdk AdColonyRewardListener, obfuscated
// t.a.a.n; not served here): a(event) is onReward.
package t.a.a;

public interface n {
    void a(m event);
}

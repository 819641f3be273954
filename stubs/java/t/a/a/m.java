// Stand-in for AdColony's reward event (com.adcolony:sdk AdColonyReward, obfuscated t.a.a.m; not
// served here), handed to the listener t.a.a.n.
package t.a.a;

public class m {
}

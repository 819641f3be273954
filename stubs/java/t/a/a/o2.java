// Stand-in for one of AdColony's executors (com.adcolony:sdk, obfuscated t.a.a.o2; not served here).
package t.a.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class o2 {
    public static final ExecutorService a_4 = Executors.newSingleThreadExecutor();
}

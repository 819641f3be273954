// Stand-in for AdColony's static holder (com.adcolony:sdk, obfuscated s.o.a; not served here):
// whether it is configured (l), the flag e, configure (b) and its controller (g) with the
// options (o) and the storage (q) whose b() is the app's files folder.
package s.o;

import android.content.Context;

import t.a.a.g;

public class a {
    public static boolean e;
    private static Controller controller;

    public static boolean l() {
        return controller != null;
    }

    public static Controller g() {
        return controller;
    }

    public static void b(Context context, g options, boolean reconfigure) {
        controller = new Controller(context.getApplicationContext(), options);
    }

    public static class Controller {
        private final Context context;
        private final g options;

        Controller(Context context, g options) {
            this.context = context;
            this.options = options;
        }

        public g o() {
            return options;
        }

        public Storage q() {
            return new Storage(context);
        }
    }

    public static class Storage {
        private final Context context;

        Storage(Context context) {
            this.context = context;
        }

        public String b() {
            return context.getFilesDir().getAbsolutePath();
        }
    }
}

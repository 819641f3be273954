// Stand-in for a rating-dialog library that no registry serves (obfuscated as t.g.a.d): a builder
// with a threshold (n), a session count (m) and a feedback listener (l), and the dialog's show().
// It asks for no rating and shows nothing.
package t.g.a;

import android.content.Context;

public class d {

    public d(Context context, a builder) {
    }

    public void show() {
    }

    public static class a {
        public final Context a_4;
        public float n;
        public int m;
        public a_2 l;

        public a(Context context) {
            a_4 = context;
        }

        public interface a_2 {
            void a(String feedback);
        }
    }
}

// Stand-in for a rating-dialog library that no registry serves (obfuscated as t.g.a.d): a builder
// with a threshold, a session count and a feedback listener, and the dialog's show(). It asks for
// no rating and shows nothing; it only counts the times it was asked to show.
package t.g.a;

import android.content.Context;

public class d {
    public static int shown;
    public final Context context;
    public final a builder;

    public d(Context context, a builder) {
        this.context = context;
        this.builder = builder;
    }

    public void show() {
        shown++;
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

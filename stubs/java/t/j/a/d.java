// Stand-in for the activity base class of the SDK behind com.torbetia.sdk (obfuscated t.j.a.d),
// which can't be had: a plain Activity.
package t.j.a;

import android.app.Activity;

public class d extends Activity {
}

// Stand-in for an outside toast library that no registry here serves: see stubs/ in the README.
package e.a.a;

import android.content.Context;
import android.widget.Toast;

public class a_2 {
    /** A toast of the message for the duration given; the icon flag changes nothing here. */
    public static Toast a(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}

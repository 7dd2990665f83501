// Stand-in for an outside toast library that no registry here serves: see stubs/ in the README.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {
    /** A toast of the error message for the duration given; the icon flag changes nothing here. */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}

// Stand-in for the support library's ContextCompat: only getColor, reading a colour resource.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }
}

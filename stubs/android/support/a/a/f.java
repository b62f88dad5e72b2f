// Stand-in for the obfuscated support helper android.support.a.a.f: preferences, drawables and screen size.
package android.support.a.a;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.common.AppContext;

public final class f {
    private f() {
    }

    /** The app's SharedPreferences file of that name. */
    public static SharedPreferences a(String name, int mode) {
        return AppContext.getContext().getSharedPreferences(name, mode);
    }

    public static Drawable a(Resources res, int id, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(res, id, theme);
    }

    public static void a(View view, Drawable background) {
        ViewCompat.setBackground(view, background);
    }

    /** Screen width in px. */
    public static int d() {
        return AppContext.get().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int e() {
        return AppContext.get().getDisplayMetrics().heightPixels;
    }

    /** True in portrait. */
    public static boolean f() {
        return AppContext.get().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}

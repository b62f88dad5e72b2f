// Stand-in for the obfuscated support helper android.support.a.a.g: colour and string lookups.
package android.support.a.a;

import android.support.v4.content.ContextCompat;

import com.common.AppContext;

public final class g {
    private g() {
    }

    public static int a(int colorRes) {
        return ContextCompat.getColor(AppContext.getContext(), colorRes);
    }

    public static String a(int stringRes, Object... args) {
        return AppContext.get().getString(stringRes, args);
    }
}

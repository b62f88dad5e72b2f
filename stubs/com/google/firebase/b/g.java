// Stand-in for the Firebase Remote Config settings (obfuscated g), made from the builder h.
package com.google.firebase.b;

public final class g {
    public final boolean developerMode;

    public g(h builder, byte unused) {
        developerMode = builder.a;
    }
}

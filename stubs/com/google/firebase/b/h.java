// Stand-in for the Firebase Remote Config settings builder (obfuscated h); a is developer mode.
package com.google.firebase.b;

public final class h {
    public boolean a;
}

// Stand-in for Firebase Analytics (obfuscated com.google.firebase.a.a); plain, records nothing.
package com.google.firebase.a;

public final class a {
}

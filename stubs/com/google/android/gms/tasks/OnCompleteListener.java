// Stand-in for the Play services tasks OnCompleteListener (obfuscated method name a).
package com.google.android.gms.tasks;

public interface OnCompleteListener {
    void a(Task task);
}

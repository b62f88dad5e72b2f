// Stand-in for a Firebase Remote Config value, read as a long or as a String.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value == null ? "" : value;
    }

    /** The value as a long; 0 when missing or not a number. */
    public long asLong() {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The value as a String; "" when missing. */
    public String asString() {
        return value;
    }
}

// Stand-in for a Firebase Remote Config value: a() reads it as a long, b() as a String.
package com.google.firebase.b;

public final class ConfigValue {
    private final String value;

    ConfigValue(String value) {
        this.value = value == null ? "" : value;
    }

    /** The value as a long; 0 when missing or not a number. */
    public long a() {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The value as a String; "" when missing. */
    public String b() {
        return value;
    }
}

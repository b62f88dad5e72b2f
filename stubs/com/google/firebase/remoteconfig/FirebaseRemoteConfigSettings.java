// Stand-in for the Firebase Remote Config settings, made by their Builder.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    /**
     * Developer mode is a public field in this stub, while the Firebase class exposes it through
     * isDeveloperModeEnabled().
     */
    public final boolean developerMode;

    private FirebaseRemoteConfigSettings(Builder builder) {
        developerMode = builder.developerMode;
    }

    public static final class Builder {
        private boolean developerMode;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerMode = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}

package com.google.firebase.b;

/**
 * Stand-in for the remote config settings builder (shrunk name).
 */
public class i {

    private boolean developerMode;

    /** Sets developer mode. */
    public i a(boolean developerMode) {
        this.developerMode = developerMode;
        return this;
    }

    /** Builds the settings. */
    public g a() {
        return new g(developerMode);
    }
}

package com.google.firebase.b;

/**
 * Stand-in for the remote config settings (shrunk name), built by {@link i}.
 */
public class g {

    final boolean developerMode;

    g(boolean developerMode) {
        this.developerMode = developerMode;
    }
}

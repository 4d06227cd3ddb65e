package com.google.android.gms.c;

/**
 * Stand-in for the play-services task completion listener (shrunk name): called once the task it
 * was added to has completed.
 */
public interface a {
    void a(b task);
}

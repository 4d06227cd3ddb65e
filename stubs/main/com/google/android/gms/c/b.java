package com.google.android.gms.c;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the play-services Task (shrunk name): the finished result of one call, which
 * tells each listener added to it on the main thread, as the real task does.
 */
public class b {

    private final boolean successful;

    public b(boolean successful) {
        this.successful = successful;
    }

    /** true when the task completed without an error. */
    public boolean a() {
        return successful;
    }

    /** Adds a completion listener, called on the main thread. */
    public b a(final a listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                listener.a(b.this);
            }
        });
        return this;
    }
}

/*
 * On a playback error, stops and releases the player and clears the klaxon's reference so the
 * player is not used again.
 */
package com.melranor;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;

import com.gfx.util.Log;

class AlarmKlaxonErrorListener implements
        OnErrorListener {
    final AlarmKlaxon klaxon;

    AlarmKlaxonErrorListener(AlarmKlaxon klaxon) {
        this.klaxon = klaxon;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.error("Error occurred while playing audio.");
        mp.stop();
        mp.release();
        klaxon.mediaPlayer = null;
        // Returning true marks the error as handled, so the player does not go on to call its
        // completion listener.
        return true;
    }
}

/*
 * Media player for an asset file that repeats playback: each completion seeks back to the start,
 * and the finished seek restarts play unless the player is paused.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

final class LoopingMediaPlayer extends MediaPlayer
    implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {

    /**
     * 1 plays once, -1 loops forever, and n above 1 plays n times: with 3, completions leave 2,
     * then 1, then stop.
     */
    public int loopCount = 1;
    public boolean prepared = false;
    public boolean paused = false;

    public LoopingMediaPlayer(final AudioManager2 manager, final AssetFileDescriptor fd) throws IOException {
        setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        setOnSeekCompleteListener(this);
        setOnCompletionListener(this);
        setOnPreparedListener(this);
        // Prepared synchronously, so the player can be started once the constructor returns.
        prepare();
    }

    public final void onCompletion(final MediaPlayer mp) {
        if (!((loopCount > 1) || (loopCount == -1)) || paused)
            return;
        if (loopCount > 1)
            loopCount--;
        mp.seekTo(0);
    }

    public final void onPrepared(final MediaPlayer mp) {
        prepared = true;
    }

    public final void onSeekComplete(final MediaPlayer mp) {
        if (!paused) {
            try {
                Thread.sleep(10L);
            } catch (Exception unused) {}
            mp.start();
        }
    }

    public final void release() {
        prepared = false;
        super.release();
    }
}

/* Stand-in for ExoPlayer r2.4 (not served here in that API): a plain class the app calls; a player renders nothing here. */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/** Keeps the state the app sets and reports each change to the listeners, posted on the main looper. */
public class SimpleExoPlayer implements ExoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private int preparation;
    private boolean released;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        if (released) return;
        // Ignores the media source: ready follows buffering one main-looper pass later unless
        // stop, release or a newer prepare comes first; ExoPlayer reaches ready only once media
        // loads.
        final int current = ++preparation;
        setState(STATE_BUFFERING);
        handler.post(() -> {
            if (current == preparation && state == STATE_BUFFERING) {
                setState(STATE_READY);
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            report();
        }
    }

    /**
     * Seeking does nothing here, unlike ExoPlayer.
     */
    @Override
    public void seekTo(long positionMs) {
    }

    @Override
    public void stop() {
        preparation++;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        preparation++;
        released = true;
        listeners.clear();
        state = STATE_IDLE;
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            report();
        }
    }

    private void report() {
        final boolean reportedPlayWhenReady = playWhenReady;
        final int reportedState = state;
        final List<EventListener> targets = new ArrayList<>(listeners);
        handler.post(() -> {
            for (EventListener listener : targets) {
                listener.onPlayerStateChanged(reportedPlayWhenReady, reportedState);
            }
        });
    }
}

// Stand-in for ExoPlayer's ExoPlayer interface and Builder: builds a player backed by android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public interface ExoPlayer extends Player {

    void setMediaSource(ProgressiveMediaSource mediaSource);

    /** The stand-in plays one progressive stream and selects no tracks: an empty array. */
    com.google.android.exoplayer2.trackselection.TrackSelectionArray getCurrentTrackSelections();

    final class Builder {
        private final Context context;
        private DefaultLoadControl loadControl = new DefaultLoadControl.Builder().build();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLoadControl(DefaultLoadControl loadControl) {
            this.loadControl = loadControl;
            return this;
        }

        /** The stand-in plays one progressive stream: there are no tracks to select. */
        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            return this;
        }

        public ExoPlayer build() {
            return new MediaPlayerExoPlayer(context, loadControl);
        }
    }
}

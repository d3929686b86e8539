// Stand-in for ExoPlayer's DefaultDataSource: reads file and content URIs itself and hands http(s) ones to its upstream source.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSource implements DataSource {

    /** Where http(s) URIs are read from: the player uses its user agent. */
    public final DataSource upstream;

    DefaultDataSource(DataSource upstream) {
        this.upstream = upstream;
    }

    public static final class Factory implements DataSource.Factory {
        private final DataSource.Factory upstreamFactory;

        public Factory(Context context, DataSource.Factory upstreamFactory) {
            this.upstreamFactory = upstreamFactory;
        }

        @Override
        public DataSource createDataSource() {
            return new DefaultDataSource(upstreamFactory.createDataSource());
        }
    }
}

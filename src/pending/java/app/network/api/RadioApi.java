package app.network.api;

import dj.l_2;
import dj.q;

import java.util.List;

import pl.f_2;
import pl.s_2;
import pl.t_2;

import app.channel.Channel;
import app.model2.StreamInfoList;
import app.track.Track2;

/**
 * Absolute URLs in the annotations override whichever base URL the service was built with.
 */
public interface RadioApi {
    @f_2("https://api.radio.example/api/v1/channels/app")
    l_2<List<Channel>> getChannels();

    @f_2("https://api.radio.example/api/v1/channels/{station_alias}/latest")
    l_2<StreamInfoList> getLatestTracks(
            @s_2("station_alias") String stationAlias,
            @t_2("page") int page,
            @t_2("limit") int limit
    );

    /**
     * A relative path, so the request host depends on the base URL of the service used.
     */
    @f_2("/road")
    q<List<Track2>> getRoad(@t_2("channel") int channel,
                            @t_2("deep") int deep,
                            @t_2("token") String token);
}

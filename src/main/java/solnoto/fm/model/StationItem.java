/*
 * Custom view for one station card that starts and stops playback by sending intents to
 * MusicService and animates the card between its idle and playing layouts. The static
 * selectedStationItem tracks the card the user last started, so starting a card first reverses the
 * previous card's animation. The state flag records whether this card is in the playing layout and
 * keeps each animation from running twice. While the card plays, a listener registered with
 * SolnotoMediaController writes the current track text and artwork onto it, and the share and
 * download buttons act on that controller's current track.
 */
package solnoto.fm.model;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.squareup.picasso.Picasso;

import solnoto.fm.R;
import solnoto.fm.extend.ImageViewTopCrop;
import solnoto.fm.service.MusicService;
import solnoto.fm.service.SolnotoMediaController;
import solnoto.fm.tools.Logger;
import solnoto.fm.tools.Share;
import solnoto.fm.tools.ShowAdHelper;
import solnoto.fm.tools.Tools;
import solnoto.fm.tools.adManager.MyAdManager;

public class StationItem extends RelativeLayout implements View.OnClickListener {

    /**
     * Static and shared by every card; onClick compares it with this card to decide between stop
     * and start.
     */
    public static StationItem selectedStationItem;
    public ImageViewTopCrop stationImage;
    public ImageView  conditionImage;
    public TextView currentTrack;
    public TextView stationName;
    public RelativeLayout stationNameLayout;
    public RelativeLayout artistNameLayout;
    public RelativeLayout wrapLayout;
    public ImageView solnotoButton;
    public ImageView share;
    public ImageView hiddenSolnotoButton;

    private Station station;
    private Activity activity;

    /**
     * Holds the start time in milliseconds while the card is playing; stopPlayStation overwrites
     * it with the elapsed time.
     */
    private long playStationTime = 0;

    /**
     * True while the card is in the playing layout; only the two animation methods change it.
     */
    private boolean state = false;

    /**
     * Does nothing when the controller has no current track; otherwise it pushes the download
     * event and passes the track's "artist - title" text to Tools.openApp.
     */
    private View.OnClickListener solnotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Track track = SolnotoMediaController.getInstance().getCurrentTrack();
            if(track != null) {
                final TagManager tagManager = TagManager.getInstance(getContext());
                tagManager.getDataLayer().push(DataLayer.mapOf("event", "DownloadTrack", "Station", station.getStationName(), "Track", track.getString()));
                Tools.openApp(activity, track.getString());
            }
        }
    };

    /**
     * Does nothing without a current track; otherwise it shares the track with this card's station
     * and then pushes the share event.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Track track = SolnotoMediaController.getInstance().getCurrentTrack();
            if(track != null) {
                Share.shareTrack(track, getStation());
                final TagManager tagManager = TagManager.getInstance(getContext());
                tagManager.getDataLayer().push(DataLayer.mapOf("event", "ShareClick", "Station", station.getStationName(), "Track", track.getString()));
            }
        }
    };


    public Station getStation(){ return station; }

    public void setStation(Station station){ this.station = station; }

    /**
     * Inflates the layout but sets no child views, activity or station; onClick and the play
     * methods need the two-argument Activity constructor.
     */
    public StationItem(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.station, this);
    }

    public StationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StationItem(Activity context,Station station) {
        super(context);
        // Kept for Tools.openApp and for showing the interstitial.
        activity = context;
        this.station = station;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.station, this);
        stationImage = (ImageViewTopCrop) findViewById(R.id.stationImage);
        conditionImage = (ImageView) findViewById(R.id.start_stop_image);
        currentTrack = (TextView) findViewById(R.id.current_track);
        stationName = (TextView) findViewById(R.id.station_name);
        stationNameLayout = (RelativeLayout) findViewById(R.id.station_name_layout);
        artistNameLayout = (RelativeLayout) findViewById(R.id.artist_name_layout);
        wrapLayout = (RelativeLayout) findViewById(R.id.wrap_layout);

        solnotoButton = (ImageView)findViewById(R.id.solnoto_button);
        share = (ImageView)findViewById(R.id.shareButton);
        share.setOnClickListener(shareClickListener);
        solnotoButton.setOnClickListener(solnotoClickListener);
        hiddenSolnotoButton = (ImageView)findViewById(R.id.hidden_solnoto_button);
        // The visible and the hidden download button share one listener, so both act on the same
        // track.
        hiddenSolnotoButton.setOnClickListener(solnotoClickListener);

        final Typeface typeForStation = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
        stationName.setTypeface(typeForStation);
        final Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        currentTrack.setTypeface(type);
        // If the layout uses marquee ellipsizing, the text scrolls only while the view is
        // selected.
        currentTrack.setSelected(true);
        stationName.setText(station.getStationName());
        // An empty color keeps the layout's own background; a value such as "#FF8800" is applied,
        // while text that Color.parseColor cannot read throws from this constructor.
        if (!TextUtils.isEmpty(station.getStationColor()))
            artistNameLayout.setBackgroundColor(Color.parseColor(station.getStationColor()));

        // Picasso throws on an empty path, such as the "" default of a station without an image.
        if (!TextUtils.isEmpty(station.getStationImage()))
            Picasso.get().load(station.getStationImage()).into(stationImage);
        // Created once per card so that the same instance is registered on start and unregistered
        // on stop; it replaces the station image with the track's artwork when the track has one.
        mediaListener = new SolnotoMediaController.SolnotoMediaControllerListener() {
            @Override
            public void updatePlayerMetaData(Track track) {
                super.updatePlayerMetaData(track);
                StationItem.this.currentTrack.setText(track.getString());
                if(track.bitmap != null)
                    StationItem.this.stationImage.setImageBitmap(track.bitmap);
            }
        };

        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Example: tapping the card that is selected and in the playing layout stops it and clears
        // the selection; tapping any other card, or this card while idle, starts it and shows an
        // interstitial when ShowAdHelper allows.
        if( selectedStationItem == StationItem.this && state ) {
            stopPlayStation();
            selectedStationItem = null;
        } else {
            startPlayStation();
            if (ShowAdHelper.canShowAdAfterClick())
                MyAdManager.getInstance().showInterstitial(activity);
        }
    }

    public void startPlayStation(){
        // Only the previous card's animation and listener are undone; no stop intent is sent for
        // it, and the ACTION_PLAY intent below follows.
        if(selectedStationItem != null && selectedStationItem != this)
            selectedStationItem.stopAnimationPlayStation();

        selectedStationItem = this;
        final Intent startIntent = new Intent(getContext(), MusicService.class);
        startIntent.setAction("solnoto.fm.controller.music.ACTION_PLAY");
        getContext().startService(startIntent);

        startAnimationPlayStation();
        final TagManager tagManager = TagManager.getInstance(getContext());
        tagManager.getDataLayer().push(DataLayer.mapOf("event" , "startStation" , "station" , station.getStationName()));

        // Start time used by stopPlayStation to compute the duration it reports.
        playStationTime = System.currentTimeMillis();
        // Metadata updates reach this card from now on; stopAnimationPlayStation unregisters the
        // listener.
        SolnotoMediaController.getInstance().registerListener(mediaListener);
    }

    public void stopPlayStation(){
        final Intent startIntent = new Intent(getContext(), MusicService.class);
        startIntent.setAction("solnoto.fm.controller.music.ACTION_STOP");
        getContext().startService(startIntent);

        stopAnimationPlayStation();
        // Example: started at 1,000,000 ms and stopped at 1,045,000 ms, the duration pushed is
        // 45,000 ms.
        playStationTime = System.currentTimeMillis() -  playStationTime;
        final TagManager tagManager = TagManager.getInstance(getContext());
        tagManager.getDataLayer().push(DataLayer.mapOf("event" , "playStationDuration" , "duration" , playStationTime));

    }

    public void startAnimationPlayStation() {
        // A second start while already in the playing layout only logs, so the translations do not
        // restart from 0.
        if(state)
            Logger.d("StationItem startAnimationPlayStation lock");
        else {
            conditionImage.setImageResource(R.mipmap.stop);
            // AnimatorSet and ObjectAnimator exist from API level 11; older devices only toggle
            // the artist layout's visibility.
            if (Build.VERSION.SDK_INT > 10) {
                AnimatorSet set = new AnimatorSet();
                // All four move together with different easing: the wrap layout moves down by 105
                // dp, and the artist layout and the two buttons move up by 52 and 54 dp, each
                // value converted to pixels.
                set.playTogether(
                        Glider.glide(Skill.QuintEaseInOut, 1000, ObjectAnimator.ofFloat(wrapLayout, "translationY", 0, Tools.pxFromDp(105))),
                        Glider.glide(Skill.QuintEaseInOut, 1000, ObjectAnimator.ofFloat(artistNameLayout, "translationY", 0, Tools.pxFromDp(-52))),
                        Glider.glide(Skill.BackEaseOut, 1000, ObjectAnimator.ofFloat(solnotoButton, "translationY", 0, Tools.pxFromDp(-54))),
                        Glider.glide(Skill.CircEaseOut, 1000, ObjectAnimator.ofFloat(share, "translationY", 0, Tools.pxFromDp(-54)))
                );
                // Setting the duration on the set gives every child animation the same 1000 ms.
                set.setDuration(1000);
                set.start();
            } else {
                artistNameLayout.setVisibility(View.VISIBLE);
            }
            state = true;
        }
    }

    public void stopAnimationPlayStation() {

        // The listener is unregistered before the state check, so it is removed even when the card
        // is already idle.
        SolnotoMediaController.getInstance().unRegisterListener(mediaListener);

        if(!state)
            Logger.d("StationItem stopAnimationPlayStation lock");
        else {
            conditionImage.setImageResource(R.mipmap.play);
            if (Build.VERSION.SDK_INT > 10) {
                AnimatorSet set = new AnimatorSet();
                // Mirror of the start animation: each view moves from its playing offset back to
                // 0.
                set.playTogether(
                        Glider.glide(Skill.QuintEaseInOut, 1000, ObjectAnimator.ofFloat(wrapLayout, "translationY", Tools.pxFromDp(105), 0)),
                        Glider.glide(Skill.QuintEaseInOut, 1000, ObjectAnimator.ofFloat(artistNameLayout, "translationY", Tools.pxFromDp(-52), 0)),
                        Glider.glide(Skill.BackEaseOut, 1000, ObjectAnimator.ofFloat(solnotoButton, "translationY", Tools.pxFromDp(-54), 0)),
                        Glider.glide(Skill.CircEaseOut, 1000, ObjectAnimator.ofFloat(share, "translationY", Tools.pxFromDp(-54), 0))
                );
                set.setDuration(1000);
                set.start();
            } else {
                artistNameLayout.setVisibility(View.GONE);
            }
            state = false;

            // Reloads the station image over any track artwork the listener put there while the
            // card was playing.
            if (!TextUtils.isEmpty(station.getStationImage()))
                Picasso.get().load(station.getStationImage()).into(stationImage);
        }
    }

    /**
     * Assigned only in the two-argument Activity constructor.
     */
    private SolnotoMediaController.SolnotoMediaControllerListener mediaListener;

}

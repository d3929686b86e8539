/*
 * Binds the main player screen to two models: a PlayerViewModel that supplies track info, a title,
 * the station, a playing state and an enabled flag, and a PlayerContract that supplies the
 * now-playing image and receives button clicks. Each setter or observable change ORs a bit into
 * mDirtyFlags and asks for a rebind; executeBindings takes the bits, re-reads only the values
 * whose masks match, re-registers the observables it read, then pushes the results into the views.
 * Five click listeners carry ids that onItemClick maps to PlayerContract actions, reading that
 * model from its field at click time.
 */
package app.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.bindings.BindingAdapters;
import app.station2.PlayerViewModel;
import app.stations.ui.PlayerContract;
import media.ImageInfo;
import media.TrackInfo;
import solnoto.api.entity.station.Station;
import solnoto.api.entity.station.local.LocalStation;
import solnoto.fm.R;
import ui.ClickListener;

public class PlayerControlsBinding3 extends MainPlayerBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewIds = new SparseIntArray();
    static {
        // Slots 11 to 22 are found by these ids and the rest come from the layout's binding tags,
        // so the array passed to mapBindings has 23 slots.
        sViewIds.put(R.id.box_no_connection, 11);
        sViewIds.put(R.id.button_back, 12);
        sViewIds.put(R.id.text_no_connection, 13);
        sViewIds.put(R.id.progress_no_connection, 14);
        sViewIds.put(R.id.view_pager_cover, 15);
        sViewIds.put(R.id.cover_overlay, 16);
        sViewIds.put(R.id.controls_divider, 17);
        sViewIds.put(R.id.guideline_center, 18);
        sViewIds.put(R.id.banner_container, 19);
        sViewIds.put(R.id.button_previous, 20);
        sViewIds.put(R.id.button_next, 21);
        sViewIds.put(R.id.companion_container, 22);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mPrevListener;
    @Nullable
    private final android.view.View.OnClickListener mPlayListener;
    @Nullable
    private final android.view.View.OnClickListener mFavoriteListener;
    @Nullable
    private final android.view.View.OnClickListener mNextListener;
    @Nullable
    private final android.view.View.OnClickListener mMenuListener;

    public PlayerControlsBinding3(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                 @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludedLayouts, sViewIds));
    }

    private PlayerControlsBinding3(androidx.databinding.DataBindingComponent bindingComponent,
                                  @NonNull View root,
                                  Object[] bindings) {
        // 4 reserves observable slots 0 to 3, the ones used by updateRegistration and
        // onFieldChange.
        super(bindingComponent,
                root,
                4,
                (android.widget.FrameLayout) bindings[19],
                (android.view.View) bindings[11],
                (com.google.android.material.button.MaterialButton) bindings[12],
                (com.google.android.material.button.MaterialButton) bindings[7],
                (com.google.android.material.button.MaterialButton) bindings[21],
                (com.google.android.material.button.MaterialButton) bindings[8],
                (com.google.android.material.button.MaterialButton) bindings[20],
                (com.google.android.material.button.MaterialButton) bindings[10],
                (com.google.android.material.button.MaterialButton) bindings[3],
                (com.google.android.material.button.MaterialButton) bindings[9],
                (android.widget.FrameLayout) bindings[22],
                (android.view.View) bindings[16],
                (androidx.constraintlayout.widget.Guideline) bindings[18],
                (android.widget.ImageSwitcher) bindings[1],
                (android.widget.ProgressBar) bindings[14],
                (android.widget.TextView) bindings[5],
                (android.view.View) bindings[17],
                (android.widget.TextView) bindings[13],
                (android.widget.TextView) bindings[6],
                (android.widget.TextView) bindings[2],
                (android.widget.TextView) bindings[4],
                (androidx.viewpager2.widget.ViewPager2) bindings[15]);
        // These tags were only needed by mapBindings and are cleared now that the views are held
        // in fields.
        this.buttonTwo.setTag(null);
        this.buttonFour.setTag(null);
        this.buttonSix.setTag(null);
        this.buttonSeven.setTag(null);
        this.buttonEight.setTag(null);
        this.imageSwitcher.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.textTwo.setTag(null);
        this.textThree.setTag(null);
        this.textFour.setTag(null);
        setRootTag(root);
        // listeners
        mPrevListener = new ClickListener(this, 2);
        // Listener ids and the actions onItemClick runs for them: 1 openTimer, 2 favoriteTrack, 3
        // onPlayPauseClick, 4 openRecentlyTracks, 5 shareTrack; executeBindings decides which
        // button gets which.
        mPlayListener = new ClickListener(this, 3);
        mFavoriteListener = new ClickListener(this, 4);
        mNextListener = new ClickListener(this, 5);
        mMenuListener = new ClickListener(this, 1);
        // Must follow listener creation, because the bind it schedules attaches them under bit
        // 0x40.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 alone matches every mask in executeBindings, since each of 0x52, 0x6d,
                // 0x61, 0x60, 0x64 and 0x68 contains it, so a full invalidate recomputes and
                // reapplies every view value.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first bind, because the field starts with all bits set.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 8 and 7 select the two models; an unknown id returns false and a value of the wrong
        // type fails its cast.
        if (8 == variableId) {
            setPlaylistViewModel((PlayerContract) variable);
        }
        else if (7 == variableId) {
            setPlayerViewModel((PlayerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPlaylistViewModel(@Nullable PlayerContract PlaylistViewModel) {
        this.playlistViewModel = PlaylistViewModel;
        synchronized(this) {
            // Bit 0x10 reaches only the 0x52 block, so a new playlist model refreshes the play
            // button icon and nothing else; its click actions change anyway, since onItemClick
            // reads the field.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setPlayerViewModel(@Nullable PlayerViewModel PlayerViewModel) {
        this.playerViewModel = PlayerViewModel;
        synchronized(this) {
            // Bit 0x20 matches 0x61, 0x60, 0x64 and 0x68 but not 0x52, so a new player model
            // refreshes cover, artist, track title, favorite icon, button six, textThree and the
            // enabled state.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 track info, 1 now-playing image,
        // 2 name, 3 enabled; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeTrackInfo((ObservableField<TrackInfo>) object, fieldId);
            case 1 :
                return onChangeCover((ObservableField<ImageInfo>) object, fieldId);
            case 2 :
                return onChangeTitle((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeIsPlaying((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTrackInfo(ObservableField<TrackInfo> PlayerViewModelTrackInfo, int fieldId) {
        // fieldId 0 means the observable as a whole changed; only then is the bit set and true
        // returned, which makes the binding request a rebind, while other fieldIds are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for slot 1, marking bit 0x2, which only the 0x52 mask contains, so just the
     * play button icon is rebound.
     */
    private boolean onChangeCover(ObservableField<ImageInfo> playlistViewModelNowPlaying, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 marks bit 0x4, which only the 0x6d outer check and the 0x64 block that sets textThree
     * match.
     */
    private boolean onChangeTitle(ObservableField<String> playerViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 marks bit 0x8, matched by the 0x68 block that sets alpha, enabled state and text
     * visibility.
     */
    private boolean onChangeIsPlaying(ObservableBoolean playerViewModelIsPlaying, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step keeps any bit set during the bind for
        // the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both models are read once into locals, so the whole pass uses the same pair even if a
        // setter runs meanwhile.
        PlayerContract playlistViewModel = this.playlistViewModel;
        PlayerViewModel playerViewModel = this.playerViewModel;
        // Values stay at these defaults when the model or an observable on the way is null; for
        // example a null playerViewModel leaves artist and track title null, so both text views
        // are cleared.
        String playerViewModelTrackInfoArtist = null;
        Uri playerViewModelTrackInfoImageUri = null;
        String playerViewModelTrackInfoTitle = null;
        int playerViewModelTrackInfoFavoriteIcon = 0;
        int buttonSixVisibility = 0;
        String playerViewModelTitleGet = null;
        boolean playerViewModelIsPlayingGet = false;
        float playerViewModelIsPlayingAlpha = 0.0f;
        int trackTextVisibility = 0;
        int textTwoVisibility = 0;
        ImageInfo playlistViewModelNowPlayingGet = null;

        // Runs on a full invalidate (0x40), a new playlist model (0x10) or a now-playing change
        // (0x2).
        if ((dirtyFlags & 0x52L) != 0) {
            ObservableField<ImageInfo> playlistViewModelNowPlaying = null;
            if (playlistViewModel != null) {
                // read playlistViewModel.nowPlaying
                playlistViewModelNowPlaying = playlistViewModel.getNowPlaying();
            }
            // Re-registering on each pass moves slot 1's listener to the current observable, or
            // drops it when null, so changes from a replaced model stop arriving.
            updateRegistration(1, playlistViewModelNowPlaying);
            if (playlistViewModelNowPlaying != null) {
                // read playlistViewModel.nowPlaying.get()
                playlistViewModelNowPlayingGet = playlistViewModelNowPlaying.get();
            }
        }
        // 0x6d joins every bit that feeds values read from playerViewModel, so the nested blocks
        // are skipped in one test when only playlist bits are set.
        if ((dirtyFlags & 0x6dL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                ObservableField<TrackInfo> playerViewModelTrackInfo = null;
                TrackInfo playerViewModelTrackInfoGet = null;
                boolean playerViewModelTrackInfoFavorite = false;
                if (playerViewModel != null) {
                    // read playerViewModel.image
                    playerViewModelTrackInfo = playerViewModel.getImage();
                }
                // Slot 0 follows the image observable the same way slot 1 follows nowPlaying.
                updateRegistration(0, playerViewModelTrackInfo);
                if (playerViewModelTrackInfo != null) {
                    // read playerViewModel.image.get()
                    playerViewModelTrackInfoGet = playerViewModelTrackInfo.get();
                }
                // A null TrackInfo leaves artist, title and cover null and favorite false, so the
                // off icon is chosen.
                if (playerViewModelTrackInfoGet != null) {
                    playerViewModelTrackInfoArtist = playerViewModelTrackInfoGet.getArtist();
                    playerViewModelTrackInfoImageUri = playerViewModelTrackInfoGet.getCoverUri();
                    playerViewModelTrackInfoFavorite = playerViewModelTrackInfoGet.isFavorite();
                    playerViewModelTrackInfoTitle = playerViewModelTrackInfoGet.getTitle();
                }
                if ((dirtyFlags & 0x61L) != 0) {
                    if (playerViewModelTrackInfoFavorite) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                // favorite or not-favorite icon drawable
                playerViewModelTrackInfoFavoriteIcon = playerViewModelTrackInfoFavorite ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off;
            }
            if ((dirtyFlags & 0x60L) != 0) {
                Station playerViewModelStation = null;
                Boolean playerViewModelIsFavorite = null;
                if (playerViewModel != null) {
                    // Station and isPlaying come from plain getters, not observables, so they are
                    // only re-read when playerViewModel is set or on a full invalidate (mask
                    // 0x60).
                    playerViewModelStation = playerViewModel.getStation();
                    playerViewModelIsFavorite = playerViewModel.isPlaying();
                }
                boolean playerViewModelStationIsLocal = playerViewModelStation instanceof LocalStation;
                // safeUnbox treats a null Boolean as false, and a null station is not a
                // LocalStation; for example isPlaying true with a non-local station gives true,
                // while isPlaying true with a LocalStation, or isPlaying null, gives false.
                boolean showButtonSix = ViewDataBinding.safeUnbox(playerViewModelIsFavorite) & !playerViewModelStationIsLocal;
                if ((dirtyFlags & 0x60L) != 0) {
                    if (showButtonSix) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // 4 is View.INVISIBLE, so the hidden button keeps its space in the layout; 0 is
                // View.VISIBLE.
                buttonSixVisibility = showButtonSix ? 0 : 4;
            }
            if ((dirtyFlags & 0x64L) != 0) {
                ObservableField<String> playerViewModelTitle = null;
                if (playerViewModel != null) {
                    // read playerViewModel.title
                    playerViewModelTitle = playerViewModel.getName();
                }
                // Slot 2 tracks the observable returned by getName; its value ends up in
                // textThree.
                updateRegistration(2, playerViewModelTitle);
                if (playerViewModelTitle != null) {
                    playerViewModelTitleGet = playerViewModelTitle.get();
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                ObservableBoolean playerViewModelIsPlaying = null;
                if (playerViewModel != null) {
                    // read playerViewModel.enabled
                    playerViewModelIsPlaying = playerViewModel.getEnabled();
                }
                // Slot 3 tracks getEnabled; a null observable leaves the value false, so the
                // controls show as disabled.
                updateRegistration(3, playerViewModelIsPlaying);
                if (playerViewModelIsPlaying != null) {
                    playerViewModelIsPlayingGet = playerViewModelIsPlaying.get();
                }
                if ((dirtyFlags & 0x68L) != 0) {
                    if (playerViewModelIsPlayingGet) {
                            dirtyFlags |= 0x4500L;
                    }
                    else {
                            dirtyFlags |= 0x2280L;
                    }
                }
                // While disabled the controls fade to 30% opacity and are disabled below; the artist
                // and title lines swap places with textTwo.
                playerViewModelIsPlayingAlpha = playerViewModelIsPlayingGet ? 1.0f : 0.3f;
                // 4 and 0 are View.INVISIBLE and View.VISIBLE; for example enabled true hides
                // textTwo and shows titleText and textFour, and enabled false does the reverse.
                textTwoVisibility = playerViewModelIsPlayingGet ? 4 : 0;
                trackTextVisibility = playerViewModelIsPlayingGet ? 0 : 4;
            }
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // View.setAlpha exists only from API level 11, so older devices skip the fade but
            // still get the setEnabled calls below.
            if (getBuildSdkInt() >= 11) {

                    this.buttonTwo.setAlpha(playerViewModelIsPlayingAlpha);
                    this.buttonFour.setAlpha(playerViewModelIsPlayingAlpha);
                    this.buttonSix.setAlpha(playerViewModelIsPlayingAlpha);
                    this.buttonSeven.setAlpha(playerViewModelIsPlayingAlpha);
            }
            // buttonEight is not among these four, so it stays clickable whatever the flag.
            this.buttonTwo.setEnabled(playerViewModelIsPlayingGet);
            this.buttonFour.setEnabled(playerViewModelIsPlayingGet);
            this.buttonSix.setEnabled(playerViewModelIsPlayingGet);
            this.buttonSeven.setEnabled(playerViewModelIsPlayingGet);
            this.titleText.setVisibility(trackTextVisibility);
            this.textTwo.setVisibility(textTwoVisibility);
            this.textFour.setVisibility(trackTextVisibility);
        }
        // Listeners are attached only on a full invalidate, since they never change after
        // construction; buttonTwo gets id 2, buttonFour 3, buttonSix 5, buttonSeven 1 and
        // buttonEight 4.
        if ((dirtyFlags & 0x40L) != 0) {
            this.buttonTwo.setOnClickListener(mPrevListener);
            this.buttonFour.setOnClickListener(mPlayListener);
            this.buttonSix.setOnClickListener(mNextListener);
            this.buttonSeven.setOnClickListener(mMenuListener);
            this.buttonEight.setOnClickListener(mFavoriteListener);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // buttonTwo shows the favorite icon chosen above, while imageSwitcher, titleText and
            // textFour take cover, artist and title from the same TrackInfo.
            BindingAdapters.bindIconRes(this.buttonTwo, playerViewModelTrackInfoFavoriteIcon);
            BindingAdapters.bindSwitcherImage(this.imageSwitcher, playerViewModelTrackInfoImageUri);
            TextViewBindingAdapter.setText(this.titleText, playerViewModelTrackInfoArtist);
            TextViewBindingAdapter.setText(this.textFour, playerViewModelTrackInfoTitle);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            // buttonFour's icon follows the now-playing ImageInfo, which is null when the playlist
            // model, its observable or its value is absent.
            BindingAdapters.bindIcon(this.buttonFour, playlistViewModelNowPlayingGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // Uses the same 0x60 mask as the computation, so the value written is always the one
            // just computed.
            this.buttonSix.setVisibility(buttonSixVisibility);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            TextViewBindingAdapter.setText(this.textThree, playerViewModelTitleGet);
        }
    }

    /**
     * Only the playlist model receives clicks; with it null every button does nothing.
     */
    @Override
    public final void onItemClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        // playlistViewModel
        PlayerContract playlistViewModel = this.playlistViewModel;
        // playlistViewModel != null
        boolean playlistViewModelJavaLangObjectNull = false;



        switch(sourceId) {
            // Id 1 comes from buttonSeven's listener.
            case 1: {
                // playlistViewModel.openTimer()
                playlistViewModelJavaLangObjectNull = (playlistViewModel) != (null);
                if (playlistViewModelJavaLangObjectNull) {


                    playlistViewModel.openTimer();
                }
                break;
            }
            // Id 2 comes from buttonTwo, the button showing the favorite icon.
            case 2: {
                // playlistViewModel.favoriteTrack()
                playlistViewModelJavaLangObjectNull = (playlistViewModel) != (null);
                if (playlistViewModelJavaLangObjectNull) {


                    playlistViewModel.favoriteTrack();
                }
                break;
            }
            // Id 3 comes from buttonFour, whose icon follows nowPlaying.
            case 3: {
                // playlistViewModel.onPlayPauseClick()
                playlistViewModelJavaLangObjectNull = (playlistViewModel) != (null);
                if (playlistViewModelJavaLangObjectNull) {


                    playlistViewModel.onPlayPauseClick();
                }
                break;
            }
            // Id 4 comes from buttonEight.
            case 4: {
                // playlistViewModel.openRecentlyTracks()
                playlistViewModelJavaLangObjectNull = (playlistViewModel) != (null);
                if (playlistViewModelJavaLangObjectNull) {


                    playlistViewModel.openRecentlyTracks();
                }
                break;
            }
            // Id 5 comes from buttonSix, which is visible only while isPlaying is true and the
            // station is not a LocalStation.
            case 5: {
                // playlistViewModel.shareTrack()
                playlistViewModelJavaLangObjectNull = (playlistViewModel) != (null);
                if (playlistViewModelJavaLangObjectNull) {


                    playlistViewModel.shareTrack();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): playerViewModel.image
        flag 1 (0x2L): playlistViewModel.nowPlaying
        flag 2 (0x4L): playerViewModel.name
        flag 3 (0x8L): playerViewModel.enabled
        flag 4 (0x10L): playlistViewModel
        flag 5 (0x20L): playerViewModel
        flag 6 (0x40L): null
    flag mapping end*/
}

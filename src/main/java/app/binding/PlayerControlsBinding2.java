/*
 * Keeps the player controls in step through dirty bits. Each setter and each observed field change
 * sets a bit and requests a rebind, and executeBindings reads the bits to choose which values to
 * recompute and which views to touch. Four observables are registered as local fields 0 to 3, so
 * changes to the track, now-playing image, title and enabled flag refresh their views without a
 * new view model. The station and favourite values are read only when a player view model is set
 * or everything is invalidated.
 */
package app.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

import app.bindings.BindingAdapters;
import app.station2.PlayerViewModel;
import app.stations.ui.PlayerContract;
import media.ImageInfo;
import media.TrackInfo;
import solnoto.api.entity.station.Station;
import solnoto.api.entity.station.local.LocalStation;
import ui.ClickListener;
import solnoto.fm.R;

/**
 * Binds the main player controls to two view models: PlayerViewModel drives track, title,
 * favourite and enabled state, and PlayerContract gives the play button's icon and handles every
 * click.
 */
public class PlayerControlsBinding2 extends MainPlayerBinding implements ClickListener.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // These eleven views are found by id and placed in slots 11 to 21; slots 0 to 10 come from the
    // layout's binding tags.
    sViewsWithIds.put(R.id.view_pager_cover, 11);
    sViewsWithIds.put(R.id.cover_overlay, 12);
    sViewsWithIds.put(R.id.guideline_center, 13);
    sViewsWithIds.put(R.id.banner_container, 14);
    sViewsWithIds.put(R.id.button_previous, 15);
    sViewsWithIds.put(R.id.button_next, 16);
    sViewsWithIds.put(R.id.box_no_connection, 17);
    sViewsWithIds.put(R.id.button_back, 18);
    sViewsWithIds.put(R.id.text_no_connection, 19);
    sViewsWithIds.put(R.id.progress_no_connection, 20);
    sViewsWithIds.put(R.id.companion_container, 21);
  }

  // views
  @Nullable
  private final View.OnClickListener callback1;
  @NonNull
  private final ConstraintLayout constraintLayout;
  @Nullable
  private final View.OnClickListener callback2;
  @Nullable
  private final View.OnClickListener callback3;
  @Nullable
  private final View.OnClickListener callback4;
  @Nullable
  private final View.OnClickListener callback5;
  /**
   * Bits 0x1 to 0x8 mark changes in local fields 0 to 3, 0x10 and 0x20 mark a new playlist or
   * player view model, and 0x40 marks a full invalidation; the constructor's invalidateAll
   * replaces the starting -1.
   */
  private long dirtyFlags = -1;

  public PlayerControlsBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
  }

  private PlayerControlsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 4 is the number of observable local fields, matching the four cases in onFieldChange;
    // the one null argument leaves that base-class view field null.
    super(bindingComponent, root, 4
            , (FrameLayout) bindings[14]
            , (View) bindings[17]
            , (MaterialButton) bindings[18]
            , (MaterialButton) bindings[7]
            , (MaterialButton) bindings[16]
            , (MaterialButton) bindings[8]
            , (MaterialButton) bindings[15]
            , (MaterialButton) bindings[10]
            , (MaterialButton) bindings[3]
            , (MaterialButton) bindings[9]
            , (FrameLayout) bindings[21]
            , (View) bindings[12]
            , (Guideline) bindings[13]
            , (ImageSwitcher) bindings[1]
            , (ProgressBar) bindings[20]
            , (TextView) bindings[5]
            , null
            , (TextView) bindings[19]
            , (TextView) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (ViewPager2) bindings[11]
    );
    this.buttonTwo.setTag(null);
    this.buttonFour.setTag(null);
    this.buttonSix.setTag(null);
    this.buttonSeven.setTag(null);
    this.buttonEight.setTag(null);
    this.imageSwitcher.setTag(null);
    this.constraintLayout = (ConstraintLayout) bindings[0];
    this.constraintLayout.setTag(null);
    this.titleText.setTag(null);
    this.textTwo.setTag(null);
    this.textThree.setTag(null);
    this.textFour.setTag(null);
    setRootTag(root);
    // listeners
    callback1 = new ClickListener(this, 3);
    callback2 = new ClickListener(this, 1);
    callback3 = new ClickListener(this, 4);
    callback4 = new ClickListener(this, 2);
    callback5 = new ClickListener(this, 5);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x40 is part of every mask executeBindings tests, so this one bit recomputes and rebinds
      // every view, listeners included.
      dirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Ids 8 and 7 select the playlist and player view models; any other id returns false, so the
    // caller knows this binding has no such variable.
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
      // 0x10 reaches only the play button's icon (mask 0x52), because every click handler reads
      // this field itself at click time.
      dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setPlayerViewModel(@Nullable PlayerViewModel PlayerViewModel) {
    this.playerViewModel = PlayerViewModel;
    synchronized(this) {
      // 0x20 is part of masks 0x61, 0x60, 0x64 and 0x68, so a new player view model re-reads
      // track, station, favourite, title and enabled state and moves the field registrations to
      // its observables.
      dirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateRegistration in executeBindings: 0 track, 1
    // now-playing image, 2 title, 3 enabled.
    switch (localFieldId) {
      case 0 :
        return onChangeTrack((ObservableField<TrackInfo>) object, fieldId);
      case 1 :
        return onChangeImage((ObservableField<ImageInfo>) object, fieldId);
      case 2 :
        return onChangeTitle((ObservableField<String>) object, fieldId);
      case 3 :
        return onChangeEnabled((ObservableBoolean) object, fieldId);
    }
    return false;
  }

  private boolean onChangeTrack(ObservableField<TrackInfo> PlayerViewModelTrack, int fieldId) {
    // Field id 0 means the whole observable changed, which is what ObservableField and
    // ObservableBoolean report on set; returning true makes the base class schedule a rebind.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeImage(ObservableField<ImageInfo> PlaylistViewModelImage, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeTitle(ObservableField<String> PlayerViewModelTitleField, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeEnabled(ObservableBoolean PlayerViewModelEnabledField, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Copies the view models once, so the whole pass uses the same pair even if a setter runs
    // meanwhile.
    PlayerContract playlistViewModel = this.playlistViewModel;
    PlayerViewModel playerViewModel = this.playerViewModel;
    int playerViewModelTrackIsPlayingIcon = 0;
    int playerViewModelFavoriteVisibility = 0;
    boolean playerViewModelEnabledFieldGet = false;
    float playerViewModelEnabledAlpha = 0;
    String playerViewModelTrackArtist = null;
    String playerViewModelTrackSubtitle = null;
    Uri playerViewModelTrackCoverUri = null;
    String playerViewModelTitleFieldGet = null;
    ObservableBoolean playerViewModelEnabledField = null;
    // 4 while enabled, 0 otherwise
    int playerViewModelEnabledHiddenVisibility = 0;
    // 0 while enabled, 4 otherwise
    int playerViewModelEnabledShownVisibility = 0;
    ImageInfo playlistViewModelImageGet = null;

    // Mask 0x52 covers invalidateAll, a new playlist view model or a change in its now-playing
    // field. updateRegistration moves the listener to the current field; a null field drops the
    // listener and leaves the icon input null.
    if ((dirtyFlags & 0x52L) != 0) {
        // read playlistViewModel.image
        ObservableField<ImageInfo> playlistViewModelImage = playlistViewModel != null ? playlistViewModel.getNowPlaying() : null;
        updateRegistration(1, playlistViewModelImage);

        // read playlistViewModel.image.get()
        playlistViewModelImageGet = playlistViewModelImage != null ? playlistViewModelImage.get() : null;
    }
    if ((dirtyFlags & 0x6dL) != 0) {

        // Mask 0x61 covers invalidateAll, a new player view model or a track change; registering
        // the field as slot 0 makes later set calls on it raise bit 0x1.
        if ((dirtyFlags & 0x61L) != 0) {

                // read playerViewModel.track
                ObservableField<TrackInfo> playerViewModelTrack = playerViewModel != null ? playerViewModel.getImage() : null;
                updateRegistration(0, playerViewModelTrack);

                // read playerViewModel.track.get()
                TrackInfo playerViewModelTrackGet = playerViewModelTrack != null ? playerViewModelTrack.get() : null;
                boolean playerViewModelTrackIsPlaying = false;
                // With no track, artist, title and cover stay null and the favourite flag stays
                // false, so the text views and the image switcher get null and the favourite-off
                // icon is shown.
                if (playerViewModelTrackGet != null) {
                    playerViewModelTrackArtist = playerViewModelTrackGet.getArtist();
                    playerViewModelTrackCoverUri = playerViewModelTrackGet.getCoverUri();
                    playerViewModelTrackIsPlaying = playerViewModelTrackGet.isFavorite();
                    playerViewModelTrackSubtitle = playerViewModelTrackGet.getTitle();
                }
            if((dirtyFlags & 0x61L) != 0) {
                if(playerViewModelTrackIsPlaying) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }

                // The favourite icon follows the track's favourite flag; a null track counts as not a
                // favourite.
                playerViewModelTrackIsPlayingIcon = ((playerViewModelTrackIsPlaying) ? (R.drawable.ic_favorite_on) : (R.drawable.ic_favorite_off));
        }

        // Mask 0x60 has no field bit because station and isPlaying are plain getters, so buttonSix
        // changes only on setPlayerViewModel or invalidateAll. For example, isPlaying true on a
        // station that is not a LocalStation gives VISIBLE; the same on a LocalStation, or a null
        // isPlaying, gives INVISIBLE.
        if ((dirtyFlags & 0x60L) != 0) {

                Station playerViewModelStation = null;
                Boolean playerViewModelFavorite = null;
                if (playerViewModel != null) {
                    // read playerViewModel.station
                    playerViewModelStation = playerViewModel.getStation();
                    // read playerViewModel.favorite
                    playerViewModelFavorite = playerViewModel.isPlaying();
                }

                // read playerViewModel.station.isLive
                // A local (downloaded) station has no web page to share.
                boolean playerViewModelStationIsLive = playerViewModelStation instanceof LocalStation;
                // favorite and not live
                boolean playerViewModelFavoriteNotLive = ViewDataBinding.safeUnbox(playerViewModelFavorite) & !playerViewModelStationIsLive;
               if((dirtyFlags & 0x60L) != 0) {
                 if(playerViewModelFavoriteNotLive) {
                     dirtyFlags |= 0x1000L;
                 }
                 else {
                     dirtyFlags |= 0x800L;
                 }
            }
                playerViewModelFavoriteVisibility = ((playerViewModelFavoriteNotLive) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        // textThree follows the getName field; when that field is missing, textThree is given
        // null.
        if ((dirtyFlags & 0x64L) != 0) {
                // read playerViewModel.titleField
                ObservableField<String> playerViewModelTitleField = playerViewModel != null ? playerViewModel.getName() : null;
                updateRegistration(2, playerViewModelTitleField);

                // read playerViewModel.titleField.get()
                playerViewModelTitleFieldGet = playerViewModelTitleField != null ? playerViewModelTitleField.get() : null;
        }
        // The field is registered as slot 3 even when null, which removes any listener left on a
        // previous view model's field.
        if ((dirtyFlags & 0x68L) != 0) {

                // read playerViewModel.enabledField
                if (playerViewModel != null) {
                    playerViewModelEnabledField = playerViewModel.getEnabled();
                }
                updateRegistration(3, playerViewModelEnabledField);

                // read playerViewModel.enabledField.get()
                playerViewModelEnabledFieldGet = playerViewModelEnabledField != null ? playerViewModelEnabledField.get() : false;
            if((dirtyFlags & 0x68L) != 0) {
                if(playerViewModelEnabledFieldGet) {
                        dirtyFlags |= 0x4500L;
                }
                else {
                        dirtyFlags |= 0x2280L;
                }
            }

                // For example, enabled gives alpha 1.0, titleText and textFour VISIBLE and textTwo
                // INVISIBLE; disabled gives alpha 0.3 and the reverse. INVISIBLE keeps the hidden
                // views' space, so the layout does not shift.
                playerViewModelEnabledAlpha = ((playerViewModelEnabledFieldGet) ? (1.0f) : (0.3f));
                playerViewModelEnabledHiddenVisibility = ((playerViewModelEnabledFieldGet) ? (4) : (0));
                playerViewModelEnabledShownVisibility = ((playerViewModelEnabledFieldGet) ? (0) : (4));
        }
    }
    if ((dirtyFlags & 0x68L) != 0) {
        // View.setAlpha exists only from API level 11, so older platforms get enabling and
        // disabling without dimming.
        if(getBuildSdkInt() >= 11) {
            this.buttonTwo.setAlpha(playerViewModelEnabledAlpha);
            this.buttonFour.setAlpha(playerViewModelEnabledAlpha);
            this.buttonSix.setAlpha(playerViewModelEnabledAlpha);
            this.buttonSeven.setAlpha(playerViewModelEnabledAlpha);
        }
        // buttonEight is left out of this step and of the alpha step, so recent tracks stay
        // clickable while the other four buttons are disabled.
        this.buttonTwo.setEnabled(playerViewModelEnabledFieldGet);
        this.buttonFour.setEnabled(playerViewModelEnabledFieldGet);
        this.buttonSix.setEnabled(playerViewModelEnabledFieldGet);
        this.buttonSeven.setEnabled(playerViewModelEnabledFieldGet);
        this.titleText.setVisibility(playerViewModelEnabledShownVisibility);
        this.textTwo.setVisibility(playerViewModelEnabledHiddenVisibility);
        this.textFour.setVisibility(playerViewModelEnabledShownVisibility);
    }
    // The callbacks are built once in the constructor and never change, so they are attached only
    // on a full invalidation.
    if ((dirtyFlags & 0x40L) != 0) {
        this.buttonTwo.setOnClickListener(callback4);
        this.buttonFour.setOnClickListener(callback1);
        this.buttonSix.setOnClickListener(callback5);
        this.buttonSeven.setOnClickListener(callback2);
        this.buttonEight.setOnClickListener(callback3);
    }
    if ((dirtyFlags & 0x61L) != 0) {
        // The favourite icon goes on buttonTwo, the same button whose click calls favoriteTrack.
        BindingAdapters.bindIconRes(this.buttonTwo, playerViewModelTrackIsPlayingIcon);
        BindingAdapters.bindSwitcherImage(this.imageSwitcher, playerViewModelTrackCoverUri);
        TextViewBindingAdapter.setText(this.titleText, playerViewModelTrackArtist);
        TextViewBindingAdapter.setText(this.textFour, playerViewModelTrackSubtitle);
    }
    if ((dirtyFlags & 0x52L) != 0) {
        // buttonFour, the play/pause target, takes its icon from the playlist view model's
        // now-playing field.
        BindingAdapters.bindIcon(this.buttonFour, playlistViewModelImageGet);
    }
    if ((dirtyFlags & 0x60L) != 0) {
        this.buttonSix.setVisibility(playerViewModelFavoriteVisibility);
    }
    if ((dirtyFlags & 0x64L) != 0) {
        TextViewBindingAdapter.setText(this.textThree, playerViewModelTitleFieldGet);
    }
  }

  @Override
  public final void onItemClick(int sourceId, View callbackArg_0) {
    // Every click goes to the playlist view model, never to the player view model; a click while
    // it is null is ignored.
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        PlayerContract playlistViewModel = this.playlistViewModel;

        if (playlistViewModel != null) {
          playlistViewModel.openTimer();
        }
        break;
      }
      case 3: {
        // localize variables for thread safety
        PlayerContract playlistViewModel = this.playlistViewModel;

        if (playlistViewModel != null) {
          playlistViewModel.onPlayPauseClick();
        }
        break;
      }
      case 4: {
        // localize variables for thread safety
        PlayerContract playlistViewModel = this.playlistViewModel;

        if (playlistViewModel != null) {
          playlistViewModel.openRecentlyTracks();
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        PlayerContract playlistViewModel = this.playlistViewModel;

        if (playlistViewModel != null) {
          playlistViewModel.favoriteTrack();
        }
        break;
      }
      case 5: {
        // localize variables for thread safety
        PlayerContract playlistViewModel = this.playlistViewModel;

        if (playlistViewModel != null) {
          playlistViewModel.shareTrack();
        }
        break;
      }
    }
  }
}

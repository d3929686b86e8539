/*
 * Turns an inflated layout into its generated data binding object for the androidx data binding
 * runtime. Lookup goes in two steps: getLayoutId turns a view's tag string into a layout resource
 * id through InnerLayoutIdLookup. getDataBinder then turns that resource id into a small local
 * number through INTERNAL_LAYOUT_ID_LOOKUP and compares the view's tag again to pick the class for
 * the matching resource folder variant. convertBrIdToString maps binding-variable ids back to
 * names through BrNameMap, and collectDependencies gives the runtime the mapper of the base
 * adapters library. All tables are static, filled once in class initializers and afterwards only
 * read.
 */
package solnoto.fm;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.binding.IntervalBindingImpl;
import app.binding.SearchBarBinding;
import app.binding.ImageFrameBinding;
import app.binding.PlayerControlsBindingImpl;
import app.binding.SearchFieldBindingImpl;
import app.binding.PlayerControlsAltBindingImpl;
import app.binding.CardButtonsBinding;
import app.binding.PlayerControlsBinding2;
import app.binding.SelectTrackItemBinding;
import app.binding.CardButtonsBinding2;
import app.binding.PlayerControlsBinding3;
import app.binding.OnboardingBinding2;
import app.binding.OnboardingBindingImpl;
import app.binding.PlayerBinding;
import app.binding.TrackItemBinding;
import app.binding.StreamCardBindingImpl;
import app.binding.RecyclerPanelBindingImpl;
import app.binding.ProgressPanelBindingImpl;
import app.binding.StreamItemBinding2;
import app.binding.OnboardingItemBinding;
import app.binding.StreamButtonBinding;
import app.binding.StreamCardItemBindingImpl;
import app.binding.StreamItemBindingImpl;
import app.binding.SubscriptionBinding2;
import app.binding.OnboardingItemBinding2;
import app.binding.StationItemBinding;
import app.binding.SubscriptionActionsBinding;
import app.binding.SubscriptionListBindingImpl;
import app.binding.OnboardingPageBindingImpl;
import app.binding.PlanSwitcherBindingImpl;
import app.binding.SubscriptionListGuidedBindingImpl;
import app.binding.OnboardingBinding4;
import app.binding.GreetingCardActionsBinding;
import app.binding.OnboardingCardsBinding;
import app.binding.GreetingCardBottomBinding;
import app.binding.OnboardingCardsAltBinding;
import app.binding.SubscriptionDetailsBinding;
import app.binding.MiniPlayerBinding;
import app.binding.RecyclerScreenBinding;
import app.binding.StreamItemBinding3;
import app.binding.ContentListBinding;
import app.binding.StreamItemBinding4;
import app.binding.IntervalSelectorBinding2;
import app.binding.StreamPlayerCardBinding;
import app.binding.SendCardBinding2;
import app.binding.TrackItemBindingImpl;
import app.binding.SendCardBindingImpl;
import app.binding.TrackHeaderBindingImpl;
import app.binding.PlayerControlsBinding4;
import app.binding.StreamItemBinding5;
import app.binding.StreamTitleBinding;
import app.binding.StreamItemAltBinding;
import app.binding.StreamTitleAltBinding;
import app.binding.IntervalFragmentBinding;

/**
 * Three tables must agree. Every tag in InnerLayoutIdLookup needs a matching literal in the case
 * of getDataBinder's switch for its layout, and every such layout needs a number in
 * INTERNAL_LAYOUT_ID_LOOKUP. A tag without a matching literal makes getDataBinder throw instead of
 * binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps each R.layout id to a local number from 1 to 33, which selects the case in getDataBinder.
   * Numbering starts at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means the
   * layout is not handled here. The capacity of 33 matches the entry count.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(33);

  static {
    // Numbers follow the alphabetical order of the layout names. A new layout can take the next
    // free number, 34, as long as the switch gets a case with that number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_onboarding, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_player, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_recently_tracks, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subscription, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_rate_base_layout, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.banner_greeting_cards, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_dialog_local_station, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_dialog_time_interval, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_dialot_recently_track, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_delete_local_station, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_time_interval, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_finish_sent_card, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_artisrs_select, 13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_complete, 14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_genres_select, 15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pay_base, 16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_record_audio, 17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_track, 18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_send_greeting_card, 19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subscription_active, 20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_suggest_station_dialog, 21);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_greeting_card_track, 22);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_local_station, 23);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mood_stream_station, 24);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_onboarding_artist, 25);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_onboarding_genre, 26);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_onboarding_subscription, 27);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_payed_stream_station, 28);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_recently_track, 29);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_station_header, 30);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_station_in_player, 31);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_station_suggest, 32);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_stream_station, 33);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists one further mapper, from the androidx base adapters library, for the runtime to
    // consult besides this one. The capacity of 1 matches that single entry.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Looks the id up in BrNameMap, so 16 gives "track". An id not in the table yields null,
    // because SparseArray.get returns null for absent keys.
    return BrNameMap.brNames.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent juic, View view, int layoutId) {
    // An unknown layoutId gives 0 here, which skips the whole block and reaches the final return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // The tag names the resource folder and layout file. It is compared with equals against
      // string literals, so only an exact match selects a class.
      final Object tag = view.getTag();
      // Without a tag no variant can be matched, so the method fails before any case is tried,
      // even for layouts that have only one variant.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case tests only the tag strings listed for its layout in InnerLayoutIdLookup. The
      // order of the if tests inside a case does not change the result, because a tag can equal at
      // most one of the distinct literals.
      switch (localizedLayoutId) {
        // Single-variant case: only one tag is accepted. Any other string, even one naming
        // activity_onboarding in another folder, reaches the throw.
        case  1:
          if ("layout/activity_onboarding_0".equals(tag)) {
            return new OnboardingBindingImpl(juic, view);
          }
          throw new IllegalArgumentException("The tag for activity_onboarding is invalid. Received: " + tag);
        // Worked example: layoutId R.layout.activity_player gives local 2. A view tagged
        // layout-large-land/activity_player_0 fails the first test and returns a PlayerBinding. A
        // tag from another layout, such as layout/activity_onboarding_0, passes none of the three
        // tests and reaches the throw.
        case  2:
          if ("layout-land/activity_player_0".equals(tag)) {
            return new PlayerControlsBinding3(juic, view);
          }
          if ("layout-large-land/activity_player_0".equals(tag)) {
            return new PlayerBinding(juic, view);
          }
          if ("layout/activity_player_0".equals(tag)) {
            return new PlayerControlsBinding2(juic, view);
          }
          throw new IllegalArgumentException("The tag for activity_player is invalid. Received: " + tag);
        case  3:
          if ("layout/activity_recently_tracks_0".equals(tag)) {
            return new RecyclerPanelBindingImpl(juic, view);
          }
          throw new IllegalArgumentException("The tag for activity_recently_tracks is invalid. Received: " + tag);
        // Landscape and default folders map to different classes here. The caller gets a different
        // concrete binding depending on which folder the view came from.
        case  4:
          if ("layout-land/activity_subscription_0".equals(tag)) {
            return new SubscriptionActionsBinding(juic, view);
          }
          if ("layout/activity_subscription_0".equals(tag)) {
            return new SubscriptionBinding2(juic, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription is invalid. Received: " + tag);
        case  5:
          if ("layout/app_rate_base_layout_0".equals(tag)) {
            return new PlanSwitcherBindingImpl(juic, view);
          }
          throw new IllegalArgumentException("The tag for app_rate_base_layout is invalid. Received: " + tag);
        case  6:
          if ("layout-land/banner_greeting_cards_0".equals(tag)) {
            return new GreetingCardBottomBinding(juic, view);
          }
          if ("layout/banner_greeting_cards_0".equals(tag)) {
            return new GreetingCardActionsBinding(juic, view);
          }
          throw new IllegalArgumentException("The tag for banner_greeting_cards is invalid. Received: " + tag);
        case  7:
          if ("layout/bottom_sheet_dialog_local_station_0".equals(tag)) {
            return new MiniPlayerBinding(juic, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_dialog_local_station is invalid. Received: " + tag);
        case  8:
          if ("layout/bottom_sheet_dialog_time_interval_0".equals(tag)) {
            return new IntervalSelectorBinding2(juic, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_dialog_time_interval is invalid. Received: " + tag);
        case  9:
          if ("layout/bottom_sheet_dialot_recently_track_0".equals(tag)) {
            return new TrackItemBindingImpl(juic, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_dialot_recently_track is invalid. Received: " + tag);
        case  10:
          if ("layout/dialog_delete_local_station_0".equals(tag)) {
            return new PlayerControlsBinding4(juic, view);
          }
          throw new IllegalArgumentException("The tag for dialog_delete_local_station is invalid. Received: " + tag);
        case  11:
          if ("layout-land/dialog_time_interval_0".equals(tag)) {
            return new IntervalBindingImpl(juic, view);
          }
          if ("layout/dialog_time_interval_0".equals(tag)) {
            return new IntervalFragmentBinding(juic, view);
          }
          throw new IllegalArgumentException("The tag for dialog_time_interval is invalid. Received: " + tag);
        case  12:
          if ("layout/fragment_finish_sent_card_0".equals(tag)) {
            return new PlayerControlsBindingImpl(juic, view);
          }
          if ("layout-land/fragment_finish_sent_card_0".equals(tag)) {
            return new PlayerControlsAltBindingImpl(juic, view);
          }
          throw new IllegalArgumentException("The tag for fragment_finish_sent_card is invalid. Received: " + tag);
        case  13:
          if ("layout/fragment_onboarding_artisrs_select_0".equals(tag)) {
            return new OnboardingBinding2(juic, view);
          }
          throw new IllegalArgumentException("The tag for fragment_onboarding_artisrs_select is invalid. Received: " + tag);
        case  14:
          if ("layout-land/fragment_onboarding_complete_0".equals(tag)) {
            return new OnboardingItemBinding(juic, view);
          }
          if ("layout/fragment_onboarding_complete_0".equals(tag)) {
            return new ProgressPanelBindingImpl(juic, view);
          }
          throw new IllegalArgumentException("The tag for fragment_onboarding_complete is invalid. Received: " + tag);
        case  15:
          if ("layout/fragment_onboarding_genres_select_0".equals(tag)) {
            return new OnboardingItemBinding2(juic, view);
          }
          throw new IllegalArgumentException("The tag for fragment_onboarding_genres_select is invalid. Received: " + tag);
        case  16:
          if ("layout-land/fragment_pay_base_0".equals(tag)) {
            return new SubscriptionListGuidedBindingImpl(juic, view);
          }
          if ("layout/fragment_pay_base_0".equals(tag)) {
            return new SubscriptionListBindingImpl(juic, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pay_base is invalid. Received: " + tag);
        case  17:
          if ("layout/fragment_record_audio_0".equals(tag)) {
            return new OnboardingCardsBinding(juic, view);
          }
          if ("layout-land/fragment_record_audio_0".equals(tag)) {
            return new OnboardingCardsAltBinding(juic, view);
          }
          throw new IllegalArgumentException("The tag for fragment_record_audio is invalid. Received: " + tag);
        case  18:
          if ("layout/fragment_select_track_0".equals(tag)) {
            return new RecyclerScreenBinding(juic, view);
          }
          if ("layout-land/fragment_select_track_0".equals(tag)) {
            return new ContentListBinding(juic, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_track is invalid. Received: " + tag);
        case  19:
          if ("layout-land/fragment_send_greeting_card_0".equals(tag)) {
            return new SendCardBindingImpl(juic, view);
          }
          if ("layout/fragment_send_greeting_card_0".equals(tag)) {
            return new SendCardBinding2(juic, view);
          }
          throw new IllegalArgumentException("The tag for fragment_send_greeting_card is invalid. Received: " + tag);
        case  20:
          if ("layout-land/fragment_subscription_active_0".equals(tag)) {
            return new StreamItemAltBinding(juic, view);
          }
          if ("layout/fragment_subscription_active_0".equals(tag)) {
            return new StreamItemBinding5(juic, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscription_active is invalid. Received: " + tag);
        case  21:
          if ("layout/fragment_suggest_station_dialog_0".equals(tag)) {
            return new SearchBarBinding(juic, view);
          }
          if ("layout-land/fragment_suggest_station_dialog_0".equals(tag)) {
            return new SearchFieldBindingImpl(juic, view);
          }
          throw new IllegalArgumentException("The tag for fragment_suggest_station_dialog is invalid. Received: " + tag);
        case  22:
          if ("layout/item_greeting_card_track_0".equals(tag)) {
            return new SelectTrackItemBinding(juic, view);
          }
          throw new IllegalArgumentException("The tag for item_greeting_card_track is invalid. Received: " + tag);
        case  23:
          if ("layout/item_local_station_0".equals(tag)) {
            return new TrackItemBinding(juic, view);
          }
          throw new IllegalArgumentException("The tag for item_local_station is invalid. Received: " + tag);
        // Three folder variants, sw600dp, land and default, each map to a separate class. A
        // combined folder tag that is not listed here would fail all three tests.
        case  24:
          if ("layout-sw600dp/item_mood_stream_station_0".equals(tag)) {
            return new StationItemBinding(juic, view);
          }
          if ("layout-land/item_mood_stream_station_0".equals(tag)) {
            return new StreamItemBindingImpl(juic, view);
          }
          if ("layout/item_mood_stream_station_0".equals(tag)) {
            return new StreamButtonBinding(juic, view);
          }
          throw new IllegalArgumentException("The tag for item_mood_stream_station is invalid. Received: " + tag);
        case  25:
          if ("layout/item_onboarding_artist_0".equals(tag)) {
            return new OnboardingPageBindingImpl(juic, view);
          }
          throw new IllegalArgumentException("The tag for item_onboarding_artist is invalid. Received: " + tag);
        case  26:
          if ("layout/item_onboarding_genre_0".equals(tag)) {
            return new OnboardingBinding4(juic, view);
          }
          throw new IllegalArgumentException("The tag for item_onboarding_genre is invalid. Received: " + tag);
        case  27:
          if ("layout/item_onboarding_subscription_0".equals(tag)) {
            return new SubscriptionDetailsBinding(juic, view);
          }
          throw new IllegalArgumentException("The tag for item_onboarding_subscription is invalid. Received: " + tag);
        // Same three-folder pattern as the mood station case. For example, a tag like
        // layout-sw600dp-land/item_payed_stream_station_0 is not among the literals and would
        // throw.
        case  28:
          if ("layout-sw600dp/item_payed_stream_station_0".equals(tag)) {
            return new StreamPlayerCardBinding(juic, view);
          }
          if ("layout-land/item_payed_stream_station_0".equals(tag)) {
            return new StreamItemBinding4(juic, view);
          }
          if ("layout/item_payed_stream_station_0".equals(tag)) {
            return new StreamItemBinding3(juic, view);
          }
          throw new IllegalArgumentException("The tag for item_payed_stream_station is invalid. Received: " + tag);
        case  29:
          if ("layout/item_recently_track_0".equals(tag)) {
            return new TrackHeaderBindingImpl(juic, view);
          }
          throw new IllegalArgumentException("The tag for item_recently_track is invalid. Received: " + tag);
        case  30:
          if ("layout/item_station_header_0".equals(tag)) {
            return new StreamTitleBinding(juic, view);
          }
          if ("layout-land/item_station_header_0".equals(tag)) {
            return new StreamTitleAltBinding(juic, view);
          }
          throw new IllegalArgumentException("The tag for item_station_header is invalid. Received: " + tag);
        case  31:
          if ("layout/item_station_in_player_0".equals(tag)) {
            return new ImageFrameBinding(juic, view);
          }
          throw new IllegalArgumentException("The tag for item_station_in_player is invalid. Received: " + tag);
        case  32:
          if ("layout/item_station_suggest_0".equals(tag)) {
            return new CardButtonsBinding(juic, view);
          }
          if ("layout-land/item_station_suggest_0".equals(tag)) {
            return new CardButtonsBinding2(juic, view);
          }
          throw new IllegalArgumentException("The tag for item_station_suggest is invalid. Received: " + tag);
        // Last case, local 33 for item_stream_station. A layout added after it needs a new number
        // in INTERNAL_LAYOUT_ID_LOOKUP, its tags in InnerLayoutIdLookup and a new case here.
        case  33:
          if ("layout-land/item_stream_station_0".equals(tag)) {
            return new StreamItemBinding2(juic, view);
          }
          if ("layout-sw600dp/item_stream_station_0".equals(tag)) {
            return new StreamCardItemBindingImpl(juic, view);
          }
          if ("layout/item_stream_station_0".equals(tag)) {
            return new StreamCardBindingImpl(juic, view);
          }
          throw new IllegalArgumentException("The tag for item_stream_station is invalid. Received: " + tag);
      }
    }
    // Reached only when localizedLayoutId is 0, because every case in the switch either returns or
    // throws and the table holds only the numbers 1 to 33. Null tells the caller that this mapper
    // has no binding for layoutId.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent juic, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the other views in the array are not read.
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a missing key is turned into 0
    // first.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Nested holder class, so Java builds the map on the first getLayoutId call rather than when the
   * mapper class itself loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds one entry per tag, 54 in all. Several tags map to the same layout id, one per resource
     * folder variant. getDataBinder later tells those variants apart by comparing the tag itself.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(54);

    static {
      // Keys must be spelled exactly like the tag literals in getDataBinder's switch. A key added
      // here without a matching literal there lets getLayoutId succeed but makes getDataBinder
      // throw for that tag.
      sKeys.put("layout/activity_onboarding_0", R.layout.activity_onboarding);
      sKeys.put("layout-land/activity_player_0", R.layout.activity_player);
      sKeys.put("layout-large-land/activity_player_0", R.layout.activity_player);
      sKeys.put("layout/activity_player_0", R.layout.activity_player);
      sKeys.put("layout/activity_recently_tracks_0", R.layout.activity_recently_tracks);
      sKeys.put("layout-land/activity_subscription_0", R.layout.activity_subscription);
      sKeys.put("layout/activity_subscription_0", R.layout.activity_subscription);
      sKeys.put("layout/app_rate_base_layout_0", R.layout.app_rate_base_layout);
      sKeys.put("layout-land/banner_greeting_cards_0", R.layout.banner_greeting_cards);
      sKeys.put("layout/banner_greeting_cards_0", R.layout.banner_greeting_cards);
      sKeys.put("layout/bottom_sheet_dialog_local_station_0", R.layout.bottom_sheet_dialog_local_station);
      sKeys.put("layout/bottom_sheet_dialog_time_interval_0", R.layout.bottom_sheet_dialog_time_interval);
      sKeys.put("layout/bottom_sheet_dialot_recently_track_0", R.layout.bottom_sheet_dialot_recently_track);
      sKeys.put("layout/dialog_delete_local_station_0", R.layout.dialog_delete_local_station);
      sKeys.put("layout-land/dialog_time_interval_0", R.layout.dialog_time_interval);
      sKeys.put("layout/dialog_time_interval_0", R.layout.dialog_time_interval);
      sKeys.put("layout/fragment_finish_sent_card_0", R.layout.fragment_finish_sent_card);
      sKeys.put("layout-land/fragment_finish_sent_card_0", R.layout.fragment_finish_sent_card);
      sKeys.put("layout/fragment_onboarding_artisrs_select_0", R.layout.fragment_onboarding_artisrs_select);
      sKeys.put("layout-land/fragment_onboarding_complete_0", R.layout.fragment_onboarding_complete);
      sKeys.put("layout/fragment_onboarding_complete_0", R.layout.fragment_onboarding_complete);
      sKeys.put("layout/fragment_onboarding_genres_select_0", R.layout.fragment_onboarding_genres_select);
      sKeys.put("layout-land/fragment_pay_base_0", R.layout.fragment_pay_base);
      sKeys.put("layout/fragment_pay_base_0", R.layout.fragment_pay_base);
      sKeys.put("layout/fragment_record_audio_0", R.layout.fragment_record_audio);
      sKeys.put("layout-land/fragment_record_audio_0", R.layout.fragment_record_audio);
      sKeys.put("layout/fragment_select_track_0", R.layout.fragment_select_track);
      sKeys.put("layout-land/fragment_select_track_0", R.layout.fragment_select_track);
      sKeys.put("layout-land/fragment_send_greeting_card_0", R.layout.fragment_send_greeting_card);
      sKeys.put("layout/fragment_send_greeting_card_0", R.layout.fragment_send_greeting_card);
      sKeys.put("layout-land/fragment_subscription_active_0", R.layout.fragment_subscription_active);
      sKeys.put("layout/fragment_subscription_active_0", R.layout.fragment_subscription_active);
      sKeys.put("layout/fragment_suggest_station_dialog_0", R.layout.fragment_suggest_station_dialog);
      sKeys.put("layout-land/fragment_suggest_station_dialog_0", R.layout.fragment_suggest_station_dialog);
      sKeys.put("layout/item_greeting_card_track_0", R.layout.item_greeting_card_track);
      sKeys.put("layout/item_local_station_0", R.layout.item_local_station);
      sKeys.put("layout-sw600dp/item_mood_stream_station_0", R.layout.item_mood_stream_station);
      sKeys.put("layout-land/item_mood_stream_station_0", R.layout.item_mood_stream_station);
      sKeys.put("layout/item_mood_stream_station_0", R.layout.item_mood_stream_station);
      sKeys.put("layout/item_onboarding_artist_0", R.layout.item_onboarding_artist);
      sKeys.put("layout/item_onboarding_genre_0", R.layout.item_onboarding_genre);
      sKeys.put("layout/item_onboarding_subscription_0", R.layout.item_onboarding_subscription);
      sKeys.put("layout-sw600dp/item_payed_stream_station_0", R.layout.item_payed_stream_station);
      sKeys.put("layout-land/item_payed_stream_station_0", R.layout.item_payed_stream_station);
      sKeys.put("layout/item_payed_stream_station_0", R.layout.item_payed_stream_station);
      sKeys.put("layout/item_recently_track_0", R.layout.item_recently_track);
      sKeys.put("layout/item_station_header_0", R.layout.item_station_header);
      sKeys.put("layout-land/item_station_header_0", R.layout.item_station_header);
      sKeys.put("layout/item_station_in_player_0", R.layout.item_station_in_player);
      sKeys.put("layout/item_station_suggest_0", R.layout.item_station_suggest);
      sKeys.put("layout-land/item_station_suggest_0", R.layout.item_station_suggest);
      sKeys.put("layout-land/item_stream_station_0", R.layout.item_stream_station);
      sKeys.put("layout-sw600dp/item_stream_station_0", R.layout.item_stream_station);
      sKeys.put("layout/item_stream_station_0", R.layout.item_stream_station);
    }
  }

  /**
   * Also a nested holder, so the array is built on the first convertBrIdToString call.
   */
  private static class BrNameMap {
    /**
     * Ids run from 0 to 19 with no gaps, matching the capacity of 20.
     */
    static final SparseArray<String> brNames = new SparseArray<>(20);

    static {
      brNames.put(0, "_all");
      brNames.put(1, "appRateItem");
      brNames.put(2, "artist");
      brNames.put(3, "genre");
      brNames.put(4, "header");
      brNames.put(5, "intervalBrowser");
      brNames.put(6, "intervalPresenter");
      brNames.put(7, "playingStationBrowser");
      brNames.put(8, "presenter");
      brNames.put(9, "resources");
      brNames.put(10, "selectedTrack");
      brNames.put(11, "stationBrowser");
      brNames.put(12, "stationBrowserForStationAdapter");
      brNames.put(13, "stationsPresenter");
      brNames.put(14, "stationsSuggestPresenter");
      brNames.put(15, "subscription");
      brNames.put(16, "track");
      brNames.put(17, "tracksViewModel");
      brNames.put(18, "viewModel");
      // Names are case-sensitive, so viewModel at 18 and viewmodel at 19 are separate variables
      // with separate ids.
      brNames.put(19, "viewmodel");
    }
  }
}

/*
 * Runs a five-page sliding tutorial. The page provider maps each position to its layout and a
 * background slide, and every page shown is logged as an analytics event named by its position.
 * The next button advances one page or, past the last page, ends the tutorial. Both the library's
 * skip button and that last press go through skip, which requires the host activity to implement
 * SkipListener.
 */
package solnoto.fm.ui.tutorial;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.IndicatorOptions;
import com.cleveroad.slidingtutorial.PageOptions;
import com.cleveroad.slidingtutorial.TransformItem;
import com.cleveroad.slidingtutorial.TutorialOptions;
import com.cleveroad.slidingtutorial.TutorialPageOptionsProvider;
import com.cleveroad.slidingtutorial.TutorialSupportFragment;

import app.stats.StatisticsReporter;
import analytics.AnalyticsEvent;

import solnoto.fm.App;
import solnoto.fm.R;

public class TutorialFragment extends TutorialSupportFragment {

    /**
     * Implemented by the host activity; onSkip is its cue to leave the tutorial.
     */
    public interface SkipListener {
        void onSkip();
    }

    /**
     * Must agree with manualNames (five names) and with the provider's cases 0 to 4. A sixth page
     * needs both a name and a case, or logging indexes past the array and the provider throws.
     */
    private static final int PAGE_COUNT = 5;
    @NonNull private StatisticsReporter tracker;

    private final View.OnClickListener skipClickListener = v -> skip();
    /**
     * Event names indexed by page position, so entry 0 belongs to the first page.
     */
    private final String[] manualNames = new String[]{
            "welcome_app_manual",
            "support_chat_manual",
            "multibutton_manual",
            "player_manual",
            "music_offline_manual",
    };

    /**
     * The cases differ only in layout; every page slides its R.id.back view right to left with the
     * factor 0.2.
     */
    private final TutorialPageOptionsProvider transformer = position -> {
        final TransformItem[] animations;
        final int layout;
        switch (position) {
            case 0:
                layout = R.layout.tutorial_page1;
                animations = new TransformItem[]{
                        TransformItem.create(R.id.back, Direction.RIGHT_TO_LEFT, 0.2f)
                };
                break;
            case 1:
                layout = R.layout.tutorial_page2;
                animations = new TransformItem[]{
                        TransformItem.create(R.id.back, Direction.RIGHT_TO_LEFT, 0.2f)
                };
                break;
            case 2:
                layout = R.layout.tutorial_page3;
                animations = new TransformItem[]{
                        TransformItem.create(R.id.back, Direction.RIGHT_TO_LEFT, 0.2f)
                };
                break;
            case 3:
                layout = R.layout.tutorial_page4;
                animations = new TransformItem[]{
                        TransformItem.create(R.id.back, Direction.RIGHT_TO_LEFT, 0.2f)
                };
                break;
            case 4:
                layout = R.layout.tutorial_page5;
                animations = new TransformItem[]{
                        TransformItem.create(R.id.back, Direction.RIGHT_TO_LEFT, 0.2f)
                };
                break;
            default:
                // Reached only when the pages count and this switch disagree.
                throw new IllegalArgumentException("Unknown position: " + position);
        }
        return PageOptions.create(layout, position, animations);
    };

    /**
     * The cast throws ClassCastException if the host activity does not implement SkipListener.
     * Once the fragment is detached, getActivity returns null and the call throws
     * NullPointerException.
     */
    private void skip() {
        ((SkipListener) getActivity()).onSkip();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item;
    }

    @Override
    protected TutorialOptions provideTutorialOptions() {
        return TutorialSupportFragment.newTutorialOptionsBuilder(getContext())
                .setPagesCount(PAGE_COUNT)
                .setTutorialPageProvider(transformer)
                .setIndicatorOptions(IndicatorOptions
                        .newBuilder(getContext())
                        .setElementSizeRes(R.dimen.indicator_selected)
                        .setElementSpacingRes(R.dimen.indicator_unselected)
                        .setSelectedElementColorRes(R.color.indicator_selected)
                        .setElementColorRes(R.color.indicator_unselected)
                        .build()
                )
                .setOnSkipClickListener(skipClickListener)
                .build();
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reporter is fetched in onCreate, which the fragment lifecycle runs before
        // onViewCreated uses it.
        tracker = ((App) getActivity().getApplication()).statisticsReporter();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is logged here directly; pages reached later are logged by the change
        // listener, using their position as the index.
        tracker.logRecord(new AnalyticsEvent(manualNames[0]));
        addOnTutorialPageChangeListener(pos -> tracker.logRecord(new AnalyticsEvent(manualNames[pos])));
        // The fragment's view must contain btnNextStep; otherwise findViewById returns null and
        // this call throws.
        view.findViewById(R.id.btnNextStep).setOnClickListener(v -> {
            // Example: on page 3, next is 4 and the pager scrolls to the last page. On page 4,
            // next is 5, which is not below PAGE_COUNT, so the tutorial is skipped.
            final int next = getViewPager().getCurrentItem() + 1;
            if (next < PAGE_COUNT) {
                getViewPager().setCurrentItem(next, true);
            } else {
                skip();
            }
        });
    }
}

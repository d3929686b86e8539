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
import events.AnalyticsEvent;

import solnoto.fm.App;
import solnoto.fm.R;

public class TutorialFragment extends TutorialSupportFragment {

    public interface SkipListener {
        void onSkip();
    }

    private static final int PAGE_COUNT = 5;
    @NonNull private StatisticsReporter tracker;

    private final View.OnClickListener skipClickListener = v -> skip();
    private final String[] manualNames = new String[]{
            "welcome_app_manual",
            "support_chat_manual",
            "multibutton_manual",
            "player_manual",
            "music_offline_manual",
    };

    private final TutorialPageOptionsProvider transformer = position -> {
        final TransformItem[] animations;
        final int layout;
        switch (position) {
            case 0:
                layout = R.layout.tutorial_page1;
                animations = new TransformItem[]{
                        TransformItem.a(R.id.back, Direction.RIGHT_TO_LEFT, 0.2f)
                };
                break;
            case 1:
                layout = R.layout.tutorial_page2;
                animations = new TransformItem[]{
                        TransformItem.a(R.id.back, Direction.RIGHT_TO_LEFT, 0.2f)
                };
                break;
            case 2:
                layout = R.layout.tutorial_page3;
                animations = new TransformItem[]{
                        TransformItem.a(R.id.back, Direction.RIGHT_TO_LEFT, 0.2f)
                };
                break;
            case 3:
                layout = R.layout.tutorial_page4;
                animations = new TransformItem[]{
                        TransformItem.a(R.id.back, Direction.RIGHT_TO_LEFT, 0.2f)
                };
                break;
            case 4:
                layout = R.layout.tutorial_page5;
                animations = new TransformItem[]{
                        TransformItem.a(R.id.back, Direction.RIGHT_TO_LEFT, 0.2f)
                };
                break;
            default:
                throw new IllegalArgumentException("Unknown position: " + position);
        }
        return PageOptions.a(layout, position, animations);
    };

    private void skip() {
        ((SkipListener) getActivity()).onSkip();
    }

    @Override
    protected int K0() {
        return R.layout.item;
    }

    @Override
    protected TutorialOptions P0() {
        return TutorialSupportFragment.O0(getContext())
                .o(PAGE_COUNT)
                .p(transformer)
                .m(IndicatorOptions
                        .f(getContext())
                        .j(R.dimen.indicator_selected)
                        .l(R.dimen.indicator_unselected)
                        .h(R.color.indicator_selected)
                        .n(R.color.indicator_unselected)
                        .f()
                )
                .n(skipClickListener)
                .c();
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((App) getActivity().getApplication()).getStatisticsReporter();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tracker.logRecord(new AnalyticsEvent(manualNames[0]));
        H0(pos -> tracker.logRecord(new AnalyticsEvent(manualNames[pos])));
        view.findViewById(R.id.btnNextStep).setOnClickListener(v -> {
            final int next = M0().getCurrentItem() + 1;
            if (next < PAGE_COUNT) {
                M0().setCurrentItem(next, true);
            } else {
                skip();
            }
        });
    }
}

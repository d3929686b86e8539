package host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.CheckBox;
import android.widget.RatingBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import vigo.sdk.FeedbackActivity;

/**
 * The vigo SDK's survey, opened on pause after a low rating, restored from its saved state (in a
 * class of its own: the SDK keeps its first survey's state for the rest of the process).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VigoSurveyRestoreTest {

    // The select question shown after a low rating comes back when the survey is restored from its
    // saved state (as after the system ended the app in the background), and answering it leads
    // on to the comment question.
    @Test
    public void selectQuestionComesBackFromSavedState() throws Exception {
        try (AppHost host = new AppHost()) {
            Intent survey = VigoSurveyTest.surveyOnPause(host);
            ActivityController<FeedbackActivity> shown = Robolectric.buildActivity(FeedbackActivity.class, survey).setup();
            host.settle();
            rateLow(host, shown.get());

            Bundle saved = new Bundle();
            shown.pause().stop().saveInstanceState(saved).destroy();
            Parcel parcel = Parcel.obtain();
            parcel.writeBundle(saved);
            parcel.setDataPosition(0);
            FeedbackActivity restored = Robolectric.buildActivity(FeedbackActivity.class, survey)
                    .setup(parcel.readBundle(FeedbackActivity.class.getClassLoader())).get();
            host.settle();
            AppHost.Screen screen = host.look(restored);
            assertTrue(screen.texts.toString(), screen.texts.containsAll(List.of("What went wrong?", "Poor sound")));

            ((CheckBox) restored.findViewById(1)).setChecked(true);
            restored.findViewById(vigo.sdk.R.id.send_button).performClick();
            host.settle();
            screen = host.look(restored);
            assertTrue(screen.texts.toString(), screen.texts.contains("Anything else?"));
        }
    }

    /** Gives the survey on screen a rating of 2 and sends it; the select question follows. */
    private static void rateLow(AppHost host, Activity survey) throws Exception {
        host.settle();
        ((RatingBar) survey.findViewById(vigo.sdk.R.id.rate_bar)).setRating(2);
        survey.findViewById(vigo.sdk.R.id.send_button).performClick();
        host.settle();
        AppHost.Screen screen = host.look(survey);
        assertTrue(screen.texts.toString(), screen.texts.contains("What went wrong?"));
    }
}

/*
 * Shows a rating bar with optional low and high captions and turns the chosen rating into a
 * RateQueryParam for the base fragment. newInstance packs the captions and the scenario into the
 * arguments bundle. onViewCreated reads them back, using empty strings for missing values, and
 * binds the rating bar and the caption views. getContentInfo reads ratingBar, so it depends on
 * onViewCreated having run. The rating survives recreation through onSaveInstanceState and
 * onViewStateRestored.
 */
package vigo.sdk;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;

import vigo.sdk.configs.SdkConfig;

/**
 * Fragment that asks the user for a rating.
 */
public class  RatingFragment extends BaseSdkFragment {
    private static final String KEY_RATING = "rating";
    private static final String KEY_RATE_LOW_TEXT = "low_rate_text";
    private static final String KEY_RATE_HIGH_TEXT = "high_rate_text";
    private static final String KEY_SCENARIO = "scenario";

    private AppCompatRatingBar ratingBar;
    private String lowRateText;
    private String highRateText;
    private String scenario;

    public static RatingFragment newInstance(String lowRateText, String highRateText, String scenario) {
        Bundle arguments = new Bundle();
        // Null captions are left out of the bundle, so onViewCreated falls back to "" for them.
        // The scenario is stored even when null, and the getString default covers that case too.
        if(lowRateText!=null) {
            arguments.putString(KEY_RATE_LOW_TEXT, lowRateText);
        }
        if(highRateText!=null) {
            arguments.putString(KEY_RATE_HIGH_TEXT, highRateText);
        }

        RatingFragment fragment = new RatingFragment();
        arguments.putString(KEY_SCENARIO, scenario);
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    ContentInfo getContentInfo() {
        // Math.round rounds half up, so a bar at 3.5 gives rate 4 and one at 2.4 gives 2.
        return new RateQueryParam(Math.round(ratingBar.getRating()), scenario);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rating, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The rating is saved here and put back in onViewStateRestored, which runs after
        // onViewCreated. Without a view there is no rating to save.
        if (ratingBar != null) {
            outState.putFloat(KEY_RATING, ratingBar.getRating());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Relies on arguments set by newInstance; getArguments() returns null for a fragment built
        // without them.
        Bundle arguments = getArguments();

        ratingBar = view.findViewById(R.id.rating);

        lowRateText = arguments.getString(KEY_RATE_LOW_TEXT, "");
        highRateText = arguments.getString(KEY_RATE_HIGH_TEXT, "");
        scenario = arguments.getString(KEY_SCENARIO, "");

        View lowRateTextView = view.findViewById(R.id.low_rate_text);
        View highRateTextView = view.findViewById(R.id.high_rate_text);

        // The asset font fonts/custom1.otf is applied to both captions only while
        // SdkConfig.isActive() is true.
        if (SdkConfig.isActive()) {
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/custom1.otf");

            if (lowRateTextView instanceof TextView)
                ((TextView) lowRateTextView).setTypeface(typeface);

            if (highRateTextView instanceof TextView)
                ((TextView) highRateTextView).setTypeface(typeface);
        }

        // The instanceof checks leave a caption view that is not a TextView untouched, and the
        // same checks guard the typeface calls above.
        if (lowRateTextView instanceof TextView)
            ((TextView) lowRateTextView).setText(lowRateText);

        if (highRateTextView instanceof TextView)
            ((TextView) highRateTextView).setText(highRateText);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The key exists only if a view was present when the state was saved, and ratingBar is set
        // in onViewCreated, which runs before this method.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_RATING)) {
            float rating = savedInstanceState.getFloat(KEY_RATING);
            ratingBar.setRating(rating);
        }
    }
}

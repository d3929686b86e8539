/*
 * Fragment base whose subclasses must supply a non-null FeedbackData through getFeedbackData.
 */
package vigo.sdk;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

@SuppressWarnings("WeakerAccess")
public abstract class FeedbackFragment2 extends Fragment {

    @NonNull
    abstract FeedbackData getFeedbackData();

}

/*
 * Shows a comment box for user feedback and hands its text on as CommentFeedbackParams. The view
 * is inflated in onCreateView, the text field is looked up in onViewCreated, and getContentInfo
 * reads that field, so it needs the view to exist. Typed text survives recreation through the
 * "feedback" bundle key. onCreate keeps a copy for saving while no view exists, and
 * onViewStateRestored puts the text back in the field.
 */
package vigo.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class FeedbackFragment extends BaseSdkFragment {
    private TextInputEditText commentField;
    /**
     * Text restored in onCreate, kept only so onSaveInstanceState can save it again before a view
     * exists.
     */
    @Nullable
    private String savedFeedback;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Kept apart from the view, which has not been created yet at this point.
            savedFeedback = savedInstanceState.getString("feedback");
        }
    }

    @NonNull
    @Override
    ContentInfo getContentInfo() {
        return new CommentFeedbackParams(commentField.getEditableText().toString());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.vigo_comment, container, false);
        // TextInputLayout is itself a LinearLayout, so the weights set below share its space
        // between these children; a missing child index yields null, which applyLayoutWeight
        // skips.
        final TextInputLayout textInputLayout = rootView.findViewById(R.id.b);
        // Give the first two children of the input layout linear layout weights
        applyLayoutWeight(textInputLayout.getChildAt(0));
        applyLayoutWeight(textInputLayout.getChildAt(1));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        commentField = view.findViewById(R.id.o);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        // Uses commentField when the view exists, otherwise the text restored in onCreate.
        // The text is saved under "feedback" and read back in onViewStateRestored.
        if (commentField != null) {
            outState.putString("feedback", commentField.getEditableText().toString());
        } else if (savedFeedback != null) {
            outState.putString("feedback", savedFeedback);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("feedback")) {
            // Runs after super has restored view state, so the saved text replaces whatever the
            // field held; commentField is already set because onViewCreated runs first.
            commentField.setText(savedInstanceState.getString("feedback"));
        }
    }

    @UiThread
    private void applyLayoutWeight(@Nullable final View view) {
        if (view != null) {
            // FrameLayout children get weight 20 and LinearLayout children get 1, so with one of
            // each the first takes 20/21 of the spare space; other view types keep their layout
            // params untouched.
            float weight = 0.0f;
            if (view instanceof FrameLayout) {
                weight = 20.0f;
            } else if (view instanceof LinearLayout) {
                weight = 1.0f;
            }
            if (weight != 0.0f) {
                // Width and height come from the current params; only the weight is added.
                view.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                view.getLayoutParams().width,
                                view.getLayoutParams().height,
                                weight
                        )
                );
            }
        }
    }
}

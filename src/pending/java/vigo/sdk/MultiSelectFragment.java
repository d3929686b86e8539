/*
 * Shows answer checkboxes built from Variant arguments and turns the user's choices into feedback
 * data. newInstance packs the items and flags into arguments. onViewCreated inflates one checkbox
 * per item and wires a change listener that keeps excluding items and single-choice mode
 * consistent. onSaveInstanceState and onViewStateRestored carry checked states across recreation,
 * and getFeedbackData reads the boxes into an AnswerQueryBuilder. All of these share the
 * checkBoxes list in item order, and restoring throws unless the list already holds as many boxes
 * as were saved.
 */
package vigo.sdk;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import perception.PerceptionType;
import vigo.sdk.configs.SdkSettings;

public class MultiSelectFragment extends FeedbackFragment2 {
    private String scenario;


    /**
     * Holds the positions of items marked excluding; the change listener acts only through these
     * indices.
     */
    private List<Integer> selectedIndices;
    private boolean singleChoice;

    private final ArrayList<CheckBox> checkBoxes = new ArrayList<>();

    /**
     * The scenario string comes from tag.getCode(), so a null tag throws here.
     */
    static MultiSelectFragment newInstance(@NonNull Variant[] items, boolean single, boolean isDark, PerceptionType tag) {
        Bundle bundle = new Bundle();
        MultiSelectFragment fragment = new MultiSelectFragment();
        bundle.putParcelableArray("items", items);
        bundle.putBoolean("single", single);
        bundle.putBoolean("isDark", isDark);
        bundle.putString("scenario", tag.getCode());
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    FeedbackData getFeedbackData() {
        List<Boolean> stateArray = new ArrayList<>(checkBoxes.size());
        List<String> answerTexts = new ArrayList<>(checkBoxes.size());
        for (CheckBox checkBox : checkBoxes) {
            boolean isSelected = checkBox.isChecked();
            stateArray.add(isSelected);

            if (isSelected) {
                answerTexts.add(String.valueOf(checkBox.getText()));
            } else {
                answerTexts.add("");
            }
        }
        // Both lists are reversed so the last box comes first. With three boxes where only the
        // first is checked, stateArray becomes [false, false, true] and AnswerQueryBuilder reports
        // answer 3. Unchecked boxes add an empty text so the indices stay aligned.
        Collections.reverse(stateArray);
        Collections.reverse(answerTexts);

        return new AnswerQueryBuilder(stateArray, answerTexts, AnswerQueryBuilder.Mode.DEFAULT, scenario);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.h, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        boolean[] checkedStates = new boolean[checkBoxes.size()];
        for (int i = 0; i < this.checkBoxes.size(); i++) {
            // Stores the states in reverse box order, matching the reversal in
            // onViewStateRestored. With boxes A, B, C, the array holds C, B, A.
            checkedStates[i] = this.checkBoxes.get(this.checkBoxes.size() - i - 1).isChecked();
        }
        outState.putBooleanArray("checkedStates", checkedStates);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new InvalidParameterException("No arguments provided to SelectAnswersFragment");
        }

        Variant[] items = null;
        try {
            // getParcelableArray yields Parcelable[], so it is copied into a Variant[]. Any
            // failure, including a missing key, leaves items null and leads to the exception
            // below.
            items = Arrays.copyOf(bundle.getParcelableArray("items"), bundle.getParcelableArray("items").length, Variant[].class);
        } catch (Exception ignore) {
        }

        if (items == null) {
            throw new InvalidParameterException("No items to select provided to SelectAnswersFragment");
        }

        List<Variant> itemsList = new ArrayList<>(Arrays.asList(items.clone()));

        singleChoice = bundle.getBoolean("single", false);
        boolean isDark = bundle.getBoolean("isDark", false);
        scenario = bundle.getString("scenario", "");

        LinearLayout container = view.findViewById(R.id.a);
        int tr = isDark ? R.layout.d : R.layout.c;
        if (SdkState.language == LocaleType.ARABIC) {
            container.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            container.setGravity(Gravity.START);
        }

        int orientation = getResources().getConfiguration().orientation;

        // Clearing the list and the container keeps a recreated view from holding boxes of an
        // earlier one, so list positions match view ids.
        checkBoxes.clear();
        container.removeAllViews();
        selectedIndices = new ArrayList<>(1);

        int checkboxId = 0;
        for (Object var : itemsList) {
            Variant item = (Variant) var;
            CheckBox checkBox = (CheckBox) getActivity().getLayoutInflater().inflate(tr, container, false);
            if (SdkState.language == LocaleType.ARABIC) {
                checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
                layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                checkBox.setLayoutParams(layoutParams);
            }

            checkBox.setText(item.text);

            if (item.excluding) {
                selectedIndices.add(checkboxId);
            }

            if (singleChoice || item.excluding) {
                checkBox.setButtonDrawable(isDark ?
                        R.drawable.b :
                        R.drawable.a);
            }

            // Ids run from 0 to n-1 in item order, the same positions used by checkBoxes and
            // selectedIndices.
            checkBox.setId(checkboxId++);

            // In debug mode every box uses a font loaded from the app's assets.
            if (SdkSettings.isDebugMode()) {
                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/custom1.otf");
                checkBox.setTypeface(typeface);
            }
            checkBoxes.add(checkBox);
            container.addView(checkBox);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Only a newly checked box triggers work. Checking an excluding box clears
                    // every box and rechecks it, while checking an ordinary box unchecks each
                    // excluding box. In single-choice mode, each excluding index clears all boxes
                    // and rechecks the pressed one. Unchecking other boxes fires their listeners
                    // with false, which does nothing.
                    if (isChecked) {
                        for (Integer index : selectedIndices) {
                            CheckBox c = MultiSelectFragment.this.checkBoxes.get(index);
                            if (c.equals(compoundButton) || MultiSelectFragment.this.singleChoice) {
                                for (int i = 0; i < MultiSelectFragment.this.checkBoxes.size(); i++) {
                                    MultiSelectFragment.this.checkBoxes.get(i).setChecked(false);
                                }
                                compoundButton.setChecked(true);
                            } else {
                                c.setChecked(false);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("checkedStates")) {
            boolean[] checkedStates = savedInstanceState.getBooleanArray("checkedStates");

            // A saved array whose length differs from the current box count throws rather than
            // restoring part of the state.
            if (checkedStates == null || checkedStates.length != checkBoxes.size()) {
                throw new InvalidParameterException("Invalid saved state");
            }
            for (int i = 0; i < checkedStates.length; i++) {
                // Reverses the saved order back, so saved index 0 restores the last box.
                this.checkBoxes.get(checkedStates.length - i - 1).setChecked(checkedStates[i]);
            }
        }
    }
}

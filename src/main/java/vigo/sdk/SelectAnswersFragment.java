/*
 * Shows a list of answer check boxes built from Variant arguments and reports which ones the user
 * checked. newInstance packs the variants, choice mode, theme flag and scenario into the fragment
 * arguments. onViewCreated reads them back, inflates one check box per variant and wires the
 * exclusivity listener. The checkBoxes list is the shared state: getContentInfo,
 * onSaveInstanceState and onViewStateRestored all walk it in reversed order, so the last box on
 * screen comes first in results and in saved state.
 */
package vigo.sdk;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gs.PerceptionType;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vigo.sdk.configs.SdkConfig;

public class SelectAnswersFragment extends BaseSdkFragment {


    /**
     * Holds the boxes in display order. Each box's id equals its index here, which the listener
     * and state restore depend on.
     */
    private final ArrayList<CheckBox> checkBoxes = new ArrayList<>();

    private boolean singleChoice;
    /**
     * Indices of the variants marked excluding; the check listener only acts on these positions.
     */
    private List<Integer> checkedPositions;

    /**
     * The scenario enum's name as read from the arguments, or empty if it is absent.
     */
    private String scenario;


    /**
     * scenario must not be null, because its name() is stored. The items array travels as
     * parcelables and is cast back to Variant in onViewCreated.
     */
    static SelectAnswersFragment newInstance(@NonNull Variant[] items, boolean singleChoice, boolean isLightTheme, PerceptionType scenario) {
        Bundle args = new Bundle();
        SelectAnswersFragment fragment = new SelectAnswersFragment();
        args.putParcelableArray("items", items);
        args.putBoolean("single", singleChoice);
        args.putBoolean("isDark", isLightTheme);
        args.putString("scenario", scenario.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    ContentInfo getContentInfo() {
        // Builds two lists in parallel: one flag per box, and the box text if checked or an empty
        // string if not.
        final List<Boolean> segmentedBooleans = new ArrayList<>(checkBoxes.size());
        final List<String> variants = new ArrayList<>(checkBoxes.size());
        for (CheckBox checkBox : checkBoxes) {
            final boolean checked = checkBox.isChecked();
            segmentedBooleans.add(checked);

            if (checked) {
                variants.add(String.valueOf(checkBox.getText()));
            } else {
                variants.add("");
            }
        }

        // Both lists are reversed before they are returned. For boxes A, B, C with only A checked,
        // the result is flags [false, false, true] and variants ["", "", "A"].
        Collections.reverse(segmentedBooleans);
        Collections.reverse(variants);
        return new ChoiceResponse(segmentedBooleans, variants, ChoiceResponse.ResponseMode.DEFAULT, scenario);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vigo_select_answers, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the flags in reverse box order, so index 0 holds the last box;
        // onViewStateRestored undoes this.
        boolean[] checkStates = new boolean[checkBoxes.size()];
        for (int i = 0; i < checkBoxes.size(); i++) {
            checkStates[i] = checkBoxes.get(checkBoxes.size() - i - 1).isChecked();
        }
        outState.putBooleanArray("checkedStates", checkStates);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        final Bundle args = getArguments();
        if (args == null) throw new InvalidParameterException("No arguments provided to SelectAnswersFragment");
        Variant[] items;
        try {
            // A missing array makes parcels null, and the copy then throws; an element that is not
            // a Variant makes the copy throw too. Both are caught and reported below as missing
            // items.
            final Parcelable[] parcels = args.getParcelableArray("items");
            items = Arrays.copyOf(parcels, parcels.length, Variant[].class);
        } catch (Exception e) {
            items = null;
        }

        if (items == null) {
            throw new InvalidParameterException("No items to select provided to SelectAnswersFragment");
        }

        // Works on a copy of the items, so the argument array is not touched.
        final List<Variant> variants = new ArrayList<>(Arrays.asList(items.clone()));

        singleChoice = args.getBoolean("single", false);
        boolean isDark = args.getBoolean("isDark", false);
        scenario = args.getString("scenario", "");

        final LinearLayout wrapper = view.findViewById(R.id.a);
        int checkRes = isDark ? R.layout.vigo_select_check_dark : R.layout.vigo_select_check;

        if (VigoConfig.language == LocaleType.ARABIC) {
            wrapper.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            wrapper.setGravity(Gravity.START);
        }

        int orientation = getResources().getConfiguration().orientation;


        // Clears earlier boxes and views, so recreating the view does not add duplicates and the
        // ids start again at 0.
        checkBoxes.clear();
        wrapper.removeAllViews();
        checkedPositions = new ArrayList<>(1);
        int i = 0;
        // For each variant this inflates a themed box, applies the right-to-left layout when
        // needed, records excluding positions, and gives single-choice and excluding boxes the
        // single-select drawable.
        for (Variant item : variants) {
            final CheckBox checkBox = (CheckBox) getActivity().getLayoutInflater().inflate(checkRes, wrapper, false);
            if (VigoConfig.language == LocaleType.ARABIC) {
                checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
                layoutParams.gravity = (Gravity.START | Gravity.CENTER_VERTICAL);
                checkBox.setLayoutParams(layoutParams);
            }

            checkBox.setText(item.text);
            if (item.excluding) {
                checkedPositions.add(i);
            }

            if (singleChoice || item.excluding) {
                checkBox.setButtonDrawable(isDark ? R.drawable.vigo_select_single_dark : R.drawable.vigo_select_single);
            }

            // Id i matches the box's index in checkBoxes.
            checkBox.setId(i++);

            if (SdkConfig.isActive()) {
                // A new typeface is loaded from the asset for every box while the SDK config is
                // active.
                checkBox.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/custom1.otf"));
            }
            checkBoxes.add(checkBox);
            wrapper.addView(checkBox);

            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking never triggers the rules; only a newly checked box does.
                    if (!isChecked) return;
                    // With no excluding items the loop is empty, so even in single-choice mode
                    // checking one box leaves the others as they were.
                    for (int i : checkedPositions) {
                        CheckBox selectedBox = checkBoxes.get(i);
                        // If the checked box is itself excluding, or the mode is single choice,
                        // every box is cleared and only the clicked one is checked again.
                        // Otherwise, checking a normal box unchecks each excluding box. For
                        // example, with A, B and an excluding "None" in multi-choice mode,
                        // checking A while None is checked unchecks None.
                        if (selectedBox.equals(buttonView) || singleChoice) {
                            for (int j = 0; j < checkBoxes.size(); j++) {
                                final CheckBox item = checkBoxes.get(j);
                                item.setChecked(false);
                            }
                            buttonView.setChecked(true);
                        } else {
                            selectedBox.setChecked(false);
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Only runs when saved flags exist. The flag count must equal the current box count, or
        // restoring fails with an exception.
        if (savedInstanceState != null && savedInstanceState.containsKey("checkedStates")) {
            boolean[] checkStates = savedInstanceState.getBooleanArray("checkedStates");
            if (checkStates == null || checkStates.length != checkBoxes.size()) {
                throw new InvalidParameterException("Invalid saved state");
            }
            for (int i = 0; i < checkStates.length; i++) {
                // Reverses the saved order back: flag 0 goes to the last box.
                checkBoxes.get(checkStates.length - i - 1).setChecked(checkStates[i]);
            }
        }
    }
}

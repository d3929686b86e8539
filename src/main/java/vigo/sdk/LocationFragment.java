/*
 * Fragment that shows the prompt text for one location scenario. newInstance packs the dark-theme
 * flag, the scenario id and the service id into the arguments bundle, and onCreate restores them.
 * onViewCreated then finds the VigoConfig2 registered under the service id and its PromptConfig
 * for the scenario. It also applies the dark text colour and the custom font before setting the
 * text body.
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

import gs.LocationScenario;
import vigo.sdk.configs.PromptConfig;
import vigo.sdk.configs.SdkConfig;

import com.velvinex.domain.Logger;

/**
 * Shows the text of a location scenario taken from the VigoConfig2 registered under svcId.
 */
public class LocationFragment extends BaseSdkFragment {
    /**
     * These fields are filled only from the arguments in onCreate; without arguments they keep
     * their defaults (false and null).
     */
    private boolean isDark;
    private LocationScenario scenario;
    private PromptConfig config;
    private String svcId ;

    public LocationFragment() {
        // Required empty public constructor
    }

    /**
     * scenario must be non-null because its id is read. Only the id goes into the bundle, and
     * onCreate rebuilds the scenario with LocationScenario.fromId.
     */
    public static LocationFragment newInstance(LocationScenario scenario, boolean dark, String svcId) {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        args.putBoolean("isDark", dark);
        args.putString("scenarioId", scenario.getId());
        args.putString("svcid", svcId);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    ContentInfo getContentInfo() {
        // Reports no priority and an empty name for this screen.
        return new ContentInfo() {
            @Nullable
            @Override
            Integer getPriority() {
                return null;
            }

            @NonNull
            @Override
            String getName() {
                return "";
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.isDark = getArguments().getBoolean("isDark");
            this.scenario = LocationScenario.fromId(getArguments().getString("scenarioId"));
            this.svcId = getArguments().getString("svcid");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_location, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = view.findViewById(R.id.location_text);
        // config stays null when no VigoConfig2 matches svcId; the text is then left as
        // inflated.
        VigoConfig2 ins =VigoConfig2.instances.get(svcId);
        if (ins!=null)
        this.config = ins.locationConfigs.get(scenario);
        if (textView != null) {
            if (isDark) textView.setTextColor(getResources().getColor(R.color.dark_text));
            // The custom font is loaded from assets only while SdkConfig.isActive() holds, and
            // again on every view creation.
            if (SdkConfig.isActive()) {
                textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/custom1.otf"));
            }
            Logger.debug("LocationFragment", "Setup Location TextBody");

            if (config != null) textView.setText(config.textBody);
        }
    }
}

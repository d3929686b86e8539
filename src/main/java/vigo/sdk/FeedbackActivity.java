/*
 * Runs a feedback dialog that takes the user through a list of questions chosen by perception type
 * and scenario id, sends each answer as an event, and can end with a location permission prompt.
 * onCreate reads the launch extras and saved state, picks one of three window layouts, looks up
 * the per-key configs in VigoConfig2.instances, and then either restores the current question or
 * calls showNextQuestion. Each question is hosted in a fragment stored under one shared tag in
 * fragment_holder. onSend reads that fragment's answer, may switch to the "bad" scenario, and
 * advances to the next question. When the list runs out, the finished flag sends showResultView to
 * the location prompt or to a closing layout, and finish clears the shared static state.
 */
package vigo.sdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.velvinex.domain.Logger;
import gs.LocationScenario;
import gs.PerceptionType;
import vigo.sdk.configs.FeedbackConfig;
import vigo.sdk.configs.PromptConfig;
import vigo.sdk.configs.SdkConfig;
import vigo.sdk.utils.VigoSessionInfo;

public class FeedbackActivity extends FragmentActivity {
    /**
     * Static, so it is shared across instances; finish runs it and then sets it to null, so each
     * callback that is set fires at most once.
     */
    static Runnable finishCallback;
    /**
     * Static and shared across instances; finish clears the referent and sets the field back to
     * null.
     */
    static WeakReference<Context> contextRef;
    /**
     * Every hosted fragment is added under this tag, so a lookup by it finds the question, rating
     * or location fragment currently on screen.
     */
    final private static String CURRENT_FRAGMENT_TAG = "currentFragment";
    /**
     * Compared with VigoConfig.audioContentKey to turn on the audio variant: its dialog layouts,
     * the inline rating bar and the rating path in onSend and in the dismiss handlers.
     */
    final private static String AUDIO_CONTENT = "audio_z";
    /**
     * Compared with VigoConfig.gamingContentKey, not the audio key, to turn on the fixed-width
     * window with outside-touch closing, extra padding on the holder and no finish animation.
     */
    final private static String GAMING_CONTENT = "audio_z";
    /**
     * Used as a key both in the launch extras and in the saved state; onSaveInstanceState writes
     * the same literal.
     */
    final private static String QUESTION_ID_FIELD = "questionId";
    final private static String PERCEPTION_ID_FIELD = "perceptionId";
    final private static String LOCATION_ID_FIELD = "locationId";
    final private static String SCENARIO_ID_FIELD = "scenarioId";
    /**
     * onCreate reads this state back under the same literal.
     */
    final private static String RATED_IS_INDICATOR = "ratingBarIsIndicator";
    final private static String TAG = "VigoFeedbackActivity";
    /**
     * Ordered questions of the current scenario; showNextQuestion walks the list by id, and onSend
     * may replace it with the "bad" list. An empty list is used when only the location prompt is
     * to be shown.
     */
    private List<Question> questions;

    /**
     * Id of the question on screen; null means none has been shown yet, so showNextQuestion starts
     * at the first entry.
     */
    private @Nullable String questionId;
    /**
     * Config for this session's sdk key, looked up once in onCreate; when it is null, both
     * per-type configs below stay null.
     */
    private VigoConfig2 scenarioStore;
    private PerceptionType perception;
    private LocationScenario location;
    /**
     * Key into perceptionConfig.scenarios; the saved state wins over the launch extra, and onSend
     * may change it to "bad".
     */
    private @Nullable String scenarioId;
    private float blurRadius;
    private VigoSessionInfo sessionInfo;
    /**
     * When set, running out of questions shows the location prompt instead of the closing layout,
     * and a missing question list is accepted.
     */
    private boolean requestLocation = false;
    // A flag that says we should finish after answer is closed
    private boolean finished = false;

    /**
     * Set by the inner panel on release and reset by the outer wrapper on press, so a release on
     * the outer wrapper closes the dialog only when the inner panel has not marked the touch.
     */
    boolean touchInside = false;
    @Nullable
    FeedbackConfig perceptionConfig;
    @Nullable
    PromptConfig locationConfig;

    // Language for localized texts, if set
    private LocaleType customText = null;

    /**
     * Returns 0 when the resource is absent, as getIdentifier does, or when the lookup throws, so
     * callers treat 0 as "not provided by the app".
     */
    private int getResourceId(String name, String defType) {
        try {
            return this.getResources().getIdentifier(name, defType, this.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }
    private boolean isDark = false;

    /**
     * Clears the hosted fragment, if any, before a static layout is inflated into the holder;
     * failures are only logged.
     */
    private void removeCurrentFragment(){
        FragmentManager fm = getSupportFragmentManager();
        try {
            Fragment fragmentToRemove = fm.findFragmentByTag(CURRENT_FRAGMENT_TAG);
            if (fragmentToRemove != null) {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(fragmentToRemove);
                transaction.commit();
            }
        } catch (Exception e) {
            Logger.d(TAG, "exception", e);
        }
    }

    /**
     * Moves to the question after questionId and hosts it in a fragment, or marks the flow
     * finished. Example with questions a, b, c and questionId a: a matches and is skipped, then b
     * becomes current and is shown. When questionId is c, or is not in the list, or priority is 5,
     * no next question is found and finished is set. onCreate calls it with priority 0; onSend
     * calls it with the answer's priority.
     */
    @UiThread
    private void showNextQuestion(int priority)
    {
        final String oldQuestionId = questionId;
        boolean nextQuestionAvailable = false;
        Question nextQuestion = null;
        for(Question question : questions)
        {
            // The top rating ends the questions
            if(5 == priority)
                break;

            // Skip up to the current question
            if (!nextQuestionAvailable && questionId != null) {

                // If this is the question that was current before
                if (question.id.equals(questionId))
                    nextQuestionAvailable = true;

                continue;
            }

            // Reached for the first entry when questionId is null; otherwise reached for the entry
            // right after the match.
            questionId = question.id;
            nextQuestion = question;
            nextQuestionAvailable = true;
            break;
        }

        // Shows a question only if one was found and its id differs from the previous one; an
        // empty list or no match falls through to the finished branch at the end.
        if(nextQuestionAvailable && (oldQuestionId == null || !oldQuestionId.equals(questionId)) && nextQuestion != null) {
            Logger.e(TAG, "Next question type %s", nextQuestion.type);

            TextView message = (TextView) findViewById(R.id.question_text);
            View button = findViewById(R.id.send_button);
            Typeface custom = null;
            Typeface custom2 = null;

            // The question font is loaded only when the config is active; the button font has its
            // own file when enabled, and otherwise reuses the question font, which may be null and
            // leave the default.
            if(SdkConfig.isActive())
                custom = Typeface.createFromAsset(getAssets(), "fonts/custom1.otf");
            if(SdkConfig.isEnabled())
                custom2 = Typeface.createFromAsset(getAssets(), "fonts/custom1_button.otf");
            else
                custom2 = custom;

            if (custom2 != null && button instanceof Button)
                ((Button)button).setTypeface(custom2);

            if(custom != null)
                message.setTypeface(custom);

            message.setText(nextQuestion.text);
            if(button instanceof Button)
                ((Button)button).setText(nextQuestion.buttonTextSend);

            BaseSdkFragment newFragment = null;
            FrameLayout parentButtons = (FrameLayout) findViewById(R.id.fragment_holder);
            switch (nextQuestion.type)
            {
                case SELECT_SINGLE:
                case SELECT:
                    // Select questions must carry variants; when this is thrown during onCreate,
                    // its catch finishes the activity.
                    if (nextQuestion.variants == null)
                        throw new IllegalArgumentException("Variants are not provided for Select answers feedback question");
                    // In the gaming variant, the holder gets extra top and bottom padding from
                    // dimens before the answers fragment is added.
                    if (GAMING_CONTENT.equals(VigoConfig.gamingContentKey)) {
                        Logger.c(TAG, "Setup question fragment holder");
                        parentButtons.setPadding(0,
                                getResources().getDimensionPixelSize(R.dimen.select_padding_top),
                                0,
                                getResources().getDimensionPixelSize(R.dimen.select_padding_bottom));
                    }

                    // Variants are passed as an array; the second argument is true only for
                    // SELECT_SINGLE.
                    newFragment = SelectAnswersFragment.newInstance(nextQuestion.variants.toArray(new Variant[nextQuestion.variants.size()]),
                            nextQuestion.type == QuestionType.SELECT_SINGLE,
                            isDark,
                            perception);
                    break;
                case RATE:
                    // Audio content shows the rating layout instead of a fragment
                    if (AUDIO_CONTENT.equals(VigoConfig.audioContentKey)) {
                        // Here we should think,
                        // what if we have several rating questions here
                        showResultView();
                        // questionId already points at this question, so showResultView, with
                        // finished still false, finds its type is RATE and inflates
                        // background_rate_layout.
                        return;
                    }

                    if (GAMING_CONTENT.equals(VigoConfig.gamingContentKey)) {
                        Logger.c(TAG, "Setup rate fragment holder");
                        parentButtons.setPadding(
                                0,
                                getResources().getDimensionPixelSize(R.dimen.rate_padding_top),
                                0,
                                getResources().getDimensionPixelSize(R.dimen.rate_padding_bottom));
                    }

                    // RatingFragment receives the labels for the low and high ends and the
                    // perception's wire name.
                    newFragment = RatingFragment.newInstance(nextQuestion.lowRateText, nextQuestion.highRateText, perception.toWireName());
                    break;
                default:
                    // Any other question type gets a plain FeedbackFragment.
                    newFragment = new FeedbackFragment();
                    break;
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Replaces under the shared tag so that onSend, onClosed and onBackPressed find the
            // new fragment.
            transaction.replace(R.id.fragment_holder, newFragment, CURRENT_FRAGMENT_TAG);
            transaction.commit();

            return;
        }

        // Reached when the list is empty, the current id is the last one or is not found, or
        // priority was 5.
        finished = true;
        showResultView();
        Logger.c(TAG, "No more questions, leaving the feedback now");
    }

    /**
     * Swaps in a LocationFragment and rewires the send button to ask for location permission; the
     * answer arrives in onRequestPermissionsResult with request code 3.
     */
    private  void showLocationRequest(){

        Logger.c(TAG, "showLocation");
        Button sendButton;
        // In the audio variant with no scenario, the rating bar is removed and the body's weight
        // is halved, for example from 2 to 1, so that the prompt fits without the rating area.
        if (AUDIO_CONTENT.equals(VigoConfig.audioContentKey) && (scenarioId == null || scenarioId.isEmpty())) {
            Resources resources = getResources();
            int ratingBarId = resources.getIdentifier("rating_bar", "id", getPackageName());
            RelativeLayout wrapper = (RelativeLayout) findViewById(R.id.body_layout);
            RatingBar ratingBar = (RatingBar) findViewById(ratingBarId);
            if (wrapper != null && ratingBar != null) {
                wrapper.removeView(ratingBar);
            }
            final int feedbackBodyId = resources.getIdentifier("feedback_body", "id", getPackageName());
            LinearLayout feedbackBody = (LinearLayout) findViewById(feedbackBodyId);
            if (feedbackBody != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) feedbackBody.getLayoutParams();
                params.weight /= 2;
                feedbackBody.setLayoutParams(params);
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment newFragment = LocationFragment.newInstance(location, isDark, sessionInfo.sdkKey);
        transaction.replace(R.id.fragment_holder, newFragment, CURRENT_FRAGMENT_TAG);
        transaction.commit();
        sendButton = (Button)findViewById(R.id.send_button);
        // This listener replaces the one set in onCreate, so from here on the send button no
        // longer calls onSend.
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // From Android 12 (S) on, coarse location is requested together with fine, as the
                // platform expects when fine is requested; older versions request fine alone. The
                // code 3 is the one onRequestPermissionsResult checks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(
                            FeedbackActivity.this,
                            new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            3);

                } else {
                    ActivityCompat.requestPermissions(
                            FeedbackActivity.this,
                            new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION},
                            3);
                }
            }
        });

        TextView message = (TextView) findViewById(R.id.question_text);
        View closeButton = findViewById(R.id.close_button);
        String request;
        String send;
        String notNow;
        // The close button is shown here because it acts as the decline choice of the prompt.
        closeButton.setVisibility(View.VISIBLE);

        // Only a LinearLayout parent uses weights; the send button gets weight 0.5.
        if (sendButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sendButton.getLayoutParams();
            params.weight = 0.5f;
            sendButton.setLayoutParams(params);
        }

        // Default texts come from the string resources, in the custom locale when one is set: the
        // allow text goes on the send button, the decline text on the close button and the request
        // message into the question text.
        if (customText != null) {
            request = LocaleType.getLocalizedString(this, R.string.location_allow_button, customText.toLocale());
            send = LocaleType.getLocalizedString(this, R.string.location_decline_button, customText.toLocale());
            notNow = LocaleType.getLocalizedString(this, R.string.location_request_message, customText.toLocale());
        } else {
            request = getResources().getString(R.string.location_allow_button);
            send = getResources().getString(R.string.location_decline_button);
            notNow = getResources().getString(R.string.location_request_message);
        }

        // Config texts, when a config exists, override all three defaults.
        if (locationConfig != null) {
            notNow = locationConfig.textBody;
            request = locationConfig.buttonYes;
            send = locationConfig.buttonNo;
        }

        message.setText(notNow);
        sendButton.setText(request);
        if (closeButton instanceof Button)
            ((Button)closeButton).setText(send);
    }

    // Gives the body the whole height on short screens
    void expandLayout() {
        // Weight 55 in the LinearLayout parent, with both sizes set to MATCH_PARENT.
        RelativeLayout body = (RelativeLayout) findViewById(R.id.body_layout);
        body.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                55));
    }

    /**
     * Shows what follows the question flow. When finished, it either opens the location prompt or
     * inflates background_finish_layout with a button that ends the activity; if the app provides
     * no such layout, it finishes at once. When not finished, it acts only for a current RATE
     * question, putting background_rate_layout in place of the fragment.
     */
    void showResultView(){
        if (finished){
            if(requestLocation){
                Logger.c(TAG, "requestLocation == true");
                // request location
                showLocationRequest();
            }else {
                final int layoutId = this.getResourceId("background_finish_layout", "layout");
                // A value of 0 means the host app supplies no layout with this name.
                if (layoutId != 0){
                    FrameLayout holder = (FrameLayout) findViewById(R.id.fragment_holder);
                    removeCurrentFragment();
                    getLayoutInflater().inflate(layoutId, holder);
                    Button button = (Button) findViewById(R.id.send_button);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    TextView message = (TextView) findViewById(R.id.question_text);
                    if (customText != null) {
                        button.setText(LocaleType.getLocalizedString(this, R.string.close_button_text, customText.toLocale()));
                        message.setText(LocaleType.getLocalizedString(this, R.string.finish_message, customText.toLocale()));
                    } else {
                        button.setText(R.string.close_button_text);
                        message.setText(R.string.finish_message);
                    }
                } else {
                    finish();
                }
            }
        } else {

            // Finds the type of the current question by id; it stays null if questionId is null or
            // absent from the list, and then nothing is shown.
            QuestionType currQuestionType = null;
            for (Question question : questions){
                if (question.id.equals(questionId)) {
                    currQuestionType = question.type;
                    break;
                }
            }
            if (currQuestionType == QuestionType.RATE){
                final int layoutId = this.getResourceId("background_rate_layout", "layout");
                if (layoutId != 0){
                    FrameLayout holder = (FrameLayout) findViewById(R.id.fragment_holder);
                    removeCurrentFragment();
                    getLayoutInflater().inflate(layoutId, holder);
                    RatingBar rateBar = (RatingBar)findViewById(R.id.rate_bar);
                    // The bar of the rate layout is made editable; onSend locks it again after
                    // reading the rating.
                    if (rateBar != null)
                        rateBar.setIsIndicator(false);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Besides finishing, this clears the shared extra params and the context reference, skips
        // the exit animation in the gaming variant and runs finishCallback; repeat calls find the
        // callback already null.
        super.finish();
        if(VigoConfig.config != null){
            Logger.c(TAG, "feedbackCustomFields = null");
            VigoConfig.config.extraParams = null;
        }
        if(contextRef != null){
            if(contextRef.get() != null){
                contextRef.clear();
            }
            contextRef = null;
        }
        if(GAMING_CONTENT.equals(VigoConfig.gamingContentKey)){
            overridePendingTransition(0, 0);
        }

        if (finishCallback != null){
            finishCallback.run();
            finishCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Reports a dismissal for the fragment on screen before the default back handling: rating
        // -2, an empty select answer marked BACK_PRESSED, or a declined location prompt. In the
        // audio variant with no fragment, the rating event is used; any other fragment sends
        // nothing.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(CURRENT_FRAGMENT_TAG);
        ContentInfo info = null;
        if((fragment instanceof RatingFragment) || (AUDIO_CONTENT.equals(VigoConfig.audioContentKey) && fragment == null)) {
            info = new RateQueryParam(-2, perception.toWireName());
        } else  if(fragment instanceof SelectAnswersFragment) {
            info = new ChoiceResponse(Collections.emptyList(), Collections.emptyList(), ChoiceResponse.ResponseMode.BACK_PRESSED, perception.toWireName());
        } else if(fragment instanceof LocationFragment){
            // The location name drops its first two characters, the same form used by onClosed and
            // onRequestPermissionsResult.
            info  = new ScenarioLocationParams(false, location.toWireName().substring(2), "unknown");
        }
        if (info != null) {
            EventSender.sendFeedbackAsync(sessionInfo.sdkKey, sessionInfo.sessionId, info, sessionInfo.userId);
        }
        super.onBackPressed();
    }
    @UiThread
    public void onClosed(View v){
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(CURRENT_FRAGMENT_TAG);
        ContentInfo info = null;
        if((fragment instanceof RatingFragment) || (AUDIO_CONTENT.equals(VigoConfig.audioContentKey) && fragment == null))
            info = new RateQueryParam(-1, perception.toWireName());
        else if(fragment  instanceof SelectAnswersFragment) {
            info = new ChoiceResponse(Collections.emptyList(), Collections.emptyList(), ChoiceResponse.ResponseMode.CROSS_PRESSED, perception.toWireName());
        } else if(fragment instanceof LocationFragment){
            info  = new ScenarioLocationParams(false, location.toWireName().substring(2), "unknown");
        }

        if (info != null) {
            EventSender.sendFeedbackAsync(sessionInfo.sdkKey, sessionInfo.sessionId, info, sessionInfo.userId);
        }

        finish();
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // Any exception during setup is logged and ends the activity through the catch at the end.
        try {
            Logger.c(TAG, "onCreate");
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            // The extras are required; this exception jumps to the catch, which finishes.
            if (extras == null)
                throw new IllegalArgumentException("No group provided to FeedbackActivity");

            isDark = extras.getBoolean("isDark", false);
            requestLocation = extras.getBoolean("requestLocation", false);
            Logger.c(TAG, "Read requestLocation: " + requestLocation);
            // Missing session info falls back to a default VigoSessionInfo, so the later reads of
            // sdkKey, sessionId and userId have an object to read.
            sessionInfo = extras.getParcelable("sessionInfo");
            if (sessionInfo == null)
                sessionInfo = new VigoSessionInfo();

            // The screen size in pixels sizes the window below; for example, 1080 by 2400 gives
            // 918 by 1560 in the audio variant.
            final Display display = getWindowManager().getDefaultDisplay();
            final android.graphics.Point p = new android.graphics.Point();
            //noinspection deprecation
            display.getSize(p);
            final int width = p.x;
            final int height = p.y;

            super.onCreate(savedInstanceState);

            // Set dialog layout and background
            int orientation = getResources().getConfiguration().orientation;
            // Set different dialog layout and background for audio
            if (AUDIO_CONTENT.equals(VigoConfig.audioContentKey)){
                getWindow().setLayout(((int) (width * 0.85)), ((int) (height * 0.65)));

                if(isDark) {
                    this.setContentView(R.layout.feedback_dialog_dark);
                } else {
                    this.setContentView(R.layout.feedback_dialog);
                }

                // Landscape raises the height share from 65% to 85%.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getWindow().setLayout(((int) (width * 0.85)), ((int) (height * 0.85)));
                }
            } else if (GAMING_CONTENT.equals(VigoConfig.gamingContentKey)) {
                // The gaming window has a fixed width from dimens and the full screen height.
                this.setTheme(R.style.FeedbackDialogTheme);
                this.setContentView(R.layout.feedback_dialog);
                LinearLayout innerWrap = (LinearLayout) findViewById(R.id.inner_wrap);
                LinearLayout outerWrap = (LinearLayout) findViewById(R.id.outer_wrap);
                int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dialog_width);
                Logger.c(TAG, "w: " + width + " h: " + height);
                getWindow().setLayout(dialogWidth, height);
                // A release on the outer wrapper closes the dialog unless the inner panel marked
                // the touch; a press resets the mark. Returning true consumes every event.
                outerWrap.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (!touchInside) {
                                onClosed(null);
                            }
                        }
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchInside = false;
                        }

                        return true;
                    }
                });

                // A release on the inner panel marks the touch as inside, and ACTION_OUTSIDE
                // closes the dialog.
                innerWrap.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            touchInside = true;
                        }
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            onClosed(null);
                        }
                        return true;
                    }
                });
                View yesBtn = findViewById(R.id.close_button);
                yesBtn.setOnTouchListener(new TouchBlocker());
                View noBtn = findViewById(R.id.send_button);
                noBtn.setOnTouchListener(new TouchBlocker());
            }
            else {
                this.setContentView(R.layout.feedback_dialog);

                // The default variant uses 85% of the width and 75% of the height.
                getWindow().setLayout(((int) (width * 0.85)), ((int) (height * 0.75)));
            }
            // Saved state restores the current question and scenario; the scenarioId extra is used
            // only when the saved state has none.
            if(savedInstanceState != null && savedInstanceState.containsKey(QUESTION_ID_FIELD)) {
                this.questionId = savedInstanceState.getString(QUESTION_ID_FIELD);
            }
            if(savedInstanceState != null && savedInstanceState.containsKey(SCENARIO_ID_FIELD)) {
                this.scenarioId = savedInstanceState.getString(SCENARIO_ID_FIELD);
            }

            if(this.scenarioId == null)
                this.scenarioId = extras.getString("scenarioId");

            // A null language leaves the texts in the string resources' default locale.
            this.customText = VigoConfig.language;

            // Perception and location stay null when their extras are absent; they are the keys
            // for the two config lookups below.
            if (extras.containsKey(PERCEPTION_ID_FIELD)) {
                perception = PerceptionType.fromId(extras.getString(PERCEPTION_ID_FIELD));
            }
            if (extras.containsKey(LOCATION_ID_FIELD)) {
                location = LocationScenario.fromId(extras.getString(LOCATION_ID_FIELD));
            }
            if (scenarioStore == null) {
                // The store is keyed by the session's sdk key; a missing key leaves both configs
                // null.
                scenarioStore = VigoConfig2.instances.get(sessionInfo.sdkKey);
                if (scenarioStore != null) {
                    perceptionConfig = scenarioStore.perceptionConfigs.get(perception);

                    Logger.c(TAG, "location scenario: " + location);
                    locationConfig = scenarioStore.locationConfigs.get(location);
                    Logger.c(TAG, "location config: " + locationConfig);
                }
            }

            View sendButton = findViewById(R.id.send_button);
            View closeButton = findViewById(R.id.close_button);
            Typeface custom = null;
            Typeface custom2 = null;

            if(SdkConfig.isActive())
                custom = Typeface.createFromAsset(getAssets(), "fonts/custom1.otf");
            if(SdkConfig.isEnabled())
                custom2 = Typeface.createFromAsset(getAssets(), "fonts/custom1_button.otf");
            else
                custom2 = custom;

            // The send button answers the current question through onSend until
            // showLocationRequest replaces its listener.
            if(sendButton !=  null) {
                sendButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSend(v);
                    }
                });

                if (sendButton instanceof Button) {
                    Button button = (Button)sendButton;
                    if (custom2 != null)
                        button.setTypeface(custom2);

                    // The localized send text is set only when there is no perception config.
                    if (perceptionConfig == null && customText != null)
                        button.setText(LocaleType.getLocalizedString(this, R.string.send_button_text, customText.toLocale()));
                }
            }
            if(closeButton != null) {
                closeButton.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View view){
                        onClosed(view);
                    }
                });
                if (closeButton instanceof Button) {
                    Button button = (Button)closeButton;
                    if (customText != null)
                        button.setText(LocaleType.getLocalizedString(this, R.string.close_button_text, customText.toLocale()));

                    if (custom2 != null)
                        button.setTypeface(custom2);
                }
            }

            blurRadius = extras.getFloat("blurRadius", 0);

            Logger.e(TAG, "Started for scenario %s", scenarioId);

            // Without a connectivity monitor, the dialog closes immediately.
            if(VigoConfig.connectivityMonitor == null) {
                finish();
                return;
            }

            // Closes when the scenario or the store is missing, but only when location is not
            // requested and a location config exists; other cases go on to the question-list check
            // below.
            if((scenarioId == null || scenarioStore == null) && !requestLocation && locationConfig != null) {
                Logger.g(TAG, "No scenario provided to feedback activity");
                finish();
                return;
            }

            // A scenario id that is not in the config gives a null list, which is handled below.
            if (perceptionConfig != null)
                questions = perceptionConfig.scenarios.get(scenarioId);
            else
                questions = null;
            TextView message = (TextView) findViewById(R.id.question_text);

            // An audio launch can carry a preset rating, which is shown locked.
            if (AUDIO_CONTENT.equals(VigoConfig.audioContentKey) && extras.containsKey("rating")) {
                float rating = extras.getFloat("rating");
                RatingBar  ratingBar = (RatingBar) findViewById(R.id.rate_bar);
                if (ratingBar != null) {
                    ratingBar.setRating(rating);
                    ratingBar.setIsIndicator(true);
                }
            }
            // With no question list, the dialog closes unless location is requested; in that case
            // an empty list with finished set makes showNextQuestion go straight to the location
            // prompt.
            if(questions == null) {
                if (!requestLocation) {
                    Logger.i(TAG, "Invalid scenarioId %s given to FeedbackActivity", scenarioId);
                    finish();
                    return;
                } else {
                    questions = new ArrayList<>();
                    finished = true;
                }
            }

            boolean nextShown = false;
            // A restored question only gets its text back, because the fragment manager restores
            // its fragment in super.onCreate, so showNextQuestion is not called.
            if(questionId != null) {
                for(Question question : questions) {
                    if(question.id.equals(questionId)) {
                        if(custom != null)
                            message.setTypeface(custom);
                        message.setText(question.text);
                        break;
                    }
                }
            } else {
                // A questionId extra names the question to start after, since showNextQuestion
                // skips past the match; for example, extra b with the list a, b, c shows c.
                if(extras.containsKey(QUESTION_ID_FIELD))
                    this.questionId = extras.getString(QUESTION_ID_FIELD);
                showNextQuestion(0);
                nextShown = true;
            }

            // On recreation, this restores the rating lock, the shown text and the finished flag;
            // showResultView then rebuilds the closing or rate layout unless a question was just
            // shown.
            if(savedInstanceState != null) {
                if (AUDIO_CONTENT.equals(VigoConfig.audioContentKey) && savedInstanceState.containsKey("ratingBarIsIndicator")) {
                    RatingBar  ratingBar = (RatingBar) findViewById(R.id.rate_bar);
                    if (ratingBar != null){
                        ratingBar.setIsIndicator(savedInstanceState.getBoolean("ratingBarIsIndicator"));
                    }
                }
                if(savedInstanceState.containsKey("questionText"))
                    message.setText(savedInstanceState.getString("questionText"));
                if (savedInstanceState.containsKey("isFinished")) {
                    finished = savedInstanceState.getBoolean("isFinished");
                }
                if (!nextShown)
                    showResultView();
            }
        } catch (Exception e) {
            Logger.c(TAG, "Exception" + e.toString());
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.c(TAG, "onRequestPermissionsResult");
        if (requestCode == 3){
            Logger.c(TAG, "onRequestPermissionsResult: " + permissions.length);
            boolean isAnyGranted = false;
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];
                boolean isGranted = true;
                if (result == PackageManager.PERMISSION_DENIED) {
                    Logger.c(TAG, "PackageManager.PERMISSION_DENIED " + permission);
                    isGranted = false;
                } else if (result == PackageManager.PERMISSION_GRANTED) {
                    Logger.c(TAG, "PackageManager.PERMISSION_GRANTED " + permission);
                    isAnyGranted = true;
                } else {
                    // Any result other than granted or denied counts as not granted.
                    isGranted = false;
                }
                String permissionLogString = "unknown";
                switch (permission) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        permissionLogString = "fine";
                        break;
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        permissionLogString = "coarse";
                        break;
                }
                // A failed send is logged and does not stop the loop over the remaining
                // permissions.
                try {
                    EventSender.sendFeedbackAsync(sessionInfo.sdkKey, sessionInfo.sessionId, new ScenarioLocationParams(
                            isGranted,
                            location.toWireName().substring(2),
                            permissionLogString
                    ), sessionInfo.userId);
                }catch (Exception e) {
                    Logger.c(TAG, "onRequestPermissionsResult: " + e.getMessage());
                }
            }
            if (isAnyGranted) {
                Logger.c(TAG, "Set TRUE askLocation flag");
                VigoConfig2.setAskLocationFlag(true);
            }
            else {
                Logger.c(TAG, "Set FALSE askLocation flag");
                VigoConfig2.setAskLocationFlag(false);
            }

        }
        Logger.c(TAG, "onRequestPermissionsResult finish");
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Logger.c(TAG, "onResume Activity");
        // Outside the gaming variant, short screens expand the body; for example, 1920 pixels at
        // density 3.0 is 640 dp, below 700, so expandLayout runs.
        if (!GAMING_CONTENT.equals(VigoConfig.gamingContentKey)) {
            final Display display = getWindowManager().getDefaultDisplay();
            final DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            final DisplayMetrics metrics2 = getResources().getDisplayMetrics();
            final float dpVertical = metrics2.density;
            if (metrics.heightPixels / dpVertical < 700) {
                expandLayout();
            }
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This literal equals QUESTION_ID_FIELD, which onCreate checks.
        outState.putString("questionId", this.questionId);
        outState.putString(SCENARIO_ID_FIELD, this.scenarioId);
        //noinspection ConstantConditions
        outState.putString("questionText", ((TextView) findViewById(R.id.question_text)).getText().toString());

        BaseSdkFragment fragment = (BaseSdkFragment)getSupportFragmentManager().findFragmentByTag(CURRENT_FRAGMENT_TAG);
        if(fragment != null)
            getSupportFragmentManager().saveFragmentInstanceState(fragment);

        if (AUDIO_CONTENT.equals(VigoConfig.audioContentKey)) {
            RatingBar ratingBar = (RatingBar) findViewById(R.id.rate_bar);
            if (ratingBar != null){
                outState.putBoolean(RATED_IS_INDICATOR, ratingBar.isIndicator());
            }
        }
        outState.putBoolean("isFinished", finished);
    }

    @UiThread
    public void onSend(View v) {
        FragmentManager fm = getSupportFragmentManager();
        BaseSdkFragment fragment = (BaseSdkFragment)fm.findFragmentByTag(CURRENT_FRAGMENT_TAG);
        int priority = 0;
        if(fragment != null) {
            ContentInfo info = fragment.getContentInfo();
            Integer p = info.getPriority();

            if(p != null)
                priority = p.intValue();

            if(priority == 5) {
                Logger.c(TAG, "Don't Clear");

            } else {
                // The "bad" list is then searched for the current questionId, so it continues
                // after that id only if the id also appears there; otherwise the flow finishes.
                if(perceptionConfig != null && perceptionConfig.threshold > priority) {
                    questions = perceptionConfig.scenarios.get("bad");
                    scenarioId = "bad";
                }
            }
            // A failed send is ignored so that the flow still advances.
            try{
                EventSender.sendFeedbackAsync(sessionInfo.sdkKey, sessionInfo.sessionId, info, sessionInfo.userId);
            }catch (Exception ignored) {}


        } else {
            if(AUDIO_CONTENT.equals(VigoConfig.audioContentKey)) {
                RatingBar  ratingBar = (RatingBar) findViewById(R.id.rate_bar);
                // Locks the bar so that the rating cannot change after it is sent.
                ratingBar.setIsIndicator(true);
                int rating = (int) ratingBar.getRating();

                priority = rating;

                if(priority == 5) {
                    Logger.c(TAG, "Don't Clear");

                } else {
                    if(perceptionConfig != null && perceptionConfig.threshold > priority) {
                        questions = perceptionConfig.scenarios.get("bad");
                        scenarioId = "bad";
                    }
                }
                try {
                    EventSender.sendFeedbackAsync(sessionInfo.sdkKey, sessionInfo.sessionId, new RateQueryParam(priority, perception.toWireName()), sessionInfo.userId);
                }catch (Exception ignored){}


                // The rating container is removed and the holder's margins are zeroed so that the
                // next content takes its place.
                FrameLayout buttonHolder = (FrameLayout) findViewById(R.id.fragment_holder);
                // Hide the rating bar container
                View rateBar = findViewById(R.id.rate_bar_container);
                buttonHolder.removeView(rateBar);

                ViewGroup.MarginLayoutParams sizeParams = (ViewGroup.MarginLayoutParams) buttonHolder.getLayoutParams();

                sizeParams.setMargins(0, 0, 0, 0);

                buttonHolder.setLayoutParams(sizeParams);
            } else {
                // With neither a fragment nor the audio variant, nothing is sent, and the flow
                // advances with priority 0.
                Logger.g(TAG, "Failed to find the fragment, skip send response");
            }
        }

        showNextQuestion(priority);
    }
}

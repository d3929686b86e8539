/*
 * Data-binding adapters that turn view-model values into view changes: plan texts, ISO-8601 period
 * strings, prices, dates, playback states, image URIs and artwork. Text switchers all go through
 * setSwitcherText, which picks an animated or an immediate text change. Image adapters resolve
 * resource URIs to drawable ids on the spot and hand other URIs to Glide or Picasso. The
 * play/pause button adapter passes its state to applyIconState. That method keeps a per-button
 * generation counter in ICON_GENERATIONS, so a delayed icon swap is dropped when a newer state has
 * been bound since. Several adapters share one attribute name and are told apart by their view and
 * value types.
 */
package app.bindings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.cardview.widget.CardView;
import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import banners.BannerImage;
import app.image.ImageOptions;
import app.logging.Logger;
import media.Artwork;
import media.ImageInfo;
import media.PlaybackState;
import media.PlayerStatus;
import plan.PlanDetails;
import state.StateUtils;
import app.stations2.UriStationImagesProvider;
import solnoto.fm.R;
import solnoto.fm.ui.onboarding.OnboardingPageState;

public class BindingAdapters {

    /**
     * Counter for each button, raised on every applyIconState call. The WeakHashMap lets an entry
     * go once its button is no longer strongly referenced anywhere else.
     */
    private static final Map<MaterialButton, Integer> ICON_GENERATIONS = new WeakHashMap<>();

    @BindingAdapter("title")
    public static void bindTitle(TextSwitcher title, PlanDetails details) {
        // A null details object or null texts leaves the switcher showing its previous text.
        if (details != null && details.getTexts() != null) {
            setSwitcherText(title, details.getTexts().getTitle(), details.isAnimated());
        }
    }

    @BindingAdapter("trialPeriod")
    public static void bindTrialPeriod(TextView textView, String value) {
        if (value != null) {
            try {
                // Period.parse takes ISO-8601 text, and only the days field is read. "P1W" parses
                // to 7 days and is shown. "P1M" has 0 days, so it is logged as invalid and the
                // text is left unchanged.
                Period period = Period.parse(value);
                if (period.getDays() > 0) {
                    String rawText = textView.getContext()
                            .getString(R.string.trial_period_template);
                    // The template is given one integer argument, the day count; for example,
                    // "P3D" formats 3.
                    textView.setText(String.format(rawText, period.getDays()));
                } else {
                    Logger.error("MyTag", "setTrialPeriod: неверный период бесплатного доступа");
                }
            } catch (DateTimeParseException e) {
                Logger.error("MyTag", "setTrialPeriod: ошибка парсинга");
            }
        }
    }

    @BindingAdapter("android:visibility")
    public static void bindButtonVisibility(Button button, Boolean isVisible) {
        // False makes the view INVISIBLE, not GONE, so it keeps its layout space. The two
        // overloads below do the same for image and text views.
        if (isVisible) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.INVISIBLE);
        }
    }

    @BindingAdapter("android:visibility")
    public static void bindImageVisibility(ImageView imageView, Boolean isVisible) {
        if (isVisible) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    @BindingAdapter("android:visibility")
    public static void bindTextVisibility(TextView textView, Boolean isVisible) {
        if (isVisible) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    @BindingAdapter("activePlan")
    public static void bindActivePlan(TextView textView, String value) {
        if (value != null) {
            Context context = textView.getContext();
            String subTitle = context.getString(R.string.subscriptionsTitle);
            String period;
            // The listed product ids map to a period string, and any other id, including an empty
            // one, is shown as unlimited. For example, "6month_sub" gives "<subscriptionsTitle> -
            // <halfYear>".
            switch (value) {
                case "sale2018":
                case "1month_sub":
                case "month18_subscription":
                    period = context.getString(R.string.month);
                    break;
                case "6month_sub":
                    period = context.getString(R.string.halfYear);
                    break;
                case "1year_sub":
                    period = context.getString(R.string.year);
                    break;
                default:
                    period = context.getString(R.string.unlimited);
                    break;
            }
            textView.setText(String.format("%s - %s", subTitle, period));
        }
    }

    @BindingAdapter("android:animation")
    public static void bindAnimation(ImageView crown, boolean isAnimated) {
        // Each bind with true loads and starts the animation again, which restarts it. False
        // clears it only if one is attached.
        if (isAnimated) {
            Animation animation = AnimationUtils.loadAnimation(crown.getContext(), R.anim.anim_alpha);
            crown.startAnimation(animation);
        } else {
            if (crown.getAnimation() != null) {
                crown.clearAnimation();
            }
        }
    }

    @BindingAdapter("answerNo")
    public static void bindAnswerNo(TextSwitcher answerNo, PlanDetails details) {
        if (details != null && details.getTexts() != null) {
            setSwitcherText(answerNo, details.getTexts().getAnswerNo(), details.isAnimated());
        }
    }

    @BindingAdapter("answerYes")
    public static void bindAnswerYes(TextSwitcher answerYes, PlanDetails details) {
        if (details != null && details.getTexts() != null) {
            setSwitcherText(answerYes, details.getTexts().getAnswerYes(), details.isAnimated());
        }
    }

    @BindingAdapter("srcCompat")
    public static void bindPlanImage(ImageView imageView, OnboardingPageState state) {
        if (state != null) {
            // The image is loaded asynchronously with a placeholder and is cut to a circle by
            // CropCircleTransformation before it is shown.
            Picasso.get()
                    .load(state.getImage())
                    .placeholder(R.drawable.first_screen_image_placeholder)
                    .transform(new CropCircleTransformation())
                    .into(imageView);

            // Inactive pages draw the image at alpha 150 out of 255, about 59% opacity. Active
            // pages are fully opaque.
            if (state.isActive()) {
                imageView.setImageAlpha(255);
            } else {
                imageView.setImageAlpha(150);
            }
        }
    }

    @BindingAdapter("renewing")
    public static void bindRenewing(TextView textView, boolean value) {
        Context context = textView.getContext();
        String subTitle = context.getString(R.string.auto_renewal);
        String renewal = value
                ? context.getString(R.string.enabled)
                : context.getString(R.string.disabled);
        textView.setText(String.format("%s - %s", subTitle, renewal));
    }

    @BindingAdapter("android:alpha")
    public static void bindAlpha(CardView implicitPlanBtn, PlaybackState state) {
        // The card is disabled and half transparent when the state carries any of the four flags
        // checked through StateUtils.hasFlag. A null state or no match restores it.
        if (state != null &&
                (StateUtils.hasFlag(state.getState(), 258) ||
                        StateUtils.hasFlag(state.getState(), 8) ||
                        StateUtils.hasFlag(state.getState(), 514) ||
                        StateUtils.hasFlag(state.getState(), 1028))) {
            implicitPlanBtn.setEnabled(false);
            implicitPlanBtn.setAlpha(0.5f);
        } else {
            implicitPlanBtn.setEnabled(true);
            implicitPlanBtn.setAlpha(1f);
        }
    }

    @BindingAdapter("icon")
    public static void bindIcon(MaterialButton button, ImageInfo ref) {
        if (ref != null) {
            button.setIconResource(ref.getImage());
        }
    }

    @BindingAdapter("android:enabled")
    public static void bindEnabled(ImageButton button, PlaybackState info) {
        // A null state enables the button; only the two checked flags disable it.
        if (info != null
                && (StateUtils.hasFlag(info.getState(), 258)
                || StateUtils.hasFlag(info.getState(), 8))) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
    }

    @BindingAdapter("srcCompat")
    public static void bindPlaybackIcon(ImageView imageView, PlayerStatus status) {
        if (status != null) {
            // Both getPlaybackInfo() and getPlayer() must return non-null objects here.
            int playbackState = status.getPlaybackInfo().getState();
            int activeState = status.getPlayer().getPlaybackState();

            // The flag check wins over the player state: the progress icon is shown and the method
            // returns early.
            if (StateUtils.hasFlag(playbackState, 258)
                    || StateUtils.hasFlag(playbackState, 8)) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_progress);
                return;
            }

            // A player state of 3 hides the view entirely. Any other value shows the play icon.
            if (activeState == 3) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageResource(R.drawable.ic_play);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @BindingAdapter("icon")
    public static void bindButtonIcon(MaterialButton button, PlaybackState info) {
        if (info == null) {
            return;
        }

        int viewId = button.getId();
        int playbackState = info.getState();

        // Only the play/pause view is handled. Other buttons bound to a PlaybackState through
        // "icon" are left unchanged.
        if (viewId == R.id.playPauseView) {
            applyIconState(button, playbackState, R.attr.colorOnPrimary);
        }
    }

    @BindingAdapter("srcCompat")
    public static void bindSwitcherImage(ImageSwitcher imageView, Uri uri) {
        if (uri != null) {
            // Resource URIs are set synchronously. Other URIs are fetched by Picasso, blurred, and
            // delivered through PicassoImageSwitcherTarget so the switcher can swap images.
            if (UriStationImagesProvider.isResourceUri(uri)) {
                imageView.setImageResource(UriStationImagesProvider.getDrawableId(uri, imageView.getContext()));
            } else {
                Picasso.get().load(uri).transform(new BlurTransformation())
                        .into(new PicassoImageSwitcherTarget(imageView));
            }
        }
    }

    @BindingAdapter("srcCompat")
    public static void bindImageUri(ImageView artView, Uri artUri) {
        if (artUri != null) {
            if (UriStationImagesProvider.isResourceUri(artUri)) {
                artView.setImageResource(UriStationImagesProvider.getDrawableId(artUri, artView.getContext()));
            } else {
                // Glide.with(view) ties the request to the lifecycle of the view's host.
                Glide.with(artView)
                        .load(artUri)
                        .apply(ImageOptions.buildOptions())
                        .into(artView);
            }
        }
    }

    @BindingAdapter("srcCompat")
    public static void bindMediaImage(ImageView artView, Artwork artwork) {
        if (artwork != null) {
            Uri uri = artwork.getImageUri();
            if (uri != null) {
                if (UriStationImagesProvider.isResourceUri(uri)) {
                    artView.setImageResource(UriStationImagesProvider.getDrawableId(uri, artView.getContext()));
                } else {
                    // Using the application context means the request is not tied to any activity
                    // or fragment lifecycle.
                    Glide.with(artView.getContext().getApplicationContext())
                            .load(artwork.getImageUri())
                            .apply(ImageOptions.buildOptions())
                            .into(artView);
                }
            }
        }
    }

    @BindingAdapter("srcCompat")
    public static void bindImageRes(ImageView artView, @DrawableRes int artRes) {
        artView.setImageResource(artRes);
    }

    @BindingAdapter("icon")
    public static void bindIconRes(MaterialButton button, @DrawableRes int iconRes) {
        button.setIconResource(iconRes);
    }

    @BindingAdapter("periodForPayment")
    public static void bindPeriodForPayment(TextView textView, String value) {
        if (value != null) {
            try {
                Period period = Period.parse(value);
                // Years take priority over months. "P1Y6M" shows only the year value 1, then is
                // wrapped by the per_or_prefix template. "P3M" takes the months branch with 3. A
                // days-only period such as "P7D" is logged and the text is left unchanged.
                if (period.getYears() > 0) {
                    String year = String.format(textView.getContext()
                            .getString(R.string.years), period.getYears());
                    textView.setText(String.format(textView.getContext()
                            .getString(R.string.per_or_prefix), year));
                } else if (period.getMonths() > 0) {
                    String months = String.format(textView.getContext()
                            .getString(R.string.months), period.getMonths());
                    textView.setText(String.format(textView.getContext()
                            .getString(R.string.per_or_prefix), months));
                } else {
                    Logger.error("MyTag", "setPeriodForPayment: неверный период оплаты");
                }
            } catch (DateTimeParseException e) {
                Logger.error("MyTag", "setPeriodForPayment: ошибка парсинга");
            }
        }
    }

    @BindingAdapter(value = {"price", "currencyCode"})
    public static void bindPrice(TextView textView, int price, String currencyCode) {
        // A price of 0 or a null currency code leaves the text unchanged. For example, 299 and
        // "USD" give "299 USD", with digits written per the default locale.
        boolean valuesExist = (price != 0) & (currencyCode != null);

        if (valuesExist) {
            String priceValue = String.format(Locale.getDefault(), "%d %s", price, currencyCode);
            textView.setText(priceValue);
        }
    }

    @BindingAdapter("purchaseDate")
    public static void bindPurchaseDate(TextView textView, long date) {
        String purchaseDateTitle = textView.getContext().getString(R.string.purchase_date);

        // date is read as epoch milliseconds. Zero or negative values leave the text unchanged,
        // and the output keeps a trailing space after the date.
        if (date > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

            String purchaseDate = String.format("%s - %s ", purchaseDateTitle,
                    simpleDateFormat.format(date));

            textView.setText(purchaseDate);
        }
    }

    @BindingAdapter("srcCompat")
    public static void bindCoverImage(ImageView coverView, BannerImage bannerImage) {
        if (bannerImage != null) {
            // A null image URI falls back to the default drawable. A null bannerImage leaves the
            // view unchanged.
            if (bannerImage.getImageUri() != null) {
                Glide.with(coverView)
                        .load(bannerImage.getImageUri())
                        .apply(ImageOptions.buildOptions())
                        .into(coverView);
            } else {
                coverView.setImageResource(R.drawable.default_ads_image);
            }
        }
    }

    /**
     * The strike flag is added when blocked and cleared otherwise.
     */
    @BindingAdapter("strikeText")
    public static void bindStrike(TextView textView, boolean isBlocked) {
        if (isBlocked) {
            // OR-ing in the flag and AND-ing with its complement keep every other paint flag as it
            // was.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @BindingAdapter("subscribePeriod")
    public static void bindSubscribePeriod(TextView textView, String period) {
        if (period != null) {
            try {
                Period period2 = Period.parse(period);
                // Same parsing as periodForPayment, but without the prefix template. Years win
                // over months, and a days-only or zero period is only logged.
                if (period2.getYears() > 0) {
                    String rawText = textView.getContext().getString(R.string.years);
                    textView.setText(String.format(rawText, period2.getYears()));
                } else if (period2.getMonths() > 0) {
                    String rawText = textView.getContext().getString(R.string.months);
                    textView.setText(String.format(rawText, period2.getMonths()));
                } else {
                    Logger.error("MyTag", "setSubscribePeriod: неверный период попдписки");
                }
            } catch (DateTimeParseException e) {
                Logger.error("MyTag", "setSubscribePeriod: ошибка парсинга");
            }
        }
    }

    /**
     * With animate true, setText moves to the switcher's next view using its in/out animations.
     * Otherwise setCurrentText replaces the visible text at once.
     */
    private static void setSwitcherText(TextSwitcher switcher, String text, boolean animate) {
        if (animate) {
            switcher.setText(text);
        } else {
            switcher.setCurrentText(text);
        }
    }

    private static void applyIconTint(MaterialButton button, @AttrRes int colorAttr) {
        Context themeContext = button.getContext();
        // The colour attribute is resolved against the button's current theme.
        TypedArray attrsArray = themeContext.getTheme().obtainStyledAttributes(
                new int[]{colorAttr}
        );

        // If the attribute cannot be resolved, the default 0 (fully transparent) is used.
        // recycle() must follow every obtainStyledAttributes call.
        int color = attrsArray.getColor(0, 0);
        attrsArray.recycle();

        button.setIconTint(ColorStateList.valueOf(color));
    }

    private static void applyIconState(MaterialButton button, int playbackState, @AttrRes int defAttr) {
        // The first call for a button stores 1 and each later call stores one more. A delayed task
        // that captured 1 finds 2 after a newer bind and does nothing.
        Integer previous = ICON_GENERATIONS.get(button);
        final int generation = previous == null ? 1 : previous + 1;
        ICON_GENERATIONS.put(button, generation);
        applyIconTint(button, defAttr);
        // The loading branch shows the loading icon and starts the animation. Alpha and enabled
        // stay as the last call left them.
        if (StateUtils.hasFlag(playbackState, 65794)
                || StateUtils.hasFlag(playbackState, 8)) {
            button.setIconResource(R.drawable.ic_loading);
            Animation animation = AnimationUtils.loadAnimation(button.getContext(), R.anim.anim_button);
            button.startAnimation(animation);
        } else {
            if (button.getAnimation() != null) {
                button.clearAnimation();
            }
            // Any of these flags shows the play icon on a disabled button at 30% opacity.
            if (StateUtils.hasFlag(playbackState, 1)
                    || StateUtils.hasFlag(playbackState, 514)
                    || StateUtils.hasFlag(playbackState, 1028)) {
                button.setIconResource(R.drawable.ic_play_active);
                button.setAlpha(.3f);
                button.setEnabled(false);
            } else {
                button.setAlpha(1f);
                button.setEnabled(true);
                // The pause icon first gets the background tint; the delayed task below then swaps
                // it to the active icon and default tint.
                if (StateUtils.hasFlag(playbackState, 260)) {
                    button.setIconResource(R.drawable.ic_pause);
                    applyIconTint(button, R.attr.colorBackground);

                    // After one second the pause icon and tint switch to the active look, unless
                    // the state has changed since.
                    new Handler().postDelayed(() -> {
                        // Integer.equals tolerates a missing map entry. The lambda compares
                        // against the generation captured when this call ran.
                        if (Integer.valueOf(generation).equals(ICON_GENERATIONS.get(button))) {
                            button.setIconResource(R.drawable.ic_pause_active);
                            applyIconTint(button, defAttr);
                        }
                    }, 1000);
                } else if (StateUtils.hasFlag(playbackState, 258)
                        && !StateUtils.hasFlag(playbackState, 262402)) {
                    // Reached only when the first flag matches and the second check fails. This
                    // gives the stop icon with the primary colour tint.
                    button.setIconResource(R.drawable.ic_stop_active);
                    applyIconTint(button, R.attr.colorPrimary);
                } else if (StateUtils.isPlaying(playbackState)) {
                    // Remaining states fall back to StateUtils.isPlaying to choose between pause
                    // and play icons.
                    button.setIconResource(R.drawable.ic_pause_active);
                } else {
                    button.setIconResource(R.drawable.ic_play_active);
                }
            }
        }
    }
}

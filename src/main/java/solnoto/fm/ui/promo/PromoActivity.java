/*
 * Shows a promotional screen whose look is picked by PromoPresenter, which gets this activity as
 * its PromoView. The presenter calls showStyle while it is being constructed and calls close when
 * a purchase update arrives. Tapping the buy button hands this activity to the presenter to start
 * a purchase. The close button and close both finish the activity.
 */
package solnoto.fm.ui.promo;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.dialog.ActivityAttachListener;

import solnoto.fm.App;
import solnoto.fm.R;

public class PromoActivity extends AppCompatActivity implements PromoView {

    @NonNull private Button          buyButton;
    @NonNull private ImageButton     closeButton;
    @NonNull private ImageView       image;
    @NonNull private TextView        title;
    @NonNull private TextView        subtitle;
    @NonNull private TextView        footnote;
    /**
     * Typed by its interface, so only onActivityAttached is reachable from here.
     */
    @NonNull private ActivityAttachListener presenter;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
        final App app = (App) getApplicationContext();
        buyButton = findViewById(R.id.activity_promo_button);
        closeButton = findViewById(R.id.activity_promo_button_close);

        closeButton.setOnClickListener(v -> finish());
        image = findViewById(R.id.activity_promo_img);
        title = findViewById(R.id.activity_promo_title);
        subtitle = findViewById(R.id.activity_promo_subtitle);
        footnote = findViewById(R.id.activity_promo_footnote);
        // Created only after every view field is assigned, because the presenter's constructor
        // immediately calls showStyle, which writes to the image, texts and both buttons.
        presenter = new PromoPresenter(this, app.getFmLogger(), app.getSubscriptionInteractor());

        buyButton.setOnClickListener(v -> {
            // The button is disabled and dimmed to 60% opacity before the purchase call, so
            // further taps do nothing; nothing in this class enables it again.
            buyButton.setEnabled(false);
            buyButton.setAlpha(.6f);
            presenter.onActivityAttached(this);
        });
    }

    @Override
    public void showStyle(@NonNull final PromoStyle promoStyle) {
        image.setImageResource(promoStyle.getIconRes());
        // Both backgrounds are cast to GradientDrawable, so promo_btn and promo_close must be
        // gradient shapes or the cast throws ClassCastException. Each gets the style's two colors,
        // start first.
        final GradientDrawable buttonGradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.promo_btn);
        buttonGradientDrawable.setColors(promoStyle.getGradientColors());
        buyButton.setBackground(buttonGradientDrawable);
        buyButton.setText(promoStyle.getButtonTextRes());
        final GradientDrawable buttonCloseGradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.promo_close);
        buttonCloseGradientDrawable.setColors(promoStyle.getGradientColors());
        closeButton.setBackground(buttonCloseGradientDrawable);
        title.setText(promoStyle.getTitleRes());
        title.setTextColor(promoStyle.getTitleColor());
        // Subtitle and footnote only get a color here; their text comes from the layout.
        subtitle.setTextColor(promoStyle.getSubtitleColor());
        footnote.setTextColor(promoStyle.getFootnoteColor());
    }

    @Override
    public void close() {
        finish();
    }
}

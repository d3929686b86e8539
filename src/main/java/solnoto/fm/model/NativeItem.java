/*
 * Custom RelativeLayout that shows one Appodeal native ad from the native_ad layout: title,
 * description, rating, icon, an optional large image and an optional provider view. The
 * one-argument constructor inflates the layout, stores the child views and hides the item. init
 * then fills those views from a NativeAd, moves interaction registration from the previous ad to
 * the new one, and makes the item visible. TagManagerSettings is read on each init call to decide
 * whether the large image is shown.
 */
package solnoto.fm.model;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appodeal.ads.NativeAd;

import solnoto.fm.R;
import solnoto.fm.TagManagerSettings;

public class NativeItem extends RelativeLayout {

    private ImageView nativeIcon;
    private ImageView nativeImage;
    private TextView nativeTitle;
    private TextView nativeDescription;
    private RatingBar nativeRating;
    private FrameLayout providerViewContainer;

    /**
     * The ad currently registered on this view; kept so the next init can unregister it before
     * registering the new one.
     */
    private NativeAd currentNativeAd;

    public NativeItem(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views as children of this item, so
        // the findViewById calls that follow can find them.
        inflater.inflate(R.layout.native_ad, this);
        // init dereferences the fields set here, so it needs an item built by this constructor.
        attachDependency();
        // Stays hidden until init has content to show.
        setVisibility(GONE);
    }

    public NativeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.native_ad, this);
    }

    public NativeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.native_ad, this);
    }

    private void attachDependency(){
        nativeIcon = (ImageView) findViewById(R.id.native_icon);
        nativeImage = (ImageView) findViewById(R.id.native_image);
        nativeTitle = (TextView) findViewById(R.id.native_title);
        nativeDescription = (TextView) findViewById(R.id.native_description);
        nativeRating = (RatingBar) findViewById(R.id.native_rating);
        providerViewContainer = (FrameLayout) findViewById(R.id.native_provider_view);
    }

    /**
     * При инициализации мы грузим и вставляем текущие поля. Так же обвязываем его обработчиком, чтобы отлавливать клики.
     */
    public void init(NativeAd nativeAd){
        // The old ad is unregistered first so it stops handling interactions on this reused view.
        if (currentNativeAd != null) {
            currentNativeAd.unregisterViewForInteraction();
        }
        currentNativeAd = nativeAd;
        nativeTitle.setText(nativeAd.getTitle());
        nativeDescription.setText(nativeAd.getDescription());
        // The description is limited to three lines and cut with an ellipsis at the end.
        nativeDescription.setMaxLines(3);
        nativeDescription.setEllipsize(TextUtils.TruncateAt.END);
        // Both typefaces are loaded from assets on every init call.
        final Typeface typeForStation = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Thin.ttf");
        nativeTitle.setTypeface(typeForStation);
        final   Typeface type = Typeface.createFromAsset(getContext().getAssets(),"fonts/Roboto-Light.ttf");
        nativeDescription.setTypeface(type);
        // A rating of exactly 0 is treated as no rating; INVISIBLE, unlike GONE, keeps the bar's
        // space in the layout.
        if (nativeAd.getRating() == 0) {
            nativeRating.setVisibility(View.INVISIBLE);
        } else {
            nativeRating.setVisibility(View.VISIBLE);
            nativeRating.setRating(nativeAd.getRating());
            nativeRating.setIsIndicator(true);
            // A step of 0.1 lets a rating such as 4.3 be drawn as 4.3 stars instead of being
            // snapped to a coarser step.
            nativeRating.setStepSize(0.1f);
        }
        if(TagManagerSettings.getAppodealNativeShowBigImage()) {
            nativeIcon.setImageBitmap(nativeAd.getIcon());
            // The large image is hidden when it is missing or is the very same Bitmap object as
            // the icon (a reference comparison), so one picture is not shown twice.
            if (nativeAd.getImage() == null || nativeAd.getIcon() == nativeAd.getImage()) {
                nativeImage.setVisibility(View.GONE);
            } else {
                nativeImage.setImageBitmap(nativeAd.getImage());
                nativeImage.setVisibility(View.VISIBLE);
                // adjustViewBounds with CENTER_INSIDE keeps the aspect ratio and only shrinks the
                // image to fit, never enlarging it.
                nativeImage.setAdjustViewBounds(true);
                nativeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        } else {
            nativeImage.setVisibility(View.GONE);
            nativeIcon.setImageBitmap(nativeAd.getIcon());
        }

        View providerView = nativeAd.getProviderView(getContext());
        if (providerView != null) {
            // Views already in the container are removed, so repeated init calls with a
            // provider view show only the current one.
            providerViewContainer.removeAllViews();
            providerViewContainer.addView(providerView);
        } else {
            // removeAllViewsInLayout removes the children without requesting a new layout pass,
            // unlike removeAllViews above.
            providerViewContainer.removeAllViewsInLayout();
        }
        nativeAd.registerViewForInteraction(this);

        // The item becomes visible only after every child view has been filled and the ad
        // registered.
        setVisibility(VISIBLE);
    }

}

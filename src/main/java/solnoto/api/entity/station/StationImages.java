/*
 * Holds five image Uris for a station and carries them across Android Parcel boundaries. The
 * public constructor and the Parcel constructor both fill all five final fields. writeToParcel and
 * the Parcel constructor must handle the fields in the same first-to-fifth order, and CREATOR is
 * how the framework reaches the Parcel constructor when unmarshalling.
 */
package solnoto.api.entity.station;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class StationImages implements Parcelable {

    @NonNull
    protected final Uri firstUri;

    @NonNull
    protected final Uri secondUri;

    @NonNull
    protected final Uri thirdUri;

    @NonNull
    protected final Uri fourthUri;

    @NonNull
    protected final Uri fifthUri;

    public StationImages(@NonNull final Uri firstUri, @NonNull final Uri secondUri, @NonNull final Uri thirdUri,
            @NonNull final Uri fourthUri, @NonNull final Uri fifthUri)
    {
        this.firstUri = firstUri;
        this.secondUri = secondUri;
        this.thirdUri = thirdUri;
        this.fourthUri = fourthUri;
        this.fifthUri = fifthUri;
    }

    @NonNull
    public Uri getSecondUri() {
        return secondUri;
    }

    @NonNull
    public Uri getFourthUri() {
        return fourthUri;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public Uri getFifthUri() {
        return fifthUri;
    }

    @NonNull
    public Uri getFirstUri() {
        return firstUri;
    }

    @NonNull
    public Uri getThirdUri() {
        return thirdUri;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Each Uri is written as a nested Parcelable in field order. Adding a field means adding
        // it here and in the Parcel constructor at the same position, or every later value is read
        // into the wrong field.
        dest.writeParcelable(this.firstUri, flags);
        dest.writeParcelable(this.secondUri, flags);
        dest.writeParcelable(this.thirdUri, flags);
        dest.writeParcelable(this.fourthUri, flags);
        dest.writeParcelable(this.fifthUri, flags);
    }

    protected StationImages(final Parcel in) {
        // Uri's class loader lets the Parcel find the Uri creator for each nested value.
        this.firstUri = in.readParcelable(Uri.class.getClassLoader());
        this.secondUri = in.readParcelable(Uri.class.getClassLoader());
        this.thirdUri = in.readParcelable(Uri.class.getClassLoader());
        this.fourthUri = in.readParcelable(Uri.class.getClassLoader());
        this.fifthUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Parcelable.Creator<StationImages> CREATOR = new Parcelable.Creator<StationImages>() {
        @Override
        public StationImages createFromParcel(final Parcel source) {
            return new StationImages(source);
        }

        @Override
        public StationImages[] newArray(final int size) {
            return new StationImages[size];
        }
    };
}

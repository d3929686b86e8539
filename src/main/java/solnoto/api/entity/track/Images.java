package solnoto.api.entity.track;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import trackinfo.TrackImages;

/**
 * A track's cover URLs, smallest first; the parcel keeps the same order.
 */
public class Images implements TrackImages, Parcelable {

    public static final Creator<Images> CREATOR = new Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel source) {
            return new Images(source.readString(), source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString());
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };

    @Nullable private final String small;
    @Nullable private final String medium;
    @Nullable private final String large;
    @Nullable private final String extraLarge;
    @Nullable private final String mega;
    @Nullable private final String original;
    @Nullable private final String blurred;

    public Images(@Nullable String small, @Nullable String medium, @Nullable String large, @Nullable String extraLarge,
                  @Nullable String mega, @Nullable String original, @Nullable String blurred) {
        this.small = small;
        this.medium = medium;
        this.large = large;
        this.extraLarge = extraLarge;
        this.mega = mega;
        this.original = original;
        this.blurred = blurred;
    }

    @Nullable @Override public String getSmall() { return small; }
    @Nullable @Override public String getMedium() { return medium; }
    @Nullable @Override public String getLarge() { return large; }
    @Nullable @Override public String getExtraLarge() { return extraLarge; }
    @Nullable @Override public String getMega() { return mega; }
    @Nullable @Override public String getOriginal() { return original; }
    @Nullable @Override public String getBlurred() { return blurred; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(small);
        dest.writeString(medium);
        dest.writeString(large);
        dest.writeString(extraLarge);
        dest.writeString(mega);
        dest.writeString(original);
        dest.writeString(blurred);
    }
}

package solnoto.api.entity.track;

import android.os.Parcel;
import android.os.Parcelable;

import trackinfo.TrackColorInfo;

/**
 * Object contains info about color.
 */
public class TrackColor implements TrackColorInfo, Parcelable {

    protected final boolean isDark;

    public TrackColor(boolean isDark) {
        this.isDark = isDark;
    }

    @Override
    public boolean isDark() {
        return isDark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stored as one byte: 1 for dark, 0 otherwise.
        dest.writeByte(this.isDark ? (byte) 1 : (byte) 0);
    }

    protected TrackColor(Parcel in) {
        // Any nonzero byte reads as dark, so the 1 written above round-trips to true.
        this.isDark = in.readByte() != 0;
    }

    public static final Creator<TrackColor> CREATOR = new Creator<TrackColor>() {
        @Override
        public TrackColor createFromParcel(Parcel source) {
            return new TrackColor(source);
        }

        @Override
        public TrackColor[] newArray(int size) {
            return new TrackColor[size];
        }
    };
}

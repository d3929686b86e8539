/*
 * Holds a station's primary and secondary color strings and carries them across Android Parcels.
 * writeToParcel and the Parcel constructor must handle the two strings in the same order, primary
 * then secondary, and CREATOR rebuilds instances through that constructor.
 */
package solnoto.api.entity.station.colors;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import station.StationCategory;

/**
 * Contains information about colors for {@link solnoto.api.entity.station.Station}.
 */
public class StationColors implements StationCategory, Parcelable {

    private String primaryColor;
    private String secondaryColor;

    public StationColors(@NonNull String primaryColor, @NonNull String secondaryColor) {
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
    }

    @NonNull
    @Override
    public String getSecondaryColor() {
        return secondaryColor;
    }

    @NonNull
    @Override
    public String getPrimaryColor() {
        return primaryColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes primary before secondary. The Parcel constructor below reads them back in this same
     * order, so changing one side alone would swap the two colors.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.primaryColor);
        dest.writeString(this.secondaryColor);
    }

    protected StationColors(Parcel in) {
        this.primaryColor = in.readString();
        this.secondaryColor = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild the class from a Parcel.
     */
    public static final Creator<StationColors> CREATOR = new Creator<StationColors>() {
        @Override
        public StationColors createFromParcel(Parcel source) {
            return new StationColors(source);
        }

        @Override
        public StationColors[] newArray(int size) {
            return new StationColors[size];
        }
    };
}

/*
 * Stream station that carries an extra StationImages set, returned by getImages, and round-trips
 * through Parcel. The parent's fields are written first and the images last, mirrored by the
 * parcel constructor.
 */
package solnoto.api.entity.station.stream;

import android.os.Parcel;
import android.os.Parcelable;

import solnoto.api.entity.station.StationImages;
import solnoto.api.entity.station.StationImagesProvider;
import solnoto.api.entity.station.colors.StationColors;

public class SavedStreamStation extends StreamStation implements SavedStation {

	public static final Parcelable.Creator<SavedStreamStation> CREATOR = new Parcelable.Creator<SavedStreamStation>(){
		@Override
		public SavedStreamStation createFromParcel(Parcel in) {
			return new SavedStreamStation(in);
		}

		@Override
		public SavedStreamStation[] newArray(int size) {
			return new SavedStreamStation[size];
		}
	};

    private StationImages images;


    /**
     * icons go to the parent and images stays here. The parent takes streams before colors, the
     * reverse of this signature's order.
     */
    public SavedStreamStation(int id, String name, String genre, StationImages icons, StationColors colors, StationStreams streams, StationImages images) {
        super(id, name, genre, icons, streams, colors);
        this.images = images;
    }

    @Override
    public StationImagesProvider getImages() {
        return images;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Must stay after super.writeToParcel: the parcel constructor reads the parent's fields
		// before images.
		dest.writeParcelable(images, flags);
	}

	protected SavedStreamStation(Parcel in) {
		super(in);
		images = in.readParcelable(StationImages.class.getClassLoader());
	}

}

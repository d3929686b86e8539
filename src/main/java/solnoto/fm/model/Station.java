/*
 * Model of a radio station with an id, name, color, image path and a list of stream strings, built
 * from a JSON object or from a Parcel. The JSON constructor keeps the defaults (id -1, empty
 * strings) for keys that are absent. writeToParcel and the Parcel constructor must keep exactly
 * the same field order. getBestStream returns the first stream entry, or an empty string when the
 * list is empty.
 */
package solnoto.fm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

import solnoto.fm.tools.Logger;

public class Station implements Parcelable {

	private Integer stationId = -1;
	private String stationName = "";
	private String stationColor = "";
	private String stationImage = "";
	private ArrayList<String> streams;
	/**
	 * Carried through parcels as 1 or 0.
	 */
	private boolean isPlayNow = false;

	/**
	 * stationImage is written to the parcel after stationColor, so a station restored from a parcel
	 * keeps its image path.
	 */
	public Station(Parcel in) {

		// Reads must match writeToParcel exactly: one int, three strings, a string list, then an
		// int flag.
		stationId = in.readInt();
		stationName = in.readString();
		stationColor = in.readString();
		stationImage = in.readString();
		streams = new ArrayList<>();
		in.readStringList(streams);
		// writeToParcel stores the flag as 1 for true and 0 for false.
		isPlayNow = in.readInt() == 1;

	}

	/**
	 * Required by Parcelable so the framework can rebuild Station objects and arrays from a
	 * Parcel.
	 */
	public static final Creator<Station> CREATOR = new Creator<Station>() {
		@Override
		public Station createFromParcel(Parcel in) {
			return new Station(in);
		}

		@Override
		public Station[] newArray(int size) {
			return new Station[size];
		}
	};

	public Station(JSONObject station) {

		try {
			// JSONObject.opt returns null on a missing key, so that field keeps its default and
			// parsing goes on.
			if (station.opt("station_id") != null) {
				// The id is read as text and then parsed, so both "12" and 12 give 12; a
				// non-numeric value throws into the catch and skips the later name, color and
				// image fields.
				this.stationId = Integer.parseInt(station.getString("station_id"));
			}
			// An explicit JSON null is the JSONObject.NULL sentinel, not Java null, so it passes
			// these checks and getString returns the text "null".
			if (station.opt("name") != null) {
				this.stationName = station.getString("name");
			}
			if (station.opt("color") != null) {
				this.stationColor = station.getString("color");
			}
			if (station.opt("station_image") != null) {
				this.stationImage = station.getString("station_image");
			}
			// If "streams" is missing the list stays empty.
			this.streams = new ArrayList<>();
			// The array is looked up again for the length check and for each element; a "streams"
			// value that is not an array throws in the same way a missing one does.
			for (int i = 0; i < station.getJSONArray("streams").length(); i++) {
				streams.add(station.getJSONArray("streams").getString(i));
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		
	}

	public int getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public String getStationColor() {
		return stationColor;
	}

	public ArrayList<String> getStreams() {
		return streams;
	}

	public String getBestStream(){
		// Example: streams ["a", "b"] gives "a", and an empty list gives "".
		return getStreams().size()>0 ? getStreams().get(0):"";
	}

	public void setStationId(int inInt) {
		stationId = inInt;
	}

	public void setStationName(String inStr) {
		stationName = inStr;
	}

	public void setStationColor(String inStr) {
		stationColor = inStr;
	}

	public void setStreams(ArrayList<String> inStreams) {
		streams = inStreams;
	}

	public String getStationImage() {
		return stationImage;
	}

	public void setStationImage(String stationImage) {
		this.stationImage = stationImage;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(stationId);
		dest.writeString(stationName);
		dest.writeString(stationColor);
		dest.writeString(stationImage);
		dest.writeStringList(streams);
		dest.writeInt(isPlayNow ? 1 : 0);

	}

}

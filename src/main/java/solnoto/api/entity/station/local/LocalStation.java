/*
 * Station kept on the device, which adds a cache timestamp, a sort order, a listen count and a
 * last-played date to the base Station fields. It passes false for both boolean flags of the base
 * constructor, and getType reports 0 where StreamStation reports 1. Parceling appends these four
 * fields after whatever Station writes, so the Parcel constructor must call super(in) first and
 * then read them in the same order.
 */
package solnoto.api.entity.station.local;

import android.os.Parcel;

import androidx.annotation.NonNull;

import java.util.Date;

import localstation.ILocalStation;

import solnoto.api.entity.station.Station;
import solnoto.api.entity.station.StationImages;
import solnoto.api.entity.station.colors.StationColors;

public class LocalStation extends Station implements ILocalStation {

    protected final long cacheTime;
    protected final int sortOrder;

    protected int listenCount;
    protected Date lastPlayed;

    public LocalStation(int id,
                        @NonNull String stationName,
                        String alias,
                        StationImages images,
                        @NonNull StationColors colors,
                        long cacheTime, int sortOrder, int listenCount, Date lastPlayed) {
        super(id, alias, false, false, stationName, images, colors);
        this.cacheTime = cacheTime;
        this.sortOrder = sortOrder;
        this.listenCount = listenCount;
        this.lastPlayed = lastPlayed;
    }

    @Override
    public int getListenCount() {
        return listenCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public Date getLastPlayed() {
        return lastPlayed;
    }

    @Override
    public void setLastPlayed(Date lastPlayed) {
        this.lastPlayed = lastPlayed;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public Date getDate() {
        // cacheTime is taken as epoch milliseconds, and a new Date is built on each call, so a
        // caller cannot change the stored value through the returned object.
        return new Date(cacheTime);
    }

    @Override
    public int getQuality() {
        // The quality reported through ILocalStation is the stored sort order.
        return sortOrder;
    }

    @Override
    public void setListenCount(int listenCount) {
        this.listenCount = listenCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.cacheTime);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.listenCount);
        // -1 marks a missing date
        dest.writeLong(this.lastPlayed != null ? this.lastPlayed.getTime() : -1);
    }

    /**
     * Reads the Station fields first, then cacheTime, sortOrder, listenCount and lastPlayed,
     * matching writeToParcel. A stored -1 turns back into a null date, so a real date at epoch
     * millisecond -1 would also come back as null.
     */
    protected LocalStation(Parcel in) {
        super(in);
        this.cacheTime = in.readLong();
        this.sortOrder = in.readInt();
        this.listenCount = in.readInt();
        long tmpLastPlayed = in.readLong();
        this.lastPlayed = tmpLastPlayed == -1 ? null : new Date(tmpLastPlayed);
    }

    public static final Creator<LocalStation> CREATOR = new Creator<LocalStation>() {
        @Override
        public LocalStation createFromParcel(Parcel source) {
            return new LocalStation(source);
        }

        @Override
        public LocalStation[] newArray(int size) {
            return new LocalStation[size];
        }
    };
}

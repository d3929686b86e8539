/*
 * Abstract Parcelable station model that stores an id, an alias, two flags, a name, images and
 * colors, and serves them through the Station2 getters. isPayed is kept as isAvailable and
 * isByGenre as isFavorite. The colors object is also what getCategory returns.
 */
package solnoto.api.entity.station

import android.os.Parcel
import android.os.Parcelable
import music.genre.Station2
import station.StationCategory
import solnoto.api.entity.station.colors.StationColors

abstract class Station : Station2, Parcelable {

    constructor(
        id: Int,
        alias: String,
        isPayed: Boolean,
        isByGenre: Boolean,
        name: String,
        images: StationImages,
        colors: StationColors
    ) {
        this.id = id
        this.alias = alias
        isAvailable = isPayed
        isFavorite = isByGenre
        stationName = name
        this.images = images
        category = colors
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A flag is true only for the
     * string "true". A null alias, name, images or colors throws.
     */
    protected constructor(`in`: Parcel) : this(
        `in`.readInt(), `in`.readString()!!, `in`.readString() == "true", `in`.readString() == "true", `in`.readString()!!,
        `in`.readParcelable(StationImages::class.java.classLoader)!!, `in`.readParcelable(StationColors::class.java.classLoader)!!
    )


    private val id: Int
    private val alias: String
    final override val isAvailable: Boolean
    final override val isFavorite: Boolean
    private val stationName: String
    private val images: StationImages
    private val category: StationColors

    override fun describeContents(): Int {
        return 0
    }

    override fun getImages(): StationImages {
        return images
    }

    override fun getId(): Int {
        return id
    }

    override fun getName(): String {
        return stationName
    }

    override fun getSubtitle(): String {
        return alias
    }

    val colors: StationColors
        get() = category

    override fun getCategory(): StationCategory = category

    /**
     * The booleans are written as "true"/"false" strings to match the string comparison in the
     * Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(getId())
        dest.writeString(getSubtitle())
        dest.writeString(java.lang.Boolean.toString(isAvailable))
        dest.writeString(java.lang.Boolean.toString(isFavorite))
        dest.writeString(getName())
        dest.writeParcelable(getImages(), flags)
        dest.writeParcelable(colors, flags)
    }

}

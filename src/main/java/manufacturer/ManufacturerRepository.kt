package manufacturer

import android.os.Build

/**
 * The device maker, as the system reports it.
 */
class ManufacturerRepository {

    fun getManufacturer(): String = Build.MANUFACTURER

    fun isXiaomi(): Boolean = getManufacturer().equals("xiaomi", ignoreCase = true)
}

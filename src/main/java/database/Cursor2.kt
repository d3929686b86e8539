package database

/**
 * Reads rows of a query result by column name; the getOpt variants return nullable values, while
 * the plain getters return non-null ones.
 */
interface Cursor2 {

    fun moveToFirst(): Boolean

    fun moveToNext(): Boolean

    fun getInt(columnName: String): Int

    fun getOptInt(columnName: String): Int?

    fun getLong(columnName: String): Long

    fun getOptLong(columnName: String): Long?

    fun getFloat(columnName: String): Float

    fun getOptFloat(columnName: String): Float?

    fun getString(columnName: String): String

    fun getOptString(columnName: String): String?

    fun getCount(): Int

}

/*
 * Declares table-level query, insert, update and delete operations, with the rows to write passed
 * as ContentValues.
 */
package database

import android.content.ContentValues

interface Database {

    /**
     * Results reach the caller only through action, which receives a Cursor2, and every filter,
     * grouping, ordering and limit argument defaults to null.
     */
    fun query(
        table: String,
        columns: Array<String>? = null,
        whereClause: String? = null,
        whereArgs: Array<String>? = null,
        groupBy: String? = null,
        having: String? = null,
        orderBy: String? = null,
        limit: String? = null,
        action: (Cursor2) -> Unit
    )

    fun insert(
        table: String,
        nullColumnHack: String?,
        values: ContentValues?
    )

    fun insertOrThrow(
        table: String,
        nullColumnHack: String?,
        values: ContentValues?
    )

    /**
     * Of the write operations, only update returns a value.
     */
    fun update(
        table: String,
        values: ContentValues,
        whereClause: String?,
        whereArgs: Array<String>?
    ): Int

    fun delete(
        table: String,
        whereClause: String?,
        whereArgs: Array<String>?
    )

}

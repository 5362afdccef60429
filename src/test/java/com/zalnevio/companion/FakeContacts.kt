/*
 * A Robolectric content provider registered under the contacts authority, so code that reads phone
 * numbers sees fixed rows. The rows and the refuse flag live in the companion and are shared by
 * every instance. A test therefore sets them through install and may change them afterwards to
 * simulate a denied permission or an emptied address book. Selection, arguments and sort order are
 * ignored, and every query returns all rows.
 */
package com.zalnevio.companion

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import org.robolectric.Robolectric

/** The address book for tests: phone rows of (contact id, name, number, type), or a refusal. */
class FakeContacts : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
        // Throwing SecurityException stands in for a denied contacts permission, so callers'
        // failure paths can be exercised.
        if (refuse) throw SecurityException("no contacts permission")
        val columns = projection ?: arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE)
        // Every row stores its values in this fixed column order, and each projected column is
        // looked up by its position in this list.
        val order = listOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE)
        return MatrixCursor(columns).apply { rows.forEach { row -> addRow(columns.map { row[order.indexOf(it)] }) } }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        var rows: List<List<Any>> = emptyList()
        var refuse = false

        /** Installs the address book with these rows. */
        fun install(vararg phones: List<Any>) {
            rows = phones.toList()
            // install clears refuse, so a test that wants a refusal must set it after installing.
            refuse = false
            Robolectric.setupContentProvider(FakeContacts::class.java, "com.android.contacts")
        }
    }
}

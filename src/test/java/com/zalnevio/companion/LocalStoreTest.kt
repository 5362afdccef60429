/*
 * Tests LocalStore, the on-device inbox kept in shared preferences. It covers how the store drops
 * repeats and echoes of sent lines, caps each thread, survives a corrupt entry, remembers each
 * thread's provider and attaches media to an existing line. Each test gets a fresh Robolectric
 * application, so the store starts empty.
 */
package com.zalnevio.companion

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalStoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private val store = LocalStore(context)
    /**
     * One hour in milliseconds, used to build the message times below.
     */
    private val hour = 60 * 60 * 1000L

    private fun texts(thread: String) = store.messages(thread).map { it.text }

    @Test
    fun repeatsAndEchoesAreDroppedWithinTheirWindows() {
        // The same text from the same sender counts as a repeat within six hours: one millisecond
        // short of six hours is refused, and exactly six hours is kept.
        assertTrue(store.addIncoming("t", "com.whatsapp", "Ann", "Ann", "hi", 0L))
        assertFalse(store.addIncoming("t", "com.whatsapp", "Ann", "Ann", "hi", 6 * hour - 1))
        assertTrue(store.addIncoming("t", "com.whatsapp", "Ann", "Ann", "hi", 6 * hour))

        // For media lines the file decides: the same caption with another file is a new line,
        // while a different caption with a file already stored is a repeat.
        assertTrue(store.addIncoming("t", "com.whatsapp", "Ann", "Ann", "Photo", 7 * hour, media = "a.jpg"))
        assertTrue(store.addIncoming("t", "com.whatsapp", "Ann", "Ann", "Photo", 7 * hour, media = "b.jpg"))
        assertFalse(store.addIncoming("t", "com.whatsapp", "Ann", "Ann", "Other caption", 7 * hour, media = "a.jpg"))

        store.addOutgoing("t", "on my way")
        store.addOutgoing("t", "on my way")
        // The second identical addOutgoing adds nothing, and an incoming copy of the sent text an
        // hour later is taken as its echo and dropped.
        assertFalse(store.addIncoming("t", "com.whatsapp", "Ann", "Ann", "on my way", System.currentTimeMillis() + hour))
        assertEquals(listOf("hi", "hi", "Photo", "Photo", "on my way"), texts("t"))
    }

    @Test
    fun keepsTheNewest300LinesAndReadsABrokenEntryAsUnknown() {
        for (i in 0..300) store.addIncoming("t", "com.whatsapp", "Ann", "Ann", "line $i", i * 1000L)
        assertEquals(300, texts("t").size)
        assertEquals("line 1", texts("t").first())

        // Writes an unparsable value straight into the store's preferences under the thread's key,
        // so conversations() must skip it and a later add must start that thread afresh instead of
        // failing.
        context.getSharedPreferences("zalnevio-inbox-v2", Context.MODE_PRIVATE).edit().putString("chat:b", "{broken").commit()
        assertEquals(listOf("t"), store.conversations().map { it.key })
        assertTrue(store.addIncoming("b", "com.whatsapp", "Bo", "Bo", "fresh", 0L))
        assertEquals(listOf("fresh"), texts("b"))
    }

    @Test
    fun providerFallsBackToTheAppsOwnAndABlankOneKeepsTheStored() {
        store.addIncoming("w", "com.whatsapp", "Ann", "Ann", "hi", 0L)
        assertEquals("whatsapp", store.providerOf("w"))
        // An explicit provider overrides the one derived from the package, and a later add without
        // a provider keeps the stored value instead of falling back to gmail.
        store.addIncoming("g", "com.google.android.gm", "Team", "Ann", "hi", 0L, provider = "google_chat")
        store.addIncoming("g", "com.google.android.gm", "Team", "Ann", "again", 1L)
        assertEquals("google_chat", store.providerOf("g"))
        // A thread that was never written has the empty provider.
        assertEquals("", store.providerOf("unknown"))
    }

    @Test
    fun attachMediaRefusesWhatItCannotPlace() {
        store.addIncoming("t", "com.whatsapp", "Ann", "Ann", "Photo", 5L)
        val id = store.messages("t").single().id
        // attachMedia refuses a blank path, an unknown thread, an unknown id and a line that
        // already has media, so only the first real attach is kept.
        assertFalse(store.attachMedia("t", id, " "))
        assertFalse(store.attachMedia("nope", id, "a.jpg"))
        assertFalse(store.attachMedia("t", "in-0-9", "a.jpg"))
        assertTrue(store.attachMedia("t", id, "a.jpg"))
        assertFalse(store.attachMedia("t", id, "b.jpg"))
        assertEquals("a.jpg", store.messages("t").single().media)
    }
}

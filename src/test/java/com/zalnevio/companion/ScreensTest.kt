/*
 * Drives the inbox and conversation screens in Robolectric, with data seeded through LocalStore
 * and Replies before each activity is created. open starts ConversationActivity with a thread key
 * in the "thread" extra. texts reads one TextView id from every row of the R.id.list container,
 * and send types into the input and clicks send as a user would. The tests check inbox ordering,
 * badges and clearing; that opening a thread marks it read; that sending fires the kept reply box
 * or falls back to a WhatsApp link; and how the open-app button chooses its target.
 */
package com.zalnevio.companion

import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The inbox, a conversation, a reply from it and opening the chat's app. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val context = RuntimeEnvironment.getApplication()
    private val store = LocalStore(context)

    private fun open(thread: String) = Robolectric.buildActivity(ConversationActivity::class.java,
        Intent(context, ConversationActivity::class.java).putExtra("thread", thread)).setup().get()

    /**
     * Rows are read as direct children of R.id.list, so the list must hold one child per
     * conversation or line, each with the given id inside it.
     */
    private fun Activity.texts(id: Int) = findViewById<ViewGroup>(R.id.list).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    private fun Activity.send(text: String) {
        findViewById<EditText>(R.id.input).setText(text)
        findViewById<View>(R.id.send).performClick()
    }

    @Test
    fun inboxListsChatsNewestFirstOpensOneAndClears() {
        // Three lines across two threads, with the Telegram thread newest, so it must sort first
        // and show two unread.
        store.addIncoming("sms:Dan", "com.google.android.apps.messaging", "Dan", "Dan", "old news", 1_000L)
        store.addIncoming("telegram:Eve", "org.telegram.messenger", "Eve", "Eve", "hi", 2_000L)
        store.addIncoming("telegram:Eve", "org.telegram.messenger", "Eve", "Eve", "you there?", 3_000L)
        val inbox = Robolectric.buildActivity(InboxActivity::class.java).setup().get()
        assertEquals(listOf("Eve", "Dan"), inbox.texts(R.id.sender))
        // The source column shows the provider's display name, not its key.
        assertEquals(listOf("Telegram", "SMS"), inbox.texts(R.id.source))
        assertEquals("2", inbox.texts(R.id.badge)[0])
        // The subtitle totals unread lines across all threads, here two plus one.
        assertEquals("3 unread", inbox.findViewById<TextView>(R.id.subtitle).text.toString())

        inbox.findViewById<ViewGroup>(R.id.list).getChildAt(0).performClick()
        // Tapping a row opens the conversation with the row's thread key in the thread extra.
        assertEquals("telegram:Eve", shadowOf(inbox).nextStartedActivity.getStringExtra("thread"))

        // Clear all empties the list and shows the empty view.
        inbox.findViewById<View>(R.id.clearAll).performClick()
        assertEquals(emptyList<String>(), inbox.texts(R.id.sender))
        assertEquals(View.VISIBLE, inbox.findViewById<View>(R.id.empty).visibility)
    }

    @Test
    fun conversationShowsItsLinesAndMarksThemRead() {
        store.addIncoming("signal:Ivy", "org.thoughtcrime.securesms", "Ivy", "Ivy", "lunch?", 1_000L)
        store.addOutgoing("signal:Ivy", "sure")
        val screen = open("signal:Ivy")
        assertEquals("Ivy", screen.findViewById<TextView>(R.id.title).text.toString())
        // Incoming and outgoing lines appear in stored order, and opening the screen leaves no
        // unread lines in any thread.
        assertEquals(listOf("lunch?", "sure"), screen.texts(R.id.text))
        assertEquals(0, store.unreadTotal())
    }

    @Test
    fun sendTypesIntoTheReplyBoxOrHandsOffToWhatsapp() {
        val reply = PendingIntent.getBroadcast(context, 0, Intent("reply"), PendingIntent.FLAG_MUTABLE)
        val box = Notification.Action.Builder(null, "Reply", reply).addRemoteInput(RemoteInput.Builder("text").build()).build()
        // The box is kept under the same thread key and package that the stored thread uses.
        Replies.remember("telegram:Finn", "org.telegram.messenger", Notification.Builder(context, "c").addAction(box).build())
        store.addIncoming("telegram:Finn", "org.telegram.messenger", "Finn", "Finn", "where are you", 1_000L)
        val chat = open("telegram:Finn")
        // Blank input shows a toast and sends nothing.
        chat.send("  ")
        assertEquals("Type something first", ShadowToast.getTextOfLatestToast())
        chat.send("On my way")
        val fired = shadowOf(context).broadcastIntents.last { it.action == "reply" }
        // The typed text reaches the reply broadcast, and the sent line is stored as outgoing.
        assertEquals("On my way", RemoteInput.getResultsFromIntent(fired).getCharSequence("text").toString())
        assertEquals("On my way" to true, store.messages("telegram:Finn").last().let { it.text to it.outgoing })

        // This thread comes from the Business package, has a registered phone and no kept box, so
        // sending hands off to a wa.me link.
        store.addIncoming("whatsapp:Gus", "com.whatsapp.w4b", "Gus", "Gus", "call me", 1_000L)
        Replies.registerPhone("whatsapp:Gus", "+44 7700 900456")
        val whatsapp = open("whatsapp:Gus")
        whatsapp.send("Calling now")
        // The link drops the plus and the spaces and URL-encodes the typed text.
        assertEquals("https://wa.me/447700900456?text=Calling%20now", shadowOf(whatsapp).nextStartedActivity.dataString)
    }

    @Test
    fun openAppUsesTheKeptNotificationElseTheWebHome() {
        val tap = PendingIntent.getActivity(context, 0, Intent("open.chat"), PendingIntent.FLAG_IMMUTABLE)
        Replies.remember("telegram:Jo", "org.telegram.messenger", Notification.Builder(context, "c").setContentIntent(tap).build())
        store.addIncoming("telegram:Jo", "org.telegram.messenger", "Jo", "Jo", "hey", 1_000L)
        store.addIncoming("telegram:Kim", "org.telegram.messenger", "Kim", "Kim", "hey", 1_000L)

        // With a kept notification, the button fires its content intent, which here starts the
        // open.chat activity.
        open("telegram:Jo").findViewById<View>(R.id.openApp).performClick()
        assertEquals("open.chat", shadowOf(context).nextStartedActivity.action)
        val other = open("telegram:Kim")
        other.findViewById<View>(R.id.openApp).performClick()
        // Without a kept notification, the button opens the provider's web home.
        assertEquals("https://t.me", shadowOf(other).nextStartedActivity.dataString)
    }
}

/*
 * Tests Replies and MessengerReplies, which keep a notification's reply action for each thread and
 * later fire it with typed text through RemoteInput. withReplyBox builds a notification whose last
 * action has a RemoteInput keyed "text". typed reads that text back from the last broadcast with a
 * given action, so a successful send shows up as a fired PendingIntent. The tests cover duplicate
 * suppression, borrowing the app's latest box, handoff for text apps, and a Messenger path that
 * has to find the action that really replies.
 */
package com.zalnevio.companion

import android.app.Notification
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RepliesTest {
    private val context = RuntimeEnvironment.getApplication()

    /** A notification whose reply action broadcasts [action] with the typed text under "text". */
    private fun withReplyBox(action: String, vararg extra: Notification.Action): Notification {
        val reply = PendingIntent.getBroadcast(context, 0, Intent(action), PendingIntent.FLAG_MUTABLE)
        val box = Notification.Action.Builder(null, "Reply", reply).addRemoteInput(RemoteInput.Builder("text").build()).build()
        // The extra actions come first and the reply box last, so a test can put a decoy ahead of
        // it.
        return Notification.Builder(context, "c").setActions(*extra, box).build()
    }

    private fun typed(action: String) =
        RemoteInput.getResultsFromIntent(shadowOf(context).broadcastIntents.last { it.action == action })?.getCharSequence("text")?.toString()

    @Test
    fun aRepeatWithin30sIsADuplicateAndAFailedSendIsNot() {
        Replies.remember("viber:Ann", "com.viber.voip", withReplyBox("viber.reply"))
        // A null result means the text was sent, and the immediate repeat, which matches once the
        // space is trimmed, is reported as DUPLICATE.
        assertNull(Replies.deliver(context, "viber:Ann", "com.viber.voip", "hi "))
        assertEquals(Replies.DUPLICATE, Replies.deliver(context, "viber:Ann", "com.viber.voip", "hi"))

        // A thread with no kept box needs a handoff, and repeating it is not a duplicate because
        // nothing was sent.
        assertEquals(Replies.NEEDS_HANDOFF, Replies.deliver(context, "slack:Bo", "com.slack", "hello"))
        assertEquals(Replies.NEEDS_HANDOFF, Replies.deliver(context, "slack:Bo", "com.slack", "hello"))
        // Blank text is rejected with a message even for a thread that would otherwise hand off.
        assertEquals("Type something first", Replies.deliver(context, "slack:Bo", "com.slack", "  "))
    }

    @Test
    fun anotherThreadOfTheAppUsesItsLatestBoxButAChatThreadOnlyItsOwn() {
        Replies.remember("line:Ann", "jp.naver.line.android", withReplyBox("line.reply"))
        // A thread with no box of its own borrows the app's latest one, so the text is typed into
        // the box kept for the other thread.
        assertNull(Replies.deliver(context, "line:Cy", "jp.naver.line.android", "to Cy"))
        assertEquals("to Cy", typed("line.reply"))

        // Once a thread is marked as a chat thread it may only use its own box, so borrowing stops
        // and the send hands off.
        Replies.markChatThread("line:Dee", context)
        assertEquals(Replies.NEEDS_HANDOFF, Replies.deliver(context, "line:Dee", "jp.naver.line.android", "to Dee"))
    }

    @Test
    fun textAppsCanAlwaysReplyButWithoutAUsableNumberHandOff() {
        // A text-message app always reports that it can reply, but a three-digit number is not
        // usable, so delivery still hands off.
        Replies.registerPhone("sms:Eli", "555", context)
        assertTrue(Replies.canReply("sms:Eli", "com.android.mms"))
        assertEquals(Replies.NEEDS_HANDOFF, Replies.deliver(context, "sms:Eli", "com.android.mms", "see you"))
    }

    @Test
    fun messengerRepliesThroughTheKeptActionAndARetryAfterAFailureIsSent() {
        // This decoy has its own RemoteInput and sits before the reply box, yet the typed text
        // must arrive at the reply broadcast, not at this one.
        val read = Notification.Action.Builder(null, "Mark as read",
            PendingIntent.getBroadcast(context, 1, Intent("read"), PendingIntent.FLAG_MUTABLE))
            .addRemoteInput(RemoteInput.Builder("text").build()).build()
        MessengerReplies.remember("messenger:Gil", withReplyBox("messenger.reply", read))
        // The text is trimmed before it is typed into the box.
        assertNull(MessengerReplies.deliver(context, "messenger:Gil", " thanks "))
        assertEquals("thanks", typed("messenger.reply"))

        // With no kept action the same guidance comes back every time, so a failed attempt is not
        // recorded and the retry is not treated as a duplicate.
        val none = "Let one new Messenger message arrive, then reply from here"
        assertEquals(none, MessengerReplies.deliver(context, "messenger:Hal", "hi"))
        assertEquals(none, MessengerReplies.deliver(context, "messenger:Hal", "hi"))
    }
}

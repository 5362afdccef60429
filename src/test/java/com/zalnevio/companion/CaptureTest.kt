/*
 * Robolectric test that feeds a chat notification to the Capture listener service and checks what
 * ends up in LocalStore and in Replies. The post helper wraps each notification in a
 * StatusBarNotification and hands it to a newly created service, so every call takes the same path
 * a real post would. The single test posts one notification twice from a watched package and once
 * from an unwatched one. It then reads back the stored thread, its provider, the conversation
 * count, and the reply action and phone target that were kept.
 */
package com.zalnevio.companion

import android.app.Notification
import android.app.PendingIntent
import android.app.Person
import android.app.RemoteInput
import android.content.Intent
import android.os.Process
import android.service.notification.StatusBarNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CaptureTest {
    private val context = RuntimeEnvironment.getApplication()
    private val store = LocalStore(context)

    private fun post(appPackage: String, notification: Notification) {
        // The package doubles as the op package, the id is 1 and the post time is 5000 ms, the
        // same time given to the MessagingStyle message below.
        val sbn = StatusBarNotification(appPackage, appPackage, 1, null, 0, 0, notification,
            Process.myUserHandle(), null, 5_000L)
        // Each post builds a fresh service, so fields of one Capture instance carry nothing from
        // one post to the next.
        Robolectric.buildService(Capture::class.java).create().get().onNotificationPosted(sbn)
    }

    @Test
    fun storesAChatNotificationUnderItsThreadAndKeepsItsReplyBox() {
        val reply = PendingIntent.getBroadcast(context, 0, Intent("reply"), PendingIntent.FLAG_MUTABLE)
        val action = Notification.Action.Builder(null, "Reply", reply)
            .addRemoteInput(RemoteInput.Builder("text").build()).build()
        val ann = Person.Builder().setName("Ann").setUri("tel:+15550100").build()
        val notification = Notification.Builder(context, "chat")
            .setContentTitle("Ann").setContentText("Hi there").addPerson(ann).addAction(action)
            .setStyle(Notification.MessagingStyle(Person.Builder().setName("Me").build()).addMessage("Hi there", 5_000L, ann))
            .build()

        // Two identical posts must still leave one line, and the unwatched package must add
        // nothing, so conversations() is expected to hold exactly one entry.
        post("com.whatsapp", notification)
        post("com.whatsapp", notification)
        post("com.example.unwatched", notification)

        assertEquals(listOf("Hi there"), store.messages("whatsapp:Ann").map { it.text })
        assertEquals("whatsapp", store.providerOf("whatsapp:Ann"))
        assertEquals(1, store.conversations().size)
        assertTrue(Replies.canReply("whatsapp:Ann", "com.whatsapp"))
        // The tel: URI on the Person is expected to become the reply target with its scheme
        // stripped.
        assertEquals("+15550100", Replies.targetOf(context, "whatsapp:Ann", "com.whatsapp"))
    }
}

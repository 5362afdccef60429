/*
 * Checks ChatApps, which takes a package name and a posted notification and decides which chat
 * provider it belongs to and whether it reads as chat. Every notification here is posted under the
 * Gmail package, because that app carries both mail and Google Chat alerts, and the provider has
 * to be told apart by channel or by style. The other tests cover names that say nothing about the
 * sender, and the guessed provider for packages that are not listed.
 */
package com.zalnevio.companion

import android.app.Notification
import android.app.Person
import android.os.Process
import android.service.notification.StatusBarNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatAppsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val gmail = "com.google.android.gm"

    private fun sbn(notification: Notification) =
        StatusBarNotification(gmail, gmail, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0L)

    @Test
    fun gmailCarriesGoogleChatAlertsByChannelOrMessagingStyleWithShortcut() {
        val ann = Person.Builder().setName("Ann").build()
        val style = Notification.MessagingStyle(ann).addMessage("hi", 0L, ann)
        val byChannel = Notification.Builder(context, "space_messages").setContentTitle("Team").build()
        val byStyle = Notification.Builder(context, "mail").setStyle(style).setShortcutId("room-1").build()
        val styleOnly = Notification.Builder(context, "mail").setStyle(style).build()
        val email = Notification.Builder(context, "mail").setContentTitle("Invoice").build()

        // A Google Chat channel id is enough on its own, while MessagingStyle also needs a
        // shortcut id; the style-only notification stays filed under gmail.
        assertEquals("google_chat", ChatApps.providerFor(gmail, sbn(byChannel)))
        assertEquals("google_chat", ChatApps.providerFor(gmail, sbn(byStyle)))
        assertEquals("gmail", ChatApps.providerFor(gmail, sbn(styleOnly)))
        assertEquals("gmail", ChatApps.providerFor(gmail, sbn(email)))
        // looksLikeChat goes by the style, not the provider, so the style-only notification counts
        // as chat even though its provider is gmail.
        assertFalse(ChatApps.looksLikeChat(sbn(email)))
        assertTrue(ChatApps.looksLikeChat(sbn(styleOnly)))
    }

    @Test
    fun genericNamesSayNothingAboutTheSender() {
        // Names are compared after trimming and ignoring case, the app's own package name counts
        // as generic, and so does a blank name.
        assertTrue(ChatApps.isGenericName("com.whatsapp", " whatsapp "))
        assertTrue(ChatApps.isGenericName("com.viber.voip", "Viber"))
        assertTrue(ChatApps.isGenericName("com.example.chat", "com.example.chat"))
        assertTrue(ChatApps.isGenericName("com.whatsapp", " "))
        assertFalse(ChatApps.isGenericName("com.whatsapp", "Ann"))
    }

    @Test
    fun unlistedPackagesGetAGuessedProviderInOrder() {
        // A keyword inside an unlisted package name picks the provider, and a name with no match
        // yields the empty string.
        assertEquals("telegram", ChatApps.providerOf("com.example.telegram.messaging"))
        assertEquals("sms", ChatApps.providerOf("com.vendor.mms"))
        assertEquals("", ChatApps.providerOf("com.example.notes"))
        // The same package can be watched without being supported, so these are two separate
        // checks.
        assertFalse(ChatApps.isSupported("com.instagram.android"))
        assertTrue(ChatApps.isWatched("com.instagram.android"))
    }
}

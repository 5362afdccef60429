package com.zalnevio.companion

import android.app.Notification
import android.app.Person
import android.net.Uri
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

/**
 * Notification access: every chat notification of a watched app is stored as an incoming line, and
 * its reply box is kept so that the conversation screen can answer.
 */
class Capture : NotificationListenerService() {
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val appPackage = sbn.packageName
        if (!ChatApps.isWatched(appPackage) || !ChatApps.looksLikeChat(sbn)) return
        val notification = sbn.notification
        val extras = notification.extras
        val provider = ChatApps.providerFor(appPackage, sbn)
        val conversation = extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE)?.toString().orEmpty()
        val sender = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString().orEmpty()
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString().orEmpty()
        val chatTitle = conversation.ifBlank { sender }
        // A generic name such as "WhatsApp" says nothing about which chat this is.
        if (conversation.isBlank() && ChatApps.isGenericName(appPackage, chatTitle)) return
        if (text.isBlank()) return
        val thread = "$provider:$chatTitle"
        LocalStore(this).addIncoming(thread, appPackage, chatTitle, sender, text, sbn.postTime, provider = provider)
        if (!ChatApps.isSupported(appPackage)) return
        Replies.remember(thread, appPackage, notification, this)
        if (extras.getParcelableArray(Notification.EXTRA_MESSAGES) != null) Replies.markChatThread(thread, this)
        if (provider == "messenger") MessengerReplies.remember(thread, notification)
    }

    companion object {
        /** The sender's phone number when the notification names one as a tel: person, else "". */
        fun replyTarget(n: Notification): String {
            @Suppress("DEPRECATION")
            val people = n.extras.getParcelableArrayList<Person>(Notification.EXTRA_PEOPLE_LIST).orEmpty()
            val tel = people.mapNotNull { it.uri }.firstOrNull { it.startsWith("tel:") } ?: return ""
            return Uri.parse(tel).schemeSpecificPart.orEmpty()
        }
    }
}

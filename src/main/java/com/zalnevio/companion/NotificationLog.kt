package com.zalnevio.companion

import android.app.Notification

/** Reads the parts of a posted notification that decide whether it is a chat. */
object NotificationLog {
    /** The notification's channel id, or "" when it has none. */
    fun channelOf(n: Notification): String = n.channelId.orEmpty()

    /** True when one of the notification's actions takes typed input. */
    fun hasReplyBox(n: Notification): Boolean =
        n.actions?.any { it.remoteInputs?.isNotEmpty() == true } == true
}

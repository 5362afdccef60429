package com.zalnevio.companion

import android.app.ActivityOptions
import android.app.Notification
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log

/**
 * Keeps the phone's 'type here' box for the newest chat message of
 * each conversation, and types our reply straight into it, then sends.
 * Text-message apps fall back to sending an SMS; anything else that
 * cannot be typed in is handed off to the chat itself.
 */
object Replies {

    /** Reply not sent here; tap may open chat. */
    const val NEEDS_HANDOFF = "__zalnevio_handoff__"

    /** Same reply to the same thread again inside the guard window. */
    const val DUPLICATE = "__zalnevio_duplicate__"

    // Same thread + same reply text inside this window is treated as a double tap.
    private const val DELIVERY_GUARD = 30_000L
    /**
     * Last send time per "thread|trimmed reply" key. A failed send removes its key so an immediate
     * retry is not treated as a duplicate.
     */
    private val deliveries = HashMap<String, Long>()

    /**
     * Keyed by thread and by each app's latest slot. Every map here is guarded by this map's lock.
     */
    private val boxes = HashMap<String, Box>()

    // Threads marked as chat threads.
    private val chatThreads = HashSet<String>()
    private val openers = HashMap<String, PendingIntent>()

    // The sender's phone number when the notification carried it.
    private val phones = HashMap<String, String>()

    // The notification's shortcut id for each thread.
    private val shortcuts = HashMap<String, String>()

    private const val TAG = "ZalnevioReplies"

    // Reply targets are saved so they survive a restart.
    private const val TARGETS = "zalnevio-reply-targets"

    private fun saved(context: Context) =
        context.applicationContext.getSharedPreferences(TARGETS, Context.MODE_PRIVATE)

    /**
     * Remember the reply box and the way to open the same chat.
     */
    fun remember(thread: String, appPackage: String, notification: Notification,
                 context: Context? = null) {
        val action = replyAction(notification)
        val phone = Capture.replyTarget(notification)
        val shortcut = notification.shortcutId ?: ""
        // The maps are updated under one lock, so readers never see a thread's box, phone and
        // shortcut half written.
        synchronized(boxes) {
            notification.contentIntent?.let { openers[thread] = it }
            if (shortcut.isNotEmpty()) {
                shortcuts[thread] = shortcut
                // The app-wide latest slot is overwritten by whichever thread of that app notified
                // last.
                shortcuts[latest(appPackage)] = shortcut
            }
            if (action != null) {
                boxes[thread] = Box(action, System.currentTimeMillis())
                boxes[latest(appPackage)] = Box(action, System.currentTimeMillis())
            }
            if (phone.isNotEmpty()) {
                phones[thread] = phone
                phones[latest(appPackage)] = phone
            }
            // Drops the single oldest entry once the map passes 400.
            if (boxes.size > 400) {
                boxes.entries.minByOrNull { it.value.at }?.let { boxes.remove(it.key) }
            }
        }
        // Without a context the values live only in memory and are lost on restart.
        if (phone.isNotEmpty() && context != null) runCatching {
            saved(context).edit().putString("phone:$thread", phone).apply()
        }
        if (shortcut.isNotEmpty() && context != null) runCatching {
            saved(context).edit().putString("shortcut:$thread", shortcut).apply()
        }
    }

    /** The thread's shortcut id, memory first then the saved record. */
    fun shortcutOf(context: Context, thread: String, appPackage: String): String =
        synchronized(boxes) { shortcuts[thread] }?.takeIf { it.isNotBlank() }
            ?: runCatching { saved(context).getString("shortcut:$thread", "") }.getOrNull().orEmpty()

    /** The sender's phone number, memory first then the saved record. */
    fun targetOf(context: Context, thread: String, appPackage: String): String =
        synchronized(boxes) { phones[thread] }?.takeIf { it.isNotBlank() }
            ?: runCatching { saved(context).getString("phone:$thread", "") }.getOrNull().orEmpty()

    /**
     * Mark a thread as a chat thread, remembered across restarts.
     */
    fun markChatThread(thread: String, context: Context? = null) {
        synchronized(boxes) { chatThreads.add(thread) }
        if (context != null) runCatching {
            saved(context).edit().putBoolean("chat:$thread", true).apply()
        }
    }

    private fun isChatThread(thread: String): Boolean =
        synchronized(boxes) { thread in chatThreads }

    /** Also checks the saved record, so a marking survives a restart. */
    fun isRememberedChatThread(context: Context, thread: String): Boolean {
        if (isChatThread(thread)) return true
        val remembered = runCatching {
            saved(context).getBoolean("chat:$thread", false)
        }.getOrNull() == true
        if (remembered) synchronized(boxes) { chatThreads.add(thread) }
        return remembered
    }

    /** Whether a reply box is kept for this thread. */
    fun hasBox(thread: String, appPackage: String): Boolean =
        synchronized(boxes) { box(thread, appPackage) != null }

    /** True for text-message apps, or when a reply box is kept for the thread. */
    fun canReply(thread: String, appPackage: String): Boolean =
        ChatApps.isText(appPackage) || synchronized(boxes) { box(thread, appPackage) != null }

    /** null when sent, otherwise a reason or one of the markers above. */
    fun deliver(context: Context, thread: String, appPackage: String, text: String): String? {
        // The trimmed text is both the guard key and what gets sent, so "hi " and "hi" count as
        // the same reply.
        val message = text.trim()
        if (message.isEmpty()) return "Type something first"
        val key = "$thread|$message"
        val now = System.currentTimeMillis()
        val duplicate = synchronized(boxes) {
            val last = deliveries[key]
            // Example: a reply sent at 0 s and repeated at 20 s returns DUPLICATE. Repeated at 31
            // s, it is sent again.
            if (last != null && now - last < DELIVERY_GUARD) {
                true
            } else {
                deliveries[key] = now
                // Expired keys are pruned only when a new reply is recorded.
                deliveries.entries.removeAll { now - it.value > DELIVERY_GUARD }
                false
            }
        }
        if (duplicate) return DUPLICATE
        // A chat thread uses only its own box, with no per-app fallback.
        val chatThread = isRememberedChatThread(context, thread)
        val kept = synchronized(boxes) {
            if (chatThread) boxes[thread] else box(thread, appPackage)
        }
        if (kept != null) {
            // If a text app's box fails, it falls through to SMS below.
            if (typeIntoBox(context, kept.action, message) == null) return null  // sent in the real box
            if (!ChatApps.isText(appPackage)) {
                synchronized(boxes) { deliveries.remove(key) }
                return NEEDS_HANDOFF
            }
        }
        if (ChatApps.isText(appPackage)) {
            if (sendSms(targetOf(context, thread, appPackage), message) == null) return null
            synchronized(boxes) { deliveries.remove(key) }
            return NEEDS_HANDOFF
        }
        synchronized(boxes) { deliveries.remove(key) }
        return NEEDS_HANDOFF
    }

    /** A tapped notification opens the same chat it was about. */
    fun open(context: Context, thread: String, appPackage: String): Boolean {
        val opener = synchronized(boxes) { openers[thread] } ?: return false
        return try {
            // On Android 14+ the pending intent must be allowed to start
            // an activity from the background.
            val options = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                @Suppress("NewApi")
                ActivityOptions.makeBasic()
                    .setPendingIntentBackgroundActivityStartMode(
                        ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
                    .toBundle()
            } else null
            // The fill-in adds NEW_TASK because the context may not be an activity.
            opener.send(context, 0, Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, null, null, options)
            true
        } catch (e: Exception) {
            // Expired, or the tap itself was refused.
            Log.w(TAG, "chat opener expired", e)
            false
        }
    }

    /**
     * Remember a thread's phone number without needing a notification.
     */
    fun registerPhone(thread: String, phone: String, context: Context? = null) {
        if (phone.isBlank()) return
        synchronized(boxes) { phones[thread] = phone }
        if (context != null) runCatching {
            saved(context).edit().putString("phone:$thread", phone).apply()
        }
    }

    private fun box(thread: String, appPackage: String): Box? = boxes[thread] ?: boxes[latest(appPackage)]

    /**
     * Holds the newest box, shortcut and phone seen from that app.
     */
    private fun latest(appPackage: String) = "$appPackage|\u0000latest"

    // A kept reply action and when it was seen.
    private class Box(val action: Notification.Action, val at: Long)

    // The first reply box a notifying app offered — flat actions plus the
    // wearable extension — skipping "mark as read".
    private fun replyAction(n: Notification): Notification.Action? =
        buildList {
            /**
             * Actions are checked in order: flat actions first, then wearable ones. The first
             * free-text reply wins.
             */
            n.actions?.let { addAll(it) }
            addAll(wearableActions(n))
        }.firstOrNull { action ->
            action.remoteInputs?.isNotEmpty() == true && !isMarkAsRead(action)
        }

    private fun isMarkAsRead(action: Notification.Action): Boolean {
        // The semantic tag exists from API 28. Older or untagged actions fall back to matching the
        // title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            action.semanticAction == Notification.Action.SEMANTIC_ACTION_MARK_AS_READ) return true
        val title = action.title?.toString().orEmpty()
        return title.contains("mark as read", ignoreCase = true)
    }

    private fun wearableActions(n: Notification): List<Notification.Action> {
        // This is the bundle the wearable notification extension stores its actions under. Without
        // it, only flat actions are considered.
        val extras = n.extras.getBundle("android.wearable.EXTENSIONS") ?: return emptyList()
        val parcels = extras.getParcelableArray("actions") ?: return emptyList()
        return parcels.filterIsInstance<Notification.Action>()
    }

    private fun typeIntoBox(context: Context, action: Notification.Action, text: String): String? {
        val inputs = action.remoteInputs ?: return "This chat has no reply box"
        val intent = action.actionIntent ?: return "This chat has no reply box"
        return try {
            val results = Bundle()
            // Every input of the action receives the same text under its own result key.
            inputs.forEach { results.putCharSequence(it.resultKey, text) }
            val fill = Intent()
            RemoteInput.addResultsToIntent(inputs, fill, results)
            // Marks the reply as typed text rather than a picked suggestion.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) RemoteInput.setResultsSource(fill, RemoteInput.SOURCE_FREE_FORM_INPUT)
            intent.send(context, 0, fill)
            null
        } catch (_: PendingIntent.CanceledException) {
            "That chat notification expired — open the app once and try again"
        } catch (e: Exception) {
            Log.w(TAG, "reply failed", e)
            e.message ?: "The phone could not deliver this reply"
        }
    }

    private fun sendSms(target: String, text: String): String? {
        // Keeps digits and '+'. Example: "+1 (555) 010-2000" becomes "+15550102000".
        val number = target.filter { it.isDigit() || it == '+' }
        // Fewer than 5 usable characters is refused before any send is attempted.
        if (number.length < 5) return "Let one new text arrive, then reply from here"
        return try {
            @Suppress("DEPRECATION")
            val manager = android.telephony.SmsManager.getDefault()
            // divideMessage splits a long text into SMS-sized parts, which are sent as one
            // multipart message.
            manager.sendMultipartTextMessage(number, null, manager.divideMessage(text), null, null)
            null
        } catch (_: SecurityException) {
            "Allow ZALNEVIO to send text messages in Android settings"
        } catch (e: Exception) {
            Log.w(TAG, "sms failed", e)
            e.message ?: "The phone could not send this text"
        }
    }
}

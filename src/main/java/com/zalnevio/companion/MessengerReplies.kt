/*
 * Sends typed replies into Messenger chats through the reply actions that Messenger's
 * notifications carry. remember stores a thread's best reply action with a time stamp, and deliver
 * later fills that action's remote inputs with the text and fires its PendingIntent. Both maps are
 * guarded by the lock on boxes. deliveries keeps recent thread|text fingerprints so that a repeat
 * within 30 seconds is dropped. deliver returns null on success, Replies.DUPLICATE for a repeat,
 * or a message to show the user.
 */
package com.zalnevio.companion

import android.app.Notification
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log

object MessengerReplies {
    private data class Box(val action: Notification.Action, val at: Long)
    /**
     * Thirty seconds in milliseconds, used both to spot duplicates and to prune old fingerprints.
     */
    private const val DELIVERY_GUARD = 30_000L
    private val boxes = HashMap<String, Box>()
    private val deliveries = HashMap<String, Long>()

    /**
     * Returns false and leaves any earlier action in place when the notification has no usable
     * reply action. Otherwise it replaces the thread's entry. If a 201st thread is stored, the
     * entry with the smallest time stamp is removed.
     */
    fun remember(thread: String, notification: Notification): Boolean {
        val action = replyActions(notification).firstOrNull() ?: return false
        synchronized(boxes) {
            boxes[thread] = Box(action, System.currentTimeMillis())
            // Keep at most 200 threads; drop the oldest stored reply action.
            if (boxes.size > 200) boxes.minByOrNull { it.value.at }?.let { boxes.remove(it.key) }
        }
        return true
    }

    fun hasReplyAction(notification: Notification): Boolean = replyActions(notification).isNotEmpty()

    fun canReply(thread: String): Boolean = synchronized(boxes) { boxes[thread] != null }

    fun deliver(context: Context, thread: String, text: String): String? {
        val body = text.trim()
        if (body.isEmpty()) return "Type something first"
        val now = System.currentTimeMillis()
        val fingerprint = "$thread|$body"
        // The same text to the same thread within the guard window counts as a duplicate.
        val duplicate = synchronized(boxes) {
            val previous = deliveries[fingerprint]
            if (previous != null && now - previous < DELIVERY_GUARD) true
            else {
                deliveries[fingerprint] = now
                // The fingerprint is stored before sending; a failed send forgets it, so a retry
                // of the same text is sent again.
                deliveries.entries.removeAll { now - it.value > DELIVERY_GUARD }
                false
            }
        }
        if (duplicate) return Replies.DUPLICATE
        val action = synchronized(boxes) { boxes[thread]?.action }
            ?: return forget(fingerprint, "Let one new Messenger message arrive, then reply from here")
        // Prefers inputs that accept free text. If there are none, it falls back to all inputs so
        // that the text still goes somewhere.
        val inputs = action.remoteInputs?.filter { it.allowFreeFormInput } ?: emptyList()
        val active = inputs.ifEmpty { action.remoteInputs?.toList().orEmpty() }
        if (active.isEmpty()) return forget(fingerprint, "Messenger did not provide a reply box for this chat")
        val pendingIntent = action.actionIntent ?: return forget(fingerprint, "Messenger did not provide a reply box for this chat")
        return try {
            // Every active input gets the same body under its own result key, so the receiver
            // finds the text whichever key it reads.
            val results = Bundle().apply { active.forEach { putCharSequence(it.resultKey, body) } }
            val intent = Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            RemoteInput.addResultsToIntent(active.toTypedArray(), intent, results)
            // On Android 9 and later, marks the results as typed free-form input.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) RemoteInput.setResultsSource(intent, RemoteInput.SOURCE_FREE_FORM_INPUT)
            pendingIntent.send(context, 0, intent)
            null
        } catch (expired: PendingIntent.CanceledException) {
            forget(fingerprint, "That Messenger notification expired — let one new message arrive and try again")
        } catch (error: Exception) {
            Log.w("ZalnevioMessengerReply", "Messenger reply failed", error)
            forget(fingerprint, error.message ?: "Messenger could not deliver this reply")
        }
    }

    // A failed send forgets its fingerprint, so the user's retry of the same text is sent.
    private fun forget(fingerprint: String, reason: String): String {
        synchronized(boxes) { deliveries.remove(fingerprint) }
        return reason
    }

    /**
     * Gathers actions from the notification, its public version, and the wearable and car
     * extension bundles. It then drops repeats and keeps only actions with remote inputs that are
     * not mark-as-read. Finally it moves semantic reply actions to the front, and the stable sort
     * keeps the rest in their found order.
     */
    private fun replyActions(notification: Notification): List<Notification.Action> {
        val found = buildList {
            notification.actions?.let { addAll(it) }
            notification.publicVersion?.actions?.let { addAll(it) }
            addAll(extensionActions(notification.extras.getBundle("android.wearable.EXTENSIONS")))
            addAll(extensionActions(notification.extras.getBundle("android.car.EXTENSIONS")))
        }
        val seen = HashSet<String>()
        return found.filter { action ->
            val keys = action.remoteInputs?.joinToString { it.resultKey }
            // HashSet.add returns false for a key already seen, so only the first action with each
            // title, intent and key set passes.
            seen.add("${action.title}|${action.actionIntent}|$keys")
        }.filter {
            val inputs = it.remoteInputs
            inputs != null && inputs.isNotEmpty() && !markAsRead(it)
        }.sortedByDescending {
            // Below Android 9 every action sorts as false, so the order is unchanged.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && it.semanticAction == Notification.Action.SEMANTIC_ACTION_REPLY
        }
    }

    /**
     * Combines the "actions" array with every action stored under any key of "invisible_actions".
     * Array entries that are not actions are skipped.
     */
    private fun extensionActions(bundle: Bundle?): List<Notification.Action> {
        if (bundle == null) return emptyList()
        val visible = bundle.getParcelableArray("actions")?.filterIsInstance<Notification.Action>().orEmpty()
        val invisibleBundle = bundle.getBundle("invisible_actions")
        val invisible = invisibleBundle?.let { saved ->
            saved.keySet().mapNotNull { key -> saved.getParcelable<Notification.Action>(key) }
        }.orEmpty()
        return visible + invisible
    }

    /**
     * Uses the semantic action on Android 9 and later, and otherwise falls back to a
     * case-insensitive match on the title.
     */
    private fun markAsRead(action: Notification.Action): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && action.semanticAction == Notification.Action.SEMANTIC_ACTION_MARK_AS_READ) return true
        return action.title?.toString()?.contains("mark as read", ignoreCase = true) == true
    }
}

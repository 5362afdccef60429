package com.zalnevio.companion

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/** Phone-side conversation store backing the chat view. Each chat is one JSON entry in
 *  SharedPreferences; an index set lists the known chat keys and is merged with a scan of
 *  the stored entries. Writes are committed synchronously. */
class LocalStore(context: Context) {
    private val store = context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /** The conversation heads, newest first, without the messages themselves. */
    fun conversations(): List<Conversation> = conversationsWithMessages().map { it.conversation }

    fun unreadTotal(): Int = conversations().sumOf { it.unread }

    /** Synchronized so two concurrent notifications cannot drop each other's update.
     *  Returns false when the message is recognised as a duplicate or an echo. */
    @Synchronized
    fun addIncoming(
        thread: String, appPackage: String, title: String, sender: String, text: String,
        at: Long, media: String = "", provider: String = "",
    ): Boolean {
        // A new chat starts with an empty provider, which falls back to the app-derived one on
        // read.
        val chat = read(thread) ?: Chat(appPackage, title, mutableListOf())
        // The same message can arrive more than once. A repeat within the short REPEAT
        // window counts as a duplicate, while the text-only echo of our own outgoing line
        // is caught within the longer ECHO window.
        val recent = chat.messages.takeLast(12)
        // Media messages are deduplicated on the file, not on the text, so two different
        // files sharing a generic caption both get in. Plain text repeats dedup on text.
        val alreadyKnown = recent.any {
            // Outgoing lines never count here. A stored line stamped later than the new one gives
            // a negative difference, so it counts as inside the window. With REPEAT at six hours,
            // a repeat arriving 5h59m later is dropped and one arriving 6h later is kept.
            if (it.outgoing || at - it.timestamp >= REPEAT) false
            else if (media.isNotBlank()) it.media == media
            else it.text == text && it.media.isBlank()
        }
        // An incoming line equal to one of our own recent outgoing lines is its echo.
        val isEcho = recent.any { it.text == text && it.outgoing && at - it.timestamp < ECHO }
        if (alreadyKnown || isEcho) return false
        // The list size is read before the append, so two lines with the same timestamp still get
        // different ids.
        chat.messages += Message("in-$at-${chat.messages.size}", sender, text, timestamp = at, outgoing = false, read = false, media = media)
        val newTitle = title.ifBlank { chat.title }
        // A blank provider keeps the one already stored with the chat.
        val newProvider = provider.ifBlank { chat.provider }
        // The app package always follows the latest incoming call. The write keeps at most
        // MAX_PER_CHAT lines.
        write(thread, Chat(appPackage, newTitle, chat.messages, newProvider))
        return true
    }

    /** Record a line sent from the phone itself. It is stored as outgoing and already read.
     *  Nothing happens for an unknown chat. */
    @Synchronized
    fun addOutgoing(thread: String, text: String, media: String = "") {
        val chat = read(thread) ?: return
        val at = System.currentTimeMillis()
        // Two identical text lines without a file within OUTGOING_REPEAT are one message.
        if (media.isBlank() &&
            chat.messages.takeLast(12).any { it.outgoing && it.text == text && it.media.isBlank() && at - it.timestamp in 0L until OUTGOING_REPEAT }
        ) return
        // Outgoing lines carry an empty sender.
        chat.messages += Message("out-$at-${chat.messages.size}", "", text, timestamp = at, outgoing = true, read = true, media = media)
        write(thread, chat)
    }

    /** Creates an empty chat unless one already exists for the thread. */
    @Synchronized
    fun startChat(thread: String, appPackage: String, title: String) {
        if (read(thread) != null) return
        write(thread, Chat(appPackage, title, mutableListOf()))
    }

    @Synchronized
    fun markRead(thread: String) {
        val chat = read(thread) ?: return
        val messages = chat.messages.map { message ->
            if (message.read) message else message.copy(read = true)
        }.toMutableList()
        // Title, app and provider are carried over unchanged; only the read flags change.
        write(thread, Chat(chat.appPackage, chat.title, messages, chat.provider))
    }

    fun titleOf(thread: String): String = read(thread)?.title.orEmpty()

    /** Attach a photo/voice file to the lines with this id that carry no media yet.
     *  Returns false for a blank file, an unknown chat, an unknown id or a line that
     *  already has its media. */
    @Synchronized
    fun attachMedia(thread: String, messageId: String, file: String): Boolean {
        if (file.isBlank()) return false
        val chat = read(thread) ?: return false
        // If several lines share the id, the newest one without media decides whether anything
        // changes.
        val target = chat.messages.lastOrNull { it.id == messageId && it.media.isBlank() } ?: return false
        val messages = chat.messages.map { message ->
            if (message.id == target.id && message.media.isBlank()) message.copy(media = file) else message
        }.toMutableList()
        write(thread, Chat(chat.appPackage, chat.title, messages, chat.provider))
        return true
    }

    fun messages(thread: String): List<Message> = read(thread)?.messages ?: emptyList()

    fun appOf(thread: String): String = read(thread)?.appPackage.orEmpty()

    /** The provider recorded for a thread, or — if none was stored — the one derived from
     *  its app. Empty when the chat is unknown. */
    fun providerOf(thread: String): String {
        val chat = read(thread) ?: return ""
        return chat.provider.ifBlank { ChatApps.providerOf(chat.appPackage) }
    }

    /** All conversations with their full message history in a single store pass,
     *  newest first. */
    @Synchronized
    fun conversationsWithMessages(): List<ConversationWithMessages> = keys().mapNotNull { key ->
        val chat = read(key) ?: return@mapNotNull null
        // Chats without messages, such as one only created by startChat, are left out of this list
        // and so of unreadTotal.
        val last = chat.messages.lastOrNull() ?: return@mapNotNull null
        ConversationWithMessages(
            conversation = Conversation(
                key = key,
                appPackage = chat.appPackage,
                provider = chat.provider.ifBlank { ChatApps.providerOf(chat.appPackage) },
                title = chat.title.ifBlank { ChatApps.labelOf(chat.appPackage) },
                lastText = last.text,
                lastAt = last.timestamp,
                unread = chat.messages.count { !it.read && !it.outgoing },
                outgoing = last.outgoing,
            ),
            messages = chat.messages.toList(),
        )
    }.sortedByDescending { it.conversation.lastAt }

    /** Forget everything stored. */
    fun clearAll() {
        store.edit().clear().apply()
    }

    /**
     * The scan finds entries that are missing from the index. The index is rewritten only when the
     * scan adds a key. Index keys whose entry is gone are still returned; read gives null for them
     * and callers skip them.
     */
    private fun keys(): List<String> {
        val indexed = store.getStringSet(INDEX, emptySet()).orEmpty()
        val scanned = store.all.keys
            .filter { it.startsWith(ENTRY_PREFIX) }
            .map { it.removePrefix(ENTRY_PREFIX) }
            .toSet()
        val merged = indexed + scanned
        if (merged != indexed) store.edit().putStringSet(INDEX, merged).commit()
        return merged.toList()
    }

    private fun read(thread: String): Chat? {
        val raw = store.getString(entry(thread), null) ?: return null
        // Unparseable JSON reads as an unknown chat. addIncoming then starts a new chat and
        // overwrites the stored entry.
        val root = runCatching { JSONObject(raw) }.getOrNull() ?: return null
        val array = root.optJSONArray("messages") ?: JSONArray()
        val messages = ArrayList<Message>()
        for (i in 0 until array.length()) {
            // Elements that are not objects are skipped. Missing fields become "", 0 or false.
            val m = array.optJSONObject(i) ?: continue
            messages += Message(
                id = m.optString("id"), sender = m.optString("sender"), text = m.optString("text"),
                timestamp = m.optLong("at"), outgoing = m.optBoolean("out"), read = m.optBoolean("read"),
                media = m.optString("media"),
            )
        }
        return Chat(root.optString("app"), root.optString("title"), messages, root.optString("provider"))
    }

    private fun write(thread: String, chat: Chat) {
        // Only the newest MAX_PER_CHAT lines survive, so with 301 stored the oldest one is dropped
        // on the next write.
        val messages = if (chat.messages.size > MAX_PER_CHAT) chat.messages.takeLast(MAX_PER_CHAT).toMutableList() else chat.messages
        val array = JSONArray()
        for (m in messages) {
            array.put(JSONObject()
                .put("id", m.id).put("sender", m.sender).put("text", m.text).put("at", m.timestamp)
                .put("out", m.outgoing).put("read", m.read).put("media", m.media))
        }
        val root = JSONObject().put("app", chat.appPackage).put("title", chat.title).put("provider", chat.provider).put("messages", array)
        // The entry and its index key go in the same commit, so the index never lacks a key that
        // was written here.
        store.edit().putString(entry(thread), root.toString())
            .putStringSet(INDEX, keys().toMutableSet().apply { add(thread) })
            .commit()
    }

    private fun entry(thread: String) = ENTRY_PREFIX + thread

    private class Chat(
        val appPackage: String,
        val title: String,
        val messages: MutableList<Message>,
        /** Empty means the provider is derived from the app package. */
        val provider: String = "",
    )

    /** Conversation head — last message plus unread count, without the full history. */
    data class Conversation(
        val key: String,
        val appPackage: String,
        val provider: String,
        val title: String,
        val lastText: String,
        val lastAt: Long,
        val unread: Int,
        val outgoing: Boolean,
    )

    data class ConversationWithMessages(
        val conversation: Conversation,
        val messages: List<Message>,
    )

    data class Message(
        val id: String,
        val sender: String,
        val text: String,
        val timestamp: Long,
        val outgoing: Boolean,
        val read: Boolean,
        /** Path of the attached photo/voice file, empty if none. */
        val media: String = "",
    )

    companion object {
        private const val FILE = "zalnevio-inbox-v2"
        private const val INDEX = "chat-index"
        private const val ENTRY_PREFIX = "chat:"
        private const val MAX_PER_CHAT = 300
        // Window in which the same incoming message counts as a duplicate (six hours).
        private const val REPEAT = 6L * 60 * 60 * 1000
        // Window in which an incoming text equal to our own outgoing line counts as its echo.
        private const val ECHO = 24L * 60 * 60 * 1000
        /** Window in which an identical outgoing text line counts as a duplicate. */
        private const val OUTGOING_REPEAT = 60_000L
    }
}

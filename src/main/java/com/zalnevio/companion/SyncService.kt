package com.zalnevio.companion

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Sends the stored conversations to the server and keeps the Daily Brief it answers with. The work
 * runs off the main thread; the widgets are refreshed and the service stopped on the main thread.
 */
class SyncService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val main = Handler(mainLooper)
        thread(name = "zalnevio-sync") {
            sync(this)
            main.post {
                DailyBriefWidgetProvider.refreshAll(this)
                stopSelf(startId)
            }
        }
        return START_NOT_STICKY
    }

    companion object {
        private const val TAG = "ZalnevioSync"
        private const val BRIEF = "zalnevio-brief"

        fun start(context: Context) {
            context.startService(Intent(context, SyncService::class.java))
        }

        /** The server's address: the `server` setting, localhost by default. */
        fun server(context: Context): String =
            context.getSharedPreferences("zalnevio-settings", Context.MODE_PRIVATE)
                .getString("server", "http://localhost:8080").orEmpty()

        /** The last brief the server answered with, or null before the first one. */
        fun kept(context: Context): PhoneBrief? {
            val raw = context.getSharedPreferences(BRIEF, Context.MODE_PRIVATE).getString("brief", null) ?: return null
            val root = runCatching { JSONObject(raw) }.getOrNull() ?: return null
            val items = root.optJSONArray("items") ?: JSONArray()
            val agenda = root.optJSONArray("agenda") ?: JSONArray()
            return PhoneBrief(
                dateLabel = root.optString("dateLabel"),
                headline = root.optString("headline"),
                overview = root.optString("overview"),
                items = (0 until items.length()).mapNotNull { items.optJSONObject(it) }.map {
                    PhoneBriefItem(it.optString("title"), it.optString("detail"),
                        it.optString("conversationId").ifBlank { null }, it.optString("attentionLevel"))
                },
                agenda = (0 until agenda.length()).mapNotNull { agenda.optJSONObject(it) }.map {
                    PhoneBriefAgendaItem(it.optString("title"), it.optString("detail"))
                },
                canWait = root.optString("canWait"),
            )
        }

        /** A failed request keeps the last brief. */
        private fun sync(context: Context) {
            try {
                val connection = URL(server(context) + "/api/phone/sync").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = 15_000
                connection.readTimeout = 30_000
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(payload(context).toString().toByteArray()) }
                if (connection.responseCode !in 200..299) throw IllegalStateException("server answered ${connection.responseCode}")
                val brief = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                context.getSharedPreferences(BRIEF, Context.MODE_PRIVATE).edit().putString("brief", brief.toString()).commit()
            } catch (error: Exception) {
                Log.w(TAG, "sync failed", error)
            }
        }

        private fun payload(context: Context): JSONObject {
            val conversations = JSONArray()
            for (chat in LocalStore(context).conversationsWithMessages()) {
                val messages = JSONArray()
                for (m in chat.messages) {
                    messages.put(JSONObject().put("id", m.id).put("sender", m.sender).put("text", m.text)
                        .put("at", m.timestamp).put("out", m.outgoing).put("read", m.read).put("media", m.media))
                }
                val c = chat.conversation
                conversations.put(JSONObject().put("key", c.key).put("app", c.appPackage).put("provider", c.provider)
                    .put("title", c.title).put("unread", c.unread).put("messages", messages))
            }
            return JSONObject().put("conversations", conversations)
        }
    }
}

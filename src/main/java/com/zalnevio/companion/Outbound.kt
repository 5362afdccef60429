/*
 * Reads the phone's contacts into a JSON string, sends SMS messages directly, and opens chats in
 * messaging apps through links. Contact reads share two volatile cache fields, so repeated calls
 * within five minutes skip the provider query. `sendText` and `openChat` return null on success
 * and a short user-facing message otherwise. `packagesFor` lists candidate package names per
 * provider key, which `installedPackagesFor` and `packageFor` check against the PackageManager,
 * and `webHomeFor` gives a browser address for most of the same keys.
 */
package com.zalnevio.companion

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.telephony.SmsManager
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

object Outbound {
    private const val TAG = "ZalnevioOutbound"
    /**
     * 5 * 60,000 ms = 300,000 ms, the cache lifetime that `contacts` compares against.
     */
    private const val CONTACT_CACHE_MS = 5 * 60_000L

    /**
     * An empty string means nothing is cached yet. An empty query still produces "[]", which is
     * not blank, so it is cached for the full five minutes; a failed query is not cached.
     */
    @Volatile private var cachedContacts = ""
    /**
     * Wall-clock time at which `cachedContacts` was stored, written only together with it.
     */
    @Volatile private var contactsAt = 0L

    /**
     * Returns a JSON array of objects with "id", "name" and "phones", built from one provider row
     * per phone number grouped by contact ID.
     */
    fun contacts(resolver: ContentResolver): String {
        val now = System.currentTimeMillis()
        // If the clock moves backwards, `now - contactsAt` is negative and still below the limit,
        // so the cache stays in use.
        if (cachedContacts.isNotBlank() && now - contactsAt < CONTACT_CACHE_MS) return cachedContacts

        // Insertion order follows the query's name sort, and the set drops a number repeated with
        // identical trimmed text; "+1 555" and "1555" both stay.
        val groups = linkedMapOf<Long, Pair<String, LinkedHashSet<String>>>()
        var failed = false
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
        )
        try {
            // A null cursor skips the loop, giving "[]" without setting `failed`.
            resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                null,
                null,
                "display_name COLLATE NOCASE ASC",
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Column indexes 0, 1 and 2 follow the order of `projection`.
                    val id = cursor.getLong(0)
                    val name = cursor.getString(1)?.trim().orEmpty()
                    val phone = cursor.getString(2)?.trim().orEmpty()
                    // Rows with a blank name or number are dropped, so a contact with no usable
                    // number never appears.
                    if (name.isEmpty() || phone.isEmpty()) continue
                    // The name from the first row seen for an ID is kept; later rows for that ID
                    // only add numbers.
                    groups.getOrPut(id) { name to linkedSetOf() }.second += phone
                }
            }
        } catch (error: Exception) {
            // A missing contacts permission or provider failure ends up here. Rows read before the
            // failure are still returned, but not cached.
            Log.w(TAG, "contacts unavailable", error)
            failed = true
        }

        val contacts = JSONArray()
        groups.forEach { (id, grouped) ->
            val phones = JSONArray()
            grouped.second.forEach(phones::put)
            contacts.put(
                JSONObject()
                    .put("id", id)
                    .put("name", grouped.first)
                    .put("phones", phones),
            )
        }
        return contacts.toString().also {
            // This `return` leaves `contacts` itself, skipping the cache write; the caller gets
            // the same string either way.
            if (failed) return it
            cachedContacts = it
            contactsAt = now
        }
    }

    /**
     * Returns null when the message was handed to the SMS manager, otherwise a message to show the
     * user.
     */
    fun sendText(context: Context, number: String, text: String): String? {
        // Keeps digits and plus signs, e.g. "+1 (555) 010-2030" becomes "+15550102030".
        val recipient = number.filter { it.isDigit() || it == '+' }
        // The plus sign counts toward the length, so "+1234" passes.
        if (recipient.length < 5) return "That number looks incomplete"
        val body = text.trim()
        if (body.isEmpty()) return "Type something first"
        return try {
            val manager: SmsManager? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // On API 31 and later the manager comes from the context; older versions use
                    // the deprecated default instance.
                    context.getSystemService(SmsManager::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    SmsManager.getDefault()
                }
            if (manager == null) return "This phone cannot send texts"
            // Splits the body into SMS-sized segments; more than one segment needs the multipart
            // call.
            val parts = manager.divideMessage(body)
            if (parts.size > 1) {
                // The null sent and delivery intents mean no result is reported back, so a null
                // return confirms only the handoff.
                manager.sendMultipartTextMessage(recipient, null, parts, null, null)
            } else {
                manager.sendTextMessage(recipient, null, body, null, null)
            }
            null
        } catch (error: Exception) {
            Log.w(TAG, "text failed", error)
            // Falls back to a fixed message when the exception has none.
            error.message ?: "The phone could not send this text"
        }
    }

    /**
     * Unknown keys give an empty list; list order sets which package `packageFor` prefers.
     */
    fun packagesFor(provider: String) =
        when (provider) {
            "whatsapp" -> listOf("com.whatsapp", "com.whatsapp.w4b")
            "telegram" -> listOf("org.telegram.messenger", "org.telegram.messenger.web")
            "messenger" -> listOf("com.facebook.orca", "com.facebook.mlite")
            "signal" -> listOf("org.thoughtcrime.securesms")
            "google_chat" -> listOf("com.google.android.apps.dynamite")
            "sms" -> listOf(
                "com.google.android.apps.messaging",
                "com.samsung.android.messaging",
                "com.android.messaging",
            )
            "x" -> listOf("com.twitter.android", "com.x.android")
            "line" -> listOf("jp.naver.line.android")
            "instagram" -> listOf("com.instagram.android")
            "slack" -> listOf("com.Slack", "com.slack")
            "teams" -> listOf("com.microsoft.teams", "com.microsoft.skype.teams")
            "viber" -> listOf("com.viber.voip")
            "snapchat" -> listOf("com.snapchat.android")
            "linkedin" -> listOf("com.linkedin.android", "com.linkedin.android.lite")
            "discord" -> listOf("com.discord", "com.discord.canary")
            "gmail" -> listOf("com.google.android.gm")
            "outlook" -> listOf("com.microsoft.office.outlook")
            "yahoo_mail" -> listOf("com.yahoo.mobile.client.android.mail")
            "proton_mail" -> listOf("ch.protonmail.android")
            "calendar" -> listOf(
                "com.google.android.calendar",
                "com.samsung.android.calendar",
                "com.android.calendar",
            )
            else -> emptyList()
        }

    /**
     * A candidate counts as installed if its package info loads or it has a launch intent;
     * `runCatching` turns lookup exceptions into "not installed".
     */
    fun installedPackagesFor(packages: PackageManager, provider: String): List<String> =
        packagesFor(provider).filter { candidate ->
            runCatching { packages.getPackageInfo(candidate, 0) }.isSuccess ||
                runCatching { packages.getLaunchIntentForPackage(candidate) != null }.getOrDefault(false)
        }

    /**
     * Returns the first installed candidate, else the first listed one even if absent, e.g.
     * "slack" with neither installed gives "com.Slack"; null only for unknown keys.
     */
    fun packageFor(packages: PackageManager, provider: String): String? {
        val candidates = packagesFor(provider)
        if (candidates.isEmpty()) return null
        return installedPackagesFor(packages, provider).firstOrNull()
            ?: candidates.first()
    }

    /**
     * "signal", "sms" and "calendar" have packages but no web address here, so they return null.
     */
    fun webHomeFor(provider: String): String? =
        when (provider) {
            "whatsapp" -> "https://wa.me"
            "telegram" -> "https://t.me"
            "messenger" -> "https://m.me"
            "google_chat" -> "https://chat.google.com"
            "x" -> "https://x.com/messages"
            "line" -> "https://line.me"
            "instagram" -> "https://instagram.com"
            "slack" -> "https://slack.com"
            "teams" -> "https://teams.microsoft.com"
            "viber" -> "https://viber.com"
            "snapchat" -> "https://snapchat.com"
            "linkedin" -> "https://linkedin.com/messaging"
            "discord" -> "https://discord.com/channels/@me"
            "gmail" -> "https://mail.google.com"
            "outlook" -> "https://outlook.office.com/mail"
            "yahoo_mail" -> "https://mail.yahoo.com"
            "proton_mail" -> "https://mail.proton.me"
            else -> null
        }

    fun openChat(context: Context, provider: String, target: String, text: String): String? {
        val digits = target.filter { it.isDigit() }
        val username = target.trim().removePrefix("@")
        val uri = when (provider) {
            "whatsapp" -> {
                if (digits.length < 5) return "WhatsApp needs a phone number"
                // `Uri.encode` escapes the text so spaces and "&" cannot break the query string.
                val suffix = if (text.isBlank()) "" else "?text=${Uri.encode(text)}"
                Uri.parse("https://wa.me/$digits$suffix")
            }
            "telegram" -> Uri.parse(if (username.isEmpty()) {
                "https://t.me"
            } else {
                "https://t.me/$username"
            })
            "messenger" -> Uri.parse(if (username.isEmpty()) {
                "https://m.me"
            } else {
                "https://m.me/$username"
            })
            "x" -> Uri.parse(if (username.isEmpty()) {
                "https://x.com/messages"
            } else {
                "https://x.com/messages/compose?recipient_id=$username"
            })
            "signal" -> {
                if (digits.length < 5) return "Signal needs a phone number"
                // The plus is added back before the digits, e.g. "+44 20 7946 0000" becomes
                // "#p/+442079460000".
                Uri.parse("https://signal.me/#p/+$digits")
            }
            "google_chat" -> Uri.parse("https://mail.google.com/chat/")
            "line" -> Uri.parse(if (username.isEmpty()) {
                "https://line.me"
            } else {
                "https://line.me/R/ti/p/~$username"
            })
            "instagram" -> Uri.parse(if (username.isEmpty()) {
                "https://www.instagram.com/direct/inbox/"
            } else {
                "https://ig.me/m/$username"
            })
            "slack" -> Uri.parse(if (username.isEmpty()) {
                "https://app.slack.com/client"
            } else {
                "https://slack.com/app_redirect?channel=$username"
            })
            "teams" -> Uri.parse(if (username.isEmpty()) {
                "https://teams.microsoft.com/l/chat/0/0"
            } else {
                "https://teams.microsoft.com/l/chat/0/0?users=${Uri.encode(username)}"
            })
            "viber" -> {
                if (digits.length < 5) return "Viber needs a phone number"
                Uri.parse("viber://chat?number=$digits")
            }
            "snapchat" -> Uri.parse(if (username.isEmpty()) {
                "https://www.snapchat.com"
            } else {
                "https://www.snapchat.com/add/$username"
            })
            "linkedin" -> Uri.parse("https://www.linkedin.com/messaging/")
            "sms" -> Uri.parse("smsto:${target.filter { it.isDigit() || it == '+' }}")
            "discord" -> Uri.parse("https://discord.com/channels/@me")
            else -> return "ZALNEVIO cannot open that app"
        }
        // Links other than WhatsApp's carry no message, so the text goes to the clipboard.
        if (text.isNotBlank() && provider != "whatsapp") {
            // A clipboard failure is only logged; the chat still opens.
            try {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("ZALNEVIO", text))
            } catch (error: Exception) {
                Log.w(TAG, "copy failed", error)
            }
        }
        return try {
            // NEW_TASK lets this start from a non-Activity context, where starting without it
            // throws.
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            null
        } catch (error: Exception) {
            // Any failure is reported as not installed, even though the clipboard may already hold
            // the text.
            Log.w(TAG, "open chat failed", error)
            "That app is not installed on this phone"
        }
    }
}

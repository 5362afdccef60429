package com.zalnevio.companion

import android.content.Context
import android.util.Base64
import android.webkit.JavascriptInterface
import androidx.core.content.FileProvider
import java.io.File

/**
 * The phone's actions for the web page, added to the web view as `ZalnevioPhone`. Each returns null
 * when done, otherwise a message to show.
 */
class PhoneBridge(private val context: Context) {
    @JavascriptInterface
    fun contacts(): String = Outbound.contacts(context.contentResolver)

    @JavascriptInterface
    fun sendText(number: String, text: String): String? = Outbound.sendText(context, number, text)

    @JavascriptInterface
    fun openChat(provider: String, target: String, text: String): String? =
        Outbound.openChat(context, provider, target, text)

    /** Saves the page's file under filesDir and hands it to WhatsApp for the thread's number. */
    @JavascriptInterface
    fun sendToWhatsapp(thread: String, base64: String, type: String, text: String): String? {
        val store = LocalStore(context)
        val file = File(File(context.filesDir, "outbox").apply { mkdirs() }, "${System.currentTimeMillis()}")
        file.writeBytes(Base64.decode(base64, Base64.DEFAULT))
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.files", file)
        val phone = WhatsappChat.phoneFor(context, thread, store.appOf(thread), store.titleOf(thread))
        if (!WhatsappChat.send(context, phone, uri, type, text)) return "WhatsApp could not take this file"
        store.addOutgoing(thread, text, file.path)
        return null
    }
}

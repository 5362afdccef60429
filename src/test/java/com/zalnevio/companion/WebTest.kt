/*
 * Tests WebActivity, the main screen. It shows a gate, then loads the configured server in a
 * WebView, offers the inbox when the page fails, and exposes a JavaScript bridge named
 * ZalnevioPhone. The first test fakes a connection error by calling the WebViewClient directly
 * with hand-made request and error objects. The second calls the bridge methods the page would
 * call, and follows the WhatsApp share intent through to the stored file and the outgoing line.
 */
package com.zalnevio.companion

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.util.Base64
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The main screen and the web page's phone actions. */
@RunWith(RobolectricTestRunner::class)
class WebTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun launch() = Robolectric.buildActivity(WebActivity::class.java, Intent(context, WebActivity::class.java)).setup().get()

    @Test
    fun gateThenTheServersPageAndOfflineLeadsToTheInbox() {
        // Points the app at a local address; the load error is injected by hand below rather than
        // waited for.
        context.getSharedPreferences("zalnevio-settings", Context.MODE_PRIVATE).edit().putString("server", "http://127.0.0.1:9").commit()
        val activity = launch()
        val gate = activity.findViewById<View>(R.id.gate)
        assertEquals(View.VISIBLE, gate.visibility)
        // Skipping the gate hides it and loads the server URL with a trailing slash added.
        activity.findViewById<View>(R.id.gateSkip).performClick()
        assertEquals(View.GONE, gate.visibility)
        val web = shadowOf(activity.findViewById<android.webkit.WebView>(R.id.web))
        assertEquals("http://127.0.0.1:9/", web.lastLoadedUrl)

        // The request is marked as the main frame, the case in which the offline view is expected
        // to appear.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://127.0.0.1:9/")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_CONNECT
            override fun getDescription() = "refused"
        }
        // Calls the installed client directly, as the WebView would on a refused connection.
        web.webViewClient.onReceivedError(activity.findViewById(R.id.web), request, error)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.offline).visibility)
        // The offline view's inbox button starts InboxActivity.
        activity.findViewById<View>(R.id.offlineInbox).performClick()
        assertEquals(InboxActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun pageReachesContactsTextsAndWhatsappThroughTheBridge() {
        val activity = launch()
        // The bridge is fetched under the same name the page uses to reach it.
        val bridge = shadowOf(activity.findViewById<android.webkit.WebView>(R.id.web)).getJavascriptInterface("ZalnevioPhone") as PhoneBridge
        FakeContacts.install(listOf(7L, "Ann", "+15550100", Phone.TYPE_MOBILE))
        // The bridge returns the address book as a JSON array of contacts with their phone
        // numbers.
        assertEquals("""[{"id":7,"name":"Ann","phones":["+15550100"]}]""", bridge.contacts())
        assertEquals("Type something first", bridge.sendText("+15550100", "  "))

        // Installing the package makes WhatsApp appear present to the package manager.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val store = LocalStore(context)
        store.addIncoming("whatsapp:Cara", "com.whatsapp", "Cara", "Cara", "send it", 1_000L)
        Replies.registerPhone("whatsapp:Cara", "+44 7700 900123")
        // The media arrives base64-encoded along with its MIME type and caption, and a null result
        // means the share intent was started.
        assertNull(bridge.sendToWhatsapp("whatsapp:Cara", Base64.encodeToString("photo".toByteArray(), Base64.DEFAULT), "image/jpeg", "here"))

        val send = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND to "com.whatsapp", send.action to send.`package`)
        // The jid is the registered number's digits followed by the WhatsApp user domain.
        assertEquals("447700900123@s.whatsapp.net", send.getStringExtra("jid"))
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is served through the app's own content provider and holds the decoded bytes.
        assertEquals("content" to "com.zalnevio.companion.files", uri.scheme to uri.authority)
        assertEquals("photo", context.contentResolver.openInputStream(uri)!!.use { String(it.readBytes()) })
        val line = store.messages("whatsapp:Cara").last()
        // The caption is stored as an outgoing line whose media path ends in the same file name as
        // the shared URI.
        assertEquals("here" to true, line.text to line.outgoing)
        assertEquals(uri.lastPathSegment, line.media.substringAfterLast('/'))
    }
}

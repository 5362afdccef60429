/*
 * Covers Outbound, which reads the address book as JSON and opens outgoing chats through links or
 * the SMS app. Contacts come from FakeContacts, and started activities and the clipboard are read
 * from Robolectric's shadows. The openChat test checks each link it builds, and whether the typed
 * text went into the link or onto the clipboard for the user to paste.
 */
package com.zalnevio.companion

import android.content.ClipboardManager
import android.provider.ContactsContract.CommonDataKinds.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OutboundTest {
    private val context = RuntimeEnvironment.getApplication()
    private val clipboard = context.getSystemService(ClipboardManager::class.java)

    @Test
    fun contactsAreGroupedPerContactAndCachedButAFailedQueryIsNot() {
        FakeContacts.install(listOf(1L, "Ann", "+1 555 0100", Phone.TYPE_MOBILE))
        FakeContacts.refuse = true
        // A refused query yields an empty JSON array, and the next step shows that this failure
        // was not cached.
        assertEquals("[]", Outbound.contacts(context.contentResolver))

        FakeContacts.install(
            listOf(1L, "Ann", "+1 555 0100", Phone.TYPE_MOBILE), listOf(1L, "Ann", "+1 555 0199", Phone.TYPE_WORK),
            listOf(1L, "Ann", "+1 555 0100", Phone.TYPE_HOME), listOf(2L, "", "+1 555 0111", Phone.TYPE_MOBILE),
            listOf(3L, "Bob", "+1 555 0123", Phone.TYPE_MOBILE),
        )
        // Rows are grouped by contact id, a contact's repeated number appears once, and the
        // contact with a blank name is left out.
        val grouped = """[{"id":1,"name":"Ann","phones":["+1 555 0100","+1 555 0199"]},{"id":3,"name":"Bob","phones":["+1 555 0123"]}]"""
        assertEquals(grouped, Outbound.contacts(context.contentResolver))
        // Emptying the rows changes nothing, so the first successful result is reused by later
        // calls.
        FakeContacts.rows = emptyList()
        assertEquals(grouped, Outbound.contacts(context.contentResolver))
    }

    @Test
    fun sendTextRefusesAnIncompleteNumber() {
        // Too few digits remain after stripping, so sendText returns a message instead of sending.
        assertEquals("That number looks incomplete", Outbound.sendText(context, "+1 2-3", "hi"))
    }

    @Test
    fun openChatBuildsEachLinkAndPutsTheTextWhereTheLinkCannotCarryIt() {
        fun opened(provider: String, target: String, text: String): String {
            assertNull(Outbound.openChat(context, provider, target, text))
            // A null result from openChat means an activity was started, and its data URI is the
            // link that was built.
            return shadowOf(context).nextStartedActivity.dataString!!
        }
        // The WhatsApp link keeps digits only and carries the text URL-encoded in its query, so
        // nothing is put on the clipboard.
        assertEquals("https://wa.me/15550100?text=see%20you", opened("whatsapp", "+1 555-0100", "see you"))
        assertEquals(null, clipboard.primaryClip)
        // Whitespace and the at sign are stripped from the Telegram username, and neither this
        // link nor smsto carries text, so the text goes to the clipboard instead.
        assertEquals("https://t.me/ann", opened("telegram", " @ann", "hello"))
        assertEquals("hello", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("smsto:+15550100", opened("sms", "+1 555 0100", "running late"))
        assertEquals("running late", clipboard.primaryClip!!.getItemAt(0).text)
        // Signal's link puts the number, with spaces removed, after the #p fragment.
        assertEquals("https://signal.me/#p/+15550100", opened("signal", "+1 555 0100", ""))

        // Failures come back as user-facing messages: a number too short for WhatsApp, and a
        // provider that has no link.
        assertEquals("WhatsApp needs a phone number", Outbound.openChat(context, "whatsapp", "12", "hi"))
        assertEquals("ZALNEVIO cannot open that app", Outbound.openChat(context, "fax", "12345", "hi"))
    }
}

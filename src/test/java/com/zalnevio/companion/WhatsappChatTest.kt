/*
 * Tests WhatsappChat.phoneFor, which finds the number to open a WhatsApp chat with. A number
 * stored through Replies comes first; otherwise it uses the single mobile number of the
 * address-book contact whose name matches the sender. Results are digits only in international
 * form, or empty when nothing fits. phoneOf registers a number as a thread's target and reads it
 * back.
 */
package com.zalnevio.companion

import android.provider.ContactsContract.CommonDataKinds.Phone
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WhatsappChatTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun phoneOf(stored: String, sender: String = "") =
        Replies.registerPhone("whatsapp:$stored", stored).let { WhatsappChat.phoneFor(context, "whatsapp:$stored", "com.whatsapp", sender) }

    @Test
    fun theStoredTargetComesBeforeTheAddressBooksSoleMobile() {
        FakeContacts.install(
            listOf(1L, "Lena Roth", "+49 151 2345678", Phone.TYPE_MOBILE), listOf(1L, "Lena Roth", "+49 30 123456", Phone.TYPE_HOME),
            listOf(2L, "Max", "+49 151 1111111", Phone.TYPE_MOBILE), listOf(3L, "Max", "+49 152 2222222", Phone.TYPE_MOBILE),
        )
        // The name matches despite case and doubled spaces, and of that contact's two numbers only
        // the mobile one counts.
        assertEquals("491512345678", WhatsappChat.phoneFor(context, "whatsapp:Lena", "com.whatsapp", "lena  roth"))
        // Two contacts share this name, each with a mobile, so no number is picked.
        assertEquals("", WhatsappChat.phoneFor(context, "whatsapp:Max", "com.whatsapp", "Max"))
        // A stored number wins over an address-book match for the same name.
        assertEquals("447700900123", phoneOf("+44 7700 900123", sender = "Lena Roth"))
    }

    @Test
    fun e164KeepsInternationalNumbersAndCompletesLocalOnes() {
        // Parentheses around the plus and a leading 00 both mark a number as international.
        assertEquals("442079460000", phoneOf("(+44) 20 7946 0000"))
        assertEquals("442079460000", phoneOf("0044 20 7946 0000"))
        // These two inputs are rejected and give the empty string.
        assertEquals("", phoneOf("00123456"))
        assertEquals("", phoneOf("+44 79"))
        // A local number with a leading trunk zero is completed from the network country once that
        // is known.
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("gb")
        assertEquals("442079460000", phoneOf("020 7946 0000"))
    }
}

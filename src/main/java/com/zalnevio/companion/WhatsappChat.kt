package com.zalnevio.companion

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.util.Log
import java.util.Locale

/**
 * Replies to WhatsApp chats. WhatsApp is addressed by phone number, so a reply here means finding
 * the number and handing the file to WhatsApp directly, which opens the chat for that number.
 */
object WhatsappChat {
    private const val TAG = "ZalnevioWhatsApp"
    // Tried in order; the first one installed takes the hand-off.
    private val PACKAGES = listOf("com.whatsapp", "com.whatsapp.w4b")
    private const val SUFFIX = "@s.whatsapp.net"

    fun owns(provider: String) = provider == "whatsapp"

    /**
     * Which WhatsApp takes the hand-off: the personal app when it is installed, otherwise the
     * business app, or null when neither is.
     */
    private fun installed(pm: PackageManager): String? = PACKAGES.firstOrNull {
        // getPackageInfo throws for an absent package, and that counts as not installed.
        runCatching { pm.getPackageInfo(it, 0) }.isSuccess
    }

    /**
     * The number a reply should be aimed at, in E.164 digits.
     *
     * [Replies.targetOf]'s stored target comes first. When it is blank, the sole mobile number saved
     * under the sender's name in the address book is used instead.
     */
    fun phoneFor(context: Context, thread: String, appPackage: String, sender: String): String {
        val key = Replies.targetOf(context, thread, appPackage)
        // ifBlank runs the address-book lookup only when no stored target exists.
        return e164(context, key.ifBlank { soleMobile(context, sender) })
    }

    /**
     * Hands the file to WhatsApp, and reports whether WhatsApp was reached at all.
     *
     * It cannot report whether the message left: a true only means the intent was accepted.
     */
    fun send(context: Context, phone: String, uri: Uri, type: String, text: String): Boolean {
        // Eight is the same minimum e164 enforces, so an empty result from phoneFor lands here as
        // false.
        if (phone.length < 8) return false
        val pkg = installed(context.packageManager) ?: return false

        val intent = Intent(Intent.ACTION_SEND).apply {
            this.type = type
            putExtra(Intent.EXTRA_STREAM, uri)
            if (text.isNotBlank()) putExtra(Intent.EXTRA_TEXT, text)
            putExtra("jid", "$phone$SUFFIX")
            // The ClipData lets the read grant for the stream reach the receiving app.
            clipData = ClipData.newUri(context.contentResolver, "attachment", uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Needed because the context may not be an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            setPackage(pkg)
        }
        // An explicit grant as well; a refusal here is not fatal.
        runCatching { context.grantUriPermission(pkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
        return runCatching { context.startActivity(intent); true }.getOrElse {
            Log.w(TAG, "WhatsApp would not take the direct hand-off", it)
            false
        }
    }

    /**
     * The mobile number saved under this name, and only when exactly one matches; otherwise empty.
     */
    private fun soleMobile(context: Context, sender: String): String {
        val want = normalize(sender)
        if (want.isEmpty()) return ""
        val numbers = LinkedHashSet<String>()
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
        )
        // An unreadable address book is logged and yields no number.
        runCatching {
            context.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null
            )?.use { cur ->
                val iName = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val iNum = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                val iType = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)
                // A missing TYPE column does not stop the scan, but the mobile check below then
                // skips every row.
                if (iName < 0 || iNum < 0) return@use
                while (cur.moveToNext()) {
                    val name = cur.getString(iName)?.trim().orEmpty()
                    if (normalize(name) != want) continue
                    val num = cur.getString(iNum)?.trim().orEmpty()
                    // Only numbers marked as mobile are taken.
                    if (num.isEmpty() || iType < 0 ||
                        cur.getInt(iType) != ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                    ) continue
                    numbers.add(num)
                }
            }
        }.onFailure { Log.w(TAG, "address book unreadable", it) }
        // The set merges exact repeats, but one number saved in two formats (e.g. "+44 7700" and
        // "07700") counts as two, so no number is returned.
        return if (numbers.size == 1) numbers.first() else ""
    }

    /**
     * Only a-z, 0-9 and single spaces survive, so "José  Ruiz" becomes "jos ruiz". A name with no
     * Latin letters or digits comes out empty and never matches.
     */
    private fun normalize(name: String): String =
        name.lowercase().trim().replace(Regex("\\s+"), " ").replace(Regex("[^a-z0-9 ]"), "")

    /**
     * Where an unprefixed local number belongs: the network's country first, then the SIM's, then
     * the locale's. Uppercase, as a region code.
     */
    private fun regionOf(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val iso = tm?.networkCountryIso?.takeIf { it.isNotBlank() }
            ?: tm?.simCountryIso?.takeIf { it.isNotBlank() }
            ?: Locale.getDefault().country
        return iso.uppercase()
    }

    /**
     * Normalizes a raw number into E.164 digits without the '+', the form WhatsApp's `jid` extra
     * takes. Empty when no such number can be made.
     */
    private fun e164(context: Context, raw: String): String {
        val value = raw.trim(); if (value.isEmpty()) return ""
        // Filtering keeps '+' only so a leading plus still counts after punctuation, e.g. "(+44)
        // 20 7946" filters to "+44207946" and counts as international.
        val plus = value.filter { it.isDigit() || it == '+' }.startsWith("+")
        val digits = value.filter { it.isDigit() }
        if (digits.length < 8) return ""
        if (plus) return digits
        // An international "00" prefix is dropped, so "0044 20 7946 0000" gives "442079460000".
        // What is left must still be eight digits, so "00123456" gives "".
        if (digits.startsWith("00")) return digits.drop(2).takeIf { it.length >= 8 }.orEmpty()
        // A local number: let the platform complete it for the current region.
        val region = regionOf(context); if (region.isBlank()) return ""
        // A null or thrown result from the platform leaves out empty, so an empty string is
        // returned.
        val out = runCatching { PhoneNumberUtils.formatNumberToE164(value, region) }
            .getOrNull()?.filter { it.isDigit() }.orEmpty()
        return if (out.length >= 8) out else ""
    }
}

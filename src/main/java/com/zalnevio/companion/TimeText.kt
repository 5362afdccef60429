package com.zalnevio.companion

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Short time labels for message and conversation rows. */
object TimeText {
    /** The clock time ("14:05") for today, a short date ("3 Dec") before that. */
    fun short(at: Long): String {
        val then = Calendar.getInstance().apply { timeInMillis = at }
        val now = Calendar.getInstance()
        val today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
        return SimpleDateFormat(if (today) "HH:mm" else "d MMM", Locale.getDefault()).format(Date(at))
    }
}

package com.zalnevio.companion

import android.app.AlarmManager
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.zalnevio.server.PhoneServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** Sync, the Daily Brief widget, the morning reminder and the start after boot. */
@RunWith(RobolectricTestRunner::class)
class BriefTest {
    private val context = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(context))
    private val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val brief = """{"headline":"1 chats need you","overview":"3 unread","canWait":"Bob",
        "items":[{"title":"Ann","detail":"call me","conversationId":"whatsapp:Ann","attentionLevel":"high"}],
        "agenda":[{"title":"Dentist","detail":"at 10"}]}"""

    private fun keep(json: String) =
        context.getSharedPreferences("zalnevio-brief", Context.MODE_PRIVATE).edit().putString("brief", json).commit()

    private fun sync() {
        val service = Robolectric.buildService(SyncService::class.java).create().startCommand(0, 1).get()
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (shadowOf(service).isStoppedBySelf) return
            Thread.sleep(25)
        }
        fail("sync never finished")
    }

    @Test
    fun syncKeepsTheServersBriefAndAFailedSyncKeepsTheLastOne() {
        val store = LocalStore(context)
        for (i in 1..3) store.addIncoming("whatsapp:Ann", "com.whatsapp", "Ann", "Ann", "ping $i", 1_000L * i)
        store.addIncoming("telegram:Bob", "org.telegram.messenger", "Bob", "Bob", "later", 500L)
        store.markRead("telegram:Bob")
        PhoneServer().use { server ->
            context.getSharedPreferences("zalnevio-settings", Context.MODE_PRIVATE).edit().putString("server", server.url()).commit()
            sync()
        }
        val kept = SyncService.kept(context)!!
        assertEquals(listOf("Ann" to "high"), kept.items.map { it.title to it.attentionLevel })
        assertEquals("Bob", kept.canWait)

        sync() // the server is gone now
        assertEquals(kept, SyncService.kept(context))
    }

    @Test
    fun widgetListsTheBriefsSectionsAndItsRefreshButtonSyncs() {
        keep(brief)
        val id = widgets.createWidget(DailyBriefWidgetProvider::class.java, R.layout.widget_daily_brief)
        val widget = widgets.getViewFor(id)
        assertEquals("1 chats need you · 3 unread", widget.findViewById<TextView>(R.id.widgetStatus).text.toString())

        val rows = Robolectric.buildService(DailyBriefWidgetService::class.java).create().get()
            .onGetViewFactory(Intent()).apply { onDataSetChanged() }
        val texts = (0 until rows.count).map { i ->
            val row = rows.getViewAt(i).apply(context, FrameLayout(context))
            listOf(R.id.widgetHeaderLabel, R.id.widgetRowNumber, R.id.widgetRowEyebrow, R.id.widgetRowTitle)
                .mapNotNull { row.findViewById<TextView>(it)?.text?.toString() }.filter { it.isNotEmpty() }
        }
        assertEquals(listOf(listOf("Needs you"), listOf("1", "high", "Ann"), listOf("Agenda"), listOf("Dentist"),
            listOf("Can wait"), listOf("Bob")), texts)

        widget.findViewById<android.view.View>(R.id.widgetRefresh).performClick()
        assertEquals(SyncService::class.java.name, shadowOf(context).nextStartedService.component!!.className)
    }

    @Test
    fun dailyAlarmAtEightPostsTheReminderThatOpensTheBrief() {
        DailyBriefAlarm.schedule(context)
        val alarm = alarms.scheduledAlarms.single()
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }
        assertEquals(8 to 0, at.get(Calendar.HOUR_OF_DAY) to at.get(Calendar.MINUTE))
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)

        DailyBriefAlarm().onReceive(context, shadowOf(alarm.operation).savedIntent)
        assertEquals(SyncService::class.java.name, shadowOf(context).nextStartedService.component!!.className)
        val reminder = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val open = shadowOf(reminder.contentIntent).savedIntent
        assertEquals(WebActivity::class.java.name, open.component!!.className)
        assertEquals("/ai", open.getStringExtra("path"))
    }

    @Test
    fun bootStartsSyncSetsBothAlarmsAndRepaintsPlacedWidgets() {
        val id = widgets.createWidget(DailyBriefWidgetProvider::class.java, R.layout.widget_daily_brief)
        keep(brief)
        BootReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(SyncService::class.java.name, shadowOf(context).nextStartedService.component!!.className)
        assertEquals(2, alarms.scheduledAlarms.size)
        assertTrue(widgets.getViewFor(id).findViewById<TextView>(R.id.widgetStatus).text.startsWith("1 chats need you"))
    }
}

package com.zalnevio.companion

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // The intent's action is never checked, so every broadcast delivered here runs the same
        // start-up steps.
        SyncService.start(context)
        // Rebuild the briefing reminder alarms (they are cleared on reboot)
        // and repaint any widgets already on the home screen.
        DailyBriefAlarm.schedule(context)
        DailyBriefWidgetProvider.refreshAll(context)
        DailyBriefWidgetProvider.scheduleNext(context)
    }
}

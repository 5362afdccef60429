package com.zalnevio.companion

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService

/** Gives the Daily Brief widget's list its rows: a header per section, then that section's rows. */
class DailyBriefWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = Rows(applicationContext)

    private class Rows(private val context: Context) : RemoteViewsFactory {
        /** A String is a section header; a BriefWidgetRow one line of it. */
        private var rows: List<Any> = emptyList()

        override fun onCreate() {}

        override fun onDataSetChanged() {
            val brief = SyncService.kept(context) ?: return run { rows = emptyList() }
            rows = buildList {
                if (brief.items.isNotEmpty()) add("Needs you")
                brief.items.forEachIndexed { index, item ->
                    add(BriefWidgetRow(item.attentionLevel, item.title, item.detail, "${index + 1}"))
                }
                if (brief.agenda.isNotEmpty()) add("Agenda")
                brief.agenda.forEach { add(BriefWidgetRow(title = it.title, detail = it.detail)) }
                if (brief.canWait.isNotBlank()) {
                    add("Can wait")
                    add(BriefWidgetRow(title = brief.canWait))
                }
            }
        }

        override fun onDestroy() {
            rows = emptyList()
        }

        override fun getCount() = rows.size

        override fun getViewAt(position: Int): RemoteViews {
            val row = rows[position]
            if (row !is BriefWidgetRow) {
                return RemoteViews(context.packageName, R.layout.widget_daily_brief_header)
                    .apply { setTextViewText(R.id.widgetHeaderLabel, row.toString()) }
            }
            return RemoteViews(context.packageName, R.layout.widget_daily_brief_row).apply {
                setTextViewText(R.id.widgetRowEyebrow, row.eyebrow)
                setTextViewText(R.id.widgetRowTitle, row.title)
                setTextViewText(R.id.widgetRowDetail, row.detail)
                setTextViewText(R.id.widgetRowNumber, row.number)
                if (row.eyebrow == "high") {
                    setInt(R.id.widgetBriefRow, "setBackgroundResource", R.drawable.widget_priority_background)
                }
                setOnClickFillInIntent(R.id.widgetBriefRow, Intent().putExtra("path", row.path))
            }
        }

        override fun getLoadingView(): RemoteViews? = null

        override fun getViewTypeCount() = 2

        override fun getItemId(position: Int) = position.toLong()

        override fun hasStableIds() = false
    }
}

/*
 * Immutable brief: date label, headline, overview, items, agenda, deferrable note.
 */
package com.zalnevio.companion

data class PhoneBrief(
    val dateLabel: String,
    val headline: String,
    val overview: String,
    val items: List<PhoneBriefItem>,
    val agenda: List<PhoneBriefAgendaItem>,
    val canWait: String,
)

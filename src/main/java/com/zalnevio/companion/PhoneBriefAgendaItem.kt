/*
 * One agenda line in a brief, a title and its detail.
 */
package com.zalnevio.companion

data class PhoneBriefAgendaItem(
    val title: String,
    val detail: String,
)

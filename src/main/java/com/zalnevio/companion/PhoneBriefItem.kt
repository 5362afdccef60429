package com.zalnevio.companion

/** One item worth the phone owner's attention. */
data class PhoneBriefItem(
    val title: String,
    val detail: String,
    val conversationId: String?,
    val attentionLevel: String,
)

package com.zalnevio.companion

/** A single row shown inside a Daily Brief widget card. */
internal data class BriefWidgetRow(
    val eyebrow: String = "",
    val title: String = "",
    val detail: String = "",
    val number: String = "",
    val path: String = "/ai",
)

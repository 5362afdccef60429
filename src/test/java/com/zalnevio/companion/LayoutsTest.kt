/*
 * Inflates every layout through its generated view binding class and checks that each one yields a
 * root view. A layout that fails to inflate, or a binding whose ids no longer match its XML,
 * throws here before any screen test reaches it. The widget layouts are inflated the same way as
 * the activity and list item layouts, from the application context and with no parent.
 */
package com.zalnevio.companion

import android.view.LayoutInflater
import com.zalnevio.companion.databinding.ActivityConversationBinding
import com.zalnevio.companion.databinding.ActivityInboxBinding
import com.zalnevio.companion.databinding.ActivityWebBinding
import com.zalnevio.companion.databinding.ItemConversationBinding
import com.zalnevio.companion.databinding.ItemMessageInBinding
import com.zalnevio.companion.databinding.ItemMessageOutBinding
import com.zalnevio.companion.databinding.WidgetDailyBriefBinding
import com.zalnevio.companion.databinding.WidgetDailyBriefHeaderBinding
import com.zalnevio.companion.databinding.WidgetDailyBriefRowBinding
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    @Test
    fun everyLayoutBindsThroughItsBindingClass() {
        val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())
        listOf(
            ActivityConversationBinding.inflate(inflater), ActivityInboxBinding.inflate(inflater),
            ActivityWebBinding.inflate(inflater), ItemConversationBinding.inflate(inflater),
            ItemMessageInBinding.inflate(inflater), ItemMessageOutBinding.inflate(inflater),
            WidgetDailyBriefBinding.inflate(inflater), WidgetDailyBriefHeaderBinding.inflate(inflater),
            WidgetDailyBriefRowBinding.inflate(inflater),
        ).forEach { assertNotNull(it.root) }
    }
}

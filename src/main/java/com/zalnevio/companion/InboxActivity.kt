package com.zalnevio.companion

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalnevio.companion.databinding.ActivityInboxBinding

/** The chats kept on the phone, newest first. */
class InboxActivity : Activity() {
    private lateinit var binding: ActivityInboxBinding
    private lateinit var store: LocalStore
    private val adapter = ConversationAdapter { chat ->
        startActivity(Intent(this, ConversationActivity::class.java).putExtra("thread", chat.key))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        store = LocalStore(this)
        binding = ActivityInboxBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.list.setLayoutManager(LinearLayoutManager(this))
        binding.list.setAdapter(adapter)
        binding.clearAll.setOnClickListener { store.clearAll(); load() }
        binding.grantAccess.setOnClickListener { startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)) }
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        val chats = store.conversations()
        adapter.submit(chats)
        binding.subtitle.text = "${store.unreadTotal()} unread"
        binding.empty.visibility = if (chats.isEmpty()) View.VISIBLE else View.GONE
        val granted = getSystemService(NotificationManager::class.java)
            .isNotificationListenerAccessGranted(ComponentName(this, Capture::class.java))
        binding.permissionCard.visibility = if (granted) View.GONE else View.VISIBLE
    }
}

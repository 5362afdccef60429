package com.zalnevio.companion

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalnevio.companion.databinding.ActivityConversationBinding

/** One chat: its lines, a reply box, and a way into the chat's own app. */
class ConversationActivity : Activity() {
    private lateinit var binding: ActivityConversationBinding
    private lateinit var store: LocalStore
    private val adapter = MessageAdapter()
    private var thread = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        thread = intent.getStringExtra("thread").orEmpty()
        store = LocalStore(this)
        binding = ActivityConversationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.list.setLayoutManager(LinearLayoutManager(this))
        binding.list.setAdapter(adapter)
        binding.title.text = store.titleOf(thread)
        val label = ChatApps.labelOf(store.appOf(thread))
        binding.source.text = label
        binding.openApp.text = "Open $label"
        binding.back.setOnClickListener { finish() }
        binding.send.setOnClickListener { send() }
        binding.openApp.setOnClickListener { openApp() }
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        store.markRead(thread)
        adapter.submit(store.messages(thread))
    }

    private fun send() {
        val text = binding.input.text.toString()
        val app = store.appOf(thread)
        val provider = store.providerOf(thread)
        val result = if (provider == "messenger" && MessengerReplies.canReply(thread)) {
            MessengerReplies.deliver(this, thread, text)
        } else {
            Replies.deliver(this, thread, app, text)
        }
        when (result) {
            null -> {
                store.addOutgoing(thread, text.trim())
                binding.input.text.clear()
                load()
            }
            Replies.DUPLICATE -> Unit
            Replies.NEEDS_HANDOFF -> {
                val target = if (WhatsappChat.owns(provider)) {
                    WhatsappChat.phoneFor(this, thread, app, store.titleOf(thread))
                        .also { Replies.registerPhone(thread, it, this) }
                } else {
                    Replies.targetOf(this, thread, app)
                }
                Outbound.openChat(this, provider, target, text.trim())?.let(::show)
            }
            else -> show(result)
        }
    }

    private fun openApp() {
        val provider = store.providerOf(thread)
        if (Replies.open(this, thread, store.appOf(thread))) return
        val launch = Outbound.packageFor(packageManager, provider)?.let { packageManager.getLaunchIntentForPackage(it) }
        if (launch != null) return startActivity(launch)
        val home = Outbound.webHomeFor(provider) ?: return show("This app is not installed on this phone")
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(home)))
    }

    private fun show(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}

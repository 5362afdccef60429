package com.zalnevio.companion

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zalnevio.companion.databinding.ActivityWebBinding

/**
 * The main screen: the server's web page, behind a gate that asks for notification access, with an
 * offline view that leads to the inbox kept on the phone.
 */
class WebActivity : Activity() {
    private lateinit var binding: ActivityWebBinding
    private var gatePassed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without this no reminder alarm exists before the first reboot.
        DailyBriefAlarm.schedule(this)

        binding.gateAllow.setOnClickListener { startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)) }
        binding.gateGrantAll.setOnClickListener {
            requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS,
                Manifest.permission.POST_NOTIFICATIONS), 1)
        }
        binding.gateRestricted.setOnClickListener {
            binding.gateRestrictedHelp.visibility = View.VISIBLE
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
        }
        binding.gateContinue.setOnClickListener { passGate() }
        binding.gateSkip.setOnClickListener { passGate() }
        binding.retry.setOnClickListener {
            binding.offline.visibility = View.GONE
            binding.web.reload()
        }
        binding.offlineInbox.setOnClickListener { startActivity(Intent(this, InboxActivity::class.java)) }

        val web = binding.web
        web.settings.javaScriptEnabled = true
        web.addJavascriptInterface(PhoneBridge(this), "ZalnevioPhone")
        web.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                binding.loading.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                binding.loading.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) binding.offline.visibility = View.VISIBLE
            }
        }
        web.loadUrl(SyncService.server(this) + (intent.getStringExtra("path") ?: "/"))
    }

    override fun onResume() {
        super.onResume()
        val notifications = getSystemService(NotificationManager::class.java)
        val listener = notifications.isNotificationListenerAccessGranted(ComponentName(this, Capture::class.java))
        val alerts = notifications.areNotificationsEnabled()
        binding.gateItemListener.text = getString(R.string.gate_item_listener) + if (listener) ": on" else ": off"
        binding.gateItemAlerts.text = getString(R.string.gate_item_alerts) + if (alerts) ": on" else ": off"
        binding.gate.visibility = if (listener || gatePassed) View.GONE else View.VISIBLE
    }

    private fun passGate() {
        gatePassed = true
        binding.gate.visibility = View.GONE
    }
}

package com.zalnevio.companion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalnevio.companion.databinding.ItemConversationBinding

/** One inbox row per conversation; a tap hands the conversation to [open]. */
class ConversationAdapter(private val open: (LocalStore.Conversation) -> Unit) :
    RecyclerView.Adapter<ConversationAdapter.Holder>() {
    private var items: List<LocalStore.Conversation> = emptyList()

    fun submit(next: List<LocalStore.Conversation>) { items = next; notifyDataSetChanged() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemConversationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val row = holder.binding
        row.sender.text = item.title
        row.source.text = ChatApps.labelOf(item.appPackage)
        row.preview.text = item.lastText
        row.time.text = TimeText.short(item.lastAt)
        row.badge.text = item.unread.toString()
        row.badge.visibility = if (item.unread > 0) View.VISIBLE else View.GONE
        row.root.setOnClickListener { open(item) }
    }

    class Holder(val binding: ItemConversationBinding) : RecyclerView.ViewHolder(binding.root)
}

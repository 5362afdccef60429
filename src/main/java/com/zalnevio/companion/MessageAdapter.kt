/*
 * Shows stored messages in a RecyclerView, giving outgoing messages one layout and incoming
 * messages another. getItemViewType returns 1 for outgoing and 0 otherwise, and onCreateViewHolder
 * picks the layout from that number.
 */
package com.zalnevio.companion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class MessageAdapter : RecyclerView.Adapter<MessageAdapter.Holder>() {
    private var items: List<LocalStore.Message> = emptyList()
    /**
     * Swaps in the new list reference and redraws every row without diffing, so the adapter reads
     * whatever list the caller passed.
     */
    fun submit(next: List<LocalStore.Message>) { items = next; notifyDataSetChanged() }
    override fun getItemViewType(position: Int) = if (items[position].outgoing) 1 else 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == 1) R.layout.item_message_out else R.layout.item_message_in
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }
    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]; holder.text.text = item.text; holder.time.text = TimeText.short(item.timestamp)
    }
    class Holder(view: View) : RecyclerView.ViewHolder(view) { val text: TextView = view.findViewById(R.id.text); val time: TextView = view.findViewById(R.id.time) }
}

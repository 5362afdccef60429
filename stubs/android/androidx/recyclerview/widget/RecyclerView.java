/*
 * Stand-in for androidx.recyclerview's RecyclerView, which no reachable registry serves: a vertical
 * LinearLayout that builds one row per adapter item when the adapter is set or reports a change.
 * It holds only the members that the app calls; rows are not recycled.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private Adapter<?> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Ignores the manager, where the library lays rows out through it and shows none without one.
     */
    public void setLayoutManager(LayoutManager layout) {
    }

    public void setAdapter(Adapter<?> next) {
        if (adapter != null) adapter.lists.remove(this);
        adapter = next;
        if (next != null) next.lists.add(this);
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        if (adapter != null) fill(adapter);
    }

    private <VH extends ViewHolder> void fill(Adapter<VH> source) {
        for (int i = 0; i < source.getItemCount(); i++) {
            VH holder = source.onCreateViewHolder(this, source.getItemViewType(i));
            source.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> lists = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            // Rebuilds every row at once with new holders, where the library requests a layout and
            // rebinds recycled holders.
            for (RecyclerView list : lists) list.rebuild();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }
}

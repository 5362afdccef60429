/*
 * Stand-in for androidx.recyclerview's LinearLayoutManager: the RecyclerView stand-in always lays
 * its rows out vertically, so this only marks the choice.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Empty; the library's manager lays out and scrolls rows itself.
     */
    public LinearLayoutManager(Context context) {
    }
}

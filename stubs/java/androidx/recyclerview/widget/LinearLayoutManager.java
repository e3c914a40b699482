// Stand-in for androidx LinearLayoutManager: not the real library; RecyclerView here always lays out vertically.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Orientation and reverse flags are ignored here.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}

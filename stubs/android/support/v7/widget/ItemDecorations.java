// Stand-in for RecyclerView.getItemDecorationCount() and RecyclerView.removeItemDecorationAt(int) of
// recyclerview-v7 27 (not served: 26+ does not resolve, and 25.3.1 lacks both). It sits in the
// RecyclerView's package to read the decoration list RecyclerView keeps there.
package android.support.v7.widget;

public final class ItemDecorations {

    private ItemDecorations() {
    }

    public static int count(RecyclerView recyclerView) {
        return recyclerView.mItemDecorations.size();
    }

    public static void removeAt(RecyclerView recyclerView, int index) {
        recyclerView.removeItemDecoration(recyclerView.mItemDecorations.get(index));
    }
}

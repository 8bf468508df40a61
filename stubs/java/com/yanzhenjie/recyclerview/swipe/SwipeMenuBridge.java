/* Stand-in for the yanzhenjie SwipeRecyclerView library (com.yanzhenjie.recyclerview.swipe, not served): what a menu click hands to the listener. */
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {

    private final SwipeMenuRecyclerView recyclerView;
    private final int direction;
    private final int position;
    private final int adapterPosition;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView, int direction, int position, int adapterPosition) {
        this.recyclerView = recyclerView;
        this.direction = direction;
        this.position = position;
        this.adapterPosition = adapterPosition;
    }

    public void closeMenu() {
        recyclerView.smoothCloseMenu();
    }

    /** {@link SwipeMenuRecyclerView#RIGHT_DIRECTION} or {@link SwipeMenuRecyclerView#LEFT_DIRECTION}. */
    public int getDirection() {
        return direction;
    }

    /** Index of the clicked item in its menu. */
    public int getPosition() {
        return position;
    }

    /** Adapter position of the row whose menu was clicked. */
    public int getAdapterPosition() {
        return adapterPosition;
    }
}

/* Stand-in for the yanzhenjie SwipeRecyclerView library (com.yanzhenjie.recyclerview.swipe, not served): builds the swipe menus of a row. */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    /** Called when a row of the given view type is swiped: add items to the left or right menu. */
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}

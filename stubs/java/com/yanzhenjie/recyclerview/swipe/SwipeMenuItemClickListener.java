/* Stand-in for the yanzhenjie SwipeRecyclerView library (com.yanzhenjie.recyclerview.swipe, not served): click on a swipe-menu item. */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}

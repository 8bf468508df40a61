/* Stand-in for the yanzhenjie SwipeRecyclerView library (com.yanzhenjie.recyclerview.swipe, not served): the items of one side's menu. */
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}

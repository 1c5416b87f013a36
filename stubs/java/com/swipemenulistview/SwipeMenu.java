// Stand-in for SwipeMenuListView 1.3 (renamed package com.swipemenulistview) SwipeMenu: addMenuItem.
package com.swipemenulistview;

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

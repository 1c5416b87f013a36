// Stand-in for SwipeMenuListView 1.3 (renamed package com.swipemenulistview) SwipeMenu under the obfuscated name a_2
// the app calls: a(d) = addMenuItem.
package com.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    final List<d> items = new ArrayList<>();

    a_2() {
    }

    /** addMenuItem(SwipeMenuItem). */
    public void a(d item) {
        items.add(item);
    }
}

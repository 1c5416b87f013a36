// Stand-in for SwipeMenuListView 1.3 (renamed package com.swipemenulistview) SwipeMenuCreator: create(SwipeMenu).
package com.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

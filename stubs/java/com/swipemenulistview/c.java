// Stand-in for SwipeMenuListView 1.3 (renamed package com.swipemenulistview) SwipeMenuCreator under the obfuscated
// name c the app calls: a(a_2) = create(SwipeMenu).
package com.swipemenulistview;

public interface c {
    void a(a_2 menu);
}

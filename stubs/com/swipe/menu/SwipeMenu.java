// Stand-in for a SwipeMenuListView library's SwipeMenu (two-direction fork); not the library.
// primaryItems show when a row is swiped right, secondaryItems when it is swiped left.
package com.swipe.menu;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    public List<SwipeMenuItem> primaryItems = new ArrayList<>();
    public List<SwipeMenuItem> secondaryItems = new ArrayList<>();
}

// Stand-in for PageIndicatorView 1.0.x (com.rd) AnimationType: the one value the app sets.
package com.rd.animation.type;

public enum AnimationType {
    NONE
}

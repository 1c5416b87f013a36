// Stand-in for PhotoView 1.x (renamed package com.uk.co.senab.photoview) PhotoView: an ImageView showing the whole
// picture centred; no zoom gestures.
package com.uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}

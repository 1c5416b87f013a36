/*
 * Static helpers for screen size, colors, query strings and drawable-to-bitmap conversion. Most of
 * them read resources through AppInfo's application context.
 */
package com.jaltalor.platform.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

/**
 * Display and small collection/string helpers of the SDK.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        // null counts as empty.
        return collection == null || collection.isEmpty();
    }

    public static int dp2px(float dp) {
        Context context = AppInfo.getContext();
        // Without a context the density falls back to 1, so dp equals px. Adding 0.5 before the
        // int cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which is
        // 28 px.
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1F;
        return (int) (dp * density + 0.5F);
    }

    public static int getColor(int colorRes) {
        // Unlike dp2px and getDisplayInfo, this does not check for a missing context, so a null
        // context throws a NullPointerException here.
        return AppInfo.getContext().getResources().getColor(colorRes);
    }

    /**
     * "width*height*density" of the screen, sent with the login state request.
     */
    public static String getDisplayInfo() {
        Context context = AppInfo.getContext();
        if (context == null) return "";
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A 1080 by 1920 screen at density 3.0 gives "1080*1920*3.0"; with no context the result
        // is an empty string.
        return dm.widthPixels + "*" + dm.heightPixels + "*" + dm.density;
    }

    public static String toQueryString(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            // Entries are joined in the map's own iteration order. Only values are URL-encoded and
            // keys go in as they are, so {q: "a b"} gives "q=a+b" and a null value becomes the
            // text "null".
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=');
            try {
                sb.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
                sb.append(e.getValue());
            }
        }
        return sb.toString();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable hands back its own bitmap, not a copy, so changes to the result
            // show in the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1. Clamping to 1 keeps createBitmap from
        // failing on a size of zero or less, at the cost of a 1x1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}

/*
 * Picks a layout resource for one of four ad style indexes and inflates it with no parent, so the
 * caller must attach the returned view itself.
 */
package com.wonder.bannerlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.wonder.zqdn3.mi.R;

/**
 * Inflates the feed-ad layouts by index.
 */
public class AdLayouts {

    /**
     * Only 7, 9, 11 and 12 are known. Any other index, for example 8, throws
     * IllegalArgumentException rather than returning a view.
     */
    public static View inflate(Context context, int index) {
        int layout;
        switch (index) {
            case 7:
                layout = R.layout.banner_large_pic_full_screen_center;
                break;
            case 9:
                layout = R.layout.native_ad_style2;
                break;
            case 11:
                layout = R.layout.banner_style1;
                break;
            case 12:
                layout = R.layout.native_ad_style3;
                break;
            default:
                throw new IllegalArgumentException("no ad layout " + index);
        }
        // With a null parent the layout's root is not attached, and its own layout_ attributes get
        // no parent to apply to. The caller sets layout parameters when it adds the view.
        return LayoutInflater.from(context).inflate(layout, null);
    }
}

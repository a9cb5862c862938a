// Stand-in for the ad service's feed ad, a host these machines lack. registerView makes each click
// view report onAdClicked, and reports onAdShown once the ad's container is on screen, or onAdError
// there when the ad was handed over with a render error.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.ArrayList;
import java.util.List;

public class MMFeedAd {
    private final String title;
    private final String description;
    private final int patternType;
    private final List<MMAdImage> imageList = new ArrayList<>();
    private MMAdError renderError;

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    public MMFeedAd(String title, String description, int patternType, String... imageUrls) {
        this.title = title;
        this.description = description;
        this.patternType = patternType;
        for (String url : imageUrls) {
            imageList.add(new MMAdImage(url));
        }
    }

    /** Makes this ad fail to render with this error. */
    public MMFeedAd failRender(MMAdError error) {
        renderError = error;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getPatternType() {
        return patternType;
    }

    public List<MMAdImage> getImageList() {
        return imageList;
    }

    /** The callers pass null as the last argument, and the stand-in ignores it. */
    public void registerView(Context context, ViewGroup container, View view, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams layoutParams,
                             final FeedAdInteractionListener listener, Object extra) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(MMFeedAd.this);
                }
            });
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (renderError != null) {
                    listener.onAdError(MMFeedAd.this, renderError);
                } else {
                    listener.onAdShown(MMFeedAd.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}

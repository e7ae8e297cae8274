// Stand-in for StickyTimeLine (xyz.sangcomz.stickytimelineview): how the section headers look.
package xyz.sangcomz.stickytimelineview.model;

import android.content.Context;

public final class RecyclerViewAttr {
    public final int sectionBackgroundColor = 0xFFE0E0E0;
    public final int sectionTitleTextColor = 0xFF212121;
    public final float sectionTitleTextSize;
    public final int sectionHeight;
    public final int sectionPadding;

    /**
     * Fixed values here, unlike StickyTimeLine, which reads these from the view's XML attributes.
     */
    public RecyclerViewAttr(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        this.sectionTitleTextSize = 16 * density;
        this.sectionHeight = (int) (32 * density);
        this.sectionPadding = (int) (16 * density);
    }
}

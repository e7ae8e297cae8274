// Stand-in for StickyTimeLine (xyz.sangcomz.stickytimelineview): a RecyclerView that holds the look
// of its section headers; a RecyclerSectionItemDecoration added to it draws them.
package xyz.sangcomz.stickytimelineview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import xyz.sangcomz.stickytimelineview.model.RecyclerViewAttr;

public class TimeLineRecyclerView extends RecyclerView {
    public RecyclerViewAttr recyclerViewAttr;

    public TimeLineRecyclerView(Context context) {
        this(context, null);
    }

    public TimeLineRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.recyclerViewAttr = new RecyclerViewAttr(context);
    }
}

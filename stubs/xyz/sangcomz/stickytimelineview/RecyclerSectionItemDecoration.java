// Stand-in for StickyTimeLine (xyz.sangcomz.stickytimelineview): leaves room above each row where a
// section starts and draws the section header its callback gives there; the first visible row's
// header stays pinned at the top of the list.
package xyz.sangcomz.stickytimelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import xyz.sangcomz.stickytimelineview.model.RecyclerViewAttr;
import xyz.sangcomz.stickytimelineview.model.SectionInfo;

public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {
    public interface SectionCallback {
        boolean isSection(int position);

        SectionInfo getSectionHeader(int position);
    }

    private final SectionCallback sectionCallback;
    private final RecyclerViewAttr attr;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerSectionItemDecoration(Context context, SectionCallback sectionCallback, RecyclerViewAttr attr) {
        this.sectionCallback = sectionCallback;
        this.attr = attr;
        backgroundPaint.setColor(attr.sectionBackgroundColor);
        textPaint.setColor(attr.sectionTitleTextColor);
        textPaint.setTextSize(attr.sectionTitleTextSize);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = attr.sectionHeight;
        }
    }

    /**
     * Draws only a filled bar and the title for each header, unlike StickyTimeLine, which also
     * draws the vertical timeline and a dot for each section.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || (i > 0 && !sectionCallback.isSection(position))) {
                continue;
            }
            SectionInfo info = sectionCallback.getSectionHeader(position);
            if (info == null) {
                continue;
            }
            int top = child.getTop() - attr.sectionHeight;
            if (i == 0) {
                top = Math.max(0, top);
            }
            canvas.drawRect(0, top, parent.getWidth(), top + attr.sectionHeight, backgroundPaint);
            float baseline = top + (attr.sectionHeight - textPaint.ascent() - textPaint.descent()) / 2;
            canvas.drawText(info.title, attr.sectionPadding, baseline, textPaint);
        }
    }
}

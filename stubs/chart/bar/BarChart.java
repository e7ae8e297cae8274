// Stand-in for the bar chart library (MPAndroidChart, com.github.PhilJay:MPAndroidChart), its
// BarChart view: holds its BarData and left YAxis and draws plain bars scaled to the axis, one
// label under each bar from a LabelFormatter, the highlighted bar in the data set's highlight
// colour.
package chart.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import formatter.LabelFormatter;

public class BarChart extends View {
    private final YAxis axisLeft = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private LabelFormatter labelFormatter;
    private int highlightedIndex = -1;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public void setLabelFormatter(LabelFormatter labelFormatter) {
        this.labelFormatter = labelFormatter;
    }

    public void highlightValue(int index) {
        this.highlightedIndex = index;
    }

    // Takes the axis from the data: the largest bar is the maximum unless a custom one is set.
    public void notifyDataSetChanged() {
        if (data == null) {
            return;
        }
        if (!axisLeft.customAxisMax) {
            axisLeft.axisMaximum = data.getYMax();
        }
        axisLeft.axisMinimum = 0f;
        axisLeft.axisRange = Math.abs(axisLeft.axisMaximum - axisLeft.axisMinimum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarDataSet dataSet = data == null ? null : data.getDataSetByIndex(0);
        if (dataSet == null || dataSet.getEntries().isEmpty()) {
            return;
        }
        float labelHeight = paint.getTextSize() * 1.5f;
        float barsHeight = getHeight() - labelHeight;
        float slot = (float) getWidth() / dataSet.getEntries().size();
        for (int i = 0; i < dataSet.getEntries().size(); i++) {
            BarEntry entry = dataSet.getEntries().get(i);
            float share = axisLeft.axisRange > 0 ? (entry.getY() - axisLeft.axisMinimum) / axisLeft.axisRange : 0f;
            paint.setColor(i == highlightedIndex ? dataSet.getHighLightColor() : dataSet.getColor());
            canvas.drawRect(slot * i + slot * 0.15f, barsHeight - Math.min(share, 1f) * barsHeight,
                    slot * (i + 1) - slot * 0.15f, barsHeight, paint);
            if (labelFormatter != null) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(labelFormatter.format(entry.getX()), slot * i + slot / 2, getHeight() - paint.getTextSize() / 3, paint);
            }
        }
    }
}

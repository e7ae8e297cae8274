// Stand-in for the bar chart library (MPAndroidChart, com.github.PhilJay:MPAndroidChart), its
// BarDataSet: the bars of one series with the colour they are drawn in and the colour of a
// highlighted bar.
package chart.bar;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    private int color = Color.GRAY;
    private int highLightColor = Color.DKGRAY;

    public BarDataSet(List<BarEntry> entries) {
        this.entries = entries;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int highLightColor) {
        this.highLightColor = highLightColor;
    }
}

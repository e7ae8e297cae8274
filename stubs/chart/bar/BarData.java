// Stand-in for the bar chart library (MPAndroidChart, com.github.PhilJay:MPAndroidChart), its
// BarData: the data sets of a bar chart and their largest y value, recomputed by notifyDataChanged.
package chart.bar;

import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<BarDataSet> dataSets;
    private float yMax;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
        notifyDataChanged();
    }

    public BarDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public float getYMax() {
        return yMax;
    }

    public void notifyDataChanged() {
        yMax = 0f;
        for (BarDataSet dataSet : dataSets) {
            for (BarEntry entry : dataSet.getEntries()) {
                yMax = Math.max(yMax, entry.getY());
            }
        }
    }
}

package chart;

import formatter.LabelFormatter;

import java.util.ArrayList;

public final class AxisLabelFormatter extends LabelFormatter {
    public ArrayList<String> labels = new ArrayList<String>();

    public final void addLabel(String str) {
        this.labels.add(str);
    }

    @Override
    public final String format(float f) {
        // The value is truncated, so 2.9 shows label 2; indexes outside the list show an empty
        // label.
        int i = (int) f;
        if (i >= this.labels.size() || i < 0) {
            return "";
        }
        return this.labels.get(i);
    }
}

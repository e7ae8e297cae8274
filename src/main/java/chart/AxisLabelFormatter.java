/*
 * Turns float axis values into text labels by list index; any value whose truncated index falls
 * outside the list shows as empty text.
 */
package chart;

import formatter.LabelFormatter;

import java.util.ArrayList;

public final class AxisLabelFormatter extends LabelFormatter {
    public ArrayList<String> labels = new ArrayList<String>();

    public final void addLabel(String label) {
        this.labels.add(label);
    }

    @Override
    public final String format(float value) {
        // The cast truncates toward zero, so 2.7 reads label 2 and -0.5 still reads label 0.
        int index = (int) value;
        if (index >= this.labels.size() || index < 0) {
            return "";
        }
        return this.labels.get(index);
    }
}

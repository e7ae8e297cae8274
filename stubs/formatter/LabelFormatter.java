// Stand-in for the bar chart library's value formatter (MPAndroidChart's ValueFormatter): turns an
// axis value into the label the chart draws for it.
package formatter;

public abstract class LabelFormatter {
    public abstract String format(float value);
}

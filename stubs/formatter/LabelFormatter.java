// Stand-in for the bar chart library (MPAndroidChart, com.github.PhilJay:MPAndroidChart), its value
// formatter (ValueFormatter): turns an axis value into the label the chart draws for it.
package formatter;

public abstract class LabelFormatter {
    public abstract String format(float value);
}

// Stand-in for the bar chart library (MPAndroidChart, com.github.PhilJay:MPAndroidChart), its
// YAxis: the value range the bars are scaled to; customAxisMax keeps a maximum set by the caller
// when the chart recomputes the axis.
package chart.bar;

public class YAxis {
    public float axisMaximum;
    public float axisMinimum;
    public float axisRange;
    public boolean customAxisMax;
}

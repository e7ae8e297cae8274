// Stand-in for the bar chart library (MPAndroidChart, com.github.PhilJay:MPAndroidChart), its
// BarEntry: a stacked bar, its y value is the sum of the stacked values, which callers may change
// in place.
package chart.bar;

public class BarEntry extends Entry {
    private final float[] yVals;

    public BarEntry(float x, float[] yVals) {
        super(x, 0f);
        this.yVals = yVals;
    }

    public float[] getYVals() {
        return yVals;
    }

    @Override
    public float getY() {
        float sum = 0f;
        for (float value : yVals) {
            sum += value;
        }
        return sum;
    }
}

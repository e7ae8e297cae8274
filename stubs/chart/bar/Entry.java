// Stand-in for the bar chart library (MPAndroidChart, com.github.PhilJay:MPAndroidChart), its
// Entry: one x position and its y value.
package chart.bar;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

/*
 * Runs one of three view updates on a PedometerFragment, chosen by action. Action 0 builds and
 * loads an adaptive banner in adContainer. Action 1 shows today's steps plus the session's steps
 * and pushes that total into the highlighted bar of barChart. Action 2 or any other value shows a
 * long toast with the gps_fit_data_not_available string. It reads and writes the fragment's fields
 * directly, including adView and the chart axis, and it touches views, so it belongs on the main
 * thread.
 */
package pedometer.ui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import chart.bar.BarData;
import chart.bar.BarDataSet;
import chart.bar.BarEntry;
import chart.bar.YAxis;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jallevio.garakuta.pedometer.R;

public final class MainTaskRunnable implements Runnable {

    public final int action;
    public final PedometerFragment fragment;
    public MainTaskRunnable(final PedometerFragment fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                /**< AdViewを生成する。*/
                this.fragment.adView = new AdView(this.fragment.requireContext());
                this.fragment.adView.setAdUnitId(this.fragment.getString(R.string.my_ad_unit_id));
                /**< 前回のViewを削除する。*/
                this.fragment.adContainer.removeAllViews();
                // removeAllViews runs first, so the container holds one banner even when this
                // action runs again. The new view is attached before its size and request are set.
                this.fragment.adContainer.addView(this.fragment.adView);

                final Activity activity = this.fragment.getActivity();
                // Stays null when the fragment has no activity, and is then passed to setAdSize as
                // it is.
                AdSize adSize = null;
                if (activity != null) {
                    /**< Determine the screen width (less decorations) to use for the ad width. */
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);

                    float density = outMetrics.density;
                    float adWidthPixels = this.fragment.adContainer.getWidth();

                    /**< If the ad hasn't been laid out, default to the full screen width. */
                    if (adWidthPixels == 0) {
                        adWidthPixels = outMetrics.widthPixels;
                    }

                    // Converts pixels to density-independent units, truncating: 1080 px at density
                    // 2.75 gives 392, the width the adaptive size is computed for.
                    int adWidth = (int)(adWidthPixels / density);
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
                }

                this.fragment.adView.setAdSize(adSize);
                final AdRequest adRequest = new AdRequest.Builder().build();
                this.fragment.adView.loadAd(adRequest);
                break;
            }
            case 1: {
                /**< 現在の歩数を表示する。*/
                this.fragment.totalStepsView.setText(String.format("%d", this.fragment.todaySteps + this.fragment.sessionSteps));

                // A negative highlightedIndex means no bar is marked, so only the text changes.
                // Each null check below likewise skips the chart work.
                if (this.fragment.highlightedIndex >= 0) {
                    final BarData barData = this.fragment.barChart.getData();
                    if (barData != null) {
                        final BarDataSet dataset = barData.getDataSetByIndex(0);
                        if (dataset != null) {
                            final BarEntry currentEntry = dataset.getEntries().get(this.fragment.highlightedIndex);
                            if (currentEntry != null) {
                                // The entry's stacked values; only the last slot receives the live
                                // total.
                                float[] vals = currentEntry.getYVals();
                                if ((vals != null) && (vals.length != 0)) {
                                    /**< ハイライトしている要素の値を変更する。*/
                                    vals[vals.length - 1] = this.fragment.todaySteps + this.fragment.sessionSteps;

                                    /**< barChartのY軸設定。*/
                                    final YAxis leftAxis = this.fragment.barChart.getAxisLeft();
                                    float maxValue = 0.0f;
                                    // The sum of the entry's values is raised by 10 percent: 3000
                                    // and 5000 give 8800. It is written only when it is at least
                                    // leftAxis.axisMaximum, so that value never decreases here.
                                    for (float item: vals) {
                                        maxValue += item;
                                    }
                                    maxValue *= 1.1f;
                                    if (maxValue >= leftAxis.axisMaximum) {
                                        leftAxis.customAxisMax = true;
                                        leftAxis.axisMaximum = maxValue;
                                        leftAxis.axisRange = Math.abs(leftAxis.axisMaximum - leftAxis.axisMinimum);
                                    }
                                    // The data and then the chart are told of the change before
                                    // invalidate asks for a redraw with the new axis.
                                    this.fragment.barChart.getData().notifyDataChanged();
                                    this.fragment.barChart.notifyDataSetChanged();
                                    this.fragment.barChart.invalidate();
                                    // customAxisMax is true only across the notify calls above,
                                    // and is false again before the next run.
                                    leftAxis.customAxisMax = false;
                                }
                            }
                        }
                    }
                }
                break;
            }
            default:
            // The default label shares this case, so any action other than 0 or 1 shows the toast.
            case 2: {
                Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.gps_fit_data_not_available), Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}

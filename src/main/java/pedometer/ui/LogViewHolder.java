/*
 * Holds one record row's views and drives its expand behaviour. Tapping the row makes it the
 * adapter's expandedPosition, hides the previously expanded holder's actions and asks the adapter
 * to rebind the row, and that bind plays the slide-in. The animation listener checks the expanded
 * position again at start and end, so a row that lost expansion during the animation ends hidden.
 * The three action buttons get an ItemClickListener with codes 0, 1 and 2.
 */
package pedometer.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevio.garakuta.pedometer.R;

public final class LogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Animation.AnimationListener {
    public final TextView caloriesView;
    public final TextView dateRangeView;
    public final TextView durationView;
    public final ImageButton deleteButton;
    public final ImageButton mapButton;
    public final ImageButton shareButton;
    public final TextView stepsView;
    public final LinearLayout actionsLayout;
    public final TranslateAnimation slideInAnimation;
    public final LogAdapter adapter;

    public LogViewHolder(LogAdapter logAdapter, View view) {
        super(view);
        this.adapter = logAdapter;
        view.setOnClickListener(this);
        Context context = logAdapter.context;
        // The bar slides in from 120 dp to the right; the added half pixel is kept as a float, so
        // density 2.0 gives a start offset of 240.5 px.
        this.slideInAnimation = new TranslateAnimation(120 * context.getResources().getDisplayMetrics().density + 0.5f, 0.0f, 0.0f, 0.0f);
        this.slideInAnimation.setDuration(300L);
        // Fill-after holds the bar at its final position once the 300 ms run ends.
        this.slideInAnimation.setFillAfter(true);
        this.slideInAnimation.setAnimationListener(this);
        this.durationView = (TextView) view.findViewById(R.id.duration);
        this.dateRangeView = (TextView) view.findViewById(R.id.dateRange);
        this.stepsView = (TextView) view.findViewById(R.id.steps);
        this.caloriesView = (TextView) view.findViewById(R.id.calories);
        this.deleteButton = (ImageButton) view.findViewById(R.id.delete);
        this.mapButton = (ImageButton) view.findViewById(R.id.map);
        this.shareButton = (ImageButton) view.findViewById(R.id.share);
        this.actionsLayout = (LinearLayout) view.findViewById(R.id.actions);
        this.deleteButton.setOnClickListener(new ItemClickListener(this, 0));
        this.mapButton.setOnClickListener(new ItemClickListener(this, 1));
        this.shareButton.setOnClickListener(new ItemClickListener(this, 2));
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Clearing the animation drops the fill-after transform; the bar then stays visible only
        // if this row is still the expanded one.
        actionsLayout.clearAnimation();
        if (this.adapter.expandedPosition != getPosition()) {
            actionsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (this.adapter.expandedPosition != getPosition()) {
            actionsLayout.clearAnimation();
            actionsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View view) {
        // Tapping the row that is already expanded does nothing, so a row cannot be collapsed by
        // tapping it again.
        if (adapter.expandedPosition != getPosition()) {
            int previousPosition = adapter.expandedPosition;
            adapter.expandedPosition = getPosition();
            if (previousPosition != -1) {
                LogViewHolder expandedHolder = adapter.expandedHolder;
                if (expandedHolder != null) {
                    // The old holder is hidden directly, and only the newly tapped row is rebound.
                    expandedHolder.actionsLayout.setVisibility(View.GONE);
                }
            }
            // Rebinding with a null payload runs onBindViewHolder, which starts the slide-in for
            // the new position.
            adapter.notifyItemRangeChanged(adapter.expandedPosition, 1, null);
        }
    }
}

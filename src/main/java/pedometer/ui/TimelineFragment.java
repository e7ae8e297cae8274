/*
 * Lists walks in a sticky-header timeline, with a header at each change of calendar month. List
 * position p maps to database index count - p - 1, so position 0 shows the walk at the highest
 * index. getSectionHeader and isSection both use that mapping to build and place the month
 * headers. onCreateView wires the adapter, animation and decoration to the activity's
 * databaseHelper, and onResume shows the empty view when the adapter has no items.
 */
package pedometer.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import app.walking.WalkEntry;
import app.walking.WalkingDatabase;

import com.jallevio.garakuta.pedometer.MainActivity;
import com.jallevio.garakuta.pedometer.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import xyz.sangcomz.stickytimelineview.RecyclerSectionItemDecoration;
import xyz.sangcomz.stickytimelineview.TimeLineRecyclerView;
import xyz.sangcomz.stickytimelineview.model.RecyclerViewAttr;
import xyz.sangcomz.stickytimelineview.model.SectionInfo;

public class TimelineFragment extends Fragment implements LogItemListener, RecyclerSectionItemDecoration.SectionCallback {
    public TimeLineRecyclerView timelineView = null;
    public View rootView;								///< ビュールート。
    public WalkingDatabase dataSource;
    public TextView emptyView = null;
    public LogAdapter adapter = null;

    /**
     * With 10 walks, position 0 reads index 9 and position 9 reads index 0, and a missing walk
     * gives no header. The text is the walk's month and year in the default locale's best pattern.
     */
    public final SectionInfo getSectionHeader(int position) {
        int index = this.dataSource.getCount() - position - 1;
        WalkEntry walk = this.dataSource.getWalkAt(index);

        if (walk == null){
            return null;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(walk.start);
        Date date = cal.getTime();
        Locale locale = Locale.getDefault();
        String pattern = DateFormat.getBestDateTimePattern(locale, "yyyyMMMM");
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        String timelineString = sdf.format(date);

        return new SectionInfo(timelineString);
    }

    @Override
    public final boolean isSection(int position) {
        // The first row always opens a section.
        if (position == 0) {
            return true;
        }
        // index - 1 is this row's walk and index is the row above it: with 10 walks, position 3
        // compares indexes 6 and 7.
        int index= this.dataSource.getCount() - position;
        WalkEntry walk1 = this.dataSource.getWalkAt(index - 1);
        // If either walk is missing, no header is drawn.
        if (walk1 == null){
            return false;
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(walk1.start);
        WalkEntry walk2 = this.dataSource.getWalkAt(index);
        if (walk2 == null){
            return false;
        }
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(walk2.start);
        // Year is compared along with month, so the same month in different years still starts a
        // new section.
        if (   cal2.get(Calendar.YEAR)  != cal1.get(Calendar.YEAR)
                || cal2.get(Calendar.MONTH) != cal1.get(Calendar.MONTH)) {
            return true;
        }
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_timeline, container, false);

        this.timelineView = (TimeLineRecyclerView)rootView.findViewById(R.id.reycler_view);
        emptyView = (TextView)rootView.findViewById(R.id.empty_view);

        MainActivity mainActivity = (MainActivity)getActivity();
        // Without a MainActivity, the view is returned with no dataSource or adapter set.
        if(mainActivity == null) {
            return rootView;
        }
        // The fragment and the adapter read the same databaseHelper, so headers line up with rows.
        this.dataSource = mainActivity.databaseHelper;

        FragmentActivity context = this.getActivity();
        this.adapter = new LogAdapter();
        this.adapter.expandedPosition = -1;
        this.adapter.context = context;
        this.adapter.dataSource = mainActivity.databaseHelper;
        // setting layout type
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.timelineView.setLayoutManager(layoutManager);

        this.adapter.fragment = this;
        this.timelineView.setItemAnimator(new FadeInAnimator());
        final AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(this.adapter);
        // Rows fade in only the first time each is shown, over 500 ms with a mild overshoot.
        animationAdapter.setFirstOnly(true);

        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(0.5f));
		this.timelineView.setAdapter(animationAdapter);

        /**< タイムラインの設定があるときだけ、見出しの装飾を追加する。*/
        final RecyclerViewAttr timelineConfig = this.timelineView.recyclerViewAttr;
        if (timelineConfig != null) {
            Context viewContext = this.timelineView.getContext();
            this.timelineView.addItemDecoration(new RecyclerSectionItemDecoration(viewContext, this, timelineConfig));
        }

        return rootView;

    }

    @Override
    public final void onResume() {
        super.onResume();

        // Rechecked on each resume, so the empty view follows the current item count.
        int length = adapter.getItemCount();
        if (length == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}

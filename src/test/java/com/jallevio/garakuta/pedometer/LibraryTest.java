/*
 * Exercises helper classes bundled with the app under Robolectric: the list auto-scroller driven
 * by synthetic touches and main-looper time, the text content receiver pasting clipboard items,
 * the saved-state parcel round trip, and the merged data-binding mapper answering through an added
 * mapper. Each test builds its own activity or objects, so no state passes between tests. The
 * scroller test needs a laid-out list in a real activity, and the receiver test needs an activity
 * as the context for its EditText views.
 */
package com.jallevio.garakuta.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.view.MotionEvent;

import androidx.core.view.ContentInfoCompat;
import androidx.databinding.MergedDataBinderMapper;

import app.state.SuperSavedState;
import widget.ListViewAutoScroller;
import widget.TextViewContentReceiver;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Builds a single-pointer event at the list's horizontal centre with down time and event time
     * both set to now. It dispatches the event straight to the list, so the touch listener set on
     * it sees the event.
     */
    private static void touch(ListView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, list.getWidth() / 2f, y, 0));
    }

    /**
     * Advances the paused main looper's clock by the given milliseconds and runs whatever became
     * due, so delayed work posted to the main thread gets to run.
     */
    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void autoScrollerScrollsWhileATouchIsHeldNearAnEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        String[] items = new String[200];
        Arrays.fill(items, "item");
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        activity.setContentView(list);
        ListViewAutoScroller scroller = new ListViewAutoScroller(list);
        scroller.enabled = true;
        list.setOnTouchListener(scroller);
        // Runs pending main-looper work so the list is laid out before its height and first child
        // are read.
        idleFor(10);
        // Two pixels above the bottom edge of the list.
        float bottom = list.getHeight() - 2;
        // A quick tap near the bottom edge scrolls nothing.
        touch(list, MotionEvent.ACTION_DOWN, bottom);
        touch(list, MotionEvent.ACTION_UP, bottom);
        idleFor(1000);
        // Both the first position and the first child's top offset must be unchanged, which rules
        // out even a partial-row scroll.
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(0, list.getChildAt(0).getTop());
        // Held there, the list scrolls down.
        touch(list, MotionEvent.ACTION_DOWN, bottom);
        idleFor(1000);
        touch(list, MotionEvent.ACTION_UP, bottom);
        idleFor(1000);
        int first = list.getFirstVisiblePosition();
        // After a touch held for one simulated second, the first visible row must be at least the
        // fourth.
        assertTrue(first > 2);
        // Held near the top of the scrolled list, it scrolls back up.
        touch(list, MotionEvent.ACTION_DOWN, 2);
        idleFor(1000);
        assertTrue(list.getFirstVisiblePosition() < first);
    }

    @Test
    public void contentReceiverPastesClipItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextViewContentReceiver receiver = new TextViewContentReceiver();
        EditText text = new EditText(activity);
        text.setText("hello world");
        // The selection covers "hello", so the pasted text replaces it and " world" stays.
        text.setSelection(0, 5);
        ClipData clip = ClipData.newPlainText("", "one");
        clip.addItem(new ClipData.Item("two"));
        receiver.onReceiveContent(text, new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_CLIPBOARD).build());
        // The two clip items are joined with a newline, "one" then "two", in place of the
        // selection.
        assertEquals("one\ntwo world", text.getText().toString());
        // Styled text keeps its spans; plain-text mode drops them.
        SpannableString bold = new SpannableString("bold");
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        for (int flags : new int[] {0, ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT}) {
            EditText target = new EditText(activity);
            // Each pass uses a fresh, empty EditText, so the whole field is the pasted "bold" and
            // the span check over 0..4 sees only what the paste produced.
            receiver.onReceiveContent(target, new ContentInfoCompat.Builder(ClipData.newPlainText("", bold),
                    ContentInfoCompat.SOURCE_CLIPBOARD).setFlags(flags).build());
            assertEquals("bold", target.getText().toString());
            // With flags 0 one StyleSpan is expected; with FLAG_CONVERT_TO_PLAIN_TEXT none is.
            assertEquals(flags == 0 ? 1 : 0, target.getText().getSpans(0, 4, StyleSpan.class).length);
        }
    }

    /**
     * Writes the state, rewinds the parcel to position 0 and reads it back through the parcel
     * constructor. Without the rewind, the read would start after the data just written.
     */
    private static SuperSavedState roundTrip(SuperSavedState state) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return new SuperSavedState(parcel, LibraryTest.class.getClassLoader()) {};
    }

    @Test
    public void savedStateRoundTripsWithAndWithoutAParentState() {
        Bundle parent = new Bundle();
        parent.putString("key", "value");
        assertEquals("value", ((Bundle) roundTrip(new SuperSavedState(parent) {}).superState).getString("key"));
        // When EMPTY_STATE is the parent, it comes back as the very same instance, which
        // assertSame checks.
        assertSame(SuperSavedState.EMPTY_STATE, roundTrip(new SuperSavedState(SuperSavedState.EMPTY_STATE) {}).superState);
        Parcel parcel = Parcel.obtain();
        // Written alone with writeParcelable and read back, EMPTY_STATE also yields the singleton
        // and not a new object.
        parcel.writeParcelable(SuperSavedState.EMPTY_STATE, 0);
        parcel.setDataPosition(0);
        assertSame(SuperSavedState.EMPTY_STATE, parcel.readParcelable(LibraryTest.class.getClassLoader()));
    }

    @Test
    public void mapperHandsOnToTheBaseAdaptersMapper() {
        MergedDataBinderMapper mapper = new MergedDataBinderMapper();
        // DataBinderMapperImpl is the only mapper added, so any answer the merged mapper gives
        // comes from it.
        mapper.addMapper(new DataBinderMapperImpl());
        // BR id 0 is known only to the base adapters' mapper.
        assertEquals("_all", mapper.convertBrIdToString(0));
    }
}

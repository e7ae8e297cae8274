/*
 * Handles a date picked in a DatePickerDialog: writes it into the shared calendar and stores the
 * resulting milliseconds as the fragment's referenceTime. It then refreshes the fragment's data
 * and date text, in that order.
 */
package pedometer.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final PedometerFragment owner;
    public final Calendar calendar;
    public DateSetListener(final PedometerFragment owner, final Calendar calendar) {
        this.owner = owner;
        this.calendar = calendar;
    }

    @Override
    public final void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
        // Only year, month and day change, so the calendar keeps its time of day. The month is
        // zero-based, as the picker reports it.
        this.calendar.set(year, month, dayOfMonth);
        owner.referenceTime = this.calendar.getTimeInMillis();
        owner.updateDisplayedData();
        owner.updateDateText();
    }
}

/*
 * Shows a time picker set to the current hour and minute, in 24-hour mode when the device uses it.
 * The chosen time is copied into the TimePicker held in the static field.
 */
package ua.garsaza.tloader.ui.fragments.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Calendar c = Calendar.getInstance();

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
	}

	/**
	 * Must be set before the user confirms a time, otherwise onTimeSet fails. It is shared by
	 * every instance.
	 */
	public static TimePicker timePicker;

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
	}
}

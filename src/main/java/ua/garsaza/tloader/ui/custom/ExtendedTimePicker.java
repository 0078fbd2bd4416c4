/*
 * Extends UniversalTimePicker so the minute picker's range depends on the selected hour, and adds
 * helpers that convert between a total number of minutes and the hour and minute pickers. When the
 * hour changes, onValueChange sets the minute maximum according to whether the hour is at its top
 * value and the minute minimum according to whether it equals minHour. setTimeFromValue applies a
 * minute total through the same steps, and getTimeInMinutes reads it back.
 */
package ua.garsaza.tloader.ui.custom;

import android.content.Context;
import android.widget.NumberPicker;

import ua.garsaza.tloader.R;

public class ExtendedTimePicker extends  UniversalTimePicker {

    private int helpMinMax;
    private int helpMinMin;
    private int minHour;

    /**
     * Formats a minute count as hours and zero-padded minutes, or as minutes alone; for example,
     * 125 gives h 2 and m 5, rendered as " 2 <hour> 05 <min>", while 0 or a negative value returns
     * an empty string.
     */
    public static String convertMin(Context context, int minute) {

        int h = 0, m = 0;
        String dur = "";

        h = minute >= 60 ? minute / 60 : 0;
        m = minute >= 60 ? minute % 60 : minute;

        if(h > 0){
            dur = String.format("%2d "+ context.getString(R.string.hour)+" %02d "+context.getString(R.string.min), h, m);
        }
        else if(m > 0) dur = String.format("%2d "+context.getString(R.string.min), m);

        return dur;
    }

    /**
     * Also copies the picker values into the inherited hour and minute fields before returning
     * hour * 60 + minute; for example, 1 and 30 give 90.
     */
    public int getTimeInMinutes() {
        minute = minutePicker.getValue();
        hour = hourPicker.getValue();
        return hourPicker.getValue() * 60 + minutePicker.getValue();
    }

    public int getHelpMinMin() {
        return helpMinMin;
    }

    public void setHelpMinMin(int helpMinMin) {
        this.helpMinMin = helpMinMin;
    }

    public ExtendedTimePicker(Context context) {
        super(context);
        // By default, minute bounds are 59 and 0 until the setters change them.
        setHelpMinMax(59);
        setHelpMinMin(0);
    }

    public ExtendedTimePicker(Context context, int theme) {
        super(context, theme);
        setHelpMinMax(59);
        setHelpMinMin(0);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // An hour change recomputes the minute range before the hour is stored; minute and second
        // changes are only stored.
        int id = picker.getId();
        switch (id){
            case R.id.hour_picker:
                hourPickerSetUp(picker);
                hoursPickerSetUpMaxValue(hourPicker, helpMinMax);
                hoursPickerSetUpMaxValue(hourPicker, helpMinMin);
                hoursPickerSetUpMinValue(hourPicker, minHour, helpMinMax, helpMinMin);
                super.setHour(picker.getValue());

                break;
            case R.id.minute_picker:
                super.setMinute(picker.getValue());
                break;

            case R.id.second_picker:
                super.setSeconds(picker.getValue());
                break;

        }
    }

    /**
     * Uses the inherited setters directly, so the minute range is not recomputed here.
     */
    public void setDefaultTime(int hour, int minute){
        setHour(hour);
        setMinute(minute);

    }

    /**
     * At the hour picker's maximum value the minute maximum becomes the given value; at any other
     * hour it goes back to 59.
     */
    private void hoursPickerSetUpMaxValue(NumberPicker numberPicker, int value) {
        if (numberPicker.getValue() == numberPicker.getMaxValue()) {
            minutePicker.setMaxValue(value);
        } else {
            minutePicker.setMaxValue(59);
        }
    }


    private void hoursPickerSetUpMinValue(NumberPicker numberPicker, int hour, int valueMax) {
        if (numberPicker.getValue() == hour) {
            minutePicker.setMinValue(valueMax);
        } else {
            minutePicker.setMinValue(0);
        }
    }
    /**
     * When the hour picker shows the given hour, the minute minimum becomes valueMax; otherwise it
     * becomes valueMin.
     */
    private void hoursPickerSetUpMinValue(NumberPicker numberPicker, int hour, int valueMax, int valueMin) {
        if (numberPicker.getValue() == hour) {
            minutePicker.setMinValue(valueMax);
        } else {
            minutePicker.setMinValue(valueMin);
        }
    }

    public void setTimeFromValue(int time) {

        // Splits a minute total into hour and minute, for example 135 into 2 and 15.
        int h = time >= 60 ? time / 60 : 0;
        int m = time >= 60 ? time % 60 : time;

        hourPicker.setValue(h);
        minutePicker.setValue(m);

        // Ranges are recomputed for the new hour, in the same order as the hour listener, and the
        // minute is set again so that a range left from the previous hour does not clamp it.
        hourPickerSetUp(hourPicker);
        hoursPickerSetUpMaxValue(hourPicker, helpMinMax);
        hoursPickerSetUpMaxValue(hourPicker, helpMinMin);
        hoursPickerSetUpMinValue(hourPicker, minHour, helpMinMax, helpMinMin);
        minutePicker.setValue(m);

    }

    public int getHelpMinMax() {
        return helpMinMax;
    }

    public void setHelpMinMax(int helpMinMax) {
        this.helpMinMax = helpMinMax;
    }

    public int getMinHour() {
        return minHour;
    }

    /**
     * Stores the value locally without calling the superclass, so only this class's range logic
     * uses it.
     */
    @Override
    public void setMinHour(int minHour) {
        this.minHour = minHour;
    }
}

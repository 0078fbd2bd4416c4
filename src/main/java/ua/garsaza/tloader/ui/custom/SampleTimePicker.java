/*
 * Time dialog variant whose picker listener only copies each picker's new value into the stored
 * hour, minute or seconds. It skips the range and enable adjustments that the base listener
 * applies. setDefaultTime seeds the values that show() loads into the pickers.
 */
package ua.garsaza.tloader.ui.custom;

import android.content.Context;
import android.widget.NumberPicker;

import ua.garsaza.tloader.R;

public class SampleTimePicker extends UniversalTimePicker
{

    public SampleTimePicker(Context context)
    {
        super(context);
    }

    public SampleTimePicker(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {
        switch(picker.getId())
        {
            case R.id.hour_picker:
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
     * Call before show(), because show() reads these fields into the pickers.
     */
    public void setDefaultTime(int hour, int minute)
    {
        setHour(hour);
        setMinute(minute);
    }
}

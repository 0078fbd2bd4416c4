package ua.garsaza.tloader.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;

/**
 * Dialog builder that inflates a layout with hour, minute and second NumberPickers and keeps the
 * chosen time in fields. show() creates the pickers from those fields and from the visibility and
 * bound settings. Later picker changes come back through onValueChange, which stores the value and
 * may narrow or lock the other pickers. Setters that touch pickers directly work only after show()
 * has created them. Static helpers turn a count of seconds or minutes into labelled text.
 */
@SuppressLint("NewApi")
public class UniversalTimePicker extends AlertDialog.Builder implements NumberPicker.OnValueChangeListener
{

    /**
     * Dialog returned by the last show(); dismiss() needs it, so it is null until show() runs.
     */
    private AlertDialog mAlertDialog;
    private Context context;

    /**
     * Visibility flags are read only in show(), so they must be set before the dialog is shown.
     */
    private boolean visibleHour;
    private boolean visibleMinute;
    private boolean visibleSeconds;

    /**
     * Pickers are created in show(); setters such as setMaxHour or setEnabledSeconds dereference
     * them and fail with a null picker if called before it.
     */
    protected NumberPicker minutePicker;
    protected NumberPicker hourPicker;
    protected NumberPicker secondPicker;

    private TextView houtText;
    private TextView minuteText;
    private TextView secondText;

    private LinearLayout hourBox;
    private LinearLayout minuteBox;
    private LinearLayout secondsBox;

    /**
     * Current time parts; show() seeds the pickers from them and the listener writes picker
     * changes back.
     */
    protected int hour;
    protected int minute;
    protected int seconds;

    /**
     * helpSec caps the second picker while the minute picker sits at its maximum (default 59);
     * minSec is the lowest second allowed while the minute picker equals minMinute, which starts
     * at 0.
     */
    protected int helpSec;
    private int minSec;
    private int minMinute;

    /**
     * Bounds for the second picker applied in show(); 0 in either means the default 59 or 0.
     */
    protected int maximumSeconds;
    protected int minimumSeconds;

    public UniversalTimePicker(Context context)
    {
        super(context);
        this.context = context;

        visibleHour = true;
        visibleMinute = true;
        visibleSeconds = true;


        maximumSeconds = 0;
        minimumSeconds = 0;

        setHelpSec(59);

        minSec = 0;
        minMinute = 0;
    }

    public UniversalTimePicker(Context context, int theme)
    {
        super(context, theme);
        this.context = context;

        visibleHour = true;
        visibleMinute = true;
        visibleSeconds = true;

        setHelpSec(59);

        minSec = 0;
        minMinute = 0;
    }

    /**
     * Utility method for changing time value from seconds to hour:min:sec format
     *
     * @return time string
     */
    public static String convertSec(Context context, int value)
    {
        int hours;
        int mins;
        int secs;

        String timeStr;

        // Unit labels are read from the application instance.
        Context appContext = TLoaderApplication.getInstance();

        // Splits the total: 3725 gives 1 hour, 2 minutes, 5 seconds; 125 gives 0, 2, 5 and takes
        // the minutes branch; 0 gives only the seconds form as 00.
        hours = value / 3600;
        mins = value % 3600 / 60;
        secs = value % 60;

        // Larger units are left out only when they are zero, so the text starts at the first
        // nonzero unit; seconds always keep two digits.
        if (hours > 0)
        {
            timeStr = String.format(
                    "%2d "
                            + appContext.getString(R.string.hour)
                            + " %2d "
                            + appContext.getString(R.string.min)
                            + " %02d "
                            + appContext.getString(R.string.sec),
                    hours,
                    mins,
                    secs);
        }
        else if (mins > 0)
        {
            timeStr = String.format("%2d " + appContext.getString(R.string.min) + " %02d " + appContext.getString(R.string.sec), mins, secs);
        }
        else
        {
            timeStr = String.format("%02d " + appContext.getString(R.string.sec), secs);
        }

        return timeStr;
    }

    /**
     * Convert minutes to min format
     *
     * @return min format string
     */
    public static String convertMinutes(int value)
    {

        Context appContext = TLoaderApplication.getInstance();

        // With no application instance no label can be read, so an empty string is returned.
        if (appContext != null)
            return String.format("%2d " + appContext.getString(R.string.min), value);
        else
            return "";
    }

    public int getMinSec()
    {
        return minSec;
    }

    public void setMinSec(int minSec)
    {
        this.minSec = minSec;
    }

    /**
     * Set visibility of seconds part of the time
     *
     * @param visible - true or false
     */
    public void setVisibleSeconds(boolean visible)
    {
        this.visibleSeconds = visible;
    }

    /**
     * Set visibility of minutes part of the time
     *
     * @param visible - true or false
     */
    public void setVisibleMinute(boolean visible)
    {
        this.visibleMinute = visible;
    }

    /**
     * Set visibility of hour part of the time
     *
     * @param visible - true or false
     */
    public void setVisibleHour(boolean visible)
    {
        this.visibleHour = visible;
    }

    /**
     * Return hour value
     *
     * @return hour
     */
    public int getHour()
    {
        return hour;
    }

    /**
     * Set hour value
     */
    public void setHour(int hour)
    {
        this.hour = hour;
    }

    /**
     * Return minutes value
     *
     * @return minute
     */
    public int getMinute()
    {
        return minute;
    }

    /**
     * Set minute value
     */
    public void setMinute(int minute)
    {
        this.minute = minute;
    }

    /**
     * Get seconds value
     *
     * @return seconds
     */
    public int getSeconds()
    {
        return seconds;
    }

    /**
     * Set seconds
     */
    public void setSeconds(int seconds)
    {
        this.seconds = seconds;
    }

    /**
     * Set maximum value for hour picker
     */
    public void setMaxHour(int value)
    {
        hourPicker.setMaxValue(value);
    }

    /**
     * Set maximum value for minutes picker
     */
    public void setMaxMinutes(int value)
    {
        minutePicker.setMaxValue(value);
    }

    /**
     * Set maximum value for seconds picker
     */
    public void setMaxSeconds(int value)
    {
        secondPicker.setMaxValue(value);
    }

    public void setMaximumSeconds(int maximumSeconds)
    {
        this.maximumSeconds = maximumSeconds;
    }

    public void setMinimumSeconds(int minimumSeconds)
    {
        this.minimumSeconds = minimumSeconds;
    }

    /**
     * Set minimum value for hour picker
     */
    public void setMinHour(int value)
    {
        hourPicker.setMinValue(value);
    }

    /**
     * Set minimum value for minutes picker
     */
    public void setMinMinutes(int value)
    {
        minutePicker.setMinValue(value);
    }

    /**
     * Set minimum value for seconds picker
     */
    public void setMinSeconds(int value)
    {
        secondPicker.setMinValue(value);
    }

    /**
     * Enable/Disable hour part
     *
     * @param enabled - true or false
     */
    public void setEnabledHour(boolean enabled)
    {
        hourPicker.setEnabled(enabled);
    }

    /**
     * Enable/Disable minutes part
     *
     * @param enabled - true or false
     */
    public void setEnabledMinutes(boolean enabled)
    {
        minutePicker.setEnabled(enabled);
    }

    /**
     * Enable/Disable seconds part
     *
     * @param enabled - true or false
     */
    public void setEnabledSeconds(boolean enabled)
    {
        secondPicker.setEnabled(enabled);
    }

    public void setHelpSec(int helpSec)
    {
        this.helpSec = helpSec;
    }

    @SuppressLint("InflateParams")
    @Override
    public AlertDialog show()
    {

        View view = LayoutInflater.from(context).inflate(R.layout.min_sec_picker, null);
        hourBox = view.findViewById(R.id.hour_box);
        minuteBox = view.findViewById(R.id.minute_box);
        secondsBox = view.findViewById(R.id.seconds_box);

        minuteText = view.findViewById(R.id.textView);

        minutePicker = view.findViewById(R.id.minute_picker);
        // Blocks the picker's inner text field from taking focus, so values change by scrolling
        // rather than typing.
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setValue(minute);
        minutePicker.setOnValueChangedListener(this);
        // GONE removes the whole box, including its label, from the layout.
        minuteBox.setVisibility(visibleMinute ? View.VISIBLE : View.GONE);

        secondPicker = view.findViewById(R.id.second_picker);
        secondPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // A zero bound falls back to the full 0..59 range. The range is set before setValue
        // because NumberPicker adjusts a value that lies outside its current range.
        secondPicker.setMaxValue(maximumSeconds != 0 ? maximumSeconds : 59);
        secondPicker.setMinValue(minimumSeconds == 0 ? 0 : minimumSeconds);

        secondPicker.setValue(seconds);
        secondPicker.setOnValueChangedListener(this);
        secondsBox.setVisibility(visibleSeconds ? View.VISIBLE : View.GONE);

        hourPicker = view.findViewById(R.id.hour_picker);
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setValue(hour);
        hourPicker.setOnValueChangedListener(this);
        hourBox.setVisibility(visibleHour ? View.VISIBLE : View.GONE);

        // The view is inflated anew on each show(), so the pickers are rebuilt from the stored
        // fields every time.
        super.setView(view);
        mAlertDialog = super.show();
        return mAlertDialog;
    }

    public void dismiss()
    {
        mAlertDialog.dismiss();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {

        // A change to one picker may first reshape the others' ranges before the new value is
        // stored.
        switch(picker.getId())
        {
            case R.id.hour_picker:
                hourPickerSetUp(picker);
                hour = picker.getValue();
                break;

            case R.id.minute_picker:
                // Second bounds follow the new minute, then seconds are re-read because narrowing
                // the range can move the current value. For example, 45 becomes 30 with helpSec 30
                // once the minute reaches its maximum.
                minutesPickerSetUpMaxValue(minutePicker, helpSec);
                minutesPickerSetUpMinValue(minutePicker, minMinute, minSec);
                minute = picker.getValue();
                seconds = secondPicker.getValue();
                break;

            case R.id.second_picker:
                seconds = picker.getValue();
                break;
        }

    }

    /**
     * At the top hour the lower pickers are locked. If minute and second are both at their maxima,
     * all three step forward by one; otherwise both are reset and the fields synced, and in either
     * case both are disabled. Below the top hour both are re-enabled.
     */
    protected void hourPickerSetUp(NumberPicker picker)
    {

        if (picker.getValue() == picker.getMaxValue())
        {

            if (picker.getValue() == picker.getMaxValue())
            {
                if (minutePicker.getValue() == minutePicker.getMaxValue() && secondPicker.getValue() == secondPicker.getMaxValue())
                {
                    changeValueByOne(hourPicker, true);
                    changeValueByOne(minutePicker, true);
                    changeValueByOne(secondPicker, true);
                    minutePicker.setEnabled(false);
                    secondPicker.setEnabled(false);
                }
                else
                {
                    minutePicker.setValue(minutePicker.getMinValue());
                    minutePicker.setEnabled(false);
                    secondPicker.setValue(minutePicker.getMinValue());
                    secondPicker.setEnabled(false);
                    minute = minutePicker.getValue();
                    seconds = secondPicker.getValue();
                }
            }
        }
        else
        {
            minutePicker.setEnabled(true);
            secondPicker.setEnabled(true);
        }
    }

    /**
     * While the minute picker is at its maximum the seconds are capped at helpSec, otherwise at
     * 59; with a minute max of 5 and helpSec 30, the latest time is 5:30.
     */
    private void minutesPickerSetUpMaxValue(NumberPicker picker, int helpSec)
    {

        if (picker.getValue() == picker.getMaxValue())
        {

            secondPicker.setMaxValue(helpSec);
        }
        else
        {

            secondPicker.setMaxValue(59);
        }
    }

    /**
     * While the minute equals minMinute the seconds start at minSec, otherwise at 0; with minSec
     * 10 the earliest time at minute 0 is 0:10.
     */
    private void minutesPickerSetUpMinValue(NumberPicker picker, int minMinute, int minSec)
    {
        if (picker.getValue() == minMinute)
        {
            secondPicker.setMinValue(minSec);
        }
        else
        {
            secondPicker.setMinValue(0);
        }
    }

    /**
     * Calls NumberPicker's non-public changeValueByOne(boolean) by reflection to step the value by
     * one. On any reflection failure the stack trace is printed and the step is skipped.
     */
    public void changeValueByOne(NumberPicker picker, boolean increment)
    {
        Method method;
        try
        {
            @SuppressWarnings("rawtypes") final Class[] param = new Class[1];
            param[0] = boolean.class;
            // getDeclaredMethod searches only the picker's runtime class, not its superclasses, so
            // the picker must be a NumberPicker itself.
            method = picker.getClass().getDeclaredMethod("changeValueByOne", param);
            method.setAccessible(true);
            method.invoke(picker, increment);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Splits a total in seconds across the pickers, e.g. 3725 becomes 1:02:05, then reapplies the
     * lock and second-bound rules for the new position. The pickers must exist, so call this after
     * show().
     */
    public void setTimeFromValue(int value)
    {
        int hour;
        int min;
        int sec;

        hour = value / 3600;
        min = (value % 3600) / 60;
        sec = value % 60;

        hourPicker.setValue(hour);
        minutePicker.setValue(min);
        secondPicker.setValue(sec);

        hourPickerSetUp(hourPicker);
        minutesPickerSetUpMaxValue(minutePicker, helpSec);
        minutesPickerSetUpMinValue(minutePicker, minMinute, minSec);
    }

    /**
     * Reads all three pickers, syncs the fields and returns the total, e.g. 1, 2 and 5 give 3600 +
     * 120 + 5 = 3725.
     */
    public int getTimeInSec()
    {
        hour = hourPicker.getValue();
        minute = minutePicker.getValue();
        seconds = secondPicker.getValue();

        return hour * 60 * 60 + minute * 60 + seconds;
    }
}

/*
 * Makes a formatted text field the editor of a TimePicker from the raven.datetime library, shown
 * in 24-hour view. doCreate must run before setEnabled and the time accessors, since it creates
 * _timePicker. Times go in and out either as LocalTime or as decimal hours held in a Double. The
 * two static methods convert between hours and minutes and those decimal hours.
 */
package Util.Swing.Date;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.SwingUtils;

import java.time.LocalTime;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.UIManager;

import raven.datetime.TimePicker;

public class CvtTimePicker extends JFormattedTextField
{
    private TimePicker _timePicker;

    public static double convertToFloat(int hours, int minutes)
    {
        // The fraction is computed in float, so 9 h 45 gives 9.75, while 9 h 20 gives about
        // 9.3333334 rather than the exact double.
        return hours + ((float) minutes / 60);
    }

    public static int[] convertToTime(float timeInFloat)
    {
        // The hour is truncated and the minutes are rounded, so 9.75 gives {9, 45}; a fraction of
        // 59.5 minutes or more rounds to 60, for example 9.999 gives {9, 60}.
        int hours = (int) timeInFloat;
        int minutes = Math.round((timeInFloat - hours) * 60);
        return new int[] { hours, minutes };
    }

    public void doCreate()
    {
        _timePicker = new TimePicker();
        _timePicker.set24HourView(true);
        _timePicker.setEditor(this);
        Icon ico = UIManager.getIcon("timepicker.icon");

        if (ico != null)
        {
            _timePicker.setEditorIcon(ico);
        }
    }

    @Override
    public void setEditable(boolean editable)
    {
        // The trailing component is hidden while the field is not editable.
        JComponent btnBar = (JComponent) getClientProperty("JTextField.trailingComponent");

        if (btnBar != null)
        {
            btnBar.setVisible(editable);
        }

        super.setEditable(editable);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        _timePicker.setEnabled(enabled);

        JComponent btnBar = (JComponent) getClientProperty("JTextField.trailingComponent");

        if (btnBar != null)
        {
            btnBar.setEnabled(enabled);
            SwingUtils.setEnabled(btnBar, enabled);
        }

        super.setEnabled(enabled);
    }

    public TimePicker getTimePicker()
    {
        return _timePicker;
    }

    public Double getTime()
    {
        try
        {
            // No key is passed, so an empty selection yields null rather than an exception.
            return getTime(null);
        } catch (DialogException e)
        {
        }

        return null;

    }

    public void setTime(Double time)
    {
        // A null time selects 00:00.
        int[] times = time == null ? new int[] { 0, 0 } : convertToTime(time.floatValue());
        _timePicker.setSelectedTime(LocalTime.of(times[0], times[1]));
    }

    public void setTime(LocalTime time)
    {
        // Unlike the Double overload, a null LocalTime leaves the current selection unchanged.
        if (time != null)
        {
            _timePicker.setSelectedTime(time);
        }
    }

    public LocalTime getLocalTime(String requiredFieldKey) throws DialogException
    {
        LocalTime selectedTime = _timePicker.getSelectedTime();

        if (requiredFieldKey != null && selectedTime == null)
        {
            throw new DialogException(this, ResCvt.getString("VERIFY_FIELD_REQUIRED"), ResCvt.getString(requiredFieldKey));
        }

        return selectedTime;
    }

    public Double getTime(String requiredFieldKey) throws DialogException
    {
        LocalTime selectedTime = getLocalTime(requiredFieldKey);
        // Seconds are dropped; 14:30 becomes 14.5.
        return selectedTime == null ? null : Double.valueOf(CvtTimePicker.convertToFloat(selectedTime.getHour(), selectedTime.getMinute()));
    }

}

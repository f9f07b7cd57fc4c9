/*
 * AlertDialog wrapping a TimePicker set to a given hour and minute, whose positive button reports
 * the chosen time to an OnTimeSetListener and then closes the dialog. The title, content and
 * button are all built from the constructor, so the dialog is ready before show is called.
 */
package net.obvovan.clockweather.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.brother.android.weather.R;

import net.obvovan.clockweather.animation.timepicker.TimePicker;

public class TimePickerDialog extends AlertDialog {
   public Context context;

   public OnTimeSetListener listener;
   public TimePicker timePicker;




   public TimePickerDialog(Context context, OnTimeSetListener listener, int defaultHour, int defaultMinute) {
       super(context);

       this.context = context;
       this.listener = listener;
       initView(context, defaultHour, defaultMinute);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
   }

   /**
    * Gets the picker itself along with the hour and minute read from it when the positive button
    * is pressed.
    */
   public interface OnTimeSetListener {
       void onTimeSet(TimePicker view, int hourOfDay, int minute);
   }

    /**
     * setView and setButton run before the AlertDialog is created, which is when AlertDialog
     * installs the given view and buttons.
     */
    private void initView(Context context, int defaultHour, int defaultMinute) {
        setTitle("设置时间");
      View content = LayoutInflater.from(this.context).inflate(R.layout.timepicker_dialog_content, null);
      timePicker = (TimePicker) content.findViewById(R.id.dialog_timer_view);
      // The picker starts at the hour and minute passed to the constructor.
      timePicker.setCurrentHour(defaultHour);
      timePicker.setCurrentMinute(defaultMinute);
        setView(content);
        setButton(TimePickerDialog.BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is reported when no listener was given, but the dialog is dismissed
                // either way.
                if (null != listener && null != timePicker) {
                    listener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                }
                dismiss();
            }
        });



    }

}

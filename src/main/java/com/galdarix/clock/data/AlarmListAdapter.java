/*
 * Feeds alarm rows to a list in MainClockActivity. Each row shows the formatted time, an AM/PM
 * marker in 12-hour mode and a label, plus either an on/off toggle or a delete checkbox depending
 * on the activity's delete mode. Callers set the list through the public alarms field, and rows
 * are recycled through a ViewHolder kept in the view tag. Tapping a toggle flips the alarm's
 * enabled flag and writes it through AlarmDatabaseHelper. Clock-style alarms are then rescheduled
 * via AlarmReceiver, while a cook timer being switched on has its countdown reset and a broadcast
 * sent to start it.
 */
package com.galdarix.clock.data;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.clock.MainClockActivity;
import com.galdarix.clock.alarm.AlarmReceiver;
import com.umeng.fb.R;

import java.util.List;

public class AlarmListAdapter extends BaseAdapter
{
  
    /**
     * Assigned directly by callers; getCount reports 0 while it is null, and each row reads its
     * alarm from it by position.
     */
    public List<Alarm> alarms;
    
    /**
     * Supplies the layout inflater, the target for the cook-timer broadcast and the
     * isListViewDeleteMode flag that picks which row control is shown.
     */
    public MainClockActivity context;
    
    public AlarmDatabaseHelper adh;
    
    /**
     * Cached child views of one inflated row, plus the single click listener that row reuses, so a
     * recycled row needs no further findViewById calls.
     */
    private final class ViewHolder {
        TextView tvTime;
        TextView tvAmPm;
        TextView tvInfo;
        ImageView ivItemControl;
        ImageView ivDeleteCheck;
        ImageClickListener imageCL;
    }
    
    /**
     * Toggle handler bound to a row's control image. Its position is rewritten each time the row
     * is recycled, so a tap acts on the alarm the row currently shows.
     */
    private final class ImageClickListener implements View.OnClickListener{
        public int position = 0;
        public ImageClickListener (int position) {
            this.position = position;
        }
        public void onClick (View v) {            
            Alarm alarm = alarms.get (position);
            AlarmDatabaseHelper adh = new AlarmDatabaseHelper(context);
            // The listener is attached to the control image itself, so looking up that id on the
            // clicked view returns the same image.
            ImageView ivItemControl = (ImageView) v.findViewById(R.id.idItemControl);
            // The icon shows the state after the flip: an enabled alarm gets the closed icon
            // because it is about to be disabled.
            if (alarm.enabled) {
                ivItemControl.setImageResource(R.drawable.list_close_icon);                
            } else {
                ivItemControl.setImageResource(R.drawable.list_open_icon);
                if (alarm.type == ConstData.ALARM_TYPE_COOK) {
                    adh.searchAlarmByID(alarm.id);
                    // A cook alarm keeps its timer length in hour and minutes, so switching it on
                    // restarts the countdown from the full length; for example, 0 h 15 min gives
                    // 900 seconds.
                    alarm.currentSeconds = alarm.hour * 60 *60 + alarm.minutes * 60;
                    alarm.status = 1;
                    context.sendBroadcast(new Intent("add.cook.timer.action"));                
                }
            }            
            // Flipped only after the icon and cook-timer steps above, which branch on the old
            // value.
            alarm.enabled = alarm.enabled ? false : true;
            adh.updateAlarm(alarm);
            // Cook timers are driven by the broadcast above rather than by the shared schedule, so
            // only other types trigger a reschedule.
            if (alarm.type != ConstData.ALARM_TYPE_COOK) {
                AlarmReceiver.scheduleAlarm(context);
            }            
        }
    }    
    
    public AlarmListAdapter(MainClockActivity context) { 
        this.context = context;
    }
    public int getCount() {
        if(alarms!=null)
            return alarms.size();
        else
            return 0;
    }

    
    public Object getItem(int position) {        
        return null;
    }
    
    
    public long getItemId(int position) {
        
        return 0;
    }

    
    public View getView(int position, View convertView, ViewGroup parent){        
      if (alarms!=null&&alarms.size()>0) {
            ViewHolder holder;            
            if(convertView == null)
            {            
                holder = new ViewHolder();
     
                convertView = context.getLayoutInflater().inflate(R.layout.alarm_list_item, null);
                holder.tvTime = (TextView)convertView.findViewById(R.id.idAlarmItemTimeText);
                holder.tvAmPm = (TextView)convertView.findViewById(R.id.idAlarmItemAmPmText);
                holder.tvInfo = (TextView)convertView.findViewById(R.id.idAlarmItemInfoText);
                holder.ivItemControl = (ImageView)convertView.findViewById(R.id.idItemControl);
                holder.ivDeleteCheck = (ImageView)convertView.findViewById(R.id.idItemDeleteCheck);
                // A listener is created only when a row is inflated; a recycled row keeps its
                // listener and only has its position updated below.
                holder.imageCL=new ImageClickListener(position);
                convertView.setTag(holder);
            }
            else
            {    
                holder = (ViewHolder) convertView.getTag();
                holder.imageCL.position=position;
            }
            holder.ivItemControl.setOnClickListener(holder.imageCL);
            Alarm alarm = alarms.get (position);
            holder.tvTime.setText(getHourMinute(context, alarm));
            if (!DateFormat.is24HourFormat(context)) {
                holder.tvAmPm.setVisibility(View.VISIBLE);
                holder.tvAmPm.setText(getAmPm(context, alarm));
            } else {
                holder.tvAmPm.setVisibility(View.GONE);
            }
            
            // Clock alarms show their user-given name, and every other type shows the localized
            // label resource for its type.
            if (alarm.type == ConstData.ALARM_TYPE_CLCOK) {
                holder.tvInfo.setText(alarm.editname);
            } else {
                holder.tvInfo.setText(ConstData.getStringType(alarm.type));
            }
            
            // In delete mode the toggle is hidden and the checkbox mirrors the alarm's
            // isdeletecheck mark.
            if(context.isListViewDeleteMode)
            {
                holder.ivItemControl.setVisibility(View.GONE);
                holder.ivDeleteCheck.setVisibility(View.VISIBLE);
                if(alarm.isdeletecheck)
                {
                    holder.ivDeleteCheck.setImageResource(R.drawable.delete_check);
                }
                else
                {
                    holder.ivDeleteCheck.setImageResource(R.drawable.delete_uncheck);
                }
            }
            else
            {
                holder.ivItemControl.setVisibility(View.VISIBLE);
                holder.ivDeleteCheck.setVisibility(View.GONE);
                if (alarm.enabled) {
                    holder.ivItemControl.setImageResource(R.drawable.list_open_icon);
                } else {
                    holder.ivItemControl.setImageResource(R.drawable.list_close_icon);
                }
            }
            return convertView;
        }
        else
        {
            return null;
        }
    }
    
    
    /**
     * Builds a zero-padded HH:MM string. In 12-hour mode hour 0 becomes 12 and hours above 12 lose
     * 12, so 15:05 shows as 03:05 and 0:30 as 12:30. Cook alarms skip this step because their hour
     * is a duration, not a clock time. A null alarm yields an empty string.
     */
    public static String getHourMinute(Context context,Alarm alarm) {
        
        if(alarm == null)
        {
            return "";
        }
        
        String time = "";
        int hour = alarm.hour;
        int minutes = alarm.minutes;
        if (!DateFormat.is24HourFormat(context) && (alarm.type != ConstData.ALARM_TYPE_COOK)) {
            if (hour == 0) {
                hour = 12;
            } else if (hour > 12) {
                hour -= 12;
            }
        }
        
        if (hour < 10)
        {
            time += "0";
        }
        time += hour;
        time += ":";
        if (minutes < 10)
        {
            time += "0";
        }
        time += minutes;
        return time;
    }        
    
    /**
     * Returns the localized AM string for hours 0 to 11 and PM for 12 to 23. It returns an empty
     * string in 24-hour mode or for cook alarms, the same cases in which getHourMinute leaves the
     * hour unconverted.
     */
    public static String getAmPm(Context context, Alarm alarm) {
    	String amPm = "";
        if (!DateFormat.is24HourFormat(context) && (alarm.type != ConstData.ALARM_TYPE_COOK)) {            
            if (alarm.hour < 12) {
                amPm += context.getString(R.string.time_am);
            } else {
                amPm += context.getString(R.string.time_pm);
            }            
        }        
        return amPm;
    }     

}

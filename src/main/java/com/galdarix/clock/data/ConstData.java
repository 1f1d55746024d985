/*
 * Holds app-wide alarm constants and lookups. The six alarm type codes are mapped by switch
 * statements to a label string, reminder text, icon and sound resource, and a helper formats the
 * current timestamp. It also keeps mutable static state that any code in the process can read and
 * change.
 */
package com.galdarix.clock.data;

import com.umeng.fb.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConstData {
    
    
    /**
     * Static mutable fields shared process-wide; their values last only as long as the process.
     */
    public static int alarmNowCode = 0;
    public static List<Alarm> alarmWaitList = new ArrayList<Alarm>();
    public static boolean SOS_STATE = false;
    
    //ALARM_TYPE
    public static final int ALARM_TYPE_CLCOK = 1;
    /**
     * The type codes are stored on each Alarm and serve as switch keys in every lookup below. A
     * cook alarm's hour and minutes hold a timer length rather than a time of day.
     */
    public static final int ALARM_TYPE_COOK = 2;
    public static final int ALARM_TYPE_MEDICINE = 3;
    public static final int ALARM_TYPE_INJECTION = 4;    
    public static final int ALARM_TYPE_CHIILD = 5;
    public static final int ALARM_TYPE_MILK = 6;
    
    /**
     * Maps a type code to its label string resource; unknown codes fall back to the clock label.
     */
    public static int getStringType(int type)
    {
        int ret = R.string.type_clock;
        switch (type) {
        case ConstData.ALARM_TYPE_CLCOK:
            ret =R.string.type_clock;
            break;
        case ConstData.ALARM_TYPE_COOK:
            ret =R.string.type_cook;
            break;
        case ConstData.ALARM_TYPE_MEDICINE:
            ret =R.string.type_medicine;
            break;
        case ConstData.ALARM_TYPE_INJECTION:
            ret =R.string.type_injection;
            break;
        case ConstData.ALARM_TYPE_CHIILD:
            ret =R.string.type_child;
            break;
        case ConstData.ALARM_TYPE_MILK:
            ret =R.string.type_milk;
            break;
        default:
            break;
        }
        return ret;
    }
    
    /**
     * Maps a type code to its reminder-text resource; unknown codes fall back to the alarm-setting
     * text.
     */
    public static int getStringTypeInfo(int type)
    {
        int ret = R.string.string_setting_alarm;
        switch (type) {
        case ConstData.ALARM_TYPE_CLCOK:
            ret =R.string.string_setting_alarm;
            break;
        case ConstData.ALARM_TYPE_COOK:
            ret =R.string.string_cooked_rice;
            break;
        case ConstData.ALARM_TYPE_MEDICINE:
            ret =R.string.string_take_medicine;
            break;
        case ConstData.ALARM_TYPE_INJECTION:
            ret =R.string.string_give_injection;
            break;
        case ConstData.ALARM_TYPE_CHIILD:
            ret =R.string.string_pick_up_kids;
            break;
        case ConstData.ALARM_TYPE_MILK:
            ret =R.string.string_take_milk;
            break;
        default:
            break;
        }
        return ret;
    }    
    
    
    /**
     * Returns the icon drawable for a type, or 0 when the code matches none of the six types.
     */
    public static int getTypeImage(int type)
    {
        int ret = 0;
        switch (type) {
        case ConstData.ALARM_TYPE_CLCOK:
            ret =R.drawable.alarm_clcok_icon;
            break;
        case ConstData.ALARM_TYPE_COOK:
            ret =R.drawable.alarm_cook_icon;
            break;
        case ConstData.ALARM_TYPE_MEDICINE:
            ret =R.drawable.alarm_medicine_icon;
            break;
        case ConstData.ALARM_TYPE_INJECTION:
            ret =R.drawable.alarm_injection_icon;
            break;
        case ConstData.ALARM_TYPE_CHIILD:
            ret =R.drawable.alarm_chiild_icon;
            break;
        case ConstData.ALARM_TYPE_MILK:
            ret =R.drawable.alarm_milk_icon;
            break;
        default:
            break;
        }
        return ret;
    }
    
    /**
     * Returns the raw sound resource for a type. The clock type has no case here, so it gets 0
     * just like an unknown code, and a 0 result means there is no type-specific sound.
     */
    public static int getAlarmSound(int type)
    {
        int ret = 0;
        switch (type) {
        case ConstData.ALARM_TYPE_COOK:
            ret =R.raw.cook;
            break;
        case ConstData.ALARM_TYPE_MEDICINE:
            ret =R.raw.medicine;
            break;
        case ConstData.ALARM_TYPE_INJECTION:
            ret =R.raw.inject;
            break;
        case ConstData.ALARM_TYPE_CHIILD:
            ret =R.raw.child;
            break;
        case ConstData.ALARM_TYPE_MILK:
            ret =R.raw.milk;
            break;
        default:
            break;
        }
        return ret;
    }    
    /**
     * Formats the current time with colons between year, month and day as well as between the time
     * fields, on a 24-hour clock in the default time zone. A new formatter is created on each
     * call, so threads never share one.
     */
    public static String getFormateDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        Date dd = new Date(System.currentTimeMillis());
         return sdf.format(dd);
    }
}

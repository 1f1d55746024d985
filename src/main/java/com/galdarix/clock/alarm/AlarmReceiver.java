/*
 * Routes every clock broadcast through one receiver and arbitrates which alarm may ring. The
 * static ConstData.alarmNowCode (0 means nothing ringing), ConstData.alarmWaitList and
 * ConstData.SOS_STATE are shared with AlarmRingActivity. An alarm rings at once only if no boot
 * animation, ringing alarm, SOS or call is active; otherwise it is queued, and during a call
 * AlarmPhoneListenerService re-sends the ring later. Cook timers count down from a one-second
 * repeating tick. Clock alarms use a single one-shot alarm that scheduleAlarm points at the
 * soonest enabled alarm.
 */
package com.galdarix.clock.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.galdarix.clock.data.Alarm;
import com.galdarix.clock.data.AlarmDatabaseHelper;
import com.galdarix.clock.data.ConstData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver{

	/**
	 * The same request code is used in addCookAlarm and cancleCookAlarm, so cancel matches the
	 * PendingIntent that add registered.
	 */
	private static int COOK_ALARM_ID=1309021031;
	
	/**
	 * Static so every receiver instance plays through one lazily created generator.
	 */
	private static ToneGenerator sToneGenerator;
	private static final Object sToneGeneratorLock = new Object();
	
	/**
	 * Static because the flag set by the boot-animation broadcast must still hold when a later
	 * broadcast reaches a new receiver instance.
	 */
	private static boolean isBootAnim = false;
	
	private ITelephony mTelephonyService;
	private int mCurrentCallState;
	static {
		sToneGenerator = null;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The call state is read first so every branch below compares against the same value.
		try {
			mTelephonyService = ITelephony.Stub.asInterface(ServiceManager.getService(Context.TELEPHONY_SERVICE));
			if (null != mTelephonyService) {
				mCurrentCallState = mTelephonyService.getCallState();
			}
		} catch (RemoteException ex) {
			Log.v("AlarmReceiver", "Catch exception when getPreciseCallState: ex = " + ex.getMessage());
		}
		
		String action = intent.getAction();
		AlarmDatabaseHelper adh=new AlarmDatabaseHelper(context);
		
		// AlarmManager entries are cleared by a reboot, so the next clock alarm is set again. Cook
		// alarms, whose repeating tick is gone, are switched off in the database.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			scheduleAlarm(context);
			List<Alarm> alarms =adh.getAllAlarm();
			for(Alarm al: alarms)
			{
				if(al.type==ConstData.ALARM_TYPE_COOK)
                                {
					al.enabled=false;
					adh.updateAlarm(al);
                                }
			}
		}else if("android.intent.action.bootanimition".equals(action)){
				isBootAnim = intent.getBooleanExtra("bootanimotion", false);
		}else if("com.galdarix.clock.alarm.ring".equals(action)){
			//to search thisAlarm
			Alarm alarm;
			// The extra comes from AlarmPhoneListenerService; the id comes from scheduleAlarm's
			// PendingIntent. A missing id reads as 0.
			if(intent.hasExtra("intent.extra.alarm")){
				alarm= intent.getParcelableExtra("intent.extra.alarm");
			}else{
			int thisid=intent.getIntExtra("alarm_id",0);
			alarm=adh.searchAlarmByID(thisid);
			}
			
			//whether this alarm is enabled
			if(alarm!=null && alarm.enabled)
			{
				// An alarm may ring now only if nothing blocks it. A queued alarm goes before this
				// one and becomes alarmNowCode.
				if(!isBootAnim && ConstData.alarmNowCode==0 && !ConstData.SOS_STATE && mCurrentCallState == TelephonyManager.CALL_STATE_IDLE)
				{
					//first set nowCode
					if(ConstData.alarmWaitList.size()>0) 
					{
						alarm=ConstData.alarmWaitList.get(0);
						ConstData.alarmWaitList.remove(0);
						ConstData.alarmNowCode=alarm.alarmcode;
					}
					//start this ringtttttttt
					startAlarmRingActivity(context,alarm);
				}else{
					// A repeat broadcast for the alarm already ringing returns here and also skips
					// the rescheduling below.
					if(ConstData.alarmNowCode==alarm.alarmcode) return;
					boolean isExist=false;
					// Duplicates are found by id, so a second copy of the same alarm is not
					// queued.
					for(Alarm tmp : ConstData.alarmWaitList)
					{
						if(tmp.id==alarm.id)
						{
							isExist=true;
							break;
						}
					}
					if(!isExist) ConstData.alarmWaitList.add(alarm);
					// During a call the listener service re-sends this ring after hang-up, and a
					// short tone gives notice now.
					if(mCurrentCallState != TelephonyManager.CALL_STATE_IDLE) {
						startPhoneListenerService(context, alarm);
						playTone(context);
					}
				}
				
				//Look for more alarm and add to waitlist,if found and not timing type
				
				Calendar cal = Calendar.getInstance();
				int curHour = cal.get(Calendar.HOUR_OF_DAY);
				int curMin = cal.get(Calendar.MINUTE);
				// A late delivery, for example a 7:30 alarm handled at 7:31, means its time has
				// passed, so the next alarm is scheduled. Otherwise other non-cook alarms at the
				// same time, found by searchSameAlarm, join the queue; contains relies on
				// Alarm.equals.
				if(curHour > alarm.hour 
						|| (curHour == alarm.hour && curMin > alarm.minutes)) {
					//reschedule alarm
					scheduleAlarm(context);
				}else {
					ArrayList<Alarm> alarms=adh.searchSameAlarm(alarm);
					for(Alarm al: alarms)
					{
						if(al.id!=alarm.id && al.type!=ConstData.ALARM_TYPE_COOK && !ConstData.alarmWaitList.contains(al)) 
						{
							ConstData.alarmWaitList.add(al);
						}
					}
				}
			}
		}
		else if("com.galdarix.clock.cook.ring".equals(action))
		{
			//cook alarm
			ArrayList<Alarm> alarms=adh.getAllCookAlarm();
			// With no cook alarms left, the per-second tick is cancelled.
			if(alarms.size()<=0)
			{
				cancleCookAlarm(context);
			}else
			{
				List<Alarm> alms=new ArrayList<Alarm>();
				for(Alarm alm: alarms)
				{
					// Each tick is one second, so a running (status 1) alarm with currentSeconds 3
					// reaches 0 after three ticks and is collected on the fourth.
					if(alm!=null && alm.status==1)
					{
						if(alm.currentSeconds>0)
						{
							alm.currentSeconds--;
							adh.updateAlarm(alm);
						}else
						{
							alm.enabled=false;
							adh.updateAlarm(alm);
							alms.add(alm);
						}
					}
				}
				// Once the first expired alarm rings, alarmNowCode is no longer 0, so any others
				// in the same tick are queued.
				for(Alarm alm: alms)
				{
					alarms.remove(alm);
					if(!isBootAnim && ConstData.alarmNowCode==0 && !ConstData.SOS_STATE && mCurrentCallState == TelephonyManager.CALL_STATE_IDLE)
					{
						ConstData.alarmNowCode=alm.alarmcode;
						startAlarmRingActivity(context,alm);
					}else
					{
						if(!ConstData.alarmWaitList.contains(alm)) ConstData.alarmWaitList.add(alm);
						// This re-enables only the queued object; the database row saved above
						// stays disabled.
						alm.enabled=true;
						 if(mCurrentCallState != TelephonyManager.CALL_STATE_IDLE){
							startPhoneListenerService(context, alm);
							playTone(context);
						}
					}
				}
			}
		}else if("add.cook.timer.action".equals(action))
		{
			addCookAlarm(context);
		}else if (Intent.ACTION_DATE_CHANGED.equals(action) 
				|| Intent.ACTION_TIME_CHANGED.equals(action)
				|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)){
			// A clock, date or zone change shifts when the next alarm falls, so it is recomputed.
			scheduleAlarm(context);
		}else if("android.intent.action.sos_running".equals(action))
		{
			ConstData.SOS_STATE=true;
		}else if("android.intent.action.alarm_wait".equals(action))
		{
			// The queue head is released only if SOS was on, and the flag is cleared either way.
			if(ConstData.alarmWaitList.size()>0 && ConstData.SOS_STATE)
			{
				Alarm alarm=ConstData.alarmWaitList.get(0);
				ConstData.alarmWaitList.remove(0);
				ConstData.alarmNowCode=alarm.alarmcode;
				startAlarmRingActivity(context,alarm);
			}
			ConstData.SOS_STATE=false;
		}
	}
	
	public void startPhoneListenerService(Context context, Alarm alarm) {
		Intent i = new Intent("com.galdarix.clock.alarm.ALARM_PHONE_LISTENER");
		// The package restriction means only this app's listener service receives the start
		// intent.
		i.setPackage(context.getPackageName());
		i.putExtra("intent.extra.alarm", alarm);
		context.startService(i);
	}
	
	public void startAlarmRingActivity(Context context,Alarm alarm)
	{
		// Starting from a receiver context needs FLAG_ACTIVITY_NEW_TASK. Only the id is passed, so
		// AlarmRingActivity reloads the alarm from the database.
		Intent intent=new Intent(context,AlarmRingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("alarm_id", alarm.id);
		context.startActivity(intent);
	}
	
	public void playTone(Context context)
	{
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.getRingerMode();
		// If construction throws, the generator stays null and creation is tried again on the next
		// call.
		if (sToneGenerator == null) {
            try {
                synchronized (sToneGeneratorLock) {
                    sToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME);
                    sToneGenerator.startTone(ToneGenerator.TONE_SUP_DIAL, 500);
                }
            } catch (RuntimeException e) {
                Log.e("AlarmReceiver", 
                        "Exception caught while creating local tone generator: " + e);
                sToneGenerator = null;
            }
        }
		if (sToneGenerator != null) {
			sToneGenerator.startTone(ToneGenerator.TONE_SUP_DIAL, 500);
		}
	}
	
	public void addCookAlarm(Context context)
	{
		Intent intent=new Intent("com.galdarix.clock.cook.ring");
		PendingIntent pi=PendingIntent.getBroadcast(context,AlarmReceiver.COOK_ALARM_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// RTC fires from now on, every 1000 ms, and does not wake a sleeping device.
		// FLAG_CANCEL_CURRENT replaces any tick already set.
		am.setRepeating(AlarmManager.RTC, Calendar.getInstance().getTimeInMillis(), 1000, pi);
	}
	
	public void cancleCookAlarm(Context context)
	{
		Intent intent=new Intent("com.galdarix.clock.cook.ring");
		PendingIntent pi=PendingIntent.getBroadcast(context,AlarmReceiver.COOK_ALARM_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
	
	/**
	 * For each enabled non-cook alarm this builds today's time at second 0, or tomorrow's if that
	 * time is not later than now, then adds getNextAlarm's days. The gap is also kept as hours and
	 * minutes. At 22:40 a 7:15 alarm gives 7+24-22=9 hours, then 8 hours and 15+60-40=35 minutes.
	 * The smallest gap wins and the first alarm wins ties. Request code 0 with FLAG_CANCEL_CURRENT
	 * keeps only one pending ring.
	 */
	public static void scheduleAlarm (Context context) {
		AlarmDatabaseHelper adh=new AlarmDatabaseHelper(context);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        Alarm alarmMin=null;
        int currenthour=cal.get(Calendar.HOUR_OF_DAY);
        int currentminue=cal.get(Calendar.MINUTE);
        cal.get(Calendar.DAY_OF_WEEK);
        int tempHour=0;
        int tempMinute=0;
        List<Alarm> alarms=adh.getAllAlarm();
        for(Alarm al: alarms)
        {
        	if(al.enabled && al.type!=ConstData.ALARM_TYPE_COOK)
        	{
        		int thisHour = al.hour;
        		int thisMinute = al.minutes;
        		Calendar thisCal = Calendar.getInstance();
        		thisCal.set(Calendar.HOUR_OF_DAY, al.hour);
        		thisCal.set(Calendar.MINUTE, al.minutes);
        		thisCal.set(Calendar.SECOND, 0);
        		if(al.hour < currenthour || (al.hour == currenthour && al.minutes <= currentminue)) {
        			thisHour += 24;
        			thisCal.add(Calendar.DAY_OF_MONTH, 1);
        		}
        		int addDays = al.daysOfWeek.getNextAlarm(thisCal);
        		if (addDays > 0) {
        			thisCal.add(Calendar.DAY_OF_WEEK, addDays);
        			thisHour += addDays * 24;
        		}
        		thisHour -= currenthour;
        		if(thisMinute < currentminue) {
        			thisHour --;
        			thisMinute += 60;
        			thisMinute -= currentminue;
        		}else {
        			thisMinute -= currentminue;
        		}
        		if(alarmMin != null && (thisHour < tempHour || thisHour == tempHour && thisMinute < tempMinute)){
        			alarmMin = al;
        			tempHour = thisHour;
        			tempMinute = thisMinute;
        			cal = thisCal;
        		}else if(alarmMin == null){
        			alarmMin = al;
        			tempHour = thisHour;
        			tempMinute = thisMinute;
        			cal = thisCal;
        		}
        	
        	}
        }
        if(alarmMin!=null)
        {
       	 	Intent intent=new Intent("com.galdarix.clock.alarm.ring");
     		intent.putExtra("alarm_id", alarmMin.id);
     		PendingIntent pi=PendingIntent.getBroadcast(context,0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
   		 	am.set(AlarmManager.RTC, cal.getTimeInMillis(), pi);
        	
        	// Stores type:id:hour:minutes:editname of the chosen alarm in a persisted system
        	// property.
        	SystemProperties.set("persist.sys.haier.power.alarm",
        			alarmMin.type+":"+alarmMin.id+":"+alarmMin.hour+":"+alarmMin.minutes+":"+alarmMin.editname);
        }
	}
	
	public static void updateAlarmByIDAfterRing(int id,Context context)
	{
		AlarmDatabaseHelper adh=new AlarmDatabaseHelper(context);
		Alarm alarm=adh.searchAlarmByID(id);
		if(alarm!=null)
		{
			// Every ring counts; an alarm with mode 1 is also switched off.
			alarm.alarmcounts++;
			if(alarm.mode==1)
				alarm.enabled=false;
			adh.updateAlarm(alarm);
		}
	}


}

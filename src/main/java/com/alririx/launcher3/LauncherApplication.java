/*
 * Sets up the app once per process: it writes two default settings if they are missing, then uses
 * the current process name to pick a path. In the com.alririx.mms process it runs the parent app
 * setup. Every other process sets up the launcher state instead, and then copies a raw resource
 * into the app's files on a background task. setSharedPreValueByKey relies on mPreferences, so
 * onCreate opens the preferences before it writes any defaults.
 */
package com.alririx.launcher3;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.alririx.mms.MmsApp;
import com.alririx.mms.transaction.HimSmsManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LauncherApplication extends MmsApp {
	private boolean isMainProcess = false;
	private String TAG = "LauncherApplication";
	private SharedPreferences mPreferences;
	private String processName = null;
	
	/**
	 * Runs outputResources off the main thread. An AsyncTask instance can execute only once, so
	 * the single execute call in onCreate is the only run.
	 */
	AsyncTask<Void, Void, Void> mOutputTask = new AsyncTask<Void, Void, Void>() {
		@Override
		protected Void doInBackground(Void... arg0) {
			outputResources();
			return null;
		}};
    @Override
    public void onCreate() {
    	Log.d(TAG,"luncher_application");
    	// MODE_MULTI_PROCESS is used because onCreate runs in every process of the app, and they
    	// all share these settings.
    	if(mPreferences == null){
        	mPreferences = getApplicationContext().getSharedPreferences("YiYueSettings", Context.MODE_MULTI_PROCESS);
    	}
    	if(null != mPreferences){
    		// Defaults are written only when a key is absent, so values saved earlier are kept
    		// across restarts.
    		if (!mPreferences.contains("shake_enable_status")) {
    			setSharedPreValueByKey("shake_enable_status", true);
    		}
			if (!mPreferences.contains("speech_help_status")) {
				setSharedPreValueByKey("speech_help_status", true);
			}
    	}
		// Only the com.alririx.mms process runs the parent app setup; every other process sets up
		// launcher state instead.
		isMainProcess = "com.alririx.mms".equals(getCurProcessName());
		Log.d(TAG,"getCurProcessName() = "+ getCurProcessName());
		if (isMainProcess){
			super.onCreate();
		} else {
		    LauncherAppState.setApplicationContext(this);
		    LauncherAppState.getInstance();
		    // HimSmsManager is initialised only in the com.alririx.launcher3 process. Other
		    // non-main processes skip it but still run the resource copy.
		    if ("com.alririx.launcher3".equals(getCurProcessName())) {
                HimSmsManager.init(this);
            }
            mOutputTask.execute();
		}
    }
    
    @Override
    public void onTerminate() {
        super.onTerminate();
        LauncherAppState.getInstance().onTerminate();
    }
    
    private String getCurProcessName(){
    	try {  
            int pid = android.os.Process.myPid();  
            ActivityManager mActivityManager = (ActivityManager) getSystemService (Context.ACTIVITY_SERVICE);  
            RunningAppProcessInfo lastProcess = null;
            processName = null;
            // Looks through the running processes for the entry whose pid matches this process.
            for (RunningAppProcessInfo appProcess:mActivityManager.getRunningAppProcesses()) {  
                lastProcess = appProcess;
                if (appProcess.pid == pid) {
                    break;
                }  
            }
            // Without a pid match this falls back to the last listed process
            processName = lastProcess.processName;
            return processName;
        } catch (Exception e) {  
        }
		// Any exception lands here and gives null. For example, an empty process list leaves
		// lastProcess null and throws at the dereference, so onCreate then takes the non-main
		// path.
		return null;
    }
    
    /**
     * Returns at once if the target file already exists, so the copy happens only when it is
     * absent. Otherwise it streams the raw resource into the file.
     */
    private void outputResources() {
    	String FileName = "MmsTtsResource.irf";
    	String[] FileList = this.getApplicationContext().fileList();

    	for(String fileName : FileList) {
    		if (fileName.equals(FileName)) {
    			return;
    		}
    	}
    	
    	try {
			FileOutputStream fos = getApplicationContext().openFileOutput(FileName, Context.MODE_WORLD_READABLE);
			InputStream is = getResources().openRawResource(com.umeng.fb.R.raw.resource);
			int bufferSize = 8192;
			byte[] buffer;
			int count = 0;
			// A read of -1 ends both loops: the inner loop breaks, then the outer condition fails.
			// Short reads fill each 8192-byte buffer in several passes, and each pass is written
			// at its offset.
			while (count != -1) {
				buffer = new byte[bufferSize];
				int toRead = buffer.length;
				int offset = 0;
				while (offset < buffer.length) {
					count = is.read(buffer, offset, toRead - offset);
					if (count == -1)
						break;
					fos.write(buffer, offset, count);
					offset += count;
				}
			}
			fos.close();
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    /**
     * Booleans are stored as strings such as "true", so readers must use getString rather than
     * getBoolean.
     */
    private void setSharedPreValueByKey(String key, boolean value) {
		
		mPreferences.edit().putString(key, String.valueOf(value)).apply();
	}
}

/*
 * Runs one emergency sequence for a single start: it switches on mobile data, forces high-accuracy
 * location mode, asks the network and GPS providers for a fix, then messages and calls the
 * contacts passed in the start intent. Two one-shot timers drive it. The 10 s key timer allows the
 * address lookup, which needs a stored fix. The 60 s call timer sends the text without an address
 * if none went out, and then dials. A background geocoding thread and both timers post to
 * mHandler, which sends the text at most once, guarded by mIsSmsSent. Data, APN and location-mode
 * changes are undone from the geocoding thread, the call timer, a null fix and onDestroy.
 */
package com.alririx.gpssos;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.umeng.fb.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class GpsSosLocationService extends Service implements LocationListener {

	/**
	 * Message codes for mHandler: the key timer firing, the call timer firing, and the geocoding
	 * result carrying the address (or null) in msg.obj.
	 */
	private final int START_KEY_TIMER = 100;
	private final int START_CALL_TIMER = 101;
	private final int SEND_LOCATION_ADDRESS_MESSAGE = 102;

	private ConnectivityManager mConnService;
	/**
	 * Mobile data state from before the service touched it; ResetDataConnection turns data off
	 * only when this is false.
	 */
	private boolean mIsDataConnEnabled = false;
	/**
	 * Location mode saved before it is forced to high accuracy, so ResetLocationProvider can put
	 * it back; 0 if the setting was unreadable.
	 */
	private int LocationMode = 0;
	/**
	 * Set once any text is sent; later geocoding results and the call timer then skip sending
	 * again.
	 */
	private boolean mIsSmsSent = false;
	private boolean mIsNetworkProviderAvailable = false;
    private boolean mIsGpsProviderAvailable = false;

	/**
	 * Becomes true only when the 10 s key timer fires; until then a fix is stored but not
	 * geocoded, and an SOS release still stops the service.
	 */
	private boolean mSmsSendEnabled = false;
	private boolean mexitServiceEnabled = false;
	private LocationManager mLocationManager = null;
	private Timer mkeyTimer = null;
    private Timer callTimer = null;

	private Geocoder  mGeocoder = null;
	private Thread mThread = null;
	/**
	 * Latest fix; its coordinates go into the text even when geocoding gives no address.
	 */
	private Location GpsLocation = null;
	private TelephonyManager mTelephonyManager = null;
	private String ContactNumber[] = null;	
	int contactCount = 0;	
	/**
	 * Position in ContactNumber of the next number OriginateCall dials.
	 */
	int index = 0;
	
	/**
	 * PREFERAPN_URI is static, so it is already set when this instance field is initialised, even
	 * though it is declared below.
	 */
	protected Uri CarrierUri = PREFERAPN_URI; 
	private static final Uri PREFERAPN_URI = Uri.parse("content://telephony/carriers/preferapn"); 
	/**
	 * Preferred APN key read before any switch, so ResetDataConnection knows whether to restore
	 * it.
	 */
	private String Apn = null;
	
	/**
	 * Timer threads and the geocoding thread post here, so sending and dialing happen on the
	 * handler's thread, not on theirs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			Log.v(TAG, "--handleMessage= " + msg.what);
			switch ( msg.what ) {
				// After 10 s: if a fix already arrived, start geocoding now; otherwise
				// onLocationChanged starts it when a fix comes, because mSmsSendEnabled is now
				// true.
				case START_KEY_TIMER:
                    Log.d( TAG, "--10s key timer arrive-- ");
                    if(mkeyTimer != null){
                        mkeyTimer.cancel();
                        mkeyTimer = null;
                    }
                    mSmsSendEnabled = true;
                    if(GpsLocation != null){
                        mThread = new Thread( new GetAddressFromLocation(GpsLocation) );
                        mThread.start();
                    }       
                    break;					
				// After 60 s: if no text has gone out yet, stop updates, restore data and location
				// mode, and send without an address, using coordinates only when a fix exists.
				case START_CALL_TIMER:
                    Log.d( TAG, "--60s call timer arrive-- ");
                    sendBroadcast( new Intent("android.gpssos.action.gpssos_exit"));
                    if(!mIsSmsSent){
                        unregisterFromLocationUpdates();
                        ResetDataConnection();
                        ResetLocationProvider();
                        sendLocationAddressText(null);
                    }
                    if(callTimer != null){
                        callTimer.cancel();
                        callTimer = null;
                    }		               
                    // Dials only when no call is ringing or active.
                    if(mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE ){
                        OriginateCall();
                    }
                    break;	
				case SEND_LOCATION_ADDRESS_MESSAGE:
                    Log.d( TAG, "--sendLocationAddressText= " + msg.obj);           
                    if(!mIsSmsSent){
                        sendLocationAddressText((String)msg.obj);
                    }
                    break;
                default:
                    break;
			}
		}
	};

	/**
	 * Order matters: data and high-accuracy mode are switched on before location updates are
	 * requested, and both timers start last, counting from creation.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d( TAG, "- onCreate -" );
        
		mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        
        IntentFilter intentFilter = new IntentFilter();
        // A freshly constructed IntentFilter is never null, so the actions are always registered.
        if(intentFilter != null){
            intentFilter.addAction("android.gpssos.action.sos_release");
            intentFilter.addAction(Intent.ACTION_BATTERY_LOW);          
            this.registerReceiver(LocationServiceReceiver, intentFilter); 
        }
        
        mTelephonyManager = (TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );       
        if(mTelephonyManager != null){
            mTelephonyManager.listen( mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }   
        
        if (mLocationManager == null) {
            Log.e(TAG, "--Could not get location manager.--");
        } else {
            mGeocoder = new Geocoder(this);
        
            TurnOnDataConnection();
            LocationProviderEnabled();
            registerForLocationUpdates();
        }
        
		StartKeyTimer();
        StartCallTimer();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.v(TAG, "-- OnStart --");
		
		// Contacts arrive after onCreate has already started the timers; a repeat start replaces
		// the array, while a start without the extra leaves the old array and count as they were.
		ContactNumber = intent.getStringArrayExtra("contact");
		if(ContactNumber != null){
			contactCount = ContactNumber.length;
    		if(contactCount>0){
    		    for(int i=0; i< contactCount; i++){
        			Log.v(TAG, "--ContactNumber[--"+i+"]="+ContactNumber[i]);
        		}
    		}
		}
	}

	@Override
	public void onDestroy() {
		// Cancels pending timers first so their messages cannot fire after the providers, data and
		// receivers have been torn down.
		Log.v(TAG, "-- OnDestory --");
       
		if ( mkeyTimer != null ) {
			mkeyTimer.cancel();
			mkeyTimer = null;
		}
        
        if ( callTimer != null ) {
            callTimer.cancel();
            callTimer = null;
        }
        
        ResetLocationProvider();
        ResetDataConnection();
        unregisterFromLocationUpdates();
        unregisterReceiver(LocationServiceReceiver); 
        if(mTelephonyManager != null){
            mTelephonyManager.listen( mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
 	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * Turns one fix into an address on a worker thread, because Geocoder.getFromLocation blocks on
	 * a lookup.
	 */
	class GetAddressFromLocation implements Runnable{
	    Location location = null;
        String LocationAddress = null;        
        GetAddressFromLocation(Location loc){
            location = loc; 
        }     
        
		@Override
		public void run() {
			List<Address> addresses = null;

			Log.d( TAG, "-GetAddressFromLocation thread run begin--" );
			try{
			    if( mGeocoder != null ){
			    	// Asks for at most one result; I/O and argument errors leave LocationAddress
			    	// null.
			    	addresses = mGeocoder.getFromLocation( location.getLatitude(), location.getLongitude(), 1 );
					if( addresses != null && addresses.size() > 0 ){
						Address addr = addresses.get(0);

						String AdminArea    = addr.getAdminArea();
						String Locality     = addr.getLocality();
						String SubLocality  = addr.getSubLocality();
						String Thoroughfare = addr.getThoroughfare();
                        Log.d( TAG, " LocationAddress=" + LocationAddress );
						StringBuilder parts = new StringBuilder();
						// Non-null parts are joined with no separator, e.g. admin "A", locality
						// null, sublocality "C", thoroughfare "D" gives "ACD"; if all four are
						// null the address stays null.
						for (String part : new String[] {AdminArea, Locality, SubLocality, Thoroughfare}) {
							if (part != null) parts.append(part);
						}
						LocationAddress = parts.length() > 0 ? parts.toString() : null;
						Log.d( TAG, " LocationAddress=" + LocationAddress );
						Log.d( TAG, "    getAdminArea=" + AdminArea + "    getLocality=" + Locality + " getSubAdminArea=" + addr.getSubAdminArea());
                        Log.d( TAG, "    getSubLocality=" + SubLocality + "     getThoroughfare=" + Thoroughfare + "     getSubThoroughfare="+addr.getSubThoroughfare() );
					}
			    }
			} catch (IOException e) {
                Log.e(TAG, "geo failed! ");
			} catch (IllegalArgumentException e) {
                Log.e(TAG, "geo failed! ");
			}
			
			// Data and location mode are restored whether or not the lookup succeeded, before the
			// result is handed to mHandler.
			ResetDataConnection();
	        ResetLocationProvider();
			Message msg = mHandler.obtainMessage( SEND_LOCATION_ADDRESS_MESSAGE );
	        msg.obj = LocationAddress;
	        mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * One-shot timer: 10000 ms after creation it posts START_KEY_TIMER.
	 */
	private void StartKeyTimer() {
        mkeyTimer = new Timer();
        mkeyTimer.schedule( new TimerTask(){         
			@Override
			public void run() {
				mHandler.sendMessage( Message.obtain( mHandler, START_KEY_TIMER ));
			}
        }, 10000 );
    }

    /**
     * One-shot timer: 60000 ms after creation it posts START_CALL_TIMER.
     */
    private void StartCallTimer() {
        callTimer = new Timer();
        callTimer.schedule( new TimerTask(){         
            @Override
            public void run() {
                mHandler.sendMessage( Message.obtain( mHandler, START_CALL_TIMER ));
            }
        }, 60000 );
    }
    
	private void OriginateCall() {
		// Nothing to dial when no contact numbers were passed in
		if(ContactNumber == null || contactCount == 0) return;
		Log.d( TAG, "--ContactNumber=.--"+ContactNumber[index]);
		// Dials ContactNumber[index], with a "tel" URI built from the raw number.
		Uri numberUri = Uri.fromParts("tel", ContactNumber[index], null);
		String ACTION_CALL_PRIVILEGED = "android.intent.action.CALL_PRIVILEGED";
		try{
			// Reads Intent.ACTION_CALL_PRIVILEGED by reflection; if the field is absent, the
			// literal action string set above stays in use.
			Class<?> intentClass = Class.forName("android.content.Intent");   
			Field fd = intentClass.getField("ACTION_CALL_PRIVILEGED");   
			Object obj = fd.get(null);
			ACTION_CALL_PRIVILEGED=obj.toString();			  
		}catch (Exception e) {			
			e.printStackTrace();
		}      
		Intent intentToDialer = new Intent(ACTION_CALL_PRIVILEGED, numberUri);
		intentToDialer.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		// Writes "sos_switch" = 1 to system settings before starting the dialer.
		Settings.System.putInt(getContentResolver(), "sos_switch", 1 );
		startActivity(intentToDialer);
		// Moves through the contacts in turn: with 3 contacts index goes 0, 1, 2 and then wraps to
		// 0; with 1 contact it stays 0.
		if(contactCount >1) index++;
		if(index >= contactCount) index = 0;
	}
	
	/**
	 * Points the preferred APN at the row whose id is key by updating apn_id on CarrierUri.
	 */
	protected void setSelectedApnKey(String key) {  
	  
	    ContentResolver resolver = getContentResolver();  
	  
	    ContentValues values = new ContentValues();  
	  
	    values.put("apn_id", key);  
	  
	    resolver.update(CarrierUri, values, null, null);  
	  
	}  
	  
	/**
	 * Returns the _id of the first row of the preferred-APN query, or null when the query returns
	 * no rows.
	 */
	private String getSelectedApnKey() {  
	    String key = null;  
	  
	    final String DEFAULT_SORT_ORDER = "name ASC";  
	    Cursor cursor = getContentResolver().query(CarrierUri,  
	            new String[] { "_id" }, null, null, DEFAULT_SORT_ORDER);  
	    if (cursor.getCount() > 0) {  
	        cursor.moveToFirst();  
	        key = cursor.getString(0);  
	    }  
	    cursor.close();  
	    return key;  
	}  
	
	/**
	 * Swaps the preferred APN from key "876" to "877"; any other key is left alone, and
	 * ResetDataConnection swaps it back only in the "876" case.
	 */
	private void SetApnToCmnet( ) {  
		Apn = getSelectedApnKey();
		if( Apn != null && Apn.equals("876") ){
			setSelectedApnKey("877");
		}
    }
	
	/**
	 * setMobileDataEnabled and getMobileDataEnabled are called by reflection; any failure is
	 * printed and otherwise ignored.
	 */
	private void TurnOnDataConnection() { 
		mConnService = (ConnectivityManager)getSystemService( Context.CONNECTIVITY_SERVICE);
        try{
        	// Mobile data toggles are hidden API, reached by reflection
        	Class<?> myCMClass = Class.forName("android.net.ConnectivityManager");
            Method getMobileDataEnabledMethod = myCMClass.getMethod("getMobileDataEnabled");
            // The reflected getter returns a Boolean; it is turned into a primitive through
            // toString and parseBoolean.
            mIsDataConnEnabled = Boolean.parseBoolean(getMobileDataEnabledMethod.invoke(mConnService).toString());
            // The APN swap is tried whether or not data was already on.
            SetApnToCmnet();
            if(!mIsDataConnEnabled && mConnService != null) {
            	Method setMobileDataEnabledMethod = myCMClass.getMethod("setMobileDataEnabled",new Class[] {boolean.class});
            	setMobileDataEnabledMethod.invoke(mConnService, new Object[] {true});	
            }       	
        }catch(Exception e){
            e.printStackTrace();
        }           
    }
	
	/**
	 * May run several times: from the geocoding thread, the call timer, a null fix and onDestroy;
	 * each call repeats the data switch-off and the APN restore.
	 */
	private void ResetDataConnection() {  
		if(!mIsDataConnEnabled){
			try{
    	    	Class<?> myCMClass = Class.forName("android.net.ConnectivityManager");
    	    	Method setMobileDataEnabledMethod = myCMClass.getMethod("setMobileDataEnabled",new Class[] {boolean.class});
    	    	setMobileDataEnabledMethod.invoke(mConnService, new Object[] {false});       	
            }catch(Exception e){
                e.printStackTrace();
            }
      	}
		if( Apn != null && Apn.equals("876") ){
	    	setSelectedApnKey("876");
	    }
    }

    /**
     * If the mode is not high accuracy, it announces the change with a broadcast limited to
     * WRITE_SECURE_SETTINGS holders and then writes the new mode.
     */
    private void LocationProviderEnabled(){        
        LocationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE,0);
        if(   LocationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY ){
          Intent intent = new Intent("com.android.settings.location.MODE_CHANGING");  
          intent.putExtra("CURRENT_MODE", LocationMode);  
          intent.putExtra("NEW_MODE", Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);  
          sendBroadcast(intent, android.Manifest.permission.WRITE_SECURE_SETTINGS);  
          Settings.Secure.putInt(getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        }
    }

    /**
     * Mirror of LocationProviderEnabled: the CURRENT/NEW extras are swapped and the saved mode is
     * written back; nothing happens if the mode was already high accuracy.
     */
    private void ResetLocationProvider(){
    	if( LocationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY ){
            Intent intent = new Intent("com.android.settings.location.MODE_CHANGING");  
            intent.putExtra("CURRENT_MODE", Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);  
            intent.putExtra("NEW_MODE", LocationMode);  
            sendBroadcast(intent, android.Manifest.permission.WRITE_SECURE_SETTINGS);  
            Settings.Secure.putInt(getContentResolver(), Settings.Secure.LOCATION_MODE, LocationMode);
    	}
    }
	/**
	 * Message is the warning text, then the address line if there is one, then the coordinates if
	 * a fix exists; with neither, only the warning goes out.
	 */
	private void sendLocationAddressText(String locationaddress) {
		String txtMsg = getString(R.string.gpssos_warn_message);
		if(locationaddress != null ){
		    txtMsg += getString(R.string.address, locationaddress);		   
		}
		if(GpsLocation != null ){
		    txtMsg += getString(R.string.point, GpsLocation.getLatitude(), GpsLocation.getLongitude());	        
		}
		Log.i( TAG, "send location address text="+txtMsg);
		// One SENDTO_GPS_MESSAGE intent per contact goes to a service in this package; with no
		// contacts nothing is sent, yet mIsSmsSent still becomes true.
		for(int i=0; i< contactCount; i++){
			Uri uri = Uri.fromParts("smsto", ContactNumber[i], null ); 
			Intent intent = new Intent( "com.android.mms.intent.action.SENDTO_GPS_MESSAGE", uri);
			intent.setPackage(getPackageName());
			intent.putExtra(Intent.EXTRA_TEXT, txtMsg );  
			Log.d( TAG, "Send message to "+ContactNumber[i]);
			startService( intent );
		}
		mIsSmsSent = true;

	}

    /**
     * Both providers are asked for updates every 4500 ms at 0 m minimum distance; each has its own
     * catch, so one failing still lets the other register, and its flag is set only on success.
     */
    private void registerForLocationUpdates() {
        Log.d( TAG, "--registerForLocationUpdates-");
        try {
            try {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 4500L, 0, this);
                mIsNetworkProviderAvailable = true;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "RequestLocationUpdates  NETWORK_PROVIDER error");
            }

            try {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4500L, 0, this);
                mIsGpsProviderAvailable = true;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "RequestLocationUpdates  GPS_PROVIDER error");
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Caught security exception registering for location updates from system. "
                        + "This should only happen in DumpRenderTree.");
        }
    }

    /**
     * Removes this listener from every provider at once.
     */
    private void unregisterFromLocationUpdates() {
        mLocationManager.removeUpdates(this);
        mIsNetworkProviderAvailable = false;
        mIsGpsProviderAvailable = false;
    }
    
    
    
    /**
     * The first non-null fix is stored and stops all updates; before the key timer fires, it is
     * only kept for later.
     */
    public void onLocationChanged(Location location) {
        Log.d( TAG, "--onLocationChanged--");
        if (location != null) {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            GpsLocation = location;       
            Log.d(TAG, "longitude=" + longitude + "  latitude=" + latitude);
            unregisterFromLocationUpdates();
            if(mSmsSendEnabled){
                mThread = new Thread( new GetAddressFromLocation(GpsLocation) );
                mThread.start();    
            }
        } else {
            Log.e(TAG, "location = null, it will cancel listener. ");
            unregisterFromLocationUpdates();
            ResetDataConnection();
            ResetLocationProvider();
        }
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Records the provider as available only when its status is AVAILABLE; other provider
        // names are ignored.
        boolean isAvailable = status == LocationProvider.AVAILABLE;
        if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
            mIsNetworkProviderAvailable = isAvailable;
            Log.e(TAG, "--onStatusChanged--mIsNetworkProviderAvailable=" +isAvailable );
        } else if (LocationManager.GPS_PROVIDER.equals(provider)) {
            mIsGpsProviderAvailable = isAvailable;
            Log.e(TAG, "--onStatusChanged--mIsGpsProviderAvailable=" +isAvailable );
        }
    }

    public void onProviderEnabled( String provider ) {
        if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
            Log.v( TAG, "------------mIsNetworkProviderAvailable------------" );
            mIsNetworkProviderAvailable =  true;
        } else if (LocationManager.GPS_PROVIDER.equals(provider)) {
            Log.v( TAG, "------------mIsGpsProviderAvailable------------" );
            mIsGpsProviderAvailable =  true;
        }
    }

    public void onProviderDisabled( String provider ) {
        if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
            Log.v( TAG, "------------mIsNetworkProviderAvailable  disable------------" );
            mIsNetworkProviderAvailable =  false;
        } else if (LocationManager.GPS_PROVIDER.equals(provider)) {
            Log.v( TAG, "------------mIsGpsProviderAvailable  disable------------" );
            mIsGpsProviderAvailable =  false;
        }
    }
    
    /**
     * An SOS release before the key timer fires stops the service; after that, releases are
     * ignored and the sequence runs on.
     */
    private  final BroadcastReceiver LocationServiceReceiver = new BroadcastReceiver()
    {
    	 public void onReceive( Context context, Intent intent )
    	 {
    		 final String action = intent.getAction();
    		 if( "android.gpssos.action.sos_release".equals( action )){
   			    if(!mSmsSendEnabled){
                 	Log.d( TAG, "Stopping GpsSosLocationService: <10s " );
                 	if ( mkeyTimer != null ) {
          	   			mkeyTimer.cancel();
          	   			mkeyTimer = null;
          		    }
                    GpsSosLocationService.this.stopSelf();
             	}
   		     }else if( Intent.ACTION_BATTERY_LOW.equals( action )){
   			    Log.d( TAG, " BATTERY LOW WARN !!" );
   		    } 
        }
    };
        
    private static final String TAG = "GpsSosLocation";
    
    /**
     * On an incoming ring it always broadcasts the exit action, and stops the service only once
     * the key timer has fired and the call-timer step has run, which clears callTimer.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {   
        public void onCallStateChanged(int state, String ignored) {
        	if (state == TelephonyManager.CALL_STATE_RINGING){
                Log.d( TAG, " CALL_STATE_RINGING" );
                sendBroadcast( new Intent("android.gpssos.action.gpssos_exit"));
                if(mSmsSendEnabled && callTimer == null){
                	GpsSosLocationService.this.stopSelf();
                }
            }      
        }
    };
    
};

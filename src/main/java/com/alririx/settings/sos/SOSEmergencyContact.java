/*
 * Shows the stored emergency contacts in a list that has two modes. In add mode, a tap launches an
 * external picker to add or replace contacts. In edit mode, taps mark contacts and a confirmation
 * dialog deletes them. The list is read from EmergencyContact, whose preferences are loaded in
 * onCreate and refreshed in onResume before updateListView rebuilds the adapter. Picker results
 * arrive in onActivityResult and go back to EmergencyContact with the request code and the tapped
 * row, while a shake listener registered during resume can open the help screen.
 */
package com.alririx.settings.sos;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririx.settings.SettingsPreferenceFragment;
import com.alririx.settings.ShakeListener;
import com.umeng.fb.R;

import java.io.Serializable;
import java.util.HashMap;

public class SOSEmergencyContact extends SettingsPreferenceFragment implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private static final String TAG="SOSEmergencyContact";
	private static final String ACTION_EMERGENCY_CONTACT_SELECTION = "android.intent.action.emergencycontacts";
	private static final String SAND_EMERGENCY_CONTACTS_ID_KEY = "EmergencyContactsId";
	private static final String SAND_EMERGENCY_CONTACTS_REMAINDER_KEY = "EmergencyContactRemainder";
	private static final String CONTACTS_PICKDATARESULT = "ContactInfo";
	private ListView mContactLV ; 
	private Button mOperateBT;
	private TextView mTvEdit;
	private TextView mTitleEditBT;
	private EmergencyContact mMergencyContact;
	private SOSEditListAdapter mEditListAdapter;
	private boolean mAddMode;
	private RelativeLayout mContactRL;
	private TextView mContactTitletV;
	private ShakeListener mShakeListener;
	/**
	 * Contact ids from selectMergencyContacts(0), refreshed on every updateListView; null when
	 * nothing is stored.
	 */
	private String[] mContactsId;
	/**
	 * Per-row copy of mContactsId used in edit mode; an entry holding "-1" is marked for deletion,
	 * and the whole array is handed to deleteMergencyContacts.
	 */
	private String[] mContactsIdStatus;
	private ArrayAdapter<String> mArrAdapter = null;  
	/**
	 * Count of rows currently marked in edit mode; the delete button opens the dialog only while
	 * it is positive, and every full list rebuild resets it to zero.
	 */
	private int delTag =0 ;
	/**
	 * In edit mode the list is rebuilt only while this is negative. onResume and entering edit
	 * mode each lower it.
	 */
	private int initTag=0;
	/**
	 * Built in onCreate.
	 */
	private Dialog deleteDialog;
	/**
	 * Row tapped last in add mode, passed along with the picker result; stays -1 until a row is
	 * tapped.
	 */
	private int selectID = -1;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		EmergencyContact.GetSharedPreferences(getActivity());
		getActivity().getActionBar().hide();
		initDeleteDialog();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final Context context = inflater.getContext();
		final View view = inflater.inflate(R.layout.sos_emergency_contact, container, false);
		mContactRL = (RelativeLayout)view.findViewById(R.id.contactRL);
		mContactTitletV = (TextView)view.findViewById(R.id.contactTitleTV);
		mOperateBT = (Button)view.findViewById(R.id.sk_operate);
		mTitleEditBT = (TextView)view.findViewById(R.id.titleEditBT);
		mContactLV = (ListView) view.findViewById(R.id.contactLV);
		mContactLV.setEmptyView(view.findViewById(R.id.emptyTV));
		mContactLV.setOnItemClickListener(this);
		mOperateBT.setOnClickListener(this);
		mTitleEditBT.setOnClickListener(this);
		mEditListAdapter = new SOSEditListAdapter(this, savedInstanceState,inflater);
		mContactLV.setAdapter(mEditListAdapter);
		setAddMode(true);
		initShaleListener();
		final Activity mActivity = getActivity();
		View titleLeft = view.findViewById(R.id.title_left);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		return view;
	}

	@Override
	public void onPause() {
		mShakeListener.unregister();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Refreshes the stored contacts before the list is rebuilt, since the picker may have
		// changed them while paused. The decrement makes initTag negative from the first resume
		// on, so edit-mode rebuilds are allowed.
		EmergencyContact.updateSharedPreMergencyContacts(getActivity());
		initTag --;
		updateListView();
		mShakeListener.register();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(getAddMode()){
			// Remember the row so onActivityResult can pass it along with request code 99.
			selectID = position;
			sendIntentInfo(mContactsId, 99);
		}else{
			// Toggles the row's checkbox and keeps mContactsIdStatus and delTag in step: checking
			// a row whose id is "12" stores "-1" and raises delTag, and unchecking restores "12"
			// and lowers it.
			CheckBox cb=(CheckBox)view.findViewById(R.id.ItemDeleteCB);
			boolean cbIsChecked = cb.isChecked();
			// "-1" marks the contact as selected for deletion
			if(!cbIsChecked){
				mContactsIdStatus[position]="-1";
				delTag ++;
			}else {
				mContactsIdStatus[position] = mContactsId[position];
				delTag --;
			}
			cb.setChecked(!cbIsChecked);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sk_operate:
			if(getAddMode()){
				// Launches the picker with request code 88; at five contacts the button shows the
				// full label but still launches.
				sendIntentInfo(mContactsId,88);
			}else{
				// Nothing happens in edit mode until at least one row is marked.
				if(delTag > 0)
					deleteDialog.show();
			}
			break;
		case R.id.titleEditBT:
			if(getAddMode()){
				setAddMode(false);
				// Lowering initTag lets updateListView copy the ids into mContactsIdStatus;
				// leaving edit mode only rebuilds the names.
				initTag -- ;
			}else{
				setAddMode(true);
			}
			updateListView();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are applied only in add mode, and a missing intent or extra is ignored. The
		// extra must be a HashMap of Integer to String[], or the cast throws.
		if(getAddMode()){
			if(null != data){
				Serializable obj = data.getSerializableExtra(CONTACTS_PICKDATARESULT);
	    		if (obj != null) {
	    			@SuppressWarnings("unchecked")
					HashMap<Integer, String[]> mHMContacts = (HashMap<Integer, String[]>)obj;
		    		EmergencyContact.upadteItemsMergencyContact(mHMContacts,requestCode,selectID );
				} 
			}
		}
	}
	
	private void initDeleteDialog(){
        deleteDialog = new Dialog(getActivity(), R.style.custom_dialog_style);
        deleteDialog.setContentView(R.layout.custom_dialog_alert);
        TextView title = (TextView) deleteDialog.findViewById(R.id.message);
        title.setText(R.string.sos_confirm_delete);
        Button leftBtn = (Button) deleteDialog.findViewById(R.id.left_btn);
        Button rightBtn = (Button) deleteDialog.findViewById(R.id.right_btn);
        leftBtn.setText(R.string.delete);
        leftBtn.setTextColor(Color.RED);
        rightBtn.setText(R.string.cancel);
        if (leftBtn != null) {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Deletes each contact whose status entry is "-1", then rebuilds the list,
                	// which also resets delTag.
                	EmergencyContact.deleteMergencyContacts(mContactsIdStatus);
                	updateListView();
                	deleteDialog.dismiss();
                }
            });
        }
        if (rightBtn != null) {
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                		deleteDialog.dismiss();
                }
            });
        }
    }
	
	private void updateListView(){
		// Index 0 returns ids, and index 1 below returns the names shown by the adapter.
		mContactsId = EmergencyContact.selectMergencyContacts(0);
		if(!getAddMode()){
			// Edit-mode rebuilds are skipped while initTag is not yet negative.
			if(initTag >= 0)
				return;
			// With no contacts left, edit mode is dropped and the adapter cleared, so the empty
			// view shows.
			if(null == mContactsId){
				mEditListAdapter.setContactsName(null);
				mEditListAdapter.notifyDataSetChanged();				
				setAddMode(true);
				delTag = 0;
				return;
			}
			setContactsIdStatus(mContactsId);
		}else{
			// Re-applied to refresh the operate button label, which depends on the current contact
			// count.
			setAddMode(true);
		}
		mEditListAdapter.setContactsName(EmergencyContact.selectMergencyContacts(1));
		mEditListAdapter.notifyDataSetChanged();
		delTag = 0;
	}
	
	/**
	 * Element-wise copy, so marking rows with "-1" never changes mContactsId.
	 */
	private void setContactsIdStatus(String [] contactsId){
		if(null!=contactsId){
			int contactsSize=contactsId.length;
			mContactsIdStatus = new String[contactsSize];
			for(int i=0 ; i < contactsSize ; i++ ) mContactsIdStatus[i] = contactsId[i];
		}else{
			mContactsIdStatus=null;
		}
	}
	
	public String[] getContactsIdStatus(){
		return mContactsIdStatus;
	}
	
	private void setAddMode(boolean addmode){
		mAddMode= addmode;
		mOperateBT.setTextColor(Color.WHITE);
		if(mAddMode){
			mTitleEditBT.setText(R.string.sos_title_edit);
			// Five is the limit used here and in sendIntentInfo; at exactly five the add label
			// becomes the full label.
			if(EmergencyContact.GetContactsSize() == 5)
				mOperateBT.setText(R.string.sos_emergen_button_full);
			else 
				mOperateBT.setText(R.string.sos_emergen_button_add);
		}else{
			mTitleEditBT.setText(R.string.sos_over);
			mOperateBT.setText(R.string.delete);	
			mOperateBT.setTextColor(Color.RED);
		}
	}
	
	public boolean getAddMode(){
		return mAddMode;
	}

	private void sendIntentInfo(String[] contactsinfo,int requestcodepack) {
		Intent intent = new Intent();
		intent.setAction(ACTION_EMERGENCY_CONTACT_SELECTION);
		// With no stored contacts the id extra is the int -1 instead of a long array. Each stored
		// id must parse as a long, or Long.valueOf throws NumberFormatException.
		if(null==contactsinfo){
			intent.putExtra(SAND_EMERGENCY_CONTACTS_ID_KEY,-1);
		}else{
			long [] contactsId =new long[contactsinfo.length];
			for( int i = 0 ;i<contactsId.length;i++){
				contactsId[i] =Long.valueOf(contactsinfo[i]);
			}
			intent.putExtra(SAND_EMERGENCY_CONTACTS_ID_KEY,contactsId);
		}
		// Tells the picker how many slots remain: with 3 stored contacts the remainder is 2.
		int remainder = 5 - EmergencyContact.GetContactsSize();
		intent.putExtra(SAND_EMERGENCY_CONTACTS_REMAINDER_KEY,remainder);
		try {
			startActivityForResult(intent,requestcodepack);
		} catch (ActivityNotFoundException e) {
            e.printStackTrace();
		}
	}

	private void initShaleListener(){
		mShakeListener = new ShakeListener(getActivity());
		mShakeListener.start();
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public boolean onCreateHelpView() {
				// The flag is stored as the string "true" or "false" in a multi-process
				// preferences file and parsed here; a missing key counts as disabled.
				SharedPreferences preferences = getActivity().getApplicationContext().getSharedPreferences("YiYueSettings", Context.MODE_MULTI_PROCESS);
				String textVale = preferences.getString("shake_enable_status", "false");
				boolean isShakeEnable = Boolean.parseBoolean(textVale);
				if(isShakeEnable){
					Intent intent = new Intent(getActivity(),
							HelpViewActivity.class);

					// Starts the help screen only if it is not already on top, then stops
					// listening until onResume registers again. Returns true whenever shaking is
					// enabled, even if nothing was started.
					boolean isTopActivity = mShakeListener.checkIfTopActivity(
							getActivity(), "com.alririx.settings.sos.HelpViewActivity");
					if (!isTopActivity) {
						startActivity(intent);
						mShakeListener.unregister();
					}
					return true;
				}
				return false;
			}
		});
	}
}

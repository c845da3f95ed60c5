/*
 * Lets the user join another apartment by scanning a code or typing an invite code, then runs a
 * login loader with that code and, on success, restarts the session and returns RESULT_OK to the
 * caller. Both buttons in the inflated layout go through one click listener keyed by view tags.
 * The scan path comes back through onActivityResult and the typed path through a dialog callback,
 * and each sets mLoginMode before calling changeApartment. changeApartment starts loader 3856,
 * whose callbacks show and dismiss the loading indicator and pick the error toast by mLoginMode.
 */
package com.fenvinex.ezhan.resident.ui.apartment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.Session;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.LoginTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.ui.activity.WeijuCaptureActivity;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.ui.dialog.TextInputDialog;
import com.fenvinex.ezhan.resident.ui.homepage.MainActivity;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

public class ApartmentAddActivity extends BaseActivity {
	
	public static final String EXTRA_HIDE_MENU = "extra.hide.menu";
	
	/**
	 * Records which entry path started the current login so handleLogin can choose the matching
	 * device-id error text; it stays LOGIN_MODE_NONE until a code is submitted.
	 */
	int mLoginMode;
	static int LOGIN_MODE_QRCODE = 1;
	static int LOGIN_MODE_STRCODE = 2;
	private static int LOGIN_MODE_NONE = 0;
	
	public ApartmentAddActivity() {
		mLoginMode = LOGIN_MODE_NONE;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.apartment_add_title);
		addContentView();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().startCommonApartmentAddScreen(this);
	}
	
	@Override
	protected void onPause() {
		// Ends the analytics screen span opened in onResume, so every visible period is bracketed
		// by one start and one end.
		AnalyticsTracker.getInstance().endCommonApartmentAddScreen(this);
		super.onPause();
	}

    private LoaderManager.LoaderCallbacks<ResultException> mDataLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle bundle) {
        	// 3856 is the only loader id this activity starts; the loading indicator is keyed by
        	// the same id so onLoadFinished can dismiss exactly that one.
        	if (id == 3856) {
        		LoadingUtils.showLoading(ApartmentAddActivity.this, 3856);
        	}
        	
            return new LoginTask(ApartmentAddActivity.this, bundle);
        }

		@Override
		public void onLoadFinished(Loader<ResultException> loader,
				ResultException result) {
			// Destroying the finished loader means a later initLoader with id 3856 builds a new
			// LoginTask instead of redelivering the cached result.
			getLoaderManager().destroyLoader(loader.getId());
			switch (loader.getId()) {
				case 3856:
					LoadingUtils.dismissLoading(3856);
					handleLogin((LoginTask)loader, result);
					break;
				default:
					break;
			}
		}
		
		private void handleLogin(LoginTask task, ResultException exception){
			LoadingUtils.dismissLoading();
			// On success the session is rebuilt from the account and user read back from
			// SettingsStore, and the application refreshes its account state before anything else
			// reacts.
			if (exception.isValid()) {                 
				// Login successfully
            	Session.start(SettingsStore.getActiveAccount(ApartmentAddActivity.this), SettingsStore.getActiveUser(ApartmentAddActivity.this));
            	WeijuApplication.getInstance().refreshAccount();

            	//Broadcast Change Apartment
            	sendBroadcast(new Intent(MainActivity.ACTION_CHANGE_APARTMENT));
            	
            	Bundle bundle = new Bundle();
            	// The caller reads EXTRA_HIDE_MENU as true from the result intent.
            	bundle.putBoolean(EXTRA_HIDE_MENU, true);
            	Intent data = new Intent();
            	data.putExtras(bundle);
            	setResult(Activity.RESULT_OK, data);
                
            	finish();
            } else {
            	// Code 344 gets text specific to the entry path: a QR scan shows error1 and a
            	// typed code shows error2, while LOGIN_MODE_NONE shows no toast. Every other
            	// failure code shows the exception's own display text.
            	if (exception.getCode() == 344) {
            		if (mLoginMode == LOGIN_MODE_QRCODE) {
            			// Qrcode login apartment device id error
                		ToastUtils.show(ApartmentAddActivity.this, R.string.response_sys_error_apartment_device_id_error1);
            		} else if (mLoginMode == LOGIN_MODE_STRCODE) {
            			// Strcode login apartment device id error
            			ToastUtils.show(ApartmentAddActivity.this, R.string.response_sys_error_apartment_device_id_error2);
            		}
				} else {
					ToastUtils.show(ApartmentAddActivity.this, exception.toDisplayText());
				}
            }
			
		}

		@Override
		public void onLoaderReset(Loader<ResultException> loader) {
			
		}
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tags 0x0102 and 0x0103 are set in addContentView; the Integer cast expects every
			// view using this listener to carry an Integer tag.
			switch ((Integer)v.getTag()) {
				case 0x0102:
					startCaptureActivity();
					break;
				case 0x0103:
					showInviteCodeInput();
					break;
				default:
					break;
			}
		}
	};
	
	private DialogCallback mDialogCallback = new DialogCallback() {
		
		@Override
		public void callback(View view, int action, Object data) {
			// Only action 304 is handled. The typed code is read from the view's R.id.tag_first
			// tag, and null or empty input shows the hint text as a toast instead of starting a
			// login.
			if (304 == action) {
				String inviteCode = (String)view.getTag(R.id.tag_first);
				if (inviteCode != null && !inviteCode.isEmpty()) {
					mLoginMode = LOGIN_MODE_STRCODE;
					changeApartment(inviteCode);
				} else {
					// Show toast user invite code error, abort
					ToastUtils.show(ApartmentAddActivity.this, R.string.apartment_add_invitecode_hide);
				}
			}
			
		}
	};
	
	private void addContentView() {
		ViewGroup emptyBackgroundGroup = (ViewGroup) findViewById(R.id.emptyContainer);
		// Inflated with attachToRoot false so the container's layout params apply, then attached
		// explicitly once both buttons are wired.
		View addLayoutView = getLayoutInflater().inflate(R.layout.apartment_add_content, emptyBackgroundGroup, false);
		
		Button addByQrcodeButton = (Button) addLayoutView.findViewById(R.id.apartment_add_qrcode_btn);
		addByQrcodeButton.setTag(0x0102);
		addByQrcodeButton.setOnClickListener(mClickListener);
		Button addByInviteButton = (Button) addLayoutView.findViewById(R.id.apartment_add_invite_btn);
		addByInviteButton.setTag(0x0103);
		addByInviteButton.setOnClickListener(mClickListener);
		
		emptyBackgroundGroup.addView(addLayoutView);
	}

    final void startCaptureActivity() {
    	Intent intent = new Intent(this, WeijuCaptureActivity.class);
    	// Request code 1 is the one onActivityResult matches to read the scan result.
    	startActivityForResult(intent, 1);
    }
    
    final void showInviteCodeInput() {
    	Bundle inviteArgs = new Bundle();
    	// The dialog caps input at 100 characters and reuses the invite-code hint string.
    	inviteArgs.putInt("com.fenvinex.ezhan.resident.maxlength", 100);
		inviteArgs.putString("com.fenvinex.ezhan.resident.hint", getString(R.string.apartment_add_invitecode_hide));
    	TextInputDialog dialog = TextInputDialog.newInstance(inviteArgs);
    	dialog.show(getSupportFragmentManager(), TextInputDialog.TAG);
    	dialog.setCallback(mDialogCallback);
    }
    
    final void changeApartment(String str) {
    	Account account = SettingsStore.getActiveAccount(this);
    	// Without an active account nothing happens: no loader, no toast and no analytics event.
    	if (account == null) {
    		return;
    	}
    	
    	// Destroying first keeps initLoader from handing back a loader that still holds the
    	// previous code's arguments, so a second submission runs with the new code.
    	getLoaderManager().destroyLoader(3856);
    	
    	WindowManager windowManager = getWindowManager();
		int w = windowManager.getDefaultDisplay().getWidth();
		// Height is the display height minus the welcome bottom container dimension; for example,
		// a 1920 px display with a 144 px dimension gives 1776.
		int h = windowManager.getDefaultDisplay().getHeight() - getResources().getDimensionPixelSize(R.dimen.welcome_bottom_container_height);
		Bundle defaultArgs = new Bundle();
		defaultArgs.putInt("extra.width", w);
		defaultArgs.putInt("extra.height", h);
		
		// The scanned or typed code travels to LoginTask as extra.device.id.
		defaultArgs.putString("extra.device.id", str);
		defaultArgs.putString("extra.account.token", account.getPhone());
		defaultArgs.putString("extra.account.phonenum", account.getAvatar());
    	getLoaderManager().initLoader(3856, defaultArgs, mDataLoaderCallbacks);
    	
	    //上报事件: 添加小区登陆
    	AnalyticsTracker.getInstance().trackApartmentLogin();
    }
    
    @Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	// Only request code 1 with non-null data is handled; resultCode is not consulted, so the
    	// branch taken depends on the type extra alone.
    	if (data != null && requestCode == 1) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String type = extras.getString("type");
                String str = extras.getString("str");
                // Type "1" starts the login with str, and type "2" shows a fixed toast. Any other
                // value, including a missing type, shows the generic error prefix followed by str,
                // and a null str is appended as "null".
                if ("1".equals(type)) {
                	mLoginMode = LOGIN_MODE_QRCODE;
                	changeApartment(str);
                } else if ("2".equals(type)) {
                	ToastUtils.show(ApartmentAddActivity.this, R.string.apartment_add_strcode_unlock);
                } else {
                	ToastUtils.show(ApartmentAddActivity.this, getString(R.string.common_error_rcode) + str);
                }
            }
        }
    }
}

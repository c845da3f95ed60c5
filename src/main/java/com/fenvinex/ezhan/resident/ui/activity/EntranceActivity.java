/*
 * Runs the start screen with register and login buttons. When launched with
 * ACTION_START_LOGIN_ACTIVITY it opens login at once and passes its extras along. A new intent
 * carrying the jump-to-main extra instead opens MainActivity and closes this screen. The Back key
 * needs two presses within two seconds to leave, and the second press also stops VoipCallManager
 * before finishing.
 */
package com.fenvinex.ezhan.resident.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.account.LoginPhonenumberActivity;
import com.fenvinex.ezhan.resident.ui.account.RegisterActivity;
import com.fenvinex.ezhan.resident.ui.account.RegisterPhonenumberFragment;
import com.fenvinex.ezhan.resident.ui.homepage.MainActivity;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.ToastUtils;
import com.fenvinex.ezhan.resident.voip.VoipCallManager;

public class EntranceActivity extends WeijuActivityBase implements View.OnClickListener {
	public static final String ACTION_START_LOGIN_ACTIVITY = 
			"com.fenvinex.ezhan.resident.EntranceActivity.start.LoginActivity";
	private Button mLoginButton;
	private Button mRegisterButton;

	private long mExitTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		if (ACTION_START_LOGIN_ACTIVITY.equals(getIntent().getAction())) {
			startLoginActivity(getIntent().getExtras());
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the presence of the extra matters. Auto-login defaults to true when absent, and
		// CLEAR_TOP removes activities above an existing MainActivity.
		if (intent.hasExtra("com.fenvinex.ezhan.resident.jump.mainactivity")) {
			boolean autoLogin = intent.getBooleanExtra("com.fenvinex.ezhan.resident.account.auto.login", true);
			Intent i = new Intent(this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("com.fenvinex.ezhan.resident.account.auto.login", autoLogin);
			startActivity(i);
			finish();
		}
	}
	
	private void initView() {
		setContentView(R.layout.activity_entrance);
		mRegisterButton = (Button) findViewById(R.id.registerButton);
		// Tags 512 and 513 identify the buttons in onClick.
		mRegisterButton.setTag(512);
		mLoginButton = (Button) findViewById(R.id.loginButton);
		mLoginButton.setTag(513);
		
		mRegisterButton.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mRegisterButton.setVisibility(View.VISIBLE);
		mLoginButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 512:
			startRegisterActivity();
			break;
		case 513:
			startLoginActivity(new Bundle());
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// mExitTime starts at 0, so the first press always shows the hint. For example, after
			// a press at 9000 ms, a press at 10000 ms differs by 1000 and exits, while a press at
			// 12000 ms differs by 3000 and only shows the hint again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtils.showMessage(this.getApplicationContext(), 
						String.format(getString(R.string.common_exit_hint), getString(R.string.app_name)));
				mExitTime = System.currentTimeMillis();

			} else {
				VoipCallManager.getInstance().stop(this);
				AnalyticsTracker.getInstance().onResume((Context) this);
				finish();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void startLoginActivity(Bundle bundle) {
		Intent intent = new Intent(this, LoginPhonenumberActivity.class);
		// getExtras() can return null, and the bundle is nested under a single extra rather than
		// merged into the intent.
		if (bundle != null) {
			intent.putExtra("com.fenvinex.ezhan.resident.bundle", bundle);
		}
		startActivity(intent);
		if (AppConfig.getEnabled()) {
			overridePendingTransition(R.anim.a1, R.anim.a2);
		}
	}

	private void startRegisterActivity() {
		Intent intent = new Intent(this, RegisterActivity.class);
		Bundle bundle = new Bundle();
		// Passes the phone-number fragment's tag and command 1 as extras for RegisterActivity.
		bundle.putString("com.fenvinex.ezhan.resident.fragment", RegisterPhonenumberFragment.TAG);
		bundle.putInt("com.fenvinex.ezhan.resident.cmd", 1);
		intent.putExtras(bundle);
		startActivity(intent);
		// The custom transition runs only when AppConfig enables it.
		if (AppConfig.getEnabled()) {
			overridePendingTransition(R.anim.a1, R.anim.a2);
		}
	}
}

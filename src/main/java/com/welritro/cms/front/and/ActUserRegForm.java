/*
 * Shows the act_user_reg form. register checks the trimmed name, makes the blocking server call on
 * a new thread, and posts the outcome back with runOnUiThread, because the Toast and finish belong
 * on the UI thread.
 */
package com.welritro.cms.front.and;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vuclip.store.R;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsSDK;

/**
 * Registration form for a user whose VCMSUser.userRegd is 0: a name, registered with the server.
 */
public class ActUserRegForm extends ActionBarActivity {

	private EditText etName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_reg);
		etName = (EditText) findViewById(R.id.reg_name);
	}

	/**
	 * Registers the name with the saved phone number off the UI thread; closes once registered,
	 * else shows the server's message.
	 */
	public void register(View v) {
		final String name = etName.getText().toString().trim();
		// A name of only spaces trims to empty and is refused before any network work.
		if (name.length() == 0) {
			Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();
			return;
		}
		// The number saved under MOBILE/phoneNumber is used first; VCMSUser.mobileNumber is only
		// the fallback when none was saved.
		final String phone = getSharedPreferences("MOBILE", Context.MODE_PRIVATE).getString("phoneNumber", VCMSUser.mobileNumber);
		new Thread() {
			@Override
			public void run() {
				final String sMsg = VCmsSDK.getInstance(ActUserRegForm.this).sRegisterUser(name, phone);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null message from sRegisterUser means success.
						if (sMsg == null) finish();
						else Toast.makeText(ActUserRegForm.this, sMsg, Toast.LENGTH_LONG).show();
					}
				});
			}
		}.start();
	}
}

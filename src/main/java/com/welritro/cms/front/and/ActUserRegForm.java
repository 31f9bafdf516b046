package com.welritro.cms.front.and;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vuclip.store.R;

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

	public void register(View v) {
		String name = etName.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();
			return;
		}
		// issue 10: VCmsSDK.getInstance(this).registerUser(this, name), then finish on success
	}
}

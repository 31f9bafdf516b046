/*
 * An activity that finishes as soon as it is created, showing nothing.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.os.Bundle;

public class SFPrefs extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();
    }
}

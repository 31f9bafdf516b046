/*
 * Runs the subscription screen, which asks the server for an OTP on opening, polls for a code
 * captured from SMS to fill the input, and submits the entered code for checking. onCreate wires
 * the views, shows the localized heading and guidelines, then starts SendOtpRequest. When that
 * succeeds, processsmsPart starts a two-second timer that watches ActKarbonnSplash.smsOtpNumber.
 * Submit runs LongOperationotp, which validates the code, then checks the user status and finishes
 * with result 200. Every task reads the static VCMSUser fields after its SDK call. The single
 * progress dialog is shared by the tasks and the poll, and showAlert's Ok button also closes it.
 */
package com.welritro.cms.front;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.welritro.analytics.KVAnalyser;
import com.welritro.cms.front.and.ActAboutus;
import com.welritro.cms.front.and.ActDownloads;
import com.welritro.cms.front.and.ActKarbonnSplash;
import com.welritro.cms.front.and.ActMyDownloads;
import com.welritro.cms.front.and.ActMyPage;
import com.welritro.cms.front.and.ActPlayList;
import com.welritro.cms.front.and.ActSearch;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.vuclip.store.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each AsyncTask inner class stores its SDK results in its own fields during doInBackground and
 * reads them in onPostExecute on the UI thread.
 */
public class ActSubscription extends ActionBarActivity {

    private static Handler uiHandler = null;
    ImageView imageview = null;
    TextView tnc = null;
    TextView subbtn = null;
    RelativeLayout tncLayout = null;
    LinearLayout otpLayout = null;
    EditText otptext = null;
    TextView submit = null;
    VCmsSDK msdk = null;
    Context mContext = null;
    TextView resendotp = null;
    ProgressBar loading = null;
    /**
     * The shared "Please wait..." dialog is shown by OTP validation, the SMS poll and the status
     * check, and is dismissed by the tasks, the poll and showAlert's Ok button.
     */
    ProgressDialog dialog = null;
    /**
     * This full-screen loading dialog covers only the OTP send and resend requests.
     */
    private Dialog mLoadingScr = null;
    TextView otploading = null;
    ListView listViewGuidelines = null;
    /**
     * There is a single timer for the SMS poll. A cancelled java.util.Timer rejects new tasks and
     * this field is final, so once polling stops it cannot be scheduled again in this activity
     * instance.
     */
    final Timer smsTimer = new Timer();
    TextView otpHeading = null;
    /**
     * Counts poll ticks. processsmsPart increments it on the timer thread, the poll and a failed
     * validation compare it with 10, and a fully successful validation resets it to 0.
     */
    int timersms = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_subscription);

        imageview = (ImageView) findViewById(R.id.image1);
        tnc = (TextView) findViewById(R.id.tnc);
        subbtn = (TextView) findViewById(R.id.subdata);
        tncLayout = (RelativeLayout) findViewById(R.id.tnclayout);
        otpLayout = (LinearLayout) findViewById(R.id.sublayout);
        otpHeading = (TextView) findViewById(R.id.otpHeading);
        listViewGuidelines = (ListView) findViewById(R.id.listViewGuidelines);
        otptext = (EditText) findViewById(R.id.otp);
        submit = (TextView) findViewById(R.id.submit);
        resendotp = (TextView) findViewById(R.id.resendotp);
        mContext = getApplicationContext();
        loading = (ProgressBar) findViewById(R.id.prog_loading);
        // The dialog is created before any task runs, so the tasks and showAlert use it directly.
        // It keeps the default cancelable setting, unlike the one showProgressDialog builds when
        // the field is null.
        dialog = new ProgressDialog(ActSubscription.this);
        dialog.setMessage("Please wait...");

        // This is always true on a fresh instance because the field starts as null. The otploading
        // view is looked up inside the dialog's own layout, not the activity's.
        if (mLoadingScr == null) {
            mLoadingScr = new Dialog(this, R.style.NewDialog);
            mLoadingScr.setContentView(R.layout.n_layout_screen_loading);
            otploading = (TextView) mLoadingScr.findViewById(R.id.otploading);
            // The loading screen can't be cancelled by the user
            mLoadingScr.setCancelable(false);
        }

        // A single SDK instance, obtained with the application context, serves every background
        // call on this screen.
        msdk = VCmsSDK.getInstance(getApplicationContext());
        resendotp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A new task is built on each tap because an AsyncTask instance can be executed
                // only once.
                SendOtpResendRequest req = new SendOtpResendRequest();
                req.execute("");
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String otp = otptext.getText().toString();
                // Only an empty string is rejected here. Any other text, whatever its length or
                // characters, goes to the server for validation.
                if (otp.equals("")) {
                    showAlert("Enter valid OTP Number");
                } else {
                    // The analytics calls are wrapped so that a tracking failure is only logged
                    // and never stops the validation that follows.
                    try {
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("Details", "otp submit");
                        data.put("msisdn", VCMSUser.mobileNumber);
                        KVAnalyser.getInstance().recordEvent("otp submitted", data, 1);
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("af_content_type", "submitted otp");
                        eventValue.put("af_param_1", VCMSUser.mobileNumber);
                        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "otp submitted", eventValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LongOperationotp d = new LongOperationotp();
                    // The code becomes params[0] in LongOperationotp.doInBackground.
                    d.execute(otp);
                }

            }
        });

        if (otpHeading != null) {
            // The heading is replaced only by a non-empty localized string. Otherwise the layout's
            // own text stays.
            if (VCmsConstants.LOCALIZED_OTP_HEADING != null && VCmsConstants.LOCALIZED_OTP_HEADING.length() > 0) {
                otpHeading.setText(VCmsConstants.LOCALIZED_OTP_HEADING);
            }
        }

        if (VCmsConstants.LOCALIZED_OTP_GUIDELINES != null && VCmsConstants.LOCALIZED_OTP_GUIDELINES.length() > 0) {
            // Splits on the literal "||", escaped because a bare | is regex alternation. For
            // example, "Wait for SMS||Enter the code" gives two rows, numbered "1." and "2." by
            // CustomAdapter. Trailing empty pieces are dropped by split.
            String[] guidelines = VCmsConstants.LOCALIZED_OTP_GUIDELINES.split("\\|\\|");
            if (guidelines != null && guidelines.length > 0) {
                listViewGuidelines.setAdapter(new CustomAdapter(ActSubscription.this, guidelines));
            }
        }

        // Views and the toolbar are set up before the OTP request, whose onPreExecute shows
        // mLoadingScr, which was built above.
        setUiComponents();
        setupActionBar();
        sendRequestForOtp();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Tracking start and analytics resume run on every resume. A failure is only logged,
            // so the screen still resumes.
            AppsFlyerLib.getInstance().startTracking(this.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
            KVAnalyser.getInstance().onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // This pairs with the analytics onResume call, and errors are logged in the same way.
            KVAnalyser.getInstance().onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SMS polling ends with the screen.
        smsTimer.cancel();
        try {
            // The analytics stop is tied to destroy, after the poll timer above has been
            // cancelled.
            KVAnalyser.getInstance().onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is called once from onCreate, so the first OTP request goes out as soon as the screen
     * opens.
     */
    private void sendRequestForOtp() {
        SendOtpRequest req = new SendOtpRequest();
        req.execute("");
    }

    /**
     * Requests the first OTP behind the loading screen. On success it hands over to the SMS poll.
     */
    private class SendOtpRequest extends AsyncTask<String, Void, String> {
        boolean result = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingScr.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The SDK call runs off the UI thread, and its boolean is kept in the field for
            // onPostExecute.
            result = msdk.getSubscriptionContent(ActSubscription.this);
            return "";
        }

        @Override
        protected void onPostExecute(final String result1) {
            super.onPostExecute(result1);

            mLoadingScr.dismiss();
            // Success needs both the true return and VCMSUser.subStatus equal to "success",
            // ignoring case. On failure the server's subMessage is shown if it is non-empty, and
            // the generic text otherwise.
            if (result && VCMSUser.subStatus.equalsIgnoreCase("success")) {
                processsmsPart();

            } else if (!VCMSUser.subMessage.equalsIgnoreCase("")) {
                showAlert(VCMSUser.subMessage);
            } else {
                showAlert("Some thing went wrong try again!");

            }
        }

    }

    /**
     * Asks the server to send the OTP again. An exception from the SDK is caught, so result stays
     * false and the user sees "Please try again later".
     */
    private class SendOtpResendRequest extends AsyncTask<String, Void, String> {
        boolean result = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading screen is shown only if it is not already up, so a resend during the
            // first request does not show it twice.
            if (mLoadingScr != null && !mLoadingScr.isShowing()) {
                mLoadingScr.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                result = msdk.getResendotpContent(ActSubscription.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(final String result1) {
            super.onPostExecute(result1);

            try {
                mLoadingScr.dismiss();
                // A successful resend only shows an alert. It does not call processsmsPart, so the
                // SMS poll is not restarted.
                if (result && VCMSUser.subStatus.equalsIgnoreCase("success")) {
                    showAlert("Otp sent successfully");
                } else {
                    showAlert("Please try again later");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Shows a cancelable message whose Ok button closes both the alert and the activity's progress
     * dialog.
     */
    public void showAlert(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActSubscription.this);
        // set dialog message
        alertDialogBuilder.setMessage(msg).setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog1, int id) {
                        // Here dialog is the activity's progress dialog field, not the clicked
                        // alert (that is dialog1), so Ok also clears any "Please wait..." still
                        // showing.
                        dialog.dismiss();
                        dialog1.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    public void setUiComponents() {
        try {
            // If either the subscription text or the image link is empty, the bundled icon is used
            // and the button text is left unchanged. Calling equalsIgnoreCase on a null field
            // throws, and the catch below logs it.
            if (VCMSUser.userSubText.equalsIgnoreCase("") || VCMSUser.userSubImgLink.equalsIgnoreCase("")) {
                imageview.setImageResource(R.drawable.aptifun_icon);
            } else {
                subbtn.setText(VCMSUser.userSubText);
                VCmsSDK.displayImage_Picaso(VCMSUser.userSubImgLink, imageview, null);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed and replaced by a confirmation, so the default finish never
        // runs from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Yes runs the status check, which finishes the activity only when that check returns true. No
     * only closes the prompt. In both cases the user can stay on this screen.
     */
    protected void exitByBackKey() {

        new AlertDialog.Builder(this).setMessage("Do you want to cancel the transaction?").setPositiveButton("Yes",

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        LongOperationuserStatus d = new LongOperationuserStatus();
                        d.execute("");
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }

        }).show();

    }

    /**
     * Validates the entered OTP and, only when validation returns true, fetches the user's
     * subscription status.
     */
    private class LongOperationotp extends AsyncTask<String, Void, String> {
        boolean result = false;
        boolean subscribed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            result = msdk.sendOtpValidRequest(ActSubscription.this, params[0]);
            if (result) {
                subscribed = msdk.getUserStatus(ActSubscription.this);
            }
            return "";
        }

        @Override
        protected void onPostExecute(final String result1) {
            super.onPostExecute(result1);
            // There are three outcomes. If the OTP is valid and the user is subscribed, the poll
            // stops and the screen finishes with 200. If the OTP is valid but the user is not
            // subscribed, an alert is shown. In all other cases the server message, or a generic
            // one, is shown.
            if (result && VCMSUser.subStatus.equalsIgnoreCase("success")) {
                if (subscribed) {
                    if (smsTimer != null) {
                        try {
                            timersms = 0;
                            smsTimer.cancel();
                            smsTimer.purge();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    dialog.dismiss();
                    // Clearing the static SMS code means the poll's length check no longer passes
                    // on the old value.
                    ActKarbonnSplash.smsOtpNumber = "";
                    Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                    // The result code is set before finish so that the calling activity receives
                    // 200 in its result callback.
                    setResult(200);
                    try {
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("Details", "subscription success");
                        data.put("msisdn", VCMSUser.mobileNumber);
                        KVAnalyser.getInstance().recordEvent("subscription status", data, 1);
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("af_content_type", "subscription success");
                        eventValue.put("af_param_1", VCMSUser.mobileNumber);
                        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "subscription status", eventValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    // The OTP was accepted but the status could not be had.
                    dialog.dismiss();
                    showAlert("Some thing went wrong, Please try again");
                }
            } else {
                if (smsTimer != null) {
                    // A failure stops the poll only after more than 10 ticks. For example, at tick
                    // 5 polling continues while the alert shows. Cancelling an already cancelled
                    // Timer has no effect.
                    if (timersms > 10) {
                        try {
                            smsTimer.cancel();
                            smsTimer.purge();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }
                // Both branches dismiss the progress dialog before alerting, so the alert never
                // sits under "Please wait...".
                if (!VCMSUser.subMessage.equalsIgnoreCase("")) {
                    dialog.dismiss();
                    showAlert(VCMSUser.subMessage);

                } else {
                    dialog.dismiss();
                    showAlert("Some thing went wrong, Please try again");
                }
            }

        }

    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar title is fixed here, and the shared helper applies the rest of the common
        // action bar setup.
        toolbar.setTitle("Register");
        VCmsUtils.setCommonActionBar(this, toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home runs the status check directly, without the confirmation that the back key
                // shows.
                LongOperationuserStatus d = new LongOperationuserStatus();
                d.execute("");

                break;
            case R.id.menu_search_home:
                Intent intentSearch = new Intent(ActSubscription.this, ActSearch.class);
                // Each menu target is started with SINGLE_TOP and NEW_TASK, and this activity is
                // not finished, so it stays under the opened screen.
                intentSearch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentSearch);
                break;
            case R.id.menu_down_manager:
                Intent intentDown = new Intent(ActSubscription.this, ActDownloads.class);
                intentDown.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentDown);
                break;
            case R.id.menu_video_folder:
                Intent intentPlay = new Intent(ActSubscription.this, ActPlayList.class);
                intentPlay.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentPlay);
                break;
            case R.id.menu_mydwnlds:
                Intent intentMylist = new Intent(ActSubscription.this, ActMyDownloads.class);
                intentMylist.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentMylist);
                break;
            case R.id.menu_mypage:
                Intent intentMyPage = new Intent(ActSubscription.this, ActMyPage.class);
                intentMyPage.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentMyPage);
                break;
            case R.id.menu_aboutus:
                Intent intentAbout = new Intent(ActSubscription.this, ActAboutus.class);
                intentAbout.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentAbout);
                break;
            default:
                break;
        }

        // Returning true for every id, including unknown ones, marks the item as handled here
        // instead of passing it to super.
        return true;
    }

    /**
     * Shows the progress dialog and polls on the timer's own thread for an OTP placed in
     * ActKarbonnSplash.smsOtpNumber. Each exit path cancels the timer and dismisses the dialog.
     */
    public void processsmsPart() {

        // The dialog is shown on the UI thread before scheduling. The timer ticks later dismiss it
        // through runOnUiThread.
        dialog.show();

        // Poll every 2 seconds for an OTP read from SMS, giving up after about 10 tries
        smsTimer.schedule(new TimerTask() {
            public void run() {

                try {

                    // Worked example: the first tick, at 2000 ms, makes this 1. The eleventh tick,
                    // at about 22 s, is the first where timersms > 10 stops the poll.
                    timersms++;
                    // Any stored value of two or more characters counts as a received OTP and is
                    // copied into the input field.
                    if (ActKarbonnSplash.smsOtpNumber.length() > 1 && !ActKarbonnSplash.smsOtpNumber.equalsIgnoreCase("")) {
                        try {
                            smsTimer.cancel();
                            smsTimer.purge();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // View changes are posted to the UI thread because TimerTask.run executes
                        // on the Timer's background thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                otptext.setText(ActKarbonnSplash.smsOtpNumber);
                            }
                        });

                    } else if (timersms > 10) {
                        try {
                            smsTimer.cancel();
                            smsTimer.purge();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();

                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        smsTimer.cancel();
                        smsTimer.purge();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }

            }

        }, 2000, 2000);

    }

    /**
     * Checks the user's status when leaving the screen. The activity finishes only if the check
     * returns true. Otherwise the dialog closes and the user stays, with no message.
     */
    private class LongOperationuserStatus extends AsyncTask<String, Void, String> {
        boolean result = false;
        boolean subscribed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();

        }

        @Override
        protected String doInBackground(String... params) {
            // Only the boolean return is used here. VCMSUser fields are not consulted in this
            // task.
            result = msdk.getUserStatus(ActSubscription.this);
            return "";
        }

        @Override
        protected void onPostExecute(final String result1) {
            super.onPostExecute(result1);
            dismissProgressDialog();
            if (result) {
                finish();
            }
        }

    }

    /**
     * Builds a non-cancelable dialog only when the field is null. Otherwise it reuses the one made
     * in onCreate.
     */
    private void showProgressDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    private void dismissProgressDialog() {
        // The dialog is dismissed only if it exists and is showing, so calling this repeatedly is
        // harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Supplies one numbered row per guideline string split from the localized constant.
     */
    class CustomAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        String[] guidelines;
        Context context;

        public CustomAdapter(ActSubscription activity, String[] texts) {
            guidelines = texts;
            context = activity;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return guidelines.length;
        }

        @Override
        public Object getItem(int position) {
            // This returns the position itself, not the guideline text.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class Holder {
            TextView desc;
            TextView tvindex1, tvindex2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, and convertView is not used.
            Holder holder = new Holder();
            View rowView = inflater.inflate(R.layout.item_opt_term, null);
            holder.tvindex1 = (TextView) rowView.findViewById(R.id.textViewindex1);
            holder.desc = (TextView) rowView.findViewById(R.id.textViewdesc);
            holder.tvindex2 = (TextView) rowView.findViewById(R.id.textViewindex2);
            // For "ar" languages the second index view shows, and for "en" the first. Any other
            // language keeps the layout's default visibility.
            if (VCMSUser.userLanguage.startsWith("ar")) {
                holder.tvindex1.setVisibility(View.INVISIBLE);
                holder.tvindex2.setVisibility(View.VISIBLE);
            } else if (VCMSUser.userLanguage.startsWith("en")) {
                holder.tvindex1.setVisibility(View.VISIBLE);
                holder.tvindex2.setVisibility(View.INVISIBLE);
            }

            holder.desc.setText(guidelines[position]);
            // Both index views get the same 1-based number. For example, position 0 shows "1.".
            holder.tvindex1.setText((position + 1) + ".");
            holder.tvindex2.setText((position + 1) + ".");

            return rowView;
        }

    }
}

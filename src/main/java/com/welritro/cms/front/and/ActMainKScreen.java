/*
 * Runs the home screen. On creation it reads optional widget extras from the launching intent and
 * registers receivers for download completion and network status. It then builds a one-page
 * ViewPager holding a TabFragment and asks VCmsSDK for the main content. Results come back through
 * ActionStatusListener, which turns SDK status codes into messages posted to the static
 * UIHandlerA. The handler holds the activity only weakly; it fills the fragment's gallery and
 * quilt, shows the failure panel, or opens a pushed item. The static uiHandler, mThis and toolbar
 * fields are shared by the activity, its fragment and the listener, so onCreate must run before
 * any of them posts or draws.
 */
package com.welritro.cms.front.and;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welritro.aptifun.videoplayer.KMPlayerservice;
import com.welritro.cms.front.and.core.DownloadObject;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.KarbonnConnReceiver;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsLogger;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidGalleryItem;
import com.welritro.cms.front.controls.AutoScrollViewPager;
import com.welritro.cms.front.controls.ExpandableHeightGridView;
import com.welritro.cms.front.controls.ObservableScrollView;
import com.welritro.cms.front.controls.QuiltView;
import com.welritro.cms.front.controls.QuiltViewBase;
import com.welritro.cms.front.controls.QuiltViewClickListner;
import com.welritro.cms.front.controls.ScrollViewListener;
import com.vuclip.store.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActMainKScreen extends AppCompatActivity {

    /**
     * Log tag passed to VCmsLogger. It is static so the static ActionStatusListener can use it
     * too.
     */
    private static String FILE_TAG = "vnAptifun";
    /**
     * Static so that the static sendUIMessage and ActionStatusListener can post without an
     * activity reference. Each onCreate replaces it, so messages always reach the newest
     * activity's UIHandlerA.
     */
    private static Handler uiHandler = null;
    /**
     * Page index read by UIHandlerA for load-more and list-append messages. A fragment writes it
     * just before posting UI_INVOKE_LOAD_MORE when its quilt reaches the end.
     */
    public static int tabindex = 0;

    /**
     * Read only by onBackPressed: 3 steps back to page 2, 2 steps back to page 1, and any other
     * value asks whether to quit. Nothing in this class writes it.
     */
    public static int currIndex = 1;
    /**
     * Page key handed to GetUpdatedItemsTaggedHome in both the full refresh and the append case.
     */
    private String sCurrPage = "0";

    LayoutInflater mInflater;
    /**
     * The latest created instance. The fragment uses it as the Context for gallery dots and to
     * reach the support action bar from its scroll listener.
     */
    public static ActMainKScreen mThis = null;
    private CollectionPagerAdapter mCollectionPagerAdapter;
    private ViewPager mViewPager;

    VCmsSDK mSdk = null;
    /**
     * Created in onCreate. Its onAction maps numeric SDK status codes onto UIHandlerA messages.
     */
    public VCmsSDKListener.OnDoActionListener DoActListener = null;

    /**
     * Registered in onCreate and unregistered in onDestroy. The instances are created with the
     * activity so both calls refer to the same objects.
     */
    private BroadcastReceiver _downloadReceiver = new MyBroadCastReceiver();
    private BroadcastReceiver _networkReceiver = new MyNetworkBroadCastReceiver();

    /**
     * Set to true in onPause and to false in onDestroy. Nothing in this class reads it.
     */
    public static boolean app_open_status = false;
    /**
     * Id of the item the screen was launched to open, taken from the CONTENT_WIDGET extra. The
     * first UI_REFRESH_LIST consumes it and resets it to empty, so later refreshes do not reopen
     * it.
     */
    public static String currentExternalWidgetID = "";
    public static String currentExternalWidgetCat = "";


    /**
     * Full-screen loading dialog, built once by vInit. UI_SHOW_LOADING shows it, and a refresh or
     * a failure dismisses it.
     */
    private Dialog mLoadingScr = null;

    /**
     * Load-more gates for the "new" page (index 2) and the "top" page (index 3). A value above
     * zero lets UI_INVOKE_LOAD_MORE request another batch; only these initial values are set here.
     */
    public int hasmore_new = 1;
    public int hasmore_top = 1 ;

    /**
     * Static so the fragment's scroll listener can recolour and retitle it without an activity
     * reference.
     */
    public static Toolbar toolbar= null;

    PackageManager packageManager = null;
    /**
     * Kept from onCreateOptionsMenu so updateMenu and onResume can retitle the account item. It is
     * null until the menu has been built.
     */
    private Menu menu;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared at start so the upgrade dialog in UI_REFRESH_LIST only appears if the SDK sets
        // the flag again during this session's fetch.
        VCMSUser.bIsUpgradeAvailable = false;
        mThis = this;
        // Both extras are optional. When one is absent its static field keeps whatever value it
        // already had.
        try {
            if (getIntent() != null) {
                if (getIntent().getStringExtra("CONTENT_WIDGET") != null) {
                    currentExternalWidgetID = getIntent().getStringExtra("CONTENT_WIDGET");
                }
            }
            if (getIntent() != null) {
                if (getIntent().getStringExtra("CONTENT_EXTERNAL_TYPE") != null) {
                    currentExternalWidgetCat = getIntent().getStringExtra("CONTENT_EXTERNAL_TYPE");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        packageManager = this.getPackageManager();
        DoActListener = new ActionStatusListener();
        // The receivers are registered before content is requested, so a finished download or a
        // reconnect during the first fetch is not missed.
        IntentFilter filter = new IntentFilter(FileDownloader.DOWNLOAD_FINISH_MESSAGE);
        registerReceiver(_downloadReceiver, filter);
        registerReceiver(_networkReceiver, new IntentFilter(KarbonnConnReceiver.NETWORK_STATUS));

        // The handler must exist before sendUIMessage below and before any SDK callback posts
        // through the listener, because sendUIMessage uses uiHandler directly.
        uiHandler = new UIHandlerA(this);
        mSdk = VCmsSDK.getInstance(getApplicationContext());

        // The layout must be set before any findViewById call that follows.
        setContentView(R.layout.n_layout_main_new_screen);

        layout_no_network = (LinearLayout)findViewById(R.id.layout_no_network);
        error_textView = (TextView) findViewById(R.id.error_textView);
        // The failure panel starts INVISIBLE rather than GONE, so it keeps its space;
        // UI_DIALOG_EXIT_IF_EMPTY makes it visible.
        layout_no_network.setVisibility(View.INVISIBLE);

        mCollectionPagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager());
        // vInit fills the adapter with its single TabFragment before the adapter is attached, so
        // getItem(0) in UI_REFRESH_LIST always finds a fragment.
        mCollectionPagerAdapter.vInit(this);

        mViewPager = (ViewPager) findViewById(R.id.n_sh_new_pgr1);
        mViewPager.setAdapter(mCollectionPagerAdapter);
        mViewPager.setOffscreenPageLimit(4);

        // The transformer leaves every page untouched.
        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
            }
        });

        try {
            setupActionBar();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Push registration and sending the registration id share one try block. A failure is
            // logged and startup continues; the id sent is whatever VCMSUser.gcmRegID holds at
            // this moment.
            GCMHelper.getInstance(getApplicationContext()).vRegister();
            mSdk.vRegisterPushtoServer(VCMSUser.gcmRegID);
        } catch (Exception  ex) {
            VCmsLogger.getInstance().LogException(FILE_TAG, ex);
        }

        // vInit creates the loading dialog that the queued UI_SHOW_LOADING message will show.
        vInit();
        // Posted rather than called, so the dialog shows on a later pass of the main looper, after
        // the window exists.
        sendUIMessage("", UIHandlerA.UI_SHOW_LOADING);


        // for initialize analyser code start
        initializeAnalyser();
        // for initialize analyser code end


     requestContent();

    }

    /**
     * Retry action with the same sequence as the end of onCreate: make sure the dialog exists,
     * show loading, then fetch again. The view argument is not used.
     */
    public void connectToNetwork(View v) {
        vInit();
        sendUIMessage("", UIHandlerA.UI_SHOW_LOADING);
        requestContent();
    }
    /**
     * Sends unregistered users (userRegd == 0) to the registration form and everyone else to their
     * profile. The account menu item also calls this, with a null view.
     */
    public void openProfile(View v) {

              if (VCMSUser.userRegd == 0) {

                  Intent intent = new Intent(this ,ActUserRegForm.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(intent);
              } else {

                  Intent intent = new Intent(this , ActUserProfile.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                  startActivity(intent);
              }

    }
    /**
     * Shows a blocking progress dialog, then asks the SDK for one item by id. Status codes 112 and
     * 113 both close that dialog through cancelLoading.
     */
    private void requestWidgetWid(String wid) {
        if (mSdk != null) {
            showLoadingprog();
            mSdk.getGcmContent(this, wid);
        }

    }
    /**
     * Hides the failure panel before fetching, so a retry does not leave an old error on screen.
     * The listener's status codes later lead to UI_REFRESH_LIST or UI_DIALOG_EXIT_IF_EMPTY.
     */
    private void requestContent(){
        if(layout_no_network !=null){
            layout_no_network.setVisibility(View.INVISIBLE);

        }

        if(mSdk != null){
            mSdk.getMainXMLContent(this);
        }
    }

    /**
     * Same flow as requestWidgetWid, but uses the pushed id stored in
     * KMGCMIntentService.contentID. UI_REFRESH_LIST clears that id right after calling this.
     */
    private void requestGcmWid() {
        if (mSdk != null) {
            showLoadingprog();
            mSdk.getGcmContent(this, KMGCMIntentService.contentID);
        }
    }

    /**
     * Sends exactly the same request as requestGcmWid, using the same pushed content id.
     */
    private void requestExtWid() {
        if (mSdk != null) {
            showLoadingprog();
            mSdk.getGcmContent(this, KMGCMIntentService.contentID);
        }
    }

    /**
     * Shared by the restore flow and the item requests. Each showLoadingprog replaces the
     * reference, so only the most recent dialog can be closed.
     */
    ProgressDialog restoreDlg = null ;
    /**
     * Posts to the UI thread so it can be called from any thread. It cancels and dismisses the
     * latest progress dialog, then shows the message as a long toast.
     */
    public void showrestoreStatus(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                if( restoreDlg != null && restoreDlg.isShowing()){
                    restoreDlg.cancel();
                }
                if (restoreDlg != null) {
                    restoreDlg.dismiss();
                }
                Toast.makeText(ActMainKScreen.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Must run on the UI thread. The dialog is not cancelable, so the user waits until
     * cancelLoading or showrestoreStatus closes it.
     */
    public void showLoadingprog() {
        restoreDlg = new ProgressDialog(this);
        restoreDlg.setMessage("Please wait...");
        restoreDlg.setCancelable(false);
        restoreDlg.setIndeterminate(true);
        restoreDlg.show();
    }


    /**
     * Does nothing when no progress dialog has been shown or the latest one is already closed.
     */
    private void cancelLoading() {
        if( restoreDlg != null && restoreDlg.isShowing()){
            restoreDlg.cancel();
        }
    }



    /**
     * Get fragment manager.
     *
     * @return {@link android.support.v4.app.FragmentManager}
     */
    public FragmentManager getfrmanager() {
        return getSupportFragmentManager();
    }




    private void initializeAnalyser() {
        // Sends a broadcast with a bare action string through the application context; any
        // receiver registered for that action gets it.
        getBaseContext().getApplicationContext().sendBroadcast(new Intent("StartupReceiver_Manual_Start"));
    }


    public void openRegform(){

    }
    /**
     * Opens the registration form whatever the registration state, unlike openProfile, which
     * checks userRegd first.
     */
    public void launchApp(){
        Intent intent = new Intent(this , ActUserRegForm.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Steps the pager back one page for indexes 3 and 2. Only other values reach the quit
        // dialog.
        if (currIndex == 3) {
            mViewPager.setCurrentItem(2, true);
        } else if (currIndex == 2) {
            mViewPager.setCurrentItem(1, true);
        } else {
            // The quit prompt switches to a download warning when any download is still pending.
            String activeDownloadsMsg = "Hi! You have active downloads, If you exit the download will be paused, Click Yes to continue";
            String msg = "Do you want to quit?";
            // Scans the shared download list and stops at the first entry that is downloading or
            // not yet started. Example: statuses [finished, not started] stop at the second entry
            // and show the warning text.
            if (FileDownloader.mDownloadsAl != null) {
                if (FileDownloader.mDownloadsAl.size() > 0) {
                    for (int i = 0; i < FileDownloader.mDownloadsAl.size(); i++) {
                        DownloadObject dwn = FileDownloader.mDownloadsAl.get(i);
                        if (dwn.iStatus == FileDownloader.DOWNLOAD_STATUS_DOWNLOADING || dwn.iStatus == FileDownloader.DOWNLOAD_STATUS_NOTSTARTED) {
                            msg = activeDownloadsMsg;
                            break;
                        }
                    }
                }
            }

            // Not cancelable, so only YES or NO closes it. YES posts the cleanup message and
            // finishes; NO just closes the dialog.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            alertDialogBuilder.setIcon(R.drawable.aptifun_icon);
            alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
            alertDialogBuilder.setMessage(msg).setCancelable(false)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Cleanup is only queued here. It runs after finish has been
                            // requested, through the weakly held target.
                            doCleanUp();
                            finish();
                        }
                    }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    private void doCleanUp() {
        // Message.obtain takes a message from the pool. The obj is set so every message carries a
        // non-null object, since most handler cases call msg.obj.toString().
        Message msg = Message.obtain(uiHandler, UIHandlerA.UI_CLEANUP);
        msg.obj = "";
        uiHandler.sendMessage(msg);
    }

    /**
     * Builds the loading dialog only once; later calls, such as a retry, reuse it. It does not dim
     * what is behind it and cannot be cancelled.
     */
    private void vInit() {
        if (mLoadingScr == null) {
            mLoadingScr = new Dialog(this, R.style.NewDialog);
            mLoadingScr.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mLoadingScr.setContentView(R.layout.n_layout_screen_loading);
            mLoadingScr.setCancelable(false);
        }

    }








    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionb_home_menu_new, menu);
        this.menu = menu;
        // The title follows the registration state at the moment the menu is built. updateMenu and
        // onResume repeat the check when that state may have changed.
        MenuItem menuMyAccount =  menu.findItem(R.id.menu_myaccount);
        if (VCMSUser.userRegd == 0) {
            menuMyAccount.setTitle("Sign In or Login In");
        } else {
            menuMyAccount.setTitle("My Account");
        }
        return true;
    }

    /**
     * Called when a refresh completes. If the menu has not been built yet, menu is null; the
     * exception is caught and printed and the title stays as it is.
     */
    public void updateMenu(){
        try {
            MenuItem menuMyAccount = menu.findItem(R.id.menu_myaccount);
            if (VCMSUser.userRegd == 0) {
                menuMyAccount.setTitle("Sign In or Login In");
            } else {
                menuMyAccount.setTitle("My Account");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Intent getDefaultShareIntent(){
        // Builds a plain-text ACTION_SEND intent with fixed text.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "text to share");
        sendIntent.setType("text/plain");
        return sendIntent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_music: {
                Intent intent = new Intent(this, ActMusicPlayer.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } break;
            case R.id.menu_search_home: {
                Intent intent = new Intent(this, ActSearch.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The "mscreen" Type value is the same tag sGetTag gives fragment pages 0 and 1.
                intent.putExtra("Type", "mscreen");
                startActivity(intent);
            }break;
            case R.id.menu_down_manager: {
                Intent intent = new Intent(this, ActDownloads.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } break;
            case R.id.menu_video_folder: {
                Intent intent = new Intent(this, ActPlayList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } break;
            case R.id.menu_mydwnlds: {
                Intent intent = new Intent(this, ActMyDownloads.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } break;
            case R.id.menu_mypage: {
                Intent intent = new Intent(this, ActMyPage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            } break;
            case R.id.menu_aboutus:{
                Intent intent = new Intent(this, ActAboutus.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } break;
            case R.id.menu_myaccount: {
                 // Passes null because openProfile ignores its view argument.
                 openProfile(null);
            } break;

            default:
                break;
        }
        return true;
    }

    private void setupActionBar() {
        try {

            // The toolbar becomes the support action bar with the app icon as its home indicator.
            // The fragment's scroll listener later swaps the colour, title and indicator.
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(VCmsConstants.APP_NAME);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.aptifun_icon);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public void addItemsToSpinner() {
    }

    /**
     * Spinner adapter that inflates spinner_row fresh for every position, both closed and in the
     * drop-down, and puts the string into tvCategory.
     */
    public class CustomSpinnerAdapter extends ArrayAdapter<String> {
        private ArrayList<String> data;
        public Resources res;
        private Context context1;

        LayoutInflater inflater;

        public CustomSpinnerAdapter(Context context, ArrayList<String> objects) {
            super(context, R.layout.spinner_row, objects);

            context1 = context;
            data = objects;

            inflater = (LayoutInflater) context1
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call creates a new row view.
            View row = inflater.inflate(R.layout.spinner_row, parent, false);

            TextView tvCategory = (TextView) row.findViewById(R.id.tvCategory);

            tvCategory.setText(data.get(position).toString());

            return row;
        }
    }

    /**
     * Static so the listener and the fragment can post through it. It needs onCreate to have
     * assigned uiHandler, because Message.obtain and sendMessage use it directly.
     */
    private static void sendUIMessage(String sText, int iID) {
        Message msg = Message.obtain(uiHandler, iID);
        msg.obj = sText;
        uiHandler.sendMessage(msg);
    }

    private void vItemClick(ActiWid wig) {
        // Hands the tapped item and this activity to the SDK, which decides what the tap does.
        VCmsSDK.vItemClicked(wig, this);
    }

    private void vUpgradeApp() {
        try {
            // The flag is cleared before the prompt, so later UI_REFRESH_LIST messages do not
            // prompt again, even if the user cancels.
            VCMSUser.bIsUpgradeAvailable = false;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            alertDialogBuilder.setIcon(R.drawable.aptifun_icon);
            alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
            alertDialogBuilder.setMessage("A new version of this App is available. Do you wish to upgrade?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            VCMSUser.bIsUpgradeAvailable = false;
                            // Starts the FileDownloader service with the local file name, the
                            // remote upgrade URL and the widget as extras. The service then
                            // reports completion through the download-finish broadcast.
                            Intent intent = new Intent(ActMainKScreen.this, FileDownloader.class);
                            intent.putExtra("FILE_PATH", VCMSUser.wigUpdate.sFileName);
                            intent.putExtra("REMOTE_PATH", VCMSUser.sUpgradeURL);
                            intent.putExtra("CONTENT_WIDGET", VCMSUser.wigUpdate);
                            startService(intent);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One pager page: a user header, an auto-scrolling gallery with dot indicators, and a quilt of
     * items. UIHandlerA replaces al and calls iUpdate to split the items between the gallery and
     * the quilt. Reaching the end of the quilt posts a load-more message through the activity's
     * static handler.
     */
    public static class TabFragment extends Fragment {

        public static final String ARG_OBJECT = "HOME_VIEW_TYPE";

        private static final long ANIM_VIEWPAGER_DELAY = 5000;
        private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;
        private AdapterLazyApti adapter = null;
        public AutoScrollViewPager viewPagerGal;
        private QuiltView qview;
        private ArrayList<ActiWid> al;
        ExpandableHeightGridView gridView;
        private ActMainKScreen mactivity = null;
        private String sTag = "";
        private GalleryViewPagerAdapter galAdapter = null;
        private Runnable animateViewPager;
        public int iFIndex = 0;
        boolean stopSliding = false;
        private int gallerySize = 0;
        /**
         * Sets the index, the tag and an empty list with its adapter before any view exists, so
         * the iUpdate call in onCreateView always has an adapter. These values live in fields, not
         * fragment arguments; setRetainInstance keeps the same instance across recreation.
         */
        public static TabFragment getInstance(int iIndex, ActMainKScreen act) {
            TabFragment tf = new TabFragment();
            tf.indx = iIndex;
            tf.iFIndex = iIndex;
            tf.mactivity = act;
            tf.sTag = tf.sGetTag(iIndex);
            tf.al = new ArrayList<ActiWid>();
            tf.adapter = new AdapterLazyApti(act, tf.al, R.layout.n_view_load_progress);
            return tf;
        }

        Handler handler = null;
        /** Slides the gallery of size slides on by itself. */
        public void startSliding(final int size)
        {
            // The size is stored even when nothing starts. Auto-scroll needs an existing gallery,
            // more than one slide and stopSliding unset.
            gallerySize = size;
            if (viewPagerGal != null && size > 1 && !stopSliding) {
                viewPagerGal.startAutoScroll();
            }
        }

        private class PageChangeListener implements ViewPager.OnPageChangeListener
        {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
            }
        }


        @Override
        public void onDestroy() {
            try {
                // qview is null if no view was ever created; the exception is swallowed and
                // destruction continues.
                qview.removeAllViews();
            } catch (Exception ex) {

            }
            super.onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public void onPause() {
            try {
                // Stops auto-scroll while the page is hidden; onResume starts it again.
                if (viewPagerGal != null ) {
                    viewPagerGal.stopAutoScroll();
                }
                if (handler != null && animateViewPager != null) {
                    handler.removeCallbacks(animateViewPager);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPause();
        }

        /** The user header: name, place and picture. */
        public void updateprofile(){
            // The header views are bound in onCreateView, so before that this returns without
            // doing anything. The picture is loaded only when the image string is non-empty.
            if (m_user_name == null) {
                return;
            }
            m_user_name.setText(VCMSUser.vUserName);
            m_user_loc.setText(VCMSUser.vUserLoc);
            if (VCMSUser.vUserimg.length() > 0) {
                VCmsSDK.displayImage_Picaso(VCMSUser.vUserimg, m_pro_pic, getActivity());
            }
        }

        @Override
        public void onResume() {
            try {
                // Marks the home screen as the current one in the SDK's static flag.
                VCmsSDK.isSubScreen = false;
                try {
                    // startSliding honours the slide count. The block below then restarts
                    // auto-scroll whenever the gallery exists, whatever the count.
                    if (galAdapter != null) {
                        startSliding(galAdapter.getCount());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (viewPagerGal != null) {

                    viewPagerGal.startAutoScroll();
                }
                updateprofile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onResume();
        }


        /** The home items: gallery slides to the gallery (with its dots), the others to the quilt. */
        public void iUpdate() {
            // Splits the items by runtime type: ActiWidGalleryItem entries go to the gallery and
            // everything else goes to the quilt, each keeping its order. Example: [slide, app,
            // slide, app] gives two slides and two quilt items.
            ArrayList<ActiWid> alQuilt = new ArrayList<ActiWid>();
            ArrayList<ActiWidGalleryItem> alGal = new ArrayList<ActiWidGalleryItem>();
            for (ActiWid wig : al) {
                if (wig instanceof ActiWidGalleryItem) {
                    alGal.add((ActiWidGalleryItem) wig);
                } else {
                    alQuilt.add(wig);
                }
            }
            // The quilt adapter always gets the new list, even an empty one.
            adapter.upDateList(alQuilt);
            // The gallery is rebuilt only when there are slides; otherwise the old adapter and its
            // visibility stay.
            if (viewPagerGal != null && alGal.size() > 0) {
                galAdapter = new GalleryViewPagerAdapter(getActivity(), alGal, null, true);
                viewPagerGal.setAdapter(galAdapter);
                viewPagerGal.setVisibility(View.VISIBLE);
                // dotsLayout is static and is assigned only at the end of onCreateView. During the
                // first iUpdate inside onCreateView it is still null, so the dots are added by a
                // later refresh.
                if (dotsLayout != null) {
                    adddots();
                }
                startSliding(galAdapter.getCount());
            }
        }

        LayoutInflater mInflater;
        LinearLayout l1;
        TextView  m_user_loc, m_user_name;
        ImageView m_loc_img, m_pro_pic;

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            View rootView = null;
            try {
                // Retaining the instance keeps al, adapter and the index across activity
                // recreation.
                this.setRetainInstance(true);
                mInflater = inflater;

                rootView = inflater.inflate(R.layout.n_layout_screen_home_fragment, container, false);

                m_user_loc=(TextView)rootView.findViewById(R.id.m_user_loc);
                m_user_name=(TextView)rootView.findViewById(R.id.m_user_name);
                m_pro_pic=(ImageView)rootView.findViewById(R.id.m_pro_pic);
                m_loc_img=(ImageView)rootView.findViewById(R.id.m_loc_img);



                final ScrollView ScrollVhome = (ScrollView) rootView.findViewById(R.id.ScrollVhome);


                // Recolours and retitles the toolbar by the quilt item that has scrolled near the top
                ScrollVhome.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {


                        // The quilt nests three levels: qview's child 0 is an
                        // ObservableScrollView, whose child 0 is the QuiltViewBase holding the
                        // item views. The child count is read once per scroll event.
                        final int children = ((QuiltViewBase) ((ObservableScrollView) qview.getChildAt(0)).getChildAt(0)).getChildCount();
                        for (int i = 0; i < children; ++i) {
                            if(((QuiltViewBase) ((ObservableScrollView) qview.getChildAt(0)).getChildAt(0)) != null) {
                                if (((QuiltViewBase) ((ObservableScrollView) qview.getChildAt(0)).getChildAt(0)).getChildAt(0) != null) {
                                    final int[] itemLocation = new int[2];
                                    final int[] firstLocation = new int[2];
                                    View item = ((QuiltViewBase) ((ObservableScrollView) qview.getChildAt(0)).getChildAt(0)).getChildAt(i);
                                    item.getLocationInWindow(itemLocation);
                                    View firstItem = ((QuiltViewBase) ((ObservableScrollView) qview.getChildAt(0)).getChildAt(0)).getChildAt(0);
                                    firstItem.getLocationInWindow(firstLocation);
                                    // An item whose top lies between 1 and 80 px in window
                                    // coordinates picks the toolbar style, and its tag is read as
                                    // "position:title:kind". Example: tag "5:News:Group" falls in
                                    // 4..7, so it sets the second colour, the title "News" and
                                    // that bucket's indicator. A kind other than Group only
                                    // recolours.
                                    if (itemLocation[1] > 0 && itemLocation[1] <= 80) {
                                        final String[] tagParts = String.valueOf(item.getTag()).split(":");
                                        int pos = Integer.parseInt(tagParts[0]);
                                        // Positions come in buckets of four (0-3, 4-7, 8-11,
                                        // 12-15, 16-19); a position above 19 changes nothing.
                                        if (pos >= 0 && pos <= 3) {
                                            toolbar.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                            if (tagParts[2].equals("Group")) {
                                                toolbar.setTitle(tagParts[1]);
                                                mThis.getSupportActionBar().setHomeAsUpIndicator(R.drawable.delete_2);
                                            }
                                        } else if (pos >= 4 && pos <= 7) {
                                            toolbar.setBackgroundColor(Color.parseColor("#0080FF"));
                                            if (tagParts[2].equals("Group")) {
                                                toolbar.setTitle(tagParts[1]);
                                                mThis.getSupportActionBar().setHomeAsUpIndicator(R.drawable.details_icon_review_normal);
                                            }
                                        } else if (pos >= 8 && pos <= 11) {
                                            toolbar.setBackgroundColor(Color.parseColor("#8000FF"));
                                            if (tagParts[2].equals("Group")) {
                                                toolbar.setTitle(tagParts[1]);
                                                mThis.getSupportActionBar().setHomeAsUpIndicator(R.drawable.details_img_comment_user);
                                            }
                                        } else if (pos >= 12 && pos <= 15) {
                                            toolbar.setBackgroundColor(Color.parseColor("#FF00FF"));
                                            if (tagParts[2].equals("Group")) {
                                                toolbar.setTitle(tagParts[1]);
                                                mThis.getSupportActionBar().setHomeAsUpIndicator(R.drawable.diagonal_line);
                                            }
                                        } else if (pos >= 16 && pos <= 19) {
                                            toolbar.setBackgroundColor(Color.parseColor("#424242"));
                                            if (tagParts[2].equals("Group")) {
                                                toolbar.setTitle(tagParts[1]);
                                                mThis.getSupportActionBar().setHomeAsUpIndicator(R.drawable.download_start);
                                            }
                                        }
                                    } else if (firstLocation[1] > 400) {

                                        toolbar.setBackgroundColor(Color.parseColor("#000000"));
                                        toolbar.setTitle("Welritro Store");
                                        mThis.getSupportActionBar().setHomeAsUpIndicator(R.drawable.aptifun_icon);
                                    }
                                }
                            }
                        }
                    }
                });

                gridView = (ExpandableHeightGridView) rootView.findViewById(R.id.home_gridl);
                gridView.setExpanded(true);
                gridView.setVisibility(View.VISIBLE);

                viewPagerGal = (AutoScrollViewPager) rootView.findViewById(R.id.n_sh_galview);
                viewPagerGal.setVisibility(View.VISIBLE);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenWidth = displaymetrics.widthPixels;
                int screenHeight = displaymetrics.heightPixels;
                // The gallery is as wide as the screen and 9/16 of the shorter side high. Example:
                // a 1080x1920 portrait screen gives 1080*9/16 = 9720/16 = 607 px after integer
                // division.
                int galHt = 0;
                if (screenWidth > screenHeight) {
                    galHt = (screenHeight * 9) / 16;
                } else {
                    galHt = (screenWidth * 9) / 16;
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, galHt);
                viewPagerGal.setLayoutParams(params);
                viewPagerGal.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        try {
                            int currPos = viewPagerGal.getCurrentItem();

                            // The neighbours get the small dot size and the current dot gets the
                            // larger selected size. Arriving at 0 also shrinks the last dot, to
                            // cover a wrap from the end. Example with 4 dots at position 0: dot 1
                            // small, dot 0 large, dot 3 small. If dots is still null, the
                            // exception is caught.
                            if (currPos - 1 >= 0) {
                                dots[(currPos - 1)].setLayoutParams(dotParams);
                            }
                            selectedDotParams.gravity = Gravity.CENTER_VERTICAL;
                            dots[currPos].setLayoutParams(selectedDotParams);

                            if (currPos + 1 < dotsCount) {
                                dots[(currPos + 1)].setLayoutParams(dotParams);
                            }

                            if (currPos == 0) {
                                dots[dotsCount - 1].setLayoutParams(dotParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // The direction is fixed once per drag from the first scroll offset: below
                        // 0.5 is left, otherwise right.
                        if (checkDirection) {
                            if (0.5f > positionOffset) {
                                direction = "left";
                            } else {
                                direction = "right";
                            }
                            checkDirection = false;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                        // The first DRAGGING state after a non-drag state arms the direction
                        // check; any other state change resets scrollStarted.
                        if (!scrollStarted && state == ViewPager.SCROLL_STATE_DRAGGING) {
                            scrollStarted = true;
                            checkDirection = true;
                        } else {
                            scrollStarted = false;
                        }


                    }
                });
                // Only page 0 fills the user header here.
                if (iFIndex == 0) {
                    updateprofile();
                }

                // The adapter is filled before qview is looked up; the quilt then gets it through
                // setAdapter just below.
                iUpdate();
                qview = (QuiltView) rootView.findViewById(R.id.n_sh_fragment_quiltView);
                if (iFIndex == 0)
                    qview.setChildPadding(1);
                else
                    qview.setChildPadding(1);

                qview.setAdapter(adapter);
                qview.setOnClickListener(new QuiltViewClickListner() {
                    @Override
                    public void onQItemClick(ActiWid wig) {
                        // A tap is forwarded to the activity, which hands the item to the SDK.
                        mactivity.vItemClick(wig);
                    }
                });
                qview.setScrollViewListener(new ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                    }

                    @Override
                    public void onLastReached() {
                        // Records which page reached the end before posting, because the handler
                        // uses the static tabindex to pick the fragment and the "new" or "top"
                        // tag.
                        ActMainKScreen.tabindex = iFIndex;
                        sendUIMessage("", UIHandlerA.UI_INVOKE_LOAD_MORE);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dots container is stored in a static field that every TabFragment instance
            // shares, and adddots reads it.
            dotsLayout = (LinearLayout) rootView.findViewById(R.id.viewPagerCountDots);
            dotsLayout.setVisibility(View.VISIBLE);
            return rootView;

        }

        /**
         * When the gallery comes to rest on its last slide (with more than one slide), this sleeps
         * 2 s on the calling thread, jumps to slide 0 without animation and redraws the dots as
         * onPageSelected does. Example: 3 slides resting at 2 move to 0, and the wrap case shrinks
         * dot 2.
         */
        public void handleScrollState(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int lastPosition = viewPagerGal.getAdapter().getCount() - 1;
                int pos = viewPagerGal.getCurrentItem();
                if (pos != 0 && pos == lastPosition) {

                    try {
                        Thread.sleep(2000);
                        viewPagerGal.setCurrentItem(0, false);

                        int currPos = viewPagerGal.getCurrentItem();

                        if (currPos - 1 >= 0) {
                            dots[(currPos - 1)].setLayoutParams(dotParams);
                        }
                        selectedDotParams.gravity = Gravity.CENTER_VERTICAL;
                        dots[currPos].setLayoutParams(selectedDotParams);

                        if (currPos + 1 < dotsCount) {
                            dots[(currPos + 1)].setLayoutParams(dotParams);
                        }

                        if (currPos == 0) {
                            dots[dotsCount - 1].setLayoutParams(dotParams);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        ImageView[] dots;
        int dotsCount;
        static LinearLayout dotsLayout;
        int indx;
        /**
         * Sizes in pixels: 11x11 for a plain dot and 17x17 for the selected one. Swapping these
         * layout params is what marks the current slide.
         */
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(11, 11);
        LinearLayout.LayoutParams selectedDotParams = new LinearLayout.LayoutParams(17, 17);
        /**
         * Set once dots have been added. After that adddots never adds more for this instance,
         * even if a later refresh changes the slide count.
         */
        boolean dotsAdded = false;
        boolean scrollStarted = false;
        String direction = "";
        boolean checkDirection;

        /**
         * Creates one circle ImageView per slide in the shared dotsLayout, with 4 px side margins
         * and mThis as context, and gives the first dot the selected size.
         */
        public void adddots() {
            dotsCount = galAdapter.getCount();

            if (dotsCount > 0 && !dotsAdded) {
                dots = new ImageView[dotsCount];
                dotParams.setMargins(4, 0, 4, 0);
                dotParams.gravity = Gravity.CENTER_VERTICAL;
                for (int i = 0; i < dotsCount; i++) {
                    dots[i] = new ImageView(ActMainKScreen.mThis);
                    dots[i].setLayoutParams(dotParams);
                    dots[i].setImageResource(R.drawable.circle_indicator);
                    dotsLayout.addView(dots[i]);
                    dotsAdded = true;
                }
                selectedDotParams.gravity = Gravity.CENTER_VERTICAL;
                dots[0].setLayoutParams(selectedDotParams);
            }
        }

        @Override
        public void onDestroyView() {
            // Empties the quilt when the view goes away, so the retained fragment does not keep
            // old item views.
            try {
                if (qview != null) {
                    qview.removeAllViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onDestroyView();
        }

        /**
         * Maps a page index to a content tag: 0 and 1 give "mscreen", 2 "music", 3 "videos", 4
         * "images", and any other index an empty string.
         */
        public String sGetTag(int iPos) {
            String sTag = "";
            switch (iPos) {
                case 0:
                    sTag = "mscreen";
                    break;
                case 1:
                    sTag = "mscreen";
                    break;
                case 2:
                    sTag = "music";
                    break;
                case 3:
                    sTag = "videos";
                    break;
                case 4:
                    sTag = "images";
                    break;

            }

            return sTag;
        }
    }

    /**
     * Pager adapter that serves pages from its own list. getCount is the list size, so addFragment
     * and removeFragment change what the pager shows once they call notifyDataSetChanged.
     */
    public class CollectionPagerAdapter extends FragmentPagerAdapter {
        /**
         * Number of pages vInit creates: a single TabFragment with index 0.
         */
        private final int NUM_ITEMS = 1;
        private final ArrayList<Fragment> mFragments;

        public CollectionPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<Fragment>();
        }

        /**
         * Appends NUM_ITEMS new fragments each time it is called, so it is called once, before the
         * adapter is attached.
         */
        public void vInit(ActMainKScreen mAct) {
            for (int i = 0; i < NUM_ITEMS; i++) {
                mFragments.add(this.getNewFragment(i, mAct));
            }
        }

        public void removeAllFragments(ActMainKScreen mAct) {
            for (int i = 0; i < NUM_ITEMS; i++) {
                try {
                    // Removes by ascending index and stops at the first failed removal.
                    mFragments.remove(i);
                } catch (Exception ex) {
                    break;
                }
            }
        }

        public TabFragment getNewFragment(int i, ActMainKScreen mAct) {
            return TabFragment.getInstance(i, mAct);
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
            notifyDataSetChanged();
        }

        public void removeFragment(int index) {
            mFragments.remove(index);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the instance stored by vInit, so UIHandlerA's getItem calls reach the same
            // fragment object that holds the list and adapter.
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles by position; any position outside 0..4 gets an empty label.
            String tabLabel = "";
            switch (position) {
                case 0:
                    tabLabel = "CATEGORIES";
                    break;
                case 1:
                    tabLabel = "HOME";
                    break;
                case 2:
                    tabLabel = "MUSIC";
                    break;
                case 3:
                    tabLabel = "VIDEOS";
                    break;
                case 4:
                    tabLabel = "WALLPAPERS";
                    break;

            }
            return tabLabel;
        }


    }


    private void showResultToast(final String msg) {
        // Posted to the UI thread, so any thread may call it.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(ActMainKScreen.this, msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });

    }

    private void showAlert(final String msg) {
        // One-button dialog that only OK closes. It is reached from UIHandlerA on the main thread.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialogBuilder.setIcon(R.drawable.aptifun_icon);
        alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
        alertDialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    /**
     * Static, so it holds no activity reference; it reaches the screen only through sendUIMessage.
     * 101 refreshes with an optional tag; 102 and 105 show failure text; 103 and 104 end a
     * load-more with or without new items; 110 and 111 report restore results; 112 and 113 open or
     * abandon a pushed item. Any other code is ignored.
     */
    private static class ActionStatusListener implements VCmsSDKListener.OnDoActionListener {

        @Override
        public void onAction(int which, Object iuserArgs) {
            switch (which) {
                case 101: {
                    VCmsLogger.getInstance().LogDebug(FILE_TAG, "ActionStatusListener recieved STATUS_ONLINE_FETCH_SUCCESSFUL");
                    String tag = "";
                    // Uses the argument as the tag only if it is a String. A failed cast is
                    // swallowed and the tag stays empty, and that empty tag is what the refresh
                    // then uses.
                    if (iuserArgs != null) {
                        try {
                            tag = (String) iuserArgs;
                        } catch (Exception ex) {
                        }
                    }
                    sendUIMessage(tag, UIHandlerA.UI_REFRESH_LIST);

                }
                break;
                case 105:
                    VCmsLogger.getInstance().LogDebug(FILE_TAG, "ActionStatusListener recieved STATUS_ONLINE_NETWORK_FAILED");
                    sendUIMessage("Check your connection and try again.", UIHandlerA.UI_DIALOG_EXIT_IF_EMPTY);
                    break;
                case 102:
                    VCmsLogger.getInstance().LogDebug(FILE_TAG, "ActionStatusListener recieved STATUS_ONLINE_FETCH_FAILED");
                    sendUIMessage("oops! Try Again.", UIHandlerA.UI_DIALOG_EXIT_IF_EMPTY);
                    break;
                case 103:
                    sendUIMessage("", UIHandlerA.UI_REFRESH_LIST_APPEND);
                    break;
                case 104:
                    sendUIMessage("", UIHandlerA.UI_REFRESH_LIST_NOAPPEND);
                    break;
                case 111: {
                    String msg = "failed to restore transactions!";
                    sendUIMessage(msg, UIHandlerA.UI_DISMISS_RESTORE_DLG);

                }
                break;

                case 110: {
                    String msg = "sucessfully restored all trasactions!";
                    sendUIMessage(msg, UIHandlerA.UI_DISMISS_RESTORE_DLG);
                }
                break;
                case 112: {
                    sendUIMessage("", UIHandlerA.UI_OPEN_GCM_WID);
                }
                break;
                case 113:
                    sendUIMessage("", UIHandlerA.UI_GCMWID_FAIL);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Created in onCreate on the main thread, so it runs on the main looper. The weak reference
     * keeps queued messages from holding a finished activity in memory; the cases assume the
     * target is still present.
     */
    static class UIHandlerA extends Handler {

        /**
         * Values used as msg.what. They are private, but ActMainKScreen's code refers to them as
         * the enclosing class.
         */
        private static final int SHOW_DIALOG_TOAST = 0;
        private static final int UI_DIALOG_ALERT = 1;
        private static final int UI_OPEN_URL = 2;
        private static final int UI_REFRESH_LIST = 3;
        private static final int UI_DIALOG_ERR_AND_EXIT = 4;
        private static final int UI_DIALOG_EXIT_IF_EMPTY = 5;
        private static final int UI_INVOKE_LOAD_MORE = 6;
        private static final int UI_REFRESH_LIST_APPEND = 7;
        private static final int UI_REFRESH_LIST_NOAPPEND = 8;
        private static final int UI_CLEANUP = 9;
        private static final int UI_DISMISS_RESTORE_DLG = 10;
        private static final int UI_OPEN_GCM_WID = 11;
        private static final int UI_GCMWID_FAIL = 12;
        private static final int UI_SHOW_LOADING = 13;
        private boolean gcmshown = true;
        private boolean contentfetched = true;

        private final WeakReference<ActMainKScreen> mTarget;

        UIHandlerA(ActMainKScreen target) {
            mTarget = new WeakReference<ActMainKScreen>(target);
        }

        private void exitApp() {
            ActMainKScreen target = mTarget.get();
            target.finish();
        }

        private void openWifisettings() {
            ActMainKScreen target = mTarget.get();
            if (target != null) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                target.startActivity(intent);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            ActMainKScreen target = mTarget.get();
            switch (msg.what) {
                case SHOW_DIALOG_TOAST:
                    target.showResultToast(msg.obj.toString());
                    break;
                case UI_DIALOG_ALERT:
                    target.showAlert(msg.obj.toString());
                    break;
                case UI_OPEN_URL:
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + msg.obj.toString()));
                    target.startActivity(browserIntent);
                    break;
                case UI_DIALOG_ERR_AND_EXIT:
                    if (msg.obj.toString() == "") {
                        target.finish();
                    } else {
                        target.showAlert(msg.obj.toString());
                    }
                    break;
                case UI_INVOKE_LOAD_MORE: {
                    // Loads more only when online, for page 2 ("new") or 3 ("top"), with that
                    // page's gate above zero and no load already pending. The last item must also
                    // be visible or the list empty. The loading flag blocks duplicate requests
                    // until an append or no-append message removes the loading item; the offset
                    // sent is the item count minus one.
                    if (target.mSdk.bIsNetworkAvailable) {
                        TabFragment fgr = (TabFragment) target.mCollectionPagerAdapter.getItem(tabindex);
                        if (fgr != null) {
                            if (tabindex == 2) {
                                if (target.hasmore_new > 0) {
                                    if (fgr.qview != null) {
                                        if (!fgr.adapter.isLoadingData()) {
                                            if (fgr.qview.isItemLastVisible() || fgr.adapter.data.size() == 0) {
                                                fgr.adapter.setIsLoadingItem(true);
                                                target.mSdk.getAdditionalXMLOnline(target, "new", fgr.adapter.getItemCount() - 1);
                                            }
                                        }
                                    }
                                }
                            } else if (tabindex == 3) {
                                if (target.hasmore_top > 0) {
                                    if (fgr.qview != null) {
                                        if (!fgr.adapter.isLoadingData()) {
                                            if (fgr.qview.isItemLastVisible() || fgr.adapter.data.size() == 0) {
                                                fgr.adapter.setIsLoadingItem(true);
                                                target.mSdk.getAdditionalXMLOnline(target, "top", fgr.adapter.getItemCount() - 1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }

                case UI_REFRESH_LIST: {
                    if (target.mCollectionPagerAdapter == null) {
                        break;
                    }
                    // On success: hide the failure panel, replace fragment 0's list with the SDK's
                    // items for this page and tag, then rebuild. A null list keeps the current
                    // items.
                    target.layout_no_network.setVisibility(View.INVISIBLE);
                    TabFragment fgr = (TabFragment) target.mCollectionPagerAdapter.getItem(0);
                    ArrayList<ActiWid> al = target.mSdk.GetUpdatedItemsTaggedHome(target.sCurrPage, msg.obj.toString());
                    if (al != null) {
                        fgr.al = al;
                        fgr.iUpdate();
                    }
                    // The header and menu are refreshed even when no new list arrived.
                    fgr.updateprofile();
                    target.updateMenu();
                    if (target.mLoadingScr != null) {
                        target.mLoadingScr.dismiss();
                    }
                    // The pager becomes visible only here, after UI_SHOW_LOADING hid it.
                    target.mViewPager.setVisibility(View.VISIBLE);
                    if (VCMSUser.bIsUpgradeAvailable) {
                        target.vUpgradeApp();
                    }
                    // The item the K-screen was opened for (widget tap or push), once.
                    if (!currentExternalWidgetID.equals("")) {
                        // The widget id wins over the pushed id, and each is cleared after its
                        // request. Example: with both set, only the widget item opens now and the
                        // pushed item opens on the next refresh.
                        target.requestWidgetWid(currentExternalWidgetID);
                        currentExternalWidgetID = "";
                    } else if (!KMGCMIntentService.contentID.equals("")) {
                        target.requestGcmWid();
                        KMGCMIntentService.contentID = "";
                    }
                    break;
                }
                case UI_DIALOG_EXIT_IF_EMPTY:
                    // On failure: hide the pager, show the message in the panel and close both
                    // loading dialogs. After UI_CLEANUP the pager is null, so this does nothing.
                    if (target.mViewPager == null) {
                        break;
                    }
                    target.mViewPager.setVisibility(View.GONE);
                    target.error_textView.setText(msg.obj.toString());
                    target.layout_no_network.setVisibility(View.VISIBLE);
                    if (target.mLoadingScr != null && target.mLoadingScr.isShowing()) {
                        target.mLoadingScr.dismiss();
                    }
                    target.cancelLoading();
                    break;
                case UI_DISMISS_RESTORE_DLG:
                    target.showrestoreStatus(msg.obj.toString());
                    break;

                case UI_REFRESH_LIST_NOAPPEND: {
                    // No more items arrived: the adapter drops its loading placeholder and adds
                    // nothing.
                    TabFragment fgr = (TabFragment) target.mCollectionPagerAdapter.getItem(tabindex);
                    fgr.adapter.removeLoadingItem(false, null);
                    break;
                }
                case UI_REFRESH_LIST_APPEND: {
                    String tag = "";
                    // Picks the tag from the page, as load-more did; any page other than 2 or 3
                    // uses an empty tag. The fetched list goes to the adapter, which removes the
                    // placeholder and adds the items.
                    if (tabindex == 2) {
                        tag = "new";
                    } else if (tabindex == 3) {
                        tag = "top";
                    }
                    ArrayList<ActiWid> al = target.mSdk.GetUpdatedItemsTaggedHome(target.sCurrPage, tag);
                    TabFragment fgr = (TabFragment) target.mCollectionPagerAdapter.getItem(tabindex);
                    fgr.adapter.removeLoadingItem(false, al);
                    break;
                }

                case UI_CLEANUP: {
                    // Removes the fragments, clears the pager's views and nulls both the adapter
                    // and the pager; any exception is ignored. Afterwards UI_REFRESH_LIST and
                    // UI_DIALOG_EXIT_IF_EMPTY stop early on their null checks.
                    try {
                        for (int i = 0; i < target.mCollectionPagerAdapter.getCount(); i++) {
                            target.mCollectionPagerAdapter.removeFragment(i);
                        }
                        target.mCollectionPagerAdapter.notifyDataSetChanged();
                        target.mViewPager.removeAllViews();
                        target.mCollectionPagerAdapter = null;
                        target.mViewPager = null;
                    } catch (Exception ex) {
                    }
                    break;
                }
                case UI_OPEN_GCM_WID: {
                    // Closes the progress dialog, then hands the pushed item to the SDK as if it
                    // had been tapped.
                    target.cancelLoading();
                    if (target.mSdk != null) {
                        VCmsSDK.vItemClicked(target.mSdk.getGcmWid(), target);
                    }
                }
                break;
                case UI_GCMWID_FAIL: {
                    target.cancelLoading();
                }
                break;
                case UI_SHOW_LOADING: {
                    // Shows the full-screen loading dialog unless it is already up, and hides the
                    // pager until a refresh shows it again.
                    if (target.mLoadingScr != null && !target.mLoadingScr.isShowing()) {
                        target.mLoadingScr.show();
                    }
                    target.mViewPager.setVisibility(View.INVISIBLE);

                }
                break;
            }
            super.handleMessage(msg);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // Records that the screen has been paused; onDestroy sets the flag back to false.
            app_open_status = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Retitles the account item on return, in case registration happened on another
            // screen. It is skipped until the menu exists.
            if (menu != null) {
                MenuItem menuMyAccount = menu.findItem(R.id.menu_myaccount);
                if (VCMSUser.userRegd == 0) {
                    menuMyAccount.setTitle("Sign In or Login In");
                } else {
                    menuMyAccount.setTitle("My Account");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        app_open_status = false;
        try {
            // Stops the downloader's running instance if there is one, then unregisters both
            // receivers and stops the player service. All of this sits in one try block, so a
            // failure at any step skips the steps after it.
            if(FileDownloader.getInstance() != null){
                FileDownloader.getInstance().destroyService();
            }
            unregisterReceiver(_downloadReceiver);
            unregisterReceiver(_networkReceiver);
            Intent i=new Intent(this, KMPlayerservice.class);
            stopService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    LinearLayout layout_no_network = null;
    TextView error_textView = null;


    public class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on download-finish broadcasts that carry both RESULT and FILE_PATH. On
            // success it opens the file with the intent VCmsUtils builds from the path and content
            // type.
            if (intent.hasExtra("RESULT") && intent.hasExtra("FILE_PATH")) {
                boolean bStatus = intent.getBooleanExtra("RESULT",false);
                String sFile = intent.getStringExtra("FILE_PATH");
                String sCType = intent.getStringExtra("CONTENT_TYPE").trim();
                if(bStatus) {
                    try {
                        Intent in = VCmsUtils.getDownloadActionIntent(sFile, sCType);
                        // NEW_TASK is set because the intent is started from inside a receiver
                        // callback.
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    public class MyNetworkBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only when "connected" equals 1; a missing extra reads as 0 and is ignored. It
            // then shows loading and fetches the main content again.
            if (intent.getIntExtra("connected", 0) == 1) {
                sendUIMessage("", UIHandlerA.UI_SHOW_LOADING);
                requestContent();
            }
        }
    }
    private void openNetworkSettings() {

        // Starts a settings screen by explicit package and class name instead of an action.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.android.phone", "com.android.phone.Settings");
        startActivity(intent);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}

/*
 * Displays the items of one widget group, received as a serialized ActiWid, in a one-page
 * ViewPager whose TabFragment holds an endless list, plus a category quilt view. Loading is paged.
 * The first layout pass, reaching the end of the quilt view and the endless list's callback all
 * post UI_INVOKE_LOAD_MORE. That message asks the SDK for more only when the group has more and
 * tab 0's adapter is not already loading. The SDK reports back through ActionStatusListener, whose
 * codes become UIHandler messages. The refresh messages pull new items for the group's page id
 * into the tab and the category list, then clear the loading flag. onCreate must set wigGroup,
 * mSdk, the pager adapter and uiHandler before any message is posted.
 */
package com.welritro.cms.front.and;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.controls.ObservableScrollView;
import com.welritro.cms.front.controls.QuiltView;
import com.welritro.cms.front.controls.QuiltViewClickListner;
import com.welritro.cms.front.controls.ScrollViewListener;
import com.vuclip.store.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Lists the children of the widget group passed in the "CONTENT_WIDGET" extra. Pages are loaded on
 * demand from the SDK, and all results are routed through this screen's UIHandler.
 */
public class ActAptifunInner extends ActionBarActivity 
{
	/**
	 * This screen's own, so a nested group screen opened from it does not take its messages.
	 */
	private Handler uiHandler = null;	
	private ActionBar actionbar = null;
	/**
	 * Replaced in onCreate by the group's sID. It is the page key passed to every
	 * GetUpdatedItemsTagged lookup.
	 */
	private String sCurrPage = "0";
	
	VCmsSDK mSdk = null;
	/**
	 * Receives SDK status codes 101 to 104 and turns them into UI messages.
	 */
	public VCmsSDKListener.OnDoActionListener DoActListener = null;
	
	private CollectionPagerAdapter mCollectionPagerAdapter;
	private ViewPager mViewPager;

	private LinearLayout frmMain;
	private Button btnPlaceholder;
	private Button mButtonCat;
	/**
	 * Stays true only until the first global layout pass, so that pass alone triggers the initial
	 * load.
	 */
	private boolean isinitiated = true;
	private AdapterAptifunInner adapterCats;	
	private QuiltView listviewCat;
	LayoutInflater mInflater;
	ProgressBar progress_inner = null;
	TextView nodata_avail = null;
	FrameLayout inner_banner_ad = null;
	private boolean isadshown = false;

	public ActiWid wigGroup;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// SDK Instance
		mSdk = VCmsSDK.getInstance(this);
		// Forced to true here, so both the first-layout check and the UI_INVOKE_LOAD_MORE handler
		// go ahead with loading.
		mSdk.bIsNetworkAvailable = true;
		wigGroup = (ActiWid) getIntent().getSerializableExtra("CONTENT_WIDGET");
		
		// Every later step reads wigGroup, so the screen closes at once when the extra is missing.
		if(wigGroup == null)
		{
			finish();
			return;
		}
		
		sCurrPage = wigGroup.sID;
			
		//Listener
		DoActListener = new ActionStatusListener();
		
		//UI Handler
		uiHandler = new UIHandler(this);
		
		setContentView(R.layout.n_layout_screen_inner_new);
		
		inner_banner_ad = (FrameLayout) findViewById(R.id.inner_banner_ad);
	
		frmMain = (LinearLayout) findViewById(R.id.n_si_new_frameLayout_main);
			
		ViewTreeObserver vto = frmMain.getViewTreeObserver();
        // The listener is never removed and runs on every layout pass. The isinitiated flag limits
        // it to one load request.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
        {
       	
            @Override
            public void onGlobalLayout() 
            {
            	// Load the first page once the layout is ready
            	if(mSdk.bIsNetworkAvailable && isinitiated)
            			sendUIMessage("",UIHandler.UI_INVOKE_LOAD_MORE);
            	isinitiated = false;
            }
        });
       
		btnPlaceholder = (Button) findViewById(R.id.n_si_new_btn_dummy);

		mCollectionPagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager());
		// vInit must run before any getItem(0) call, both the check at the end of onCreate and
		// every handler case. Until vInit runs the fragment list is empty and getItem(0) throws
		// IndexOutOfBoundsException.
		mCollectionPagerAdapter.vInit();
		
		final ArrayList<ActiWid> alCat = new ArrayList<ActiWid>();
	
		// Starts empty, which lets vHidePlaceholder hide the placeholder button.
		adapterCats = new AdapterAptifunInner(this, alCat, R.layout.n_view_load_progress);
		
		progress_inner = (ProgressBar) findViewById(R.id.progress_inner);
		nodata_avail = (TextView) findViewById(R.id.nodata_avail);
		
		listviewCat = (QuiltView) findViewById(R.id.n_si_new_cat_listview1);
		listviewCat.setAdapter(adapterCats);
		listviewCat.setOnClickListener(new QuiltViewClickListner() 
		{
			@Override
			public void onQItemClick(ActiWid wig) 
			{
				vItemClick(wig);
			}
		});
		
		listviewCat.setScrollViewListener(new ScrollViewListener() 
		{		
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) 
			{
			}

			@Override
			public void onLastReached() 
			{
				// This can fire many times while the user stays at the end of the list. Repeats
				// are absorbed because the handler checks tab 0's loading flag.
				sendUIMessage("",UIHandler.UI_INVOKE_LOAD_MORE);
			}			
		});
		
		setupActionBar();
		
		mViewPager = (ViewPager) findViewById(R.id.n_si_new_pgr);
		mViewPager.setAdapter(mCollectionPagerAdapter);
		
		mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() 
		{
			@Override
			public void transformPage(View v, float arg1) 
			{
				float s = Math.abs(arg1);
				s = Math.abs(s-1f);
			}
		});
		
		mButtonCat = (Button) findViewById(R.id.n_si_new_aptibtn1);
		
		
		// Hides the placeholder right away when the tab already has rows or the group reports
		// nothing more to load (iHasMore is 0). Otherwise it waits for one of the refresh messages
		// to hide it.
		if(((TabFragment)mCollectionPagerAdapter.getItem(0)).adapterList.data.size() > 0 || wigGroup.iHasMore == 0)
		{
			vHidePlaceholder();
		}
    }
    
    private void showShareDlg() 
   	{
   		Intent i = new Intent(android.content.Intent.ACTION_SEND);
   		i.setType("text/plain");
   		i.putExtra(Intent.EXTRA_SUBJECT, wigGroup.sTitle);
   		i.putExtra(Intent.EXTRA_TEXT, wigGroup.sTitle + "\n" + wigGroup.sShortDescr);
   		startActivity(Intent.createChooser(i, "Share via"));
   	}
    
    private void setupActionBar()
    {
    	Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    	toolbar.setTitle(wigGroup.sTitle);	    	
    	VCmsUtils.setCommonActionBar(ActAptifunInner.this, toolbar);
    }
   
    private void vHidePlaceholder()
    {
		try
		{
			// Hides the button only while the category adapter holds no entries. Any exception is
			// swallowed, which leaves the button as it was.
			if(btnPlaceholder.getVisibility() != View.GONE && adapterCats.data.isEmpty())
			{
				btnPlaceholder.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			
		}
    }
    
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) 
	{
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) 
	{
		// Keeps the pager on the same position as the selected tab.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) 
	{
	}

	public class CollectionPagerAdapter extends FragmentPagerAdapter
	{
		/**
		 * A single page, so getCount returns 1 after vInit, and the handler loops touch only tab
		 * 0.
		 */
		final int NUM_ITEMS = 1;
		private final ArrayList<Fragment> mFragments;
		// Constructor
		public CollectionPagerAdapter(FragmentManager fm) 
		{
			super(fm);
			mFragments = new ArrayList<Fragment>();
		}
		
		public void vInit()
		{
			for (int i = 0; i < NUM_ITEMS; i++) 
			{
				mFragments.add(getNewFragment(i));
			}
		}

		public TabFragment getNewFragment(int i) 
		{
			// getInstance needs the activity's wigGroup to be set already, because it resets the
			// group's item count.
			TabFragment fragment = TabFragment.getInstance(i,ActAptifunInner.this);
			fragment.iFIndex = i;
	        return fragment;
	    }
		
		public void addFragment(Fragment fragment) 
		{
			mFragments.add(fragment);
			// Tells the pager that the page set changed so it rebuilds its pages.
			notifyDataSetChanged();
		}
		
		public void removeFragment(int index) 
		{
			mFragments.remove(index);
			notifyDataSetChanged();
		}
 
		// Method returns the fragments
		@Override
		public Fragment getItem(int i) 
		{
			 return mFragments.get(i);
		}
 
		// Returns the total size of the mFragments
		@Override
		public int getCount() 
		{ 
			return mFragments.size();
		}
 
		// Returns the page title by position number
		@Override
		public CharSequence getPageTitle(int position) 
		{
			// Positions above 3 get an empty title. With the single page only HOME is ever shown.
			String tabLabel = "";
			
			switch(position) 
			{ 
				case 0: 
					
					tabLabel = "HOME";
					break; 
				case 1: 
					tabLabel = "Latest";
					break; 
				case 2: 
					tabLabel = "Popular";
					break; 
				case 3: 
					tabLabel = "Categories";
					break; 
				default: 
			 } 
			
			return tabLabel;
		}
 
	}
	
	public static class TabFragment extends Fragment 
	{
	    public static final String ARG_OBJECT = "HOME_VIEW_TYPE";
	    private EndlessListView qview;
	    private ArrayList<ActiWid> al;
	    public AdapterInnerListView adapterList = null;
	    private ActAptifunInner mactivity = null;
	    
	    private String sTag = "";
		private int iFIndex = 0;
		
		int currentVisibleItemCount = 0;
		int currentFirstVisibleItem = 0;
		int currentScrollState = 0;
		
		/**
		 * Maps a page index to the SDK tag filter: 0 and 1 give an empty tag, 2 gives top, and
		 * anything else gives an empty tag. Tab 0 therefore queries with an empty tag.
		 */
		private String sGetTag(int iPos)
		{
			String sTag = "";
			
			switch(iPos) 
			{ 
				case 0:
					sTag = "";
					break;
				case 1:
					sTag = "";
					break;
				case 2:
					sTag = "top";
					break;
				default:
			}
			
			return sTag;
		}
		
	    /**
	     * The activity, index and tag are set as plain fields rather than passed through fragment
	     * arguments.
	     */
	    public static TabFragment getInstance(int iIndex, ActAptifunInner act) 
	    {
			TabFragment tf = new TabFragment(); 
			tf.mactivity = act;
			tf.iFIndex = iIndex;
			tf.sTag = tf.sGetTag(iIndex);
			
			tf.al = new ArrayList<ActiWid>();
			// The list was just created, so this resets the group's item count to 0. iUpdate then
			// adds each page's size to it.
			act.wigGroup.iItemCount = tf.al.size();
			tf.adapterList = new AdapterInnerListView(act, tf.al); 
	        return tf;
	    }
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	    {
	        final View rootView = inflater.inflate(R.layout.n_layout_screen_inner_fragment, container, false);
	        
	        qview = (EndlessListView) rootView.findViewById(R.id.n_sh_fragment_quiltView);
	        qview.setLoadingView(R.layout.n_view_load_progress);
	        qview.setListener(new EndlessListView.EndLessListener() 
	        {	
				@Override
				public void loadData() 
				{
					// The endless list asks for more only while the group says it has more.
					if(mactivity != null && mactivity.wigGroup.iHasMore > 0)
					mactivity.sendUIMessage("", UIHandler.UI_INVOKE_LOAD_MORE);
				}
			});
	        
	        qview.setAdapter(adapterList);
	        
	        return rootView;
	    }
	    
	    @Override
	    public void onDestroy() 
	    {
	        super.onDestroy();
	    }

		@Override
		public void onDestroyView() 
		{
			super.onDestroyView();
		}

		public void iUpdate()
		{
			try
			{
				sTag = sGetTag(iFIndex);
				// Fetches entries of kind item for the current page and this tab's tag.
				ArrayList<ActiWid> al = mactivity.mSdk.GetUpdatedItemsTagged(mactivity.sCurrPage,sTag,"item");
				if(al != null && al.size() > 0)
				{
					// Keeps a running total, for example a count of 20 followed by a page of 10
					// gives 30.
					mactivity.wigGroup.iItemCount +=  al.size();
					qview.addNewData(al);
					
					if(mactivity != null && mactivity.wigGroup.iHasMore > 0)
					{
						
					}
					else
					{
						// With no more pages left, the endless list is told to stop loading.
						qview.stopLoading = true;
					}
				}
				else
				{
					// An empty or null page is passed to the list as empty.
					qview.addEmpty();
					
				}
				
				// When the adapter still has no rows after this update, the screen shows its
				// no-data label.
				if(adapterList != null && !adapterList.hasItems())
				{					
					mactivity.sendUIMessage("", UIHandler.UI_NO_DATA);
				}
			}
			catch(Exception e)
			{
				// Any failure, including a null qview before onCreateView has run, is printed and
				// the update is dropped.
				e.printStackTrace();
			}
		}
		
		public void iUpdateNodata()
		{
			qview.addEmpty();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		// The inflated menu supplies the ids handled in onOptionsItemSelected.
		inflater.inflate(R.menu.actionb_home_menu,menu);
		return true;
	}
	
	public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) 
	{
		startActivity(intent);
		return true;
	}
	
	public Intent getDefaultShareIntent()
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "text to share");
        sendIntent.setType("text/plain");
        return sendIntent;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Handle item selection
	    switch (item.getItemId()) 
	    {
	        case R.id.menu_search_home:
	        	Intent intent1 = new Intent(this, ActSearch.class);
	            intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(intent1);
	            return true;
	        case R.id.menu_down_manager:
	        	Intent intent2 = new Intent(this, ActDownloads.class);
	            intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(intent2);
	            return true;        
	        case R.id.menu_video_folder:
	        	Intent intentNew = new Intent(this,ActPlayList.class);
	        	intentNew.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	        	startActivity(intentNew);
	        	return true;
	        case R.id.menu_item_share:
	        	showShareDlg();
	        	return true;
	        case R.id.menu_mydwnlds:
	        	Intent intent5 = new Intent(this, ActMyDownloads.class);
	            intent5.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(intent5);
	            return true;
	        case R.id.menu_mypage:
	        	Intent intent6 = new Intent(this, ActMyPage.class);
	            intent6.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(intent6);
	            return true;
	        case R.id.menu_aboutus:
	        	Intent intent7 = new Intent(this, ActAboutus.class);
	            intent7.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(intent7);
	            return true;
	         case android.R.id.home: 
	              finish(); 
	              return true;
            default:
            	// Unknown items are still reported as handled.
            	return true;
	    }
	}
	
	
	
	private class ActionStatusListener implements VCmsSDKListener.OnDoActionListener
	{
		@Override
		public void onAction(int which,Object iuserArgs) 
		{
			switch(which)
			{
				// Maps SDK codes to messages. 101 is a full refresh, 102 a connection failure, 103
				// a refresh with append, and 104 a refresh without append. 102 sends non-empty
				// text, so the handler shows an alert rather than finishing. Other codes are
				// ignored.
				case 101:
				{
					sendUIMessage("",UIHandler.UI_REFRESH_LIST);
					break;
				}
				case 102:
				{
					sendUIMessage("We are unable to connect to the internet!",UIHandler.UI_DIALOG_ERR_AND_EXIT);
					break;
				}
				case 103:
				{
					sendUIMessage("",UIHandler.UI_REFRESH_LIST_APPEND);
					break;
				}
				case 104:
				{
					sendUIMessage("",UIHandler.UI_REFRESH_LIST_NOAPPEND);
					break;
				}
				default:
				{
					break;
				}
			}
		}		
	}
	
	/**
	 * Posts to this screen's handler; the message runs later on the main thread. uiHandler must
	 * already be set, or sendMessage fails with a null pointer.
	 */
	private void sendUIMessage(String sText,int iID)
	{
		// Message.obtain takes a pooled message with what set to iID. The handler calls toString
		// on obj in several cases, so sText must not be null.
		Message msg = Message.obtain(uiHandler, iID);
        msg.obj = sText;
        uiHandler.sendMessage(msg);
	}
	
	
	private void vItemClick(ActiWid wig)
	{
		    VCmsSDK.vItemClicked(wig,this);
	   
	}
	
	private void showResultToast(final String msg)
	{
		// Posting through runOnUiThread lets this be called from any thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				Toast toast = Toast.makeText(ActAptifunInner.this, msg, Toast.LENGTH_LONG);
				toast.show();
			}			
		});
	}
	
	private void showAlert(String msg)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		 
		// set title
		alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
		
		// set dialog message
		alertDialogBuilder.setMessage(msg).setCancelable(false)
		.setPositiveButton("ok",new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog,int id) 
			{
				dialog.dismiss();
			}
		});
		 
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		 
		// show it
		alertDialog.show();
	}
	
	/**
	 * A static nested class holds no hidden reference to the activity. The WeakReference lets the
	 * activity be collected while messages are still queued, and handleMessage then returns early.
	 */
	static class UIHandler extends Handler
	{
        private final static int SHOW_DIALOG_TOAST = 0;
        private final static int UI_DIALOG_ALERT = 1;
        private final static int UI_OPEN_URL = 2;
        private final static int UI_REFRESH_LIST = 3;
        private final static int UI_DIALOG_ERR_AND_EXIT = 4;
        private static final int UI_REFRESH_LIST_APPEND = 5;
        private static final int UI_REFRESH_LIST_NOAPPEND = 6;
        private static final int UI_INVOKE_LOAD_MORE = 7;
        /**
         * Values 8 and 9 are not defined, so a message with either id falls through the switch and
         * only reaches super.handleMessage.
         */
        private static final int UI_NO_DATA = 10;
         
        private final WeakReference<ActAptifunInner> mTarget;
         
        UIHandler(ActAptifunInner target)
        {
            mTarget = new WeakReference<ActAptifunInner>(target);
        }
         
        private void exitApp()
        {
        	ActAptifunInner target = mTarget.get();
            target.finish();
        }
 
        @Override
         public void handleMessage(Message msg) 
         {
        	int i = 0;
        	ActAptifunInner target = mTarget.get();
        	// The screen is gone: nothing is left to show the message on.
        	if(target == null)
        		return;
        	 
             switch(msg.what) 
             {
                case SHOW_DIALOG_TOAST:
                {
                	target.showResultToast(msg.obj.toString());
                	break;
                }
                case UI_DIALOG_ALERT:
                {
                	target.showAlert(msg.obj.toString());
                	break;
                }
                case UI_OPEN_URL:
                {
                	// The http scheme is prefixed, so obj must carry the address without a scheme.
                	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+msg.obj.toString()));
            		target.startActivity(browserIntent);
                	break;
                }
                case UI_REFRESH_LIST:
                {
                	// All steps share one try block. A failure at any step skips the rest, for
                	// example leaving the progress bar visible.
                	try
                	{
	                	((TabFragment)target.mCollectionPagerAdapter.getItem(0)).adapterList.setIsLoadingData(false);
	                	// Loops over every pager page, which is just tab 0 with one page.
	                	for(i = 0; i < target.mCollectionPagerAdapter.getCount(); i++)
	                	{
	                		((TabFragment)target.mCollectionPagerAdapter.getItem(i)).iUpdate();
	                	}
	                	
	                	if(target.progress_inner != null)
	                	{
	                		target.progress_inner.setVisibility(View.GONE);
	                	}
	                	// For Category listview
	                	target.adapterCats.upDateList(target.mSdk.GetUpdatedItemsTagged(target.sCurrPage, "", "cat"));
	                	target.vHidePlaceholder();
                	}
                	catch(Exception e)
                	{
                		e.printStackTrace();
                	}
                	
                	break;
                }
                case UI_NO_DATA:
                {
                	// Only shows the label. Nothing here hides it again.
                	target.nodata_avail.setVisibility(View.VISIBLE);
                	break;
                }
                case UI_DIALOG_ERR_AND_EXIT:
                {
                	// The no-data label is shown before the message text is checked.
                	target.nodata_avail.setVisibility(View.VISIBLE);
                	if(msg.obj.toString() == "")
                	{
                		target.finish();
                	}
                	else
                	{
                		target.showAlert(msg.obj.toString());
                	}
                	break;
                }
                // Runs the same steps in the same order as UI_REFRESH_LIST.
                case UI_REFRESH_LIST_APPEND:
                {
                	try
                	{
                		((TabFragment)target.mCollectionPagerAdapter.getItem(0)).adapterList.setIsLoadingData(false);
                		for(i = 0; i < target.mCollectionPagerAdapter.getCount(); i++)
	                	{
	                		((TabFragment)target.mCollectionPagerAdapter.getItem(i)).iUpdate();
	                	}
                		
                		if(target.progress_inner != null)
	                	{
	                		target.progress_inner.setVisibility(View.GONE);
	                	}
                		
                		// For Category listview
	                	target.adapterCats.upDateList(target.mSdk.GetUpdatedItemsTagged(target.sCurrPage, "", "cat"));
	                	
	                	target.vHidePlaceholder();
                	}
                	catch(Exception e)
                	{
                		e.printStackTrace();
                	}
                	break;
                }
                // Unlike the other two refresh cases, this one does not reload the category list.
                case UI_REFRESH_LIST_NOAPPEND:
                {
                	try
                	{
                		// Hides progress first, then updates the tabs, then clears tab 0's loading
                		// flag so the next page can be requested.
                		if(target.progress_inner != null)
	                	{
	                		target.progress_inner.setVisibility(View.GONE);
	                	}
                		for(i = 0; i < target.mCollectionPagerAdapter.getCount(); i++)
	                	{
	                		((TabFragment)target.mCollectionPagerAdapter.getItem(i)).iUpdate();
	                	}
                		
                		((TabFragment)target.mCollectionPagerAdapter.getItem(0)).adapterList.setIsLoadingData(false);
                		target.vHidePlaceholder();
                	}
                	catch(Exception e)
                	{
                		e.printStackTrace();
                	}
                	break;
                }
                case UI_INVOKE_LOAD_MORE:
                {
                	try
                	{
                		// When the network flag is false, the request is dropped without any
                		// update.
                		if(target.mSdk.bIsNetworkAvailable)
                		{
                			 // Sets the loading flag before calling the SDK. Load-more messages
                			 // that arrive before the answer therefore go to the else branch and
                			 // add an empty entry instead of starting a second request. The same
                			 // branch runs when iHasMore is 0.
                			 if(target.wigGroup.iHasMore > 0 &&  !((TabFragment)target.mCollectionPagerAdapter.getItem(0)).adapterList.isLoadingData())
        	                 {
                				 	((TabFragment)target.mCollectionPagerAdapter.getItem(0)).adapterList.setIsLoadingData(true);
        	                	 // The result arrives later through ActionStatusListener as one of
        	                	 // the refresh codes, which clear the flag again.
        	                	 target.mSdk.getAdditionalXMLOnline(target);
        	                 }
        	                 else
        	                 {
        	                	((TabFragment)target.mCollectionPagerAdapter.getItem(0)).iUpdateNodata();
        	                 }
                		}   
                	}
                	catch(Exception e)
                	{
                		e.printStackTrace();
                	}
                	break;
                }
                 
             }
             // Passes every message to the base Handler after the switch, whichever case ran.
             super.handleMessage(msg);
         }
    }
	
	
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void  onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
    {
		super.onConfigurationChanged(newConfig);
    }
}

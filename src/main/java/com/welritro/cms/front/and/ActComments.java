/*
 * Shows the comment thread for one content item named by the CONTENT_WIDGET intent extra, and lets
 * a registered user post comments and replies. onCreate looks the item up through the VCmsSDK
 * singleton, fills the user header and binds AdapterComments to the shared list lst. Scrolling to
 * the end asks the SDK for more comments and puts the adapter into a loading state that adds a
 * progress row. SDK results come back through ActionStatusListener, which posts to the static
 * uiHandler, and UIHandler then appends the SDK's comment list or a placeholder row on the main
 * thread. New comments go into the list at once and are sent to the SDK in the same step.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welritro.cms.front.and.core.MoiFontStyler;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidComment;
import com.welritro.cms.front.and.ui.ActiWidEditText;
import com.welritro.cms.front.and.ui.ActiWidNoItem;
import com.vuclip.store.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActComments extends ActionBarActivity {
	
	Dialog alertDialog;
	ListView lv;
	DisplayMetrics metrics;
	/**
	 * Static so that the static listener and sendUIMessage can reach it; each onCreate replaces
	 * it, so messages go to the most recently created screen.
	 */
	private static Handler uiHandler = null;
	/**
	 * The adapter keeps this same list object as mList, so an item added through either one shows
	 * up in both.
	 */
	private ArrayList<ActiWid> lst = new ArrayList<ActiWid>();
	private EditText text = null;
	AdapterComments arrayAdapter = null;
	ActComments localAct = null;
	
    VCmsSDK mSdk = null;
	public String sId = "";
	/**
	 * Starts at 1; the scroll listener requests no further pages while this is 0.
	 */
	public int has_More = 1;
	ActiWid wig = null;
	/**
	 * Gates onScroll so that at most one end-of-list check runs per scroll-state change; starting
	 * true lets the very first onScroll run its check.
	 */
	boolean isscrolling = true;
	public VCmsSDKListener.OnDoActionListener DoActListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        localAct = this;
        mSdk = VCmsSDK.getInstance(ActComments.this);
        
		// A missing or empty extra, or an ID the SDK has no widget for, closes the screen before
		// any view is built.
		String sID = getIntent().getStringExtra("CONTENT_WIDGET");
		if (sID == null || sID == "") {
			finish();
			return;
		}
		wig = mSdk.GetActiWid(sID, false);
		if(wig==null) {
			finish();
			return;
		}
		sId = sID;
		
		// The handler and the listener are created before the layout and the list exist, so both
		// are in place before the first page is requested.
		uiHandler = new UIHandler(ActComments.this);
		DoActListener = new ActionStatusListener();
		setContentView(R.layout.n_full_comments);
		
		setupActionBar();
		
		text = (EditText) findViewById(R.id.read_cmnt);
		
        TextView nn_user_name = (TextView)findViewById(R.id.nn_user_name);
        TextView nn_user_loc = (TextView)findViewById(R.id.nn_user_loc);
        ImageView nn_loc = (ImageView)findViewById(R.id.nn_loc);
        ImageView user_image = (ImageView)findViewById(R.id.nn_pro_pic);
    	nn_user_name.setText(VCMSUser.vUserName);
    	// The location row shows only when the stored location is non-empty and does not contain
    	// the text "null"; INVISIBLE keeps its space in the layout.
    	if(!VCMSUser.vUserLoc.equals("") && !VCMSUser.vUserLoc.contains("null"))
    	{
    		nn_loc.setVisibility(View.VISIBLE);
    		nn_user_loc.setText(VCMSUser.vUserLoc);	
    	}
    	else
    		nn_loc.setVisibility(View.INVISIBLE);
    	// An empty image URL falls back to the bundled comment-user drawable.
    	if(!VCMSUser.vUserimg.equalsIgnoreCase("")){
			VCmsSDK.displayImage_Picaso(VCMSUser.vUserimg, user_image, null);
		}else{
			user_image.setImageResource( R.drawable.details_img_comment_user );
		}
		
		TextView nc_sminew_title = (TextView) findViewById(R.id.nc_sminew_title);
		MoiFontStyler.TypeFaceHeaderBold( nc_sminew_title , getAssets() );
		nc_sminew_title.setText(wig.sTitle);
		
		lv = (ListView)  findViewById(R.id.n_sh_comments_qvw);
		arrayAdapter = new AdapterComments(ActComments.this, lst);
		lv.setDivider(null);
		lv.setDividerHeight(0);
		lv.setAdapter(arrayAdapter);
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				isscrolling = true;
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// l is one past the last visible row. For example, first 8 and count 4 give 12,
				// and with 12 rows in total a load starts. With an empty list, 0 + 0 >= 0, so the
				// first onScroll fetches the first page.
				int l = visibleItemCount + firstVisibleItem;
				if (isscrolling) {
					// Load the next page once the end of the list is reached
					if ((l >= totalItemCount) && !arrayAdapter.isLoadingData && has_More != 0) 
					{
						// Passes the current row count to the SDK, then sets loading. This adds
						// the progress row and blocks further requests until UIHandler clears the
						// flag.
						mSdk.getCommentsOnline(ActComments.this, totalItemCount);
						arrayAdapter.setLoading(true);
					}
					isscrolling = false;
				}
			}
		});
	
	}

    /**
     * Reads wig.sTitle, so it must run after onCreate has resolved wig.
     */
    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(wig.sTitle);
        VCmsUtils.setCommonActionBar(this,toolbar);
    }
	/**
	 * Converts density-independent pixels to screen pixels; for example, 60 dp at density 2.0
	 * gives 120 px.
	 */
	public int dpToPx(int dp)
	{
		metrics = getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}
	/**
	 * Ignores its view argument. Unregistered users (userRegd 0) get the registration form and
	 * everyone else gets their profile; both activities start with FLAG_ACTIVITY_NEW_TASK.
	 */
	public void proClickin(View v)
	{
		if(VCMSUser.userRegd == 0)
		{
			Intent intent1 = new Intent(ActComments.this, ActUserRegForm.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ActComments.this.startActivity(intent1);
		}
		else
		{
			Intent intent1 = new Intent(ActComments.this, ActUserProfile.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
			ActComments.this.startActivity(intent1);
		}
	}
	
	 /**
	  * When userRegd is 0, noRating runs and leads to the registration form.
	  */
	 public void submitComment(View v) {
			if(VCMSUser.userRegd != 0){
				postAComment();
			}else{
				noRating();
			}
	 }

	/**
	 * Passing null is fine because proClickin never reads its view.
	 */
	public void noRating(){
		proClickin(null);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
		return true;
	}
	
	/**
	 * Returns true for every item, known or not; home just closes this screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		case R.id.apti_search_inner:
			Intent intent2 = new Intent(ActComments.this, ActSearch.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
			ActComments.this.startActivity(intent2);
			break;
		case R.id.apti_mypage_inner:
			Intent intent1 = new Intent(ActComments.this, ActMyPage.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
			ActComments.this.startActivity(intent1);
			break;
		case R.id.apti_mydwnld_inner:
			Intent intent = new Intent(ActComments.this, ActMyDownloads.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
			ActComments.this.startActivity(intent);
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Opens a dialog for a reply to be inserted at list index pos. The reply row is flagged
	 * issubcmnt, so getView indents it.
	 */
	public void writeComment(final int pos) 
	{
		AlertDialog.Builder popDialog = new AlertDialog.Builder(ActComments.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		LinearLayout parent = new LinearLayout(ActComments.this);
		parent.setGravity(Gravity.CENTER);
		parent.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        parent.setOrientation(LinearLayout.VERTICAL);
        final EditText edittxt = new EditText(ActComments.this);
        edittxt.setId(4);
        edittxt.setEms(10);
        edittxt.setLines(2);
        ViewGroup.LayoutParams editLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        edittxt.setLayoutParams(editLayoutParams);
        parent.addView(edittxt);
        popDialog.setPositiveButton(android.R.string.ok,
            new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
             	String comment = edittxt.getText().toString();
             	// Blank or whitespace-only input closes this dialog, shows a toast and opens a
             	// fresh one at the same position.
             	if (comment.trim().length() == 0) {
             		dialog.cancel();
           		 	Toast.makeText( ActComments.this, "You forgot to fill in the comment.", Toast.LENGTH_LONG).show();
             		writeComment(pos);
             	}else{
             		ActiWid wig = new ActiWidComment();
             		wig.issubcmnt = true;
             		wig.sTitle = VCMSUser.vUserName;
             		wig.sThumbURL = VCMSUser.vUserimg;
             		wig.sShortDescr = comment;
             		{
             			// Inserting at pos shifts every later row down by one. A reply to the
             			// comment at index 2 arrives as pos 3 and lands directly beneath it.
             			arrayAdapter.mList.add(pos,wig);
             			arrayAdapter.notifyDataSetChanged();
         			}
             		// The reply goes to the server as the item's comment.
             		mSdk.sendComment(ActComments.this, comment);
             		dialog.cancel();
             	}
             }
        });
        popDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
            });
        popDialog.setTitle("Add Comment");
        popDialog.setView(parent);
        popDialog.create();
        popDialog.show();
	}
	/**
	 * Opens a dialog for a top-level comment. Blank input reopens it the same way writeComment
	 * does.
	 */
	public void postAComment() 
	{
		AlertDialog.Builder popDialog = new AlertDialog.Builder(ActComments.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		LinearLayout parent = new LinearLayout(ActComments.this);
		parent.setGravity(Gravity.CENTER);
		parent.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        parent.setOrientation(LinearLayout.VERTICAL);
        final EditText edittxt = new EditText(ActComments.this);
        edittxt.setId(4);
        edittxt.setEms(10);
        edittxt.setLines(2);
        ViewGroup.LayoutParams editLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        edittxt.setLayoutParams(editLayoutParams);
        parent.addView(edittxt);
        popDialog.setPositiveButton(android.R.string.ok,
            new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
             	String comment = edittxt.getText().toString();
             	if (comment.trim().length() == 0) {
             		dialog.cancel();
           		 	Toast.makeText( ActComments.this, "You forgot to fill in the comment.", Toast.LENGTH_LONG).show();
             		postAComment();
             	}else{
             		ActiWid wig = new ActiWidComment();
             		wig.sTitle = VCMSUser.vUserName;
             		wig.sThumbURL = VCMSUser.vUserimg;
             		wig.sShortDescr = comment;
             		// When the only content is the "be the first" placeholder, it is cleared so
             		// that the new comment becomes the sole row; otherwise the comment is appended
             		// at the end.
             		if(arrayAdapter.mList.size()>0 && arrayAdapter.mList.get(0) instanceof ActiWidNoItem)
             		{
             			arrayAdapter.mList.clear();
             			arrayAdapter.mList.add(0,wig);
             			arrayAdapter.notifyDataSetChanged();
             		}
             		else
             		{
             			arrayAdapter.mList.add(arrayAdapter.mList.size(),wig);
             			arrayAdapter.notifyDataSetChanged();
             		}
             		mSdk.sendComment(ActComments.this, comment);
             		// Also empties the on-screen read_cmnt field once the comment has been sent.
             		text.setText(null);
             		Toast.makeText(getApplicationContext(), "Thanks For Commenting", Toast.LENGTH_LONG ).show();
    				dialog.cancel();
             	}
             }
        });
        popDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
            });
        popDialog.setView(parent);
        popDialog.create();
        popDialog.show();
		
	}
	/**
	 * Inflates the given layout without a parent and adds it as a footer below every list row.
	 */
	public void setLoadingView(int resId) 
	{
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate(resId, null);
		lv.addFooterView(footer);
	}
	
	/**
	 * Keeps the dialog in alertDialog. The OK button has no listener, so pressing it only
	 * dismisses the dialog.
	 */
	private void showAlert(String msg) {
		alertDialog = new AlertDialog.Builder(ActComments.this).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).create();
		alertDialog.show();
	}

	/**
	 * Reuses a pooled Message whose what is the UIHandler code and whose obj is the text;
	 * uiHandler must already have been set by onCreate.
	 */
	private static void sendUIMessage(String sText, int iID) 
	{
		Message msg = Message.obtain(uiHandler, iID);
		msg.obj = sText;
		uiHandler.sendMessage(msg);
	}
	/**
	 * This listener is static and holds no activity reference. It maps SDK codes 101 to 104 onto
	 * the handler messages UI_REFRESH_LIST, UI_DIALOG_ERR_AND_EXIT, UI_REFRESH_LIST_APPEND and
	 * UI_REFRESH_LIST_NOAPPEND.
	 */
	private static class ActionStatusListener implements VCmsSDKListener.OnDoActionListener 
	{
		@Override
		public void onAction(int which, Object iuserArgs) {

			// Any code outside the four handled ones is ignored without a message.
			switch (which) {
			case 101: {
				sendUIMessage("", UIHandler.UI_REFRESH_LIST);
			}
				break;
			case 102: {
				sendUIMessage("We are unable to connect to the internet!", UIHandler.UI_DIALOG_ERR_AND_EXIT);
			}
				break;

			case 103: {
				sendUIMessage("", UIHandler.UI_REFRESH_LIST_APPEND);
			}
			break;
			case 104: {
				sendUIMessage("", UIHandler.UI_REFRESH_LIST_NOAPPEND);
	        }
			break;
			}
		}
	}

	/**
	 * Runs SDK results on the thread that created it in onCreate, so adapter and list changes
	 * happen where the views live.
	 */
	static class UIHandler extends Handler 
	{
		private static final int SHOW_DIALOG_TOAST = 0;
		private static final int UI_DIALOG_ALERT = 1;
		private static final int UI_OPEN_URL = 2;
		private static final int UI_REFRESH_LIST = 3;
		private static final int UI_DIALOG_ERR_AND_EXIT = 4;
		private static final int UI_REFRESH_LIST_APPEND = 5;
		private static final int UI_REFRESH_LIST_NOAPPEND = 6;
		private static final int UI_INVOKE_LOAD_MORE = 7;
		
		/**
		 * Held weakly so that a pending message cannot keep a closed screen in memory.
		 */
		private final WeakReference<ActComments> mTarget;

		UIHandler(ActComments target) {
			mTarget = new WeakReference<ActComments>(target);
		}

		/**
		 * Closes the screen the weak reference still points to.
		 */
		private void exitApp() {
			ActComments target = mTarget.get();
			target.finish();
		}

		@Override
		public void handleMessage(Message msg) {
			ActComments target = mTarget.get();
			// The screen is gone: nothing is left to show the message on.
			if (target == null)
				return;
			switch (msg.what) {
			// Empty text closes the screen; any other text is shown in an alert and the screen
			// stays open.
			case UI_DIALOG_ERR_AND_EXIT:
				if(msg.obj.toString( )=="")
					target.finish();
				else
					target.showAlert(msg.obj.toString( ));
				break;
			// Append the newly loaded comments to the list
			case UI_REFRESH_LIST_APPEND:
			     // The SDK's current page is appended in one call that also clears loading. An
			     // empty page instead only clears loading, and a placeholder row is added when the
			     // list is still empty.
			     ArrayList<ActiWid> comments = target.mSdk.getCommntList( );
			     if(comments.size( ) > 0)
			            	target.arrayAdapter.setLoadingRedraw(false,comments);
			     else{
			        	 target.arrayAdapter.setLoading(false);
			        	 if(target.arrayAdapter.mList.size( )==0){
			        		 target.arrayAdapter.mList.add(new ActiWidNoItem());
			        		 target.arrayAdapter.notifyDataSetChanged();
			        	 }
			     		}			        
			     break;
			// Receives no handling beyond the base handler.
			case UI_REFRESH_LIST:
			     break;
			
			// Ends loading without adding comments; an empty list then gets the placeholder row so
			// that the thread never shows blank.
			case UI_REFRESH_LIST_NOAPPEND:
			     	target.arrayAdapter.setLoading(false);
			     	if(target.arrayAdapter.mList.size( )==0){
		        		 target.arrayAdapter.mList.add(new ActiWidNoItem());
		        		 target.arrayAdapter.notifyDataSetChanged();
			     	}
			     break;
			default:

			}

			// Passed on to the base Handler after the switch for every code.
			super.handleMessage(msg);
		}

	}
	/**
	 * Row adapter over the activity's comment list. While isLoadingData is set it reports one
	 * extra row, which getView draws as a progress indicator.
	 */
	class AdapterComments  extends BaseAdapter  {

		private Activity mActivity;
		private LayoutInflater inflater = null;
		ArrayList<ActiWid> mList = new ArrayList<ActiWid>();
		boolean isLoadingData = false;
		/**
		 * Replaces the default empty list with the caller's list, so the adapter works on lst
		 * itself.
		 */
		public AdapterComments(Activity a, ArrayList<ActiWid> list) {
			mActivity = a;
			mList = list;
			inflater = (LayoutInflater) mActivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// While a page loads, one more row than the list holds draws the progress row (the
			// only row of an empty list).
			return ( isLoadingData ? mList.size( ) + 1 : mList.size( ) );
		}

		public ActiWid getItem(int position) { 
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		/**
		 * Treats a null or zero-size list as empty, which getView uses to draw a progress row at
		 * position 0.
		 */
		public boolean isEmpty( )
		{
			return ( mList == null || mList.size( ) <= 0 );
		}
		/**
		 * Every change to the flag redraws the list, because getCount depends on it.
		 */
		public void setLoading(boolean b) 
		{
			isLoadingData = b;
			notifyDataSetChanged();
		}
		/**
		 * Sets the flag and appends all items of a in one redraw, keeping their order after the
		 * existing rows.
		 */
		public void setLoadingRedraw(boolean b, ArrayList<ActiWid> a) 
		{
			isLoadingData = b;
			mList.addAll(a);
			notifyDataSetChanged();
		}
		/**
		 * Chooses the row layout from the item type: progress, placeholder text, comment, or a
		 * read-only edit field. Each call inflates a new row view.
		 */
		public View getView(final int position, View convertView,ViewGroup parent) {
		    View vi = convertView;
			// For example, with 3 items and loading on, getCount is 4 and position 3 draws the
			// progress row.
			if ((position == 0 && isEmpty( )) || isPositionOfProgressElement(position)) 
			{
				vi = inflater.inflate( R.layout.n_view_load_progress , null );
			} 
			else 
			{
				ActiWid wig = getItem( position );
				// The placeholder row shows fixed "first to comment" text on a light grey
				// background.
				if (wig instanceof ActiWidNoItem) {
					vi = inflater.inflate( R.layout.n_textlayout,null);
					TextView t = (TextView) vi.findViewById( R.id.n_commnt_items );
					t.setText("Be The First To Comment .. ");
					vi.setBackgroundColor(Color.parseColor("#E6E6E6"));
				} else if (wig instanceof ActiWidComment) {
					vi = inflater.inflate( R.layout.n_comment_layout,null);
					TextView tvTitle = (TextView) vi.findViewById( R.id.n_itm_titlec );
					ImageView img = (ImageView) vi.findViewById( R.id.n_itm_imagecom );
					TextView tvdesc = (TextView) vi.findViewById( R.id.n_itm_ShortDescrc );
					TextView tv_rply = (TextView) vi.findViewById( R.id.n_itm_reply );
					tv_rply.setClickable(true);
					// Comments without a thumbnail URL get the bundled user drawable instead of a
					// download.
					if(!wig.sThumbURL.equalsIgnoreCase( "" ) ){
					    VCmsSDK.displayImage_Picaso(wig.sThumbURL, img,ActComments.this );
					}else{
						img.setImageResource( R.drawable.details_img_comment_user );
					}
					tvTitle.setText(wig.sTitle);
					tvdesc.setText(wig.sShortDescr);
					// Attaches the title and reply views to the row as a SelectViewHolder.
					vi.setTag(new SelectViewHolder(tvTitle,tv_rply));
					tv_rply.setOnClickListener( new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							TextView cb = (TextView) v;
							ActiWid tag = (ActiWid) cb.getTag( );
							// position+1 inserts the reply directly below the comment it answers.
							ActComments.this.localAct.writeComment(position+1);
						}
					});
					// The reply view carries the comment it belongs to as its tag.
					tv_rply.setTag(wig);
					// Replies get a 60 dp left inset so that they sit visually under their parent
					// comment.
					if(wig.issubcmnt)
						vi.setPadding(ActComments.this.dpToPx(60), 0, 0, 0);
				    vi.setClickable( true );
				} else if (wig instanceof ActiWidEditText) {
					vi = inflater.inflate( R.layout.n_simple_edittext,null);
					EditText tv = (EditText) vi.findViewById( R.id.read_cmnt_sub );
					// Not focusable, so the field shows text but does not take input inside the
					// list.
					tv.setFocusable( false );
				}
			}
			return vi;
		}

		/**
		 * True for any position when the list is empty, and for the one extra index equal to the
		 * list size while loading.
		 */
		private boolean isPositionOfProgressElement(int position) {
			return (mList.size( ) ==0 || (isLoadingData && position == mList.size()));
		}
	}
	/**
	 * The constructor stores the name view and the reply view. setReplyButton accepts a Button
	 * because Button is a TextView.
	 */
	public static class SelectViewHolder
	{
	    /**
	     * Both views come from a comment row built by getView; the empty constructor leaves them
	     * null until the setters run.
	     */
	    private TextView rply_button;
	    private TextView titleView;
	    public SelectViewHolder()
	    {

	    }
	    public SelectViewHolder(TextView textView, TextView btn)
	    {
	      this.rply_button = btn;
	      this.titleView = textView;
	    }
	    public TextView getReplyButton()
	    {
	      return this.rply_button;
	    }
	    public void setReplyButton(Button b)
	    {
	      this.rply_button = b;
	    }
	    public TextView getTextView()
	    {
	      return this.titleView;
	    }
	    public void setTextView(TextView textView){
	    	this.titleView = textView;
	    }
	}
}

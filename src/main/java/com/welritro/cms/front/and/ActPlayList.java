/*
 * Lists the user's saved items, lets each be opened or deleted, and keeps an empty-state message
 * in step with the rows. onCreate wires the list view and adapter and then calls loadMySavedItems
 * on the SDK. ActionStatusListener turns action codes 101 and 102 into messages for the static
 * UIHandler. That handler reaches the screen through a weak reference and either refreshes the
 * adapter from the SDK's local downloaded items or shows "No Items found". Deleting goes through a
 * confirm dialog that removes the file, the row and the stored download status in that order.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.vuclip.store.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ActPlayList extends ActionBarActivity {

	/**
	 * Static, so it holds the list view of the most recently created instance; UIHandler reads it
	 * directly.
	 */
	public static ListView listview;

	public AdapterMyPlayList adapter1;

	public static int listval = 0;

	private ArrayList<ActiWid> aList;
	
	public TextView txtStatus;

	private VCmsSDK mSdk = null;

	/**
	 * Holds the ActionStatusListener made in onCreate; that listener keeps no reference to this
	 * screen and reaches it only through uiHandler.
	 */
	public VCmsSDKListener.OnDoActionListener DoActListenermysavedItems = null;

	/**
	 * Static so the static listener and sendUIMessage can reach it; each onCreate replaces it with
	 * a handler bound to the new instance.
	 */
	public static UIHandler uiHandler = null;

	private LinearLayout mLoadingScr = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_layout_screen_mycontent);
		
		setupActionBar();
		
		txtStatus = (TextView)findViewById(R.id.n_screen_mycontent_textview);
		txtStatus.setVisibility(View.GONE);
		try {
			DoActListenermysavedItems = new ActionStatusListener();
			mSdk = VCmsSDK.getInstance(ActPlayList.this);

			// Has to be set before any action code arrives, since sendUIMessage posts to this
			// field.
			uiHandler = new UIHandler(this);
			
			// Starts empty; the adapter is given this same list and fills it later through
			// upDateList.
			aList = new ArrayList<ActiWid>();
			
			mLoadingScr=(LinearLayout)findViewById(R.id.n_screen_mycontent_loading);

			listview = (ListView) findViewById(R.id.n_screen_mycontent_listview);

			
			adapter1 = new AdapterMyPlayList(this,aList);
			listview.setAdapter(adapter1);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// position indexes the adapter's rows directly; getWid returns the ActiWid
					// that VCmsSDK.vItemClicked acts on.
					VCmsSDK.vItemClicked(adapter1.getWid(position), ActPlayList.this);
				}
			});
			
			// Called after the handler, list and adapter exist, which a refresh message needs.
			mSdk.loadMySavedItems(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Handles only the empty case: with no rows left it hides the list and the loading view and
	 * shows "No Items found". A non-empty list is left as it is, and exceptions are swallowed.
	 */
	private void updateUIList(){
		
		try{
			if(adapter1!=null && adapter1.data.size()==0){
				listview.setVisibility(View.GONE);
				mLoadingScr.setVisibility(View.INVISIBLE);
				txtStatus.setText("No Items found");
				txtStatus.setVisibility(View.VISIBLE);
			}
			
			
		}catch(Exception e){
			
		}
	}

	/**
	 * Writes a two-entry map, contentID from the item's sID and downloadStatus "4", through the
	 * SDK key controller. A null item does nothing, and any exception is ignored.
	 */
	private void saveDownloadStatus(ActiWid wig){
		
		if(wig!=null)
		{
			try{

				HashMap<String, String> values = new HashMap<String, String>();
				values.put("contentID",wig.sID);
				values.put("downloadStatus","4");
				
				VCmsSDK.getInstance(getApplicationContext()).getKeycontroller().updateKey(values);
	
				
			}catch(Exception e){
				
			}
			
		}
		
		
	}
	
	/**
	 * Titles the toolbar "My Store" and applies the shared action-bar setup; it runs after
	 * setContentView so the toolbar can be found.
	 */
	private void setupActionBar(){

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		
		toolbar.setTitle("My Store");
		VCmsUtils.setCommonActionBar(ActPlayList.this, toolbar);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
		return true;
	}

	/**
	 * Returns true for every id, unknown ones included. The downloads item starts this same
	 * screen, and with SINGLE_TOP an instance already on top is reused instead of stacked.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent ;
		// decide what to do based on which action button was selected
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.apti_search_inner:
			intent = new Intent(this, ActSearch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.apti_mypage_inner:
			intent = new Intent(this, ActMyPage.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.apti_mydwnld_inner:
			intent = new Intent(this, ActPlayList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.apti_aboutusinner:
			intent = new Intent(this, ActAboutus.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		default:
		}
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Static nested class, so it keeps no reference to the screen. Code 101 becomes
	 * UI_REFRESH_LIST and 102 becomes UI_NOITEMS; other codes are dropped, and iuserArgs is never
	 * read.
	 */
	private static class ActionStatusListener implements VCmsSDKListener.OnDoActionListener {

		@Override
		public void onAction(int which,Object iuserArgs) {
			switch(which)
			{
				case 101:
					sendUIMessage("", UIHandler.UI_REFRESH_LIST);
					break;
				case 102:
					sendUIMessage("", UIHandler.UI_NOITEMS);
					break;
				default:
					break;
					 
			}
			
		}
	}


    /**
     * Posts the toast through runOnUiThread, so it can be called from any thread.
     */
    private void showResultToast(final String msg)
    {  
    	
    	runOnUiThread( new Runnable(){
			@Override
			public void run() {
				final Toast toast = Toast.makeText(ActPlayList.this, msg, Toast.LENGTH_LONG);
				toast.show();    
				
			}
        });
    }

    private void showAlert(String msg)
   	{
   		try{
   			 // set dialog message
       		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
   	        alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
   			alertDialogBuilder
   					.setMessage(msg)
   					.setCancelable(false)
   					.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
   						public void onClick(DialogInterface dialog,int id) {
   							
   						}
   					  });
   		}catch(Exception e) {
   			
   		}
   	}
    
   
   /**
    * Takes a Message bound to the static handler from the pool, attaches the text and queues it.
    * The work then runs on the main thread, where onCreate built the handler. It needs uiHandler
    * to be set by onCreate first.
    */
   private static void sendUIMessage(String sText,int iID){
	   
    	Message msg =Message.obtain(uiHandler,iID);
		msg.obj = sText;
		uiHandler.sendMessage(msg);
	}
  
   
   /**
    * Runs UI work for queued messages on the main thread. The weak reference lets a finished
    * screen be collected while messages are still waiting.
    */
   static class UIHandler extends Handler {
		/**
		 * Codes read from msg.what; in this class the listener sends only UI_REFRESH_LIST and
		 * UI_NOITEMS.
		 */
		private static final int SHOW_DIALOG_TOAST=0;
		private static final int UI_DIALOG_ALERT=1;
    	private static final int UI_OPEN_URL=2;
    	private static final int UI_REFRESH_LIST=3;
    	private static final int UI_DIALOG_ERR_AND_EXIT=4;
    	private static final int UI_NOITEMS=5;
    	private final WeakReference<ActPlayList > mTarget; 

        UIHandler(ActPlayList target) {
            mTarget = new WeakReference<ActPlayList >(target); 
    	}

        /**
         * Reached from the Ok button of the error dialog; reads the target from the weak reference
         * and finishes it.
         */
        private void exitApp(){
        	ActPlayList target = mTarget.get(); 
        	target.finish();
        }
    	@Override
        public void handleMessage(Message msg)
        {
        	ActPlayList target = mTarget.get(); 
        	// The screen is gone: nothing is left to show the message on.
        	if(target == null)
        		return;
        	switch(msg.what)
        	{

        		case SHOW_DIALOG_TOAST:
        		{	
        			// Cases that read msg.obj call toString on it, so such messages need a
        			// non-null obj; the listener passes an empty string.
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
        			 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+msg.obj.toString()));
        			 target.startActivity(browserIntent);
        			break;
        		}
        		case UI_REFRESH_LIST:
        		{
        			ArrayList<ActiWid> al;
        			// Reads the SDK's local downloaded items afresh and ignores msg.obj. A
        			// non-empty result replaces the adapter's rows and shows the list; a null or
        			// empty result leaves the loading view showing.
        			al=target.mSdk.getLocalDownloadedItems();
        			if(al!=null && al.size()>0){
						target.mLoadingScr.setVisibility(View.INVISIBLE);
						// The list may have been hidden by an earlier delete of its last row.
						listview.setVisibility(View.VISIBLE);
						target.txtStatus.setVisibility(View.GONE);
						target.adapter1.upDateList(al);
        			}else{
        				target.mLoadingScr.setVisibility(View.VISIBLE);

        			}
        			break;
        		}	
        		case UI_NOITEMS:
        			
        			// Hides the loading view and shows the empty-state text; the list view's
        			// visibility is not touched.
        			target.mLoadingScr.setVisibility(View.INVISIBLE);
        			target.txtStatus.setVisibility(View.VISIBLE);
        			target.txtStatus.setText("No Items found");
        			
        			break;
        		case UI_DIALOG_ERR_AND_EXIT:
        		{	
        			if(msg.obj.toString()==""){
        				target.finish();
        			}else{
        				// set dialog message
	        			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(target,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
	        	        alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
	        			alertDialogBuilder
	        					.setMessage(msg.obj.toString())
	        					.setCancelable(false)
	        					.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
	        						public void onClick(DialogInterface dialog,int id) {
	        							exitApp();
	        						}
	        				  });
        			}
        			break;
        		}	
        	}
        	
        	super.handleMessage(msg);
        }
    }
	/**
	 * Adapter over a list of ActiWid items. The list passed in is kept by reference, so in this
	 * screen it is the same object as aList; a null list is replaced by a new empty one.
	 */
	public class AdapterMyPlayList extends BaseAdapter {
		private Activity activity;
		public ArrayList<ActiWid> data;
		private LayoutInflater inflater = null;
		private int iProgressView=0;
        /**
         * Read only by hasItems and isLoadingData; setting it redraws the list unless the caller
         * asks not to.
         */
        private boolean isLoadingData=false;
		private ImageView thumb_image=null;
       
		public AdapterMyPlayList(Activity ac,ArrayList<ActiWid> d) {
			activity = ac;
			if(d!=null)
				data = d;
			else
				data = new ArrayList<ActiWid>();
			
			inflater = (LayoutInflater) ac.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			iProgressView = R.layout.load_progress;
			  
		}

		public int getCount() {
			return data!=null?data.size():0;
		}
		public int getItemCount() {
			return data!=null?data.size():0;
		}

		/**
		 * Returns the position itself, not the item; getWid returns the ActiWid.
		 */
		public Object getItem(int position) {
			return position;
		}
		
		public ActiWid getWid(int position) {
			return data.get(position);
		}
		

		public long getItemId(int position) {
			return position;
		}
		
		public boolean isEmpty() {
			return (data == null || data.size()<=0);
		}

		/**
		 * True when there are rows or while the loading flag is set, so a load in progress counts
		 * as having items.
		 */
		public boolean hasItems(){
			return ((data!= null && !data.isEmpty()) || isLoadingData());
		}
		
		/**
		 * Each call inflates a new row and binds the title, content type and image of the item at
		 * position. Both buttons carry position as their tag, which their click handlers read
		 * back. thumb_image is overwritten for each row, so after drawing it holds only the last
		 * row's image view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ActiWid wig = data.get(position);
			
			View vi = inflater.inflate(R.layout.n_layout_mystoreitem, null);
			
			TextView tvTitle = (TextView) vi.findViewById(R.id.title);
			TextView tvShortDescr = (TextView) vi.findViewById(R.id.description);
			
			Button btn_delete = (Button)vi.findViewById(R.id.btn_delete);
			Button btn_opencontet = (Button)vi.findViewById(R.id.btn_opencontet);
			
		
			thumb_image=(ImageView)vi.findViewById(R.id.imageView1);

		
			tvTitle.setText(wig.sTitle);
			tvShortDescr.setText(wig.sCtype);
			btn_opencontet.setTag(position);
			btn_opencontet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					VCmsSDK.vItemClicked(adapter1.getWid((Integer)v.getTag()), ActPlayList.this);
				}
			});
			
			btn_delete.setTag(position);
			btn_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showdeleteDlg((Integer)v.getTag());
				}
			});
			
			VCmsSDK.displayImage_Picaso(wig.sLargeImgURL, thumb_image, ActPlayList.this);
			
			return vi;
		}

		/**
		 * Clears and then refills the same list object before redrawing; the caller's list is
		 * copied in, not kept.
		 */
		public void upDateList(ArrayList<ActiWid> d){
			data.clear();
			data.addAll(d);
			notifyDataSetChanged();
		}
		public boolean isLoadingData()
		{
			return isLoadingData;
		}
		/**
		 * Appends d to the rows, then sets the loading flag and redraws.
		 */
		public void setIsLoadingData(boolean isLoadingData,ArrayList<ActiWid> d)
		{
			data.addAll(d);
			setIsLoadingData(isLoadingData, true);
		}

		public void setIsLoadingData(boolean isLoadingData)
		{
			setIsLoadingData(isLoadingData, true);
		}

		/**
		 * With redrawList false the flag is set without notifying the list, so the change appears
		 * on the next redraw.
		 */
		public void setIsLoadingData(boolean isLoadingData, boolean redrawList)
		{
			this.isLoadingData = isLoadingData;
			if(redrawList)
				notifyDataSetChanged();
		}
		/**
		 * Inflates the progress layout against parent without attaching it; returns null when no
		 * activity was given.
		 */
		protected View getPendingView(ViewGroup parent) {
			View vv = null;
			if(activity!=null)
			{
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vv =  inflater.inflate(iProgressView, parent, false);
			}
			return vv;
		}
		/**
		 * Same as getPendingView, but with the no-item layout.
		 */
		protected View getNoItemView(ViewGroup parent) {
			View vv = null;
			if(activity!=null)
			{
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vv =  inflater.inflate(R.layout.no_item_view, parent, false);
			}
			return vv;
		}
	}

    /**
     * Opens a non-cancelable confirm dialog for the row at pos. On Yes the file is deleted first,
     * then the row is removed and the list redrawn, then the status is stored. updateUIList runs
     * last so it sees the new row count: deleting the only row leaves 0 rows, so the list is
     * hidden and "No Items found" shown. No only closes the dialog.
     */
    public void showdeleteDlg(final int pos)
   	{
   		// The row's item as the dialog opens: the list may be refreshed before Yes.
   		final ActiWid wDel = adapter1.getWid(pos);
   		
   			 // set dialog message
       		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
   	        alertDialogBuilder.setTitle("Delete Item");
   			alertDialogBuilder
   					.setMessage("Are you sure to delete this item , file will be deleted permanently from the Phone storage")
   					.setCancelable(false)
   					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
   						public void onClick(DialogInterface dialog,int id) {

   	   						// The item is looked up again by its id, since a refresh may have
   	   						// moved or dropped its row.
   	   						if(adapter1!=null && adapter1.data.indexOf(wDel) >= 0)
   	   						{
   	   							 
   	   							// indexOf matches through ActiWid.equals, so w is the list's own
   	   							// element, and that element is the one removed.
   	   							ActiWid w = adapter1.data.get(adapter1.data.indexOf(wDel));
   	   						 
   	   							FileDownloader.bFileDelete(w.sFileName,getApplicationContext());
   	   				   	   		adapter1.data.remove(w);
								adapter1.notifyDataSetChanged();
   	   							
								saveDownloadStatus(w);
   	   				   	   		updateUIList();
   	   					   		
   	   					   	    Toast.makeText(getApplicationContext(), "File Succesfully deleted", Toast.LENGTH_SHORT).show();

   	   						}
   	   							
   						}
   					  })
   				.setNegativeButton("No",new DialogInterface.OnClickListener() {
   						public void onClick(DialogInterface dialog,int id) {
   							dialog.cancel();
   						}
   				});
   		
   				// create alert dialog
   				AlertDialog alertDialog = alertDialogBuilder.create();
   		
   				// show it
   				alertDialog.show();
   			
   		
   	}
  
}

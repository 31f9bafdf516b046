/*
 * Lists the user's wishlist items fetched from the SDK's key controller; each row shows title,
 * content type and a thumbnail, with buttons to open or delete the item. onCreate loads the list
 * once, shows the no-items label when it is empty, and hands the list to AdapterMyPlayList. A row
 * tap and the open button both pass the item to VCmsSDK.vItemClicked. The delete button removes
 * the item by its ID, refetches the whole list, swaps it into the adapter and updates the label.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.vuclip.store.R;

import java.util.ArrayList;

public class ActWishlist extends ActionBarActivity
{
	/**
	 * Shared with the row click listener and the row buttons, which look items up through it by
	 * position.
	 */
	AdapterMyPlayList arrayAdapter = null;
	TextView textView_noitems = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_layout_screen_mypage);
        ListView lv = (ListView)findViewById(R.id.n_screen_mypage_listview); 
        textView_noitems = (TextView)findViewById(R.id.textView_noitems);
        // In this class the list is fetched only here and again after a delete.
        ArrayList<ActiWid> wishlist = VCmsSDK.getInstance(ActWishlist.this).getKeycontroller().getWishList(); 
        // An empty list shows the no-items label; otherwise the label keeps its layout visibility.
        if(wishlist.size()<=0)
        {
        	textView_noitems.setVisibility(View.VISIBLE);
        }
        // The adapter keeps this same list object as its data.
        arrayAdapter = new AdapterMyPlayList(ActWishlist.this,wishlist);
        lv.setAdapter(arrayAdapter);
        setupActionBar();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
		    public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
			     // A row opens its wishlist item, as its open button does.
			     VCmsSDK.vItemClicked(arrayAdapter.getWid(position), ActWishlist.this);
		    }
		});  
    }
	
	 private void setupActionBar() 
	 {
	    	Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    	toolbar.setTitle("My wishlist"); 
	    	VCmsUtils.setCommonActionBar(ActWishlist.this, toolbar);
	 }
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) 
		{
			// Inflates the inner action bar menu whose ids onOptionsItemSelected handles.
			getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
			   
			return true;
		} 
	 
	 @Override
		public boolean onOptionsItemSelected(MenuItem item) 
		{
		    // Handle item selection
		    switch (item.getItemId()) 
		    {
		        // Home closes the screen; the other entries open screens with NEW_TASK and
		        // SINGLE_TOP, and every item is reported as handled.
		        case android.R.id.home:
		        {
		        	finish();
		        }break;
		        case R.id.apti_search_inner:
				{
				      Intent intent = new Intent(ActWishlist.this,ActSearch.class);
					    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					    startActivity(intent);
				}break;  
				case R.id.apti_mypage_inner:
				{
				      Intent intent = new Intent(ActWishlist.this,ActMyPage.class);
					   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					   startActivity(intent);
				}break;
				case R.id.apti_mydwnld_inner:
				{
				      Intent intent = new Intent(ActWishlist.this,ActMyDownloads.class);
					   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					   startActivity(intent);
				}break;
				case R.id.apti_aboutusinner:
				{
				     Intent intent = new Intent(ActWishlist.this,ActAboutus.class);
					   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					   startActivity(intent);
				}break;    
		    }

		    return true;
		}
		
		@Override
	    public void onConfigurationChanged(Configuration newConfig) 
		{
	        super.onConfigurationChanged(newConfig);
	    }
	    
	    /**
	     * Adapter over ActiWid items; data is never null after construction, because a null list
	     * is replaced by an empty one. The isLoadingData flag, the pending view and the no-item
	     * view support a loading state alongside the item rows.
	     */
	    public class AdapterMyPlayList extends BaseAdapter 
	    {
	    	public ArrayList<ActiWid> data;         
	        private Activity activity; 
	        private LayoutInflater inflater = null;
	        private int iProgressView = 0;
	        private boolean isLoadingData = false;
	    	private ImageView thumb_image = null;
	        private ActDownloads.TabsFragment fragment = null;
	          
	        public AdapterMyPlayList(Activity ac, ArrayList<ActiWid> d) 
	        {
	            activity = ac;
	            if (d != null)
	            {
	    			data = d;
	    		}else
	    		{
	    			data = new ArrayList<ActiWid>();
	    		} 
	            inflater = (LayoutInflater)ac.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            // Layout for the loading row that getPendingView inflates.
	            iProgressView = R.layout.load_progress;
	        }
	        
	        public int getCount()
	        {
	        	return data != null ? data.size() : 0;
	        }
	        
	        public int getItemCount() 
	        {
	        	return data != null ? data.size() : 0;
	        }
	    
	        /**
	         * Returns the position itself, not the item; use getWid to get the ActiWid.
	         */
	        public Object getItem(int position) 
	        {
	        	return position;
	        }
	    
	        public ActiWid getWid(int position) 
	        {
	        	return data.get(position);
	        }
	    
	        public long getItemId(int position) 
	        {
	        	return position;
	        }
	        
	        public boolean isEmpty()
	        {
	        	return data == null || data.size() <= 0;
	        }
	        
	        /**
	         * True while loading even if no items are held yet.
	         */
	        public boolean hasItems() 
	        {
	            return (data != null && !(data.isEmpty())) || isLoadingData;
	        }
	    
		    public View getView(final int position, View convertView, ViewGroup parent) 
		    {
		         ActiWid wig = data.get(position);  
		         View vi = inflater.inflate(R.layout.n_layout_mystoreitem, null); 
		         TextView tvTitle= (TextView)vi.findViewById(R.id.title); 			
		         TextView tvShortDescr = (TextView)vi.findViewById(R.id.description);
		         Button btn_delete = (Button)vi.findViewById(R.id.btn_delete);
		         Button btn_opencontet = (Button)vi.findViewById(R.id.btn_opencontet);
		         thumb_image = (ImageView)vi.findViewById(R.id.imageView1);
		         tvTitle.setText(wig.sTitle);
	   		     tvShortDescr.setText(wig.sCtype);
	   		     
	   		     // The position is stored as the button's tag and read back on click to find the
	   		     // item.
	   		     btn_opencontet.setTag(position);
 	   			 btn_opencontet.setOnClickListener(new View.OnClickListener() {
				
						@Override
						public void onClick(View v) 
						{
							VCmsSDK.vItemClicked(arrayAdapter.getWid((Integer)v.getTag()), ActWishlist.this);
						}
					}); 
	   			 
	   			 // Same tag pattern: a click deletes whichever position the row had when it was
	   			 // drawn.
	   			 btn_delete.setTag(position);
	   			 btn_delete.setOnClickListener(new View.OnClickListener() {
				
						@Override
						public void onClick(View v) 
						{
							deleteWishlistItem((Integer)v.getTag());
						}
					}); 
	   			 VCmsSDK.displayImage_Picaso(wig.sSmallImg, thumb_image,ActWishlist.this);
	             return vi; 
		    } 
		    
		    /**
		     * Deletes by the item's sID, then refetches the full list instead of removing one row
		     * locally, so adapter and store agree afterwards. pos must be a current position in
		     * data.
		     */
		    public void deleteWishlistItem(int pos)
			{
				try 
				{
						VCmsSDK.getInstance(getApplicationContext()).getKeycontroller().deleteWishListItem(arrayAdapter.getWid(pos).sID); 
						ArrayList<ActiWid> wishlist = VCmsSDK.getInstance(getApplicationContext()).getKeycontroller().getWishList();
						if(wishlist!=null)
						{
							upDateList(wishlist);
							Toast.makeText(getApplicationContext(), "Item Removed from wishlist", Toast.LENGTH_SHORT).show();
						}
						// Shows the no-items label when the refetched list is empty and hides it
						// otherwise.
						if(wishlist.size()<=0)
				        {
				        	textView_noitems.setVisibility(View.VISIBLE);
				        }else
				        {
				        	textView_noitems.setVisibility(View.GONE);
				        }
				} catch (Exception e) {
					// Any exception is printed and not rethrown, so a failed delete leaves the
					// screen open.
					e.printStackTrace();
				}
			}
		    /**
		     * Replaces the contents of data in place: clear first, then copy d. d must be a
		     * different list object from data, or clearing would empty both and the list would end
		     * up blank.
		     */
		    public void upDateList(ArrayList<ActiWid> d)
			{
		    	data.clear();
		    	data.addAll(d);
				notifyDataSetChanged();
			}
		    
		    public boolean isLoadingData() 
		    {
		        return isLoadingData;
		    }
		
		    /**
		     * Appends d to the held items, then sets the flag and redraws.
		     */
		    public void setIsLoadingData(boolean isLoadingData, ArrayList<ActiWid> d) 
		    {
		    	data.addAll(d);
		        setIsLoadingData(isLoadingData, true);
		    }
		
		    public void setIsLoadingData(boolean isLoadingData) 
		    {
		        setIsLoadingData(isLoadingData, true);
		    }
		
		    /**
		     * With redrawList false the flag changes without notifying the list view.
		     */
		    public void setIsLoadingData(boolean isLoadingData, boolean redrawList) 
		    {
		        this.isLoadingData = isLoadingData;
		        if (redrawList) 
		        {
		            notifyDataSetChanged();
		        }
		    }
		    
		    /**
		     * Both helpers return null when the adapter was given no activity.
		     */
		    protected View getPendingView(ViewGroup parent) 
		    {
		        View vv = null;
		        if (activity != null) 
		        {
		            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            vv = inflater.inflate(iProgressView, parent, false);
		        }
		        return vv;
		    }
		
		    protected View getNoItemView(ViewGroup parent) 
		    {
		        View vv = null;
		        if (activity != null) 
		        {
		            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            vv = inflater.inflate(R.layout.no_item_view, parent, false);
		        }
		        return vv;
		    }
	    }
}

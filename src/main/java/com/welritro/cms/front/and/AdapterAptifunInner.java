package com.welritro.cms.front.and;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidNoItem;
import com.welritro.cms.front.and.ui.ActiWidProgress;
import com.welritro.cms.front.controls.AptifunAdapter;
import com.vuclip.store.R;

import java.util.ArrayList;

/**
 * Lists ActiWid widgets, plus one progress row while more data is loading. When there are no
 * widgets and nothing is loading, it shows a single no-item row.
 */
public class AdapterAptifunInner extends AptifunAdapter
{
	private Activity activity;
	public ArrayList<ActiWid> data;
	/**
	 * Static, so all instances share it; each constructor replaces it with the inflater of the
	 * newest activity.
	 */
	private static LayoutInflater inflater = null;
	private int iProgressView = 0; 

	private boolean isLoadingData = false;

	/**
	 * Constructor
	 * @param fragmentActivity
	 * @param data
	 * @param iProgressViewResource
     */
	public AdapterAptifunInner(FragmentActivity fragmentActivity, ArrayList<ActiWid> data, int iProgressViewResource) 
	{
		this.activity = fragmentActivity;
		this.data = data;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		this.iProgressView = iProgressViewResource; 
		// Progress and no-item widgets are created once per adapter; their views are built lazily
		// in getViewn and then reused.
		wigProgress = new ActiWidProgress();
		wigProgress.mView = null;
		wigNoItem = new ActiWidNoItem();
		wigNoItem.mView = null;
		
	}

	

	/**
	 * Adapter  for activity act aptifun inner	 
	 **/
	public AdapterAptifunInner(ActAptifunInner activity, ArrayList<ActiWid> data, int iProgressViewResource) 
	{
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		this.iProgressView = iProgressViewResource; 
		wigProgress = new ActiWidProgress();
		wigProgress.mView = null;
		wigNoItem = new ActiWidNoItem();
		wigNoItem.mView = null;
	}



	
	/* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */
	
	/**
	 * @return the number of elements -- widgets to be rendered
	 */
	@Override
	public int getCount() 
	{
		// Never below 1. E.g. 3 widgets while loading gives 4; no widgets and not loading gives 1,
		// the no-item row.
		int size = 0;

		if(data != null){
			size += data.size();
		}
		if(isLoadingData){
			size += 1;
		}

		// Keep one element for the no-item view
		if(size==0){
			size=1;
		}

		return size;
	}
	

	/* -- are there items, or is more data loading ?
	 */
	public boolean hasItems() 
	{
		return (( data != null && !data.isEmpty()) || isLoadingData );
	}
	
	/* Check if the position is last and 
	 * atribute the view type to position
	 * that will fill with the progress element  
	 */
	private boolean isPositionOfProgressElement(int position) 
	{
		// The progress row sits right after the last widget. E.g. with 3 widgets it is position 3,
		// and with no list yet it is position 0.
		return isLoadingData && position == getItemCount();
	}

	/**
	 * @return the Widget Type -- corrspond to layout 
	 */
	@Override
	public int getItemViewType(int position) 
	{
		// IGNORE_ITEM_VIEW_TYPE views are not recycled by the list, so the cached progress and
		// no-item views are never offered as convertView.
		return ( isPositionOfProgressElement(position) || !this.hasItems() ) ? Adapter.IGNORE_ITEM_VIEW_TYPE : 0;
	}

	@Override
	public int getViewTypeCount() 
	{
		return 2;
	}

	
	public int getItemCount(){
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position){
		return position;
	}
	
	@Override
	public ActiWid getWigLast() {
		ActiWid w = null;
		if ( this.data != null && this.data.size() > 0)
		{
			w = this.data.get( this.data.size() - 1);
		}
		return w;
	} 

	@Override
	public long getItemId(int position){
		return position;
	}
	
	@Override
	public boolean isEmpty() 
	{
		// getCount never returns 0, so this is always false.
		return getCount() == 0 && !isLoadingData;
	}
	
	ActiWidProgress wigProgress = null;
	ActiWidNoItem wigNoItem = null;

	/**
	 * Given the position of the widget, 
	 *  obtain the Android View
	 */
	@Override
	public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) 
	{
		ActiWid wig = this.getViewn(position, convertView, parent);
		return wig.mView;
	};
	

	
	public ActiWid getWid(int position) { 
		return this.data.get(position);
	};
	
	
	/**
	 * Given the position of the widget, 
	 * @return the Aptifun Widget
	 */
	@Override
	public ActiWid getViewn(int position, android.view.View convertView, ViewGroup parent) 
	{
		ActiWid wig = null;

		if ( this.isPositionOfProgressElement(position))  
		{
			// Built once and kept; convertView is not used for this row.
			if ( wigProgress.mView == null ) {
				wigProgress.mView = this.getPendingView(parent); 
			}
			wig = wigProgress;
		}
		else if ( !this.hasItems() ){ 
			
			if ( wigNoItem.mView == null ) {
				wigNoItem.mView = getNoItemView(parent); 
			}
			wig = wigNoItem;
		}
		else {
			
				wig = this.data.get(position);
			
			// A widget keeps its own View in mView. Once set, it is returned as is and convertView
			// is ignored.
			if ( wig.mView == null )
			{
				// A recycled convertView is still the mView of the widget it was built for, so a
				// new view is always inflated.
				View vi = VCmsUtils.getWidgetInflatedView(wig, convertView, inflater);
				wig.mView = VCmsUtils.getWidgetProcessedView(activity, vi, wig);
			}
		}  
		
		return wig;
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to it show up in the adapter.
	 */
	public void upDateList(ArrayList<ActiWid> newData){		
		this.data=newData;
		this.notifyDataSetChanged();		
	}
	
	/* ------------------------------------------------------------------ */
	/* -- - Loading and Progress ... --  */
	
	public boolean isLoadingData(){
		return this.isLoadingData;
	}
	/**
	 * Appends to the current data list in place, then refreshes. A null newItems makes addAll
	 * throw.
	 */
	public void setIsLoadingData(boolean isLoadingMore, ArrayList<ActiWid> newItems){
		
		this.data.addAll(newItems);
		this.setIsLoadingData(isLoadingMore, true);
	}
	
	public void setIsLoadingData(boolean isLoadingMore){
		this.setIsLoadingData(isLoadingMore, true);
		this.notifyDataSetChanged();
	}
	
	public void setIsLoadingData(boolean isLoadingMore, boolean redrawList){
		this.isLoadingData = isLoadingMore;
		if ( redrawList )
		{
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Return a View -- used for changing activity layout 
	 * to force user to wait. Used in a new list page 
	 * @param parent
	 */
	protected View getPendingView(ViewGroup parent) 
	{
		View vv = null;
		if ( this.activity != null )
		{	
			// Gets its own inflater from the activity rather than the shared static one. Returns
			// null when there is no activity.
			LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE); 
			vv = inflater.inflate( this.iProgressView, parent, false); 
		}
		return vv;
	}
	
	/**
	 * View for no items page
	 * @param parent
	 */
	protected View getNoItemView(ViewGroup parent) 
	{
		View vv = null;
		if ( this.activity != null )
		{	
			LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			vv = inflater.inflate( R.layout.n_view_noitem, parent, false);  
		}
		return vv;
	}
}

/*
 * Serves list rows from ActiWid items, each of which builds its view once through VCmsUtils and
 * keeps it in mView, so getView just returns that cached view. While the isLoadingData flag is
 * set, getCount adds a progress row after the items, and it reports one row when there is nothing
 * else. getViewn fills those extra rows with a progress view or a no-item view, each created
 * lazily and kept in wigProgress or wigNoItem. Loading can also be signalled by appending an
 * ActiLoading item with setIsLoadingItem and dropping it with removeLoadingItem; isLoadingData()
 * checks that tail item, not the field.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiLoading;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidNoItem;
import com.welritro.cms.front.and.ui.ActiWidProgress;
import com.welritro.cms.front.controls.AptifunAdapter;
import com.vuclip.store.R;

import java.util.ArrayList;

public class AdapterLazyApti extends AptifunAdapter {

	private Activity activity;
	public ArrayList<ActiWid> data;
	/**
	 * Static, so every instance shares one inflater and each constructor call replaces it with the
	 * newest activity's.
	 */
	private static LayoutInflater inflater = null;
	private int iProgressView = 0;
	private boolean isLoadingData = false;

	ActiWidProgress wigProgress = null;
	ActiWidNoItem wigNoItem = null;

	public AdapterLazyApti(Activity a, ArrayList<ActiWid> d,
			int iProgressViewResource) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		iProgressView = iProgressViewResource;

		wigProgress = new ActiWidProgress();
		wigProgress.mView = null;

		wigNoItem = new ActiWidNoItem();
		wigNoItem.mView = null;
	}

	@Override
	public int getCount() {
		// With 5 items and loading on the count is 6; with no items and loading off it is 1, the
		// no-item row.
		int iCount = 0;
		if (data != null) {
			iCount += data.size();
		}
		if (isLoadingData) {
			// If we're loading our data, show an extra "progress" item.
			iCount += 1;
		}
		if (iCount == 0) {
			iCount = 1; // if no items to display, show a single no-item entry
		}

		return iCount;
	}

	public void adddummyview(){
		
	}
	
	public boolean hasItems() {
		return (data != null && !data.isEmpty()) || isLoadingData;
	}

	private boolean isPositionOfProgressElement(int position) {
		// The progress row sits just after the last item, at 0 while there is no list yet.
		return isLoadingData && position == getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		// The progress and no-item rows get IGNORE_ITEM_VIEW_TYPE, so the list never recycles them
		// as convertView for item rows.
		return !isPositionOfProgressElement(position)
		&& ((data != null && !data.isEmpty()) || isLoadingData) ? 0 : Adapter.IGNORE_ITEM_VIEW_TYPE;

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public int getItemCount() {
		return data != null ? data.size() : 0 ;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public ActiWid getWigLast() {
		// Null when data is null or empty.
		if (data != null && data.size() > 0) {
			return data.get(data.size() - 1);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Returns true if this adapter doesn't contain any data. This is used to
	// determine whether the empty view should be displayed. A typical
	// implementation will return getCount() == 0 but since getCount() includes
	// the headers and footers, specialized adapters might want a different
	// behavior.
	public boolean isEmpty() {
		return (getCount() == 0) && (!isLoadingData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActiWid wig = getViewn(position, convertView, parent);
		return wig.mView;
	}

	@Override
	public ActiWid getViewn(int position, View convertView, ViewGroup parent) {
		ActiWid wig = null;
		if (isPositionOfProgressElement(position)) {
			if (wigProgress.mView == null) {
				wigProgress.mView = getPendingView(parent);
			}
			wig = wigProgress;
		} else {
			if ((data != null && !data.isEmpty()) || isLoadingData) {
				wig = data.get(position);
				// Each widget builds its view once and caches it in mView. convertView, still
				// another widget's mView, is never reused.
				if (wig.mView == null) {
					View vi = VCmsUtils
							.getWidgetInflatedView(wig, convertView, inflater);
					// The tag packs position, title and content type, for example "3:News:video"
					// for position 3.
					vi.setTag( position+":"+wig.sTitle+":"+wig.sCtype);
					wig.mView = VCmsUtils.getWidgetProcessedView(activity, vi,
							wig);
				}
			} else {
				if (wigNoItem.mView == null) {
					wigNoItem.mView = getNoItemView(parent);
				}
				wig = wigNoItem;
			}
		}
		return wig;
	}

	public void upDateList(ArrayList<ActiWid> d) {
		// Replaces the reference, so the adapter now shares the caller's list; items that already
		// built mView keep their cached views.
		data = d;
		notifyDataSetChanged();
	}

	public boolean isLoadingData() {
		// An empty list gives -1 and returns false; data must not be null.
		int s = data.size() - 1; 
		if( s >= 0 ){
			ActiWid a = data.get(s); 
			if( a instanceof ActiLoading ){
				return true;
			}
		}
		return false;
	}

	public void setIsLoadingData(boolean isLoadingData, ArrayList<ActiWid> d) {
		data.addAll(d);
		setIsLoadingData(isLoadingData, true);
	}

	public void setIsLoadingData(boolean isLoadingData) {
		setIsLoadingData(isLoadingData, true);
		this.notifyDataSetChanged();
	}
	
	public void setIsLoadingItem(boolean isLoadingData) {
		// The argument is not read; each call appends one more ActiLoading placeholder and
		// redraws.
		ActiWid a = new ActiLoading();
		data.add(a);
		this.notifyDataSetChanged();
	}
	public void removeLoadingItem(boolean isLoadingData, ArrayList<ActiWid> d) {
		int s=data.size(); 
		// Removes the last item whatever its type; on an empty list nothing happens, and d is not
		// added either.
		if( s > 0 ){
			data.remove( data.size()-1 );
			if( d!= null && d.size() > 0)
				data.addAll( d);
			notifyDataSetChanged();
		}
	}

	public void setIsLoadingData(boolean isLoadingData, boolean redrawList) {
		// The flag adds or removes the extra progress row that getCount and getViewn produce.
		this.isLoadingData = isLoadingData;
		if (redrawList) {
			notifyDataSetChanged();
		}
	}

	protected View getPendingView(ViewGroup parent) {
		View vv = null;
		if (activity != null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates the caller-supplied progress layout given to the constructor; with no
			// activity the result is null.
			vv = inflater.inflate(iProgressView, parent, false);
		}
		return vv;
	}

	protected View getNoItemView(ViewGroup parent) {
		View vv = null;
		if (activity != null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A list (AdapterView) takes no removeView.
			if (!(parent instanceof AdapterView)) parent.removeView(vv);
			vv = inflater.inflate(R.layout.n_view_noitem, parent, false);
		}
		return vv;
	}

}

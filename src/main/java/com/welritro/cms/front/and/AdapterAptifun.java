/*
 * Turns a list of ActiWid widgets into list views, handing inflation and setup of each widget's
 * view to VCmsUtils. getViewn builds the view, stores it on the widget's mView and returns the
 * widget; getView returns just that view.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.controls.AptifunAdapter;

import java.util.ArrayList;

public class AdapterAptifun extends AptifunAdapter
{
	public ArrayList<ActiWid> data;         
    private Activity activity; 
    /**
     * Static, so each new adapter replaces the inflater that every instance uses.
     */
    private static LayoutInflater inflater = null;

    public AdapterAptifun(Activity a, ArrayList<ActiWid> d) 
    {
        activity = a;
        if (d != null)
        {
			data = d;
		}else
		{
			data = new ArrayList<ActiWid>();
		}   
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public int getCount()
    {
       return data != null ? data.size() : 0;
    }
    
  
    /**
     * Returns the position, not the widget; getItm gives the widget.
     */
    public Object getItem(int position) 
    {
        return position;
    }
    
    public ActiWid getItm(int position) 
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
    
    @Override 
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ActiWid wig = getViewn(position, convertView, parent);
		return wig.mView;
	}   
	
	@Override 
    public ActiWid getViewn(int position, View convertView, ViewGroup parent) 
	{
		ActiWid wig = data.get(position);
	    
		// convertView goes to VCmsUtils along with the widget, and the processed view is kept on
		// the widget itself.
		View vi = VCmsUtils.getWidgetInflatedView(wig, convertView, inflater);
		wig.mView = VCmsUtils.getWidgetProcessedView(activity, vi, wig);
		return wig;
	} 
	
	/**
	 * Clears data and then copies d, so d must be a different list object from data or the result
	 * is empty.
	 */
	public void upDateList(ArrayList<ActiWid> d)
	{
    	data.clear();
    	data.addAll(d);
		notifyDataSetChanged();
	}
    
}

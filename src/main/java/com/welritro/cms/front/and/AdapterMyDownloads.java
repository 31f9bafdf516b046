/*
 * Backs a list from the public data list of ActiWid rows. Each getView inflates a fresh row, fills
 * in the title, type and image, hides delete, and routes the open button to VCmsSDK.vItemClicked.
 * upDateList replaces the contents in place and notifies the list.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;
import com.vuclip.store.R;

import java.util.ArrayList;

/**
 * The user's downloads recorded by the server, one n_layout_mystoreitem row each (title, type,
 * image, open).
 */
public class AdapterMyDownloads extends BaseAdapter {
	private Activity activity;
	public ArrayList<ActiWid> data;
	private LayoutInflater inflater = null;

	public AdapterMyDownloads(Activity ac, ArrayList<ActiWid> d) {
		activity = ac;
		// A null list becomes an empty one, so getCount never fails.
		data = d != null ? d : new ArrayList<ActiWid>();
		inflater = (LayoutInflater) ac.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, not the item. Use getWid to get the ActiWid.
	 */
	public Object getItem(int position) {
		return position;
	}

	public ActiWid getWid(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they do not stay stable across upDateList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ActiWid wig = data.get(position);
		// A new row is inflated on every call; convertView is not reused.
		View vi = inflater.inflate(R.layout.n_layout_mystoreitem, null);
		((TextView) vi.findViewById(R.id.title)).setText(wig.sTitle);
		((TextView) vi.findViewById(R.id.description)).setText(wig.sCtype);
		// these rows are the server's record: there is nothing to delete here
		vi.findViewById(R.id.btn_delete).setVisibility(View.GONE);
		vi.findViewById(R.id.btn_opencontet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// wig is final per call, so each row's button opens its own item.
				VCmsSDK.vItemClicked(wig, activity);
			}
		});
		VCmsSDK.displayImage_Picaso(wig.sLargeImgURL, (ImageView) vi.findViewById(R.id.imageView1), activity);
		return vi;
	}

	public void upDateList(ArrayList<ActiWid> d) {
		// Clears and refills the same list object, so holders of the public data reference see the
		// change. d must be a different list, since passing data itself would empty it before
		// addAll.
		data.clear();
		data.addAll(d);
		notifyDataSetChanged();
	}
}

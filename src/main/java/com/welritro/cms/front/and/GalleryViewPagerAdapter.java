/*
 * Builds each page as a new ImageView in instantiateItem, loads the slide's large image through
 * VCmsSDK.displayImage_Picaso, and returns that view as the page key. isViewFromObject and
 * destroyItem both rely on the key and the view being the same object.
 */
package com.welritro.cms.front.and;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWidGalleryItem;

import java.util.ArrayList;

/**
 * One page per gallery slide, showing its sLargeImgURL. When bClickable, a tap goes to listener,
 * or, without one, opens the slide's item.
 */
public class GalleryViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<ActiWidGalleryItem> alWid;
	private View.OnClickListener mListener;
	private boolean bClickable;

	public GalleryViewPagerAdapter(Context ctx, ArrayList<ActiWidGalleryItem> al, View.OnClickListener listener, boolean clickable) {
		mContext = ctx;
		// Null slides give an empty pager.
		alWid = al != null ? al : new ArrayList<ActiWidGalleryItem>();
		mListener = listener;
		bClickable = clickable;
	}

	@Override
	public int getCount() {
		return alWid.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ActiWidGalleryItem wig = alWid.get(position);
		ImageView iv = new ImageView(mContext);
		// FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		VCmsSDK.displayImage_Picaso(wig.sLargeImgURL, iv, mContext);
		if (bClickable) {
			// When a listener is given, that one object serves every page and must tell pages
			// apart by the clicked view; otherwise each page gets its own listener bound to its
			// slide.
			iv.setOnClickListener(mListener != null ? mListener : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VCmsSDK.vItemClicked(wig, mContext);
				}
			});
		}
		// The page is added to the container here, and the same view is returned so destroyItem
		// can remove it later.
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

/*
 * Fills a horizontal row layout with a header and one tile per CMS item. getScrollView uses either
 * the recommended header with a see-all link or the left header with a more link. It then inflates
 * a tile per item, sizes it, hides its rating, duration or title by render type, loads its small
 * image and wires up clicks. Every click first goes through itemClicked, which stops media
 * playback when the host is an ActMediaItem, and then hands the tagged ActiWid to
 * VCmsSDK.vItemClicked.
 */
package com.welritro.cms.front.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritro.cms.front.and.ActAptifun;
import com.welritro.cms.front.and.ActMediaItem;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;
import com.vuclip.store.R;

import java.util.ArrayList;

public class CustomScrollView {
	LayoutInflater inflater = null;
	Context mContext=null;
	/**
	 * ctx must be an Activity, because its layout inflater is taken through a cast.
	 */
	public CustomScrollView(Context ctx) {
		inflater = ((Activity) ctx).getLayoutInflater();
		mContext=ctx;
	}
	
	public CustomScrollView(ActAptifun ctx) {
		inflater = ctx.getLayoutInflater();
		mContext=ctx;
	}

	/**
	 * Adds one inflated tile per entry of items to R.id.innerhori and returns itemView. Each tile and
	 * header carries its ActiWid as a tag for the click handlers.
	 */
	public View getScrollView(View itemView, ArrayList<ActiWid> items,ActiWid wigparent,boolean isRecomended) {

		ActiWid wig = null;
		LinearLayout parent = (LinearLayout) itemView.findViewById(R.id.innerhori);
		LinearLayout header_left = (LinearLayout) itemView.findViewById(R.id.header_layout_left);
		LinearLayout header_recommended = (LinearLayout) itemView.findViewById(R.id.header_layout_recommend);
		int i = 0;
		ImageView scroll_header = null;
		TextView scroll_header_txt_more = (TextView) itemView.findViewById(R.id.scroll_header_txt_more);
		
		TextView scroll_header_see_all = (TextView) itemView.findViewById(R.id.scroll_header_txt_seeall);
		
		TextView see_more = (TextView) itemView.findViewById(R.id.scroll_header_txt_more);
		see_more.setText(VCmsSDK.moreText);
		// Render type 11 on the parent hides both header links.
		if(wigparent.sRenType.equalsIgnoreCase("11")){
			scroll_header_see_all.setVisibility(View.GONE);
			scroll_header_txt_more.setVisibility(View.GONE);
		}
		
		// Recommended rows hide the left header and turn the see-all text into the clickable
		// header link.
		if(isRecomended){
			header_left.setVisibility(View.GONE);
			header_recommended.setVisibility(View.VISIBLE);
			TextView scroll_heading = (TextView) itemView.findViewById(R.id.scroll_header_txt_seeall);
			TextView heading = (TextView) itemView.findViewById(R.id.scroll_header_txt_recommend);
			heading.setText(wigparent.sTitle);
			scroll_heading.setClickable(true);
			scroll_heading.setTag(wigparent);
			scroll_heading.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClicked();
					ActiWid wig = (ActiWid) v.getTag();
					VCmsSDK.vItemClicked(wig, mContext);
					
				}
			});
		}else{
			// The left header and the more text both open the parent widget.
			header_left.setTag(wigparent);
			header_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActiWid wig = (ActiWid) v.getTag();
					itemClicked();
					VCmsSDK.vItemClicked(wig, mContext);
				}
			});
			scroll_header_txt_more.setTag(wigparent);
			scroll_header_txt_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActiWid wig = (ActiWid) v.getTag();
					itemClicked();
					VCmsSDK.vItemClicked(wig, mContext);
				}
			});

			TextView scroll_heading = (TextView) itemView.findViewById(R.id.scroll_header_txt_left);	
			scroll_heading.setText(wigparent.sTitle);
		}
		
		for (i = 0; i < items.size(); i++) {
			wig = items.get(i);
			View itemViewinner;
			// Recommended rows use the small tile layout.
			if(isRecomended){
				itemViewinner = inflater.inflate(R.layout.n_gal_img_small, null);
			}else{
			itemViewinner = inflater.inflate(R.layout.n_gal_img, null);
			}
			
			ImageView image = (ImageView) itemViewinner.findViewById(R.id.n_scroll_item_img);
			TextView n_scroll_item_title = (TextView) itemViewinner.findViewById(R.id.n_scroll_item_title);
			TextView n_itm_vdo_duration = (TextView) itemViewinner.findViewById(R.id.n_itm_vdo_duration);
			RatingBar n_itm_ratingbar = (RatingBar)itemViewinner.findViewById(R.id.n_itm_ratingbar);
			n_itm_vdo_duration.setTextColor(Color.parseColor("#06afcf"));
			RelativeLayout.LayoutParams params = null ;
			RelativeLayout.LayoutParams tileParams = null ;
			// Tile size depends on render type. Types 1–4 default to 120x120, 5–8 to 160x90 and 9
			// to 120x150. A width and a height that are both non-zero override these defaults;
			// other types keep the layout's size.
			if (wig.sRenType.equalsIgnoreCase("1")||wig.sRenType.equalsIgnoreCase("2")||wig.sRenType.equalsIgnoreCase("3")||wig.sRenType.equalsIgnoreCase("4")) {
				if(wig.sRenWidth!=0 && wig.sRenHeight!=0){
					params = new RelativeLayout.LayoutParams(VCmsSDK.px(wig.sRenWidth), VCmsSDK.px(wig.sRenHeight));
					tileParams = new RelativeLayout.LayoutParams(VCmsSDK.px(wig.sRenWidth), RelativeLayout.LayoutParams.WRAP_CONTENT);					
				}else {
				params = new RelativeLayout.LayoutParams(VCmsSDK.px(120), VCmsSDK.px(120));
				tileParams = new RelativeLayout.LayoutParams(VCmsSDK.px(120), RelativeLayout.LayoutParams.WRAP_CONTENT);
				}
			} else if (wig.sRenType.equalsIgnoreCase("5")||wig.sRenType.equalsIgnoreCase("6")||wig.sRenType.equalsIgnoreCase("7")||wig.sRenType.equalsIgnoreCase("8")) {
				if(wig.sRenWidth!=0 && wig.sRenHeight!=0){
					params = new RelativeLayout.LayoutParams(VCmsSDK.px(wig.sRenWidth), VCmsSDK.px(wig.sRenHeight));
					tileParams = new RelativeLayout.LayoutParams(VCmsSDK.px(wig.sRenWidth), RelativeLayout.LayoutParams.WRAP_CONTENT);
				}else {
				params = new RelativeLayout.LayoutParams(VCmsSDK.px(160), VCmsSDK.px(90));
				tileParams = new RelativeLayout.LayoutParams(VCmsSDK.px(160), RelativeLayout.LayoutParams.WRAP_CONTENT);
				}
			} else if (wig.sRenType.equalsIgnoreCase("9")) {
				if(wig.sRenWidth!=0 && wig.sRenHeight!=0){
					params = new RelativeLayout.LayoutParams(VCmsSDK.px(wig.sRenWidth), VCmsSDK.px(wig.sRenHeight));
					tileParams = new RelativeLayout.LayoutParams(VCmsSDK.px(wig.sRenWidth), RelativeLayout.LayoutParams.WRAP_CONTENT);
				}else {
					params = new RelativeLayout.LayoutParams(VCmsSDK.px(120), VCmsSDK.px(150));
					tileParams = new RelativeLayout.LayoutParams(VCmsSDK.px(120), RelativeLayout.LayoutParams.WRAP_CONTENT);
				}
			}
			
			// Types 1 and 5 hide only the rating, and types 2 and 6 show the rating in place of
			// the duration. Types 3 and 7 keep only the title, and types 4, 8 and 9 hide all three
			// text parts.
			if(wig.sRenType.equalsIgnoreCase("1") || wig.sRenType.equalsIgnoreCase("5")){
				n_itm_ratingbar.setVisibility(View.GONE);
			}else if(wig.sRenType.equalsIgnoreCase("2") || wig.sRenType.equalsIgnoreCase("6")){
				n_itm_ratingbar.setVisibility(View.VISIBLE);
				n_itm_vdo_duration.setVisibility(View.GONE);
			}else if(wig.sRenType.equalsIgnoreCase("3") || wig.sRenType.equalsIgnoreCase("7")){
				n_itm_ratingbar.setVisibility(View.GONE);
				n_itm_vdo_duration.setVisibility(View.GONE);
			}else if(wig.sRenType.equalsIgnoreCase("4") || wig.sRenType.equalsIgnoreCase("8") || wig.sRenType.equalsIgnoreCase("9")){
				n_itm_ratingbar.setVisibility(View.GONE);
				n_itm_vdo_duration.setVisibility(View.GONE);
				n_scroll_item_title.setVisibility(View.GONE);
			}
			
			if (params != null) {
				image.setLayoutParams(params);
				itemViewinner.setLayoutParams(tileParams);
			}
			
			
			
			// When the item has price groups, the first group's sText2 replaces the duration text.
			if(wig.priceGroup!=null && wig.priceGroup.size()>0){
				n_itm_vdo_duration.setText(wig.priceGroup.get(0).sText2);	
			}
			
			n_scroll_item_title.setText(wig.sTitle);
			itemViewinner.setTag(wig);
			itemViewinner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActiWid wig = (ActiWid) v.getTag();
					itemClicked();
					VCmsSDK.vItemClicked(wig, mContext);
				}
			});
			if (image != null) {
				VCmsSDK.displayImage_Picaso(wig.sSmallImg,image, null);
			}
			
			// Tiles are appended without clearing parent, so calling this twice on one itemView
			// adds each tile twice.
			parent.addView(itemViewinner);
		}

		if(!isRecomended){
			if (scroll_header == null) {
				// no header image view to fill
			} else {
				VCmsSDK.displayImage_Picaso(wig.sThumbURL,scroll_header, null);
			}			
		}
		return itemView;
	}

	/**
	 * mContext is cast to Activity. When it is an ActMediaItem, its player is destroyed before
	 * navigation, and any exception there is printed and ignored.
	 */
	private void itemClicked(){	
		Activity act = (Activity) mContext;
	    if(act!=null){
	    	try {
	    	   if(act instanceof ActMediaItem){
	    		   ((ActMediaItem)mContext).destroyMediaplayer();
	    	    }
			} catch (Exception e) {
	    		e.printStackTrace();
			}
	    }
	}
	
	
}

/*
 * Feeds an Android list from a list of ActiWid items by sorting each item into one of four row
 * types and inflating a matching layout only when the list passes no recycled view. getView
 * creates or recovers a ViewHolder kept as the row's tag. It then fills texts, a Play/Free/Buy
 * label and images through VCmsSDK, and attaches click handlers that pass the tapped item to
 * VCmsSDK.vItemClicked. Callers share the item list through the public data field and the add,
 * update and loading methods; only the update and loading setters call notifyDataSetChanged.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidBanner;
import com.welritro.cms.front.and.ui.ActiWidNoItem;
import com.welritro.cms.front.and.ui.ActiWidProgress;
import com.vuclip.store.R;

import java.util.ArrayList;

/**
 * Backs a ListView with ActiWid rows and uses four row layouts chosen by getItemViewType: 0 for
 * video, 1 for other content, 2 for category tiles, 3 for banners.
 */
public class AdapterInnerListView extends BaseAdapter {

	private Activity activity;
	public ArrayList<ActiWid> data;
	private LayoutInflater inflater = null;
	private int iProgressView = 0;
	private boolean isLoadingData = false;

	ActiWidProgress wigProgress = null;
	ActiWidNoItem wigNoItem = null;

	public AdapterInnerListView(Activity ac, ArrayList<ActiWid> d) {
		activity = ac;
		// A null list is replaced by an empty one, so data starts out non-null and later calls can
		// add to it directly.
		if (d != null) {
			data = d;
		} else {
			data = new ArrayList<ActiWid>();
		}

		// The inflater comes from the application context rather than the activity, so inflated
		// rows take the application's theme.
		inflater = (LayoutInflater) ac.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		iProgressView = R.layout.load_progress;

		wigProgress = new ActiWidProgress();
		wigProgress.mView = null;

		wigNoItem = new ActiWidNoItem();
		wigNoItem.mView = null;
	}

	/**
	 * Appends without notifying the list, so the caller must trigger a redraw before the new items
	 * show.
	 */
	public void addAll(ArrayList<ActiWid> d) {
		data.addAll(d);
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0 ;
	}

    public int getItemCount() {
        return data != null ? data.size() : 0 ;
    }

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the item; use getWid to
		// reach the ActiWid.
		return position;
	}

	public ActiWid getWid(int position) {
		// Throws IndexOutOfBoundsException for a position outside data.
		return data.get(position);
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
        return (data == null || data.size() <= 0);
    }

    public int getItemViewType(int position) {
        // After the banner check comes the video check, so a video that also has the
        // "morecategories" tag gets type 0. The result must stay below getViewTypeCount, which is 4.
        if ( (data != null && data.size() > 0) && data.get(position) instanceof ActiWidBanner )
            return 3;
        else if ( (data != null && data.size() > 0) && data.get(position).sCtype.equalsIgnoreCase("video") )
            return 0;
        else if ( (data != null && data.size() > 0) && data.get(position).sSpecialTag.equalsIgnoreCase("morecategories") )
            return 2;
        else
            return 1;
    }

    public int getViewTypeCount() {
        // Must stay equal to the number of distinct values getItemViewType returns, 0 through 3,
        // or the list's view recycling breaks.
        return 4;
    }

    public boolean hasItems() {
        // True while a load is in progress even if data is still empty.
        return (data != null && !data.isEmpty()) || isLoadingData;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View row;

		// getCount is zero when data is empty, so the fallback branch is reached only if the list
		// asks for a row anyway.
		if (data != null && data.size() > 0) {
            ActiWid wig = data.get(position);
            final int listViewItemType = getItemViewType(position);

			View vi = convertView;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Category tiles span the full screen width at half that height; on a
				// 1080-pixel-wide screen the image is 1080 by 540.
				if (listViewItemType == 2){
			        DisplayMetrics displaymetrics = new DisplayMetrics();
			        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			        int height = displaymetrics.heightPixels;
			        int width = displaymetrics.widthPixels;
			        int tileHeight = width/2;
                    vi = inflater.inflate(R.layout.dummy, null);
                    holder.dummyImage = (ImageView) vi.findViewById(R.id.n_banner_img);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, tileHeight);
                    holder.dummyImage.setLayoutParams(layoutParams);
                    holder.dummytxt = (TextView) vi.findViewById(R.id.n_scroll_item_title);
				} else if( wig instanceof ActiWidBanner ) {
					vi = inflater.inflate(R.layout.n_layout_banner, null);
					holder.thumb_image = (ImageView) vi
							.findViewById(R.id.n_banner_img);
					holder.thumb_image.setScaleType(ImageView.ScaleType.FIT_XY);
					vi.setClickable(true);
				} else if (listViewItemType == 0) {
		            vi = inflater.inflate( R.layout.n_layout_video_item, null);
		            holder.tvTitle = (TextView) vi.findViewById(R.id.n_itm_title);
		            holder.tvShortDescr = (TextView) vi.findViewById(R.id.n_itm_ShortDescr);
		            holder.tvExtraInfo = (TextView) vi.findViewById(R.id.n_itm_extrainfo);
		            holder.tvConType = (TextView) vi.findViewById(R.id.n_itm_ConType);
		            holder.n_itm_conpricetext = (TextView) vi.findViewById(R.id.n_itm_conpricetext);
		            holder.thumb_image = (ImageView) vi.findViewById(R.id.n_itm_image);
		            holder.buying_details = (TextView) vi.findViewById(R.id.buying_details);
		        } else if (wig.iColSpan == 1 && listViewItemType == 1) {
                    vi = inflater.inflate( R.layout.n_layout_item_small, null);
                    holder.tvTitle = (TextView) vi.findViewById(R.id.n_itm_title);
                    holder.tvShortDescr = (TextView) vi.findViewById(R.id.n_itm_ShortDescr);
                    holder.tvExtraInfo = (TextView) vi.findViewById(R.id.n_itm_extrainfo);
                    holder.tvConType = (TextView) vi.findViewById(R.id.n_itm_ConType);
                    holder.n_itm_conpricetext = (TextView) vi.findViewById(R.id.n_itm_conpricetext);
                    holder.thumb_image = (ImageView) vi.findViewById(R.id.n_itm_image);
                    RatingBar rBar = (RatingBar) vi.findViewById(R.id.n_itm_ratingBar1);
		        } else if (listViewItemType == 1) {
					vi = inflater.inflate(R.layout.n_layout_item, null);
					holder.tvTitle = (TextView) vi.findViewById(R.id.n_itm_title);
					holder.tvShortDescr = (TextView) vi
							.findViewById(R.id.n_itm_ShortDescr);
					holder.tvExtraInfo = (TextView) vi
							.findViewById(R.id.n_itm_extrainfo);
					holder.tvConType = (TextView) vi
							.findViewById(R.id.n_itm_ConType);
					holder.n_itm_conpricetext = (TextView) vi
							.findViewById(R.id.n_itm_conpricetext);

					holder.thumb_image = (ImageView) vi
							.findViewById(R.id.n_itm_image);
					holder.buying_details = (TextView) vi
							.findViewById(R.id.buying_details);
					vi.setClickable(true);
				}
				// The holder rides on the row so a recycled convertView can be rebound without
				// repeating findViewById.
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}
			
			if (listViewItemType == 2){
				VCmsSDK.displayImage_Picaso( wig.sLargeImgURL, holder.dummyImage, null);
				holder.dummytxt.setText(wig.sTitle);
			} else if (listViewItemType == 1){
        		// select the title text
    	        holder.tvTitle.setSelected(true);	 
				holder.tvTitle.setText(wig.sTitle);
				holder.tvShortDescr.setText(wig.sShortDescr);
				holder.tvExtraInfo.setText(wig.sExtraInfo);
				String mediaFormat = "";

				// Stays false when the file check throws, so the label then falls through to Free
				// or Buy.
				boolean fileExists = false;
				if (wig.priceGroup != null && wig.priceGroup.size()>0) {
					mediaFormat = wig.priceGroup.get(0).sText;
				}
				try {
					fileExists = FileDownloader.bFileExists(wig.sFileName, activity);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				if (holder.buying_details != null) {
					// A downloaded file wins over price: downloaded gives Play, otherwise an
					// unpaid item gives Free and a paid one gives Buy.
					if (fileExists){
						holder.buying_details.setText("Play");
					}else if(!wig.ispaid){
						holder.buying_details.setText("Free");
					}
					else {
						holder.buying_details.setText("Buy");
					}
					// The position is stored on the label so clickListener can find the item when
					// the label is tapped.
					holder.buying_details.setTag(position);
					holder.buying_details.setOnClickListener(clickListener);
				}
				holder.tvConType.setText(wig.sCtype);
				if (wig.priceGroup != null && wig.priceGroup.size()>0) {
					// Only the first price group's sText2 is shown; with no price groups the old
					// text of a recycled row stays in place.
					holder.n_itm_conpricetext.setText(wig.priceGroup.get(0).sText2);
				}
			} else if (listViewItemType == 0) {
				// select the title text
    	        holder.tvTitle.setSelected(true);

				holder.tvTitle.setText(wig.sTitle);
				holder.tvShortDescr.setText(wig.sShortDescr);
				holder.tvExtraInfo.setText(wig.sExtraInfo);
	
				String mediaFormat = "";

				if (wig.priceGroup != null && wig.priceGroup.size()>0) {
					mediaFormat = wig.priceGroup.get(0).sText;
				}
				try {
					// Unlike type 1, video rows store the check on the item itself; if it throws,
					// the item's previous bFileExists value decides the label.
					wig.bFileExists = FileDownloader.bFileExists(wig.sFileName, activity);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				if (holder.buying_details != null) {
					if (wig.bFileExists)
						holder.buying_details.setText("Play");
					else if( wig.ispaid==false) {
						holder.buying_details.setText("Free");
					}else{
						holder.buying_details.setText("Buy");
					}
					holder.buying_details.setTag(position);
					holder.buying_details.setOnClickListener(clickListener);
				}
				holder.tvConType.setText(wig.sCtype);
				if (wig.priceGroup != null && wig.priceGroup.size()>0) {
					holder.n_itm_conpricetext.setText(wig.priceGroup.get(0).sText2);
				}
			}
			// sThumbURL must not be null; when it is empty, no image is loaded and a recycled row
			// keeps whatever thumbnail it last showed.
			if (wig.sThumbURL.length() > 0) {
				if (wig.sTag.equalsIgnoreCase("home") ){	
				
					// Category tiles never set thumb_image, so this null check is what keeps them
					// out of the thumbnail load.
					if (holder.thumb_image != null)
						VCmsSDK.displayImage_Picaso(wig.sSmallImg,
								holder.thumb_image, null);
				} else {
					if (holder.thumb_image != null && wig.sCtype.equalsIgnoreCase("video"))
						VCmsSDK.displayImage_Picaso(wig.sSmallImg,
								holder.thumb_image, null);
					else if (holder.thumb_image != null)
						VCmsSDK.displayImage_Picaso(wig.sSmallImg,
								holder.thumb_image, null);
				}
				if (holder.thumb_image != null)
					holder.thumb_image.setVisibility(View.VISIBLE);
			}
			if (vi != null) 
				vi.setClickable(true);

			// The item keeps the row it was last drawn into; rows are recycled, so this reference
			// holds only until the row is bound to another position.
			wig.mView = vi;
			// Refreshed on every bind so the row click listener reads the current item, not the
			// one the row was first built for.
			holder.position  = position;

            // A fresh listener replaces the previous one on each bind; it recovers the holder from
            // the row's tag and looks the item up in data when the click happens.
            wig.mView.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick( View v) {
					try {
						ViewHolder holder = (ViewHolder) v.getTag();
						if (activity != null && data != null
								&& data.size() > 0) 
							VCmsSDK.vItemClicked(data.get( holder.position ), activity);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
            row = wig.mView;
		} else {
            row = inflater.inflate(R.layout.n_gcm_text, null);
        }
        return row;
	}

	public ActiWid getViewn(int position, View convertView, ViewGroup parent) {
		// Returns the item at the position and ignores convertView and parent.
		return data.get(position);
	}

	/**
	 * Caches a row's child views so rebinding avoids findViewById; which fields are set depends on
	 * the layout the row was built with.
	 */
	public static class ViewHolder {
		public TextView tvTitle;
		public TextView tvShortDescr;
		public TextView tvExtraInfo;
		public TextView tvConType;
		public TextView buying_details;
		public TextView n_itm_conpricetext;
		public ImageView thumb_image;
		public int position = 0;
		public TextView n_itm_vdo_hd;
		public TextView n_itm_vdo_cc;
		public TextView n_itm_vdo_price;
		ImageView dummyImage;
		TextView  dummytxt;

	}

	public void upDateList(ArrayList<ActiWid> d) {
		// Clears and refills the existing list in place; if d is the same object as data, clear
		// empties both and the list ends up empty.
		data.clear();
		data.addAll(d);
		notifyDataSetChanged();
	}

	public boolean isLoadingData() {
		return isLoadingData;
	}

	public void setIsLoadingData(boolean isLoadingData, ArrayList<ActiWid> d) {
		// Appends the new items, then sets the flag and redraws in one step.
		data.addAll(d);
		setIsLoadingData(isLoadingData, true);
	}
	public void setIsLoadingData(boolean isLoadingData) {
		this.isLoadingData = isLoadingData;
		// Delegates to the two-flag overload with a redraw, which also sets the field.
		setIsLoadingData(isLoadingData, true);		
	}
	/**
	 * In this adapter the flag changes only what hasItems and isLoadingData report, not getCount.
	 */
	public void setIsLoadingData(boolean isLoadingData, boolean redrawList) {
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
			// The parent supplies layout params, and attachToRoot is false so the list can attach
			// the view itself; with no activity the result is null.
			vv = inflater.inflate(iProgressView, parent, false);
		}
		return vv;
	}

	protected View getNoItemView(ViewGroup parent) {
		View vv = null;
		if (activity != null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vv = inflater.inflate(R.layout.no_item_view, parent, false);
		}
		return vv;
	}

	/**
	 * Reads the position stored on the label in getView, so the tag must be set before a click;
	 * the item is looked up at click time, not at bind time.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			if (activity != null && data != null && data.size() > 0) {
				VCmsSDK.vItemClicked(data.get(pos), activity);
			}
		}
	};

}

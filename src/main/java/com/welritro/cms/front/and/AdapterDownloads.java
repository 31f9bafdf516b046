/*
 * Binds each entry of the shared static download list FileDownloader.mDownloadsAl to a row showing
 * a thumbnail, title, progress bar and status text, with delete, pause, continue and open buttons.
 * The count, items and rows are all read straight from that static list. Each button stores its
 * row position in its tag, and its click passes that position to the matching ActDownloads method.
 * A delete click sets clickedCancel, which forces the images of the rows bound afterwards to
 * reload until the last position is bound.
 */
package com.welritro.cms.front.and;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welritro.cms.front.and.core.DownloadObject;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.vuclip.store.R;

import java.util.ArrayList;

public class AdapterDownloads extends BaseAdapter
{
	private ActDownloads mActivity;
	/**
	 * Set by a delete click; while true, every row bound gets initiatedimage set so its image
	 * reloads, and it is cleared once the last position is bound.
	 */
	boolean clickedCancel=false;//to prevent thumb flicker when cancelling download 

	private static LayoutInflater inflater = null;
	public AdapterDownloads(ActDownloads activity, ArrayList<DownloadObject> dls)
	{
		mActivity = activity;
		// The inflater is static, so each new adapter replaces the one shared by all instances
		// with one from its own activity.
		inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	
	@Override
	public int getCount()
	{
		return FileDownloader.mDownloadsAl.size();
	}

	@Override
	public DownloadObject getItem(int position)
	{
		return FileDownloader.mDownloadsAl.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public boolean isEmpty() 
	{
		return (FileDownloader.mDownloadsAl == null || FileDownloader.mDownloadsAl.size() <= 0);
	}
	
	
	/**
	 * View holder for a download row
	 */
	
	public class DwnHolder
	{
	    Button btn_delete = null;
	 	Button btn_continue = null;
	 	Button btn_pause = null;
	 	Button btn_opencontet = null;
	 	TextView tvTitle = null;
		ProgressBar pbr = null;
		TextView tvStatus = null;
		ImageView imv = null;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// The position indexes the static list directly, so it must be below its current size.
		final DownloadObject dwnObject = FileDownloader.mDownloadsAl.get(position); 
		
		// to prevent thumb flicker when cancelling download
		if(clickedCancel){
			dwnObject.initiatedimage=true;
			
			// Cleared only when the last row is bound, e.g. position 2 with three downloads, so
			// the whole visible pass reloads its images.
			if(position==(getCount()-1)){
				clickedCancel=false;
			}
		}
		
		try
		{
			DwnHolder holder;
			
			// A new row caches its child views in a DwnHolder stored as the view tag; a recycled
			// row reads that holder back instead of looking the views up again.
			if (convertView==null) {
				convertView = inflater.inflate(R.layout.n_layout_download_progress, null);
				holder =new DwnHolder();
	
				try{
					holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
					holder.btn_continue = (Button) convertView.findViewById(R.id.btn_continue);
					holder.btn_pause = (Button) convertView.findViewById(R.id.btn_pause);
					holder.btn_opencontet = (Button) convertView.findViewById(R.id.btn_opencontet);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
					holder.pbr = (ProgressBar) convertView.findViewById(R.id.progress_bar);
					holder.tvStatus = (TextView) convertView.findViewById(R.id.speed);
					holder.imv = (ImageView) convertView.findViewById(R.id.imageView1);
					convertView.setTag(holder);
				}
				catch(Exception e){
					// If any view lookup throws, the freshly inflated row is returned with no data
					// bound.
					return convertView;
				}
			}
			else{
				holder=(DwnHolder)convertView.getTag();
			}
			
			if(position < FileDownloader.mDownloadsAl.size())
			{
				// The listener reads the position from the tag at click time; rebinding a recycled
				// row replaces both the tag and the listener, so clicks act on the row's current
				// download.
				holder.btn_continue.setTag(position);
				holder.btn_continue.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						mActivity.continueItem((Integer)v.getTag());
					}
				});
				
				holder.btn_pause.setTag(position);
				holder.btn_pause.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mActivity!= null)
							mActivity.pauseItem((Integer)v.getTag());
					}
				});
				
				
				holder.btn_delete.setTag(position);
				holder.btn_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Set before the delete call so the rows redrawn after the removal reload
						// their images.
						clickedCancel=true;
						mActivity.deleteItem((Integer)v.getTag());
					}
				});
				
				holder.btn_opencontet.setTag(position);
				holder.btn_opencontet.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.openItem((Integer)v.getTag());
					}
				});
			}
			
			// The image is loaded while this flag is set, then the flag is cleared, so rebinding
			// the same row does not reload it; a row recycled from another download loads it too.
			if(dwnObject.initiatedimage || holder.imv.getTag() != dwnObject)
			{
				holder.imv.setTag(dwnObject);
				/**
				 * Prefer the small icon, fall back to the thumbnail
				 */
				dwnObject.initiatedimage=false;
				
				// The small image is used only when it is non-empty and starts with "http"; e.g.
				// an empty value or a relative path falls back to sThumbURL.
				if(dwnObject.mWig.sSmallImg.length()>0 && dwnObject.mWig.sSmallImg.startsWith("http")){
					VCmsSDK.displayImage_Picaso(dwnObject.mWig.sSmallImg, holder.imv, mActivity);
				}else{
					VCmsSDK.displayImage_Picaso(dwnObject.mWig.sThumbURL, holder.imv, mActivity);
				}
			}
			
			holder.tvTitle.setText(dwnObject.mWig.sTitle);
			holder.btn_delete.setVisibility(View.VISIBLE);
			
			// Downloading shows the progress bar and pause button; every other status hides the
			// bar and picks its text and buttons through the nested checks below.
			switch(dwnObject.iStatus)
			{
				case FileDownloader.DOWNLOAD_STATUS_DOWNLOADING:
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.pbr.setVisibility(View.VISIBLE);
					holder.tvStatus.setVisibility(View.INVISIBLE);
					holder.btn_opencontet.setVisibility(View.GONE);
					holder.btn_pause.setVisibility(View.VISIBLE);
					holder.btn_continue.setVisibility(View.GONE);
					
					/**
					 * Hide pause and continue controls for games
					 */
					if(dwnObject.mWig.sCtype.equalsIgnoreCase("game")||dwnObject.mWig.sCtype.equalsIgnoreCase("game")){
						// For content of type game, pause and continue are both hidden, overriding
						// the visibility set just above.
						holder.btn_continue.setVisibility(View.GONE);
						holder.btn_pause.setVisibility(View.GONE);
					}
					
					// A percent from 0 to 99 drives a determinate bar, e.g. 42 gives the title
					// "(42%) Title"; a negative value or 100 and above turns the bar indeterminate
					// and shows "Downloading".
					if(dwnObject.iPercent>=0&& dwnObject.iPercent<100){

						holder.tvTitle.setText("(" + Integer.toString(dwnObject.iPercent) + "%) "+dwnObject.mWig.sTitle);
						holder.pbr.setProgress(dwnObject.iPercent );
					}else{
						holder.tvTitle.setText("( Unknown Size ) "+dwnObject.mWig.sTitle);
						holder.pbr.setIndeterminate(true);
						holder.tvStatus.setVisibility(View.VISIBLE);
						holder.tvStatus.setText("Downloading");
					}
					break;
				default:
					holder.tvTitle.setVisibility(View.VISIBLE);
					 
					holder.pbr.setVisibility(View.INVISIBLE);
					holder.tvStatus.setVisibility(View.VISIBLE);
					
					if(dwnObject.iStatus == FileDownloader.DOWNLOAD_STATUS_NOTSTARTED)
					{	
						holder.btn_opencontet.setVisibility(View.GONE);
						holder.btn_pause.setVisibility(View.GONE);
						holder.btn_continue.setVisibility(View.GONE);
						holder.tvStatus.setText("Download Queued");
					}
					else
					{
						if(dwnObject.iStatus == FileDownloader.DOWNLOAD_STATUS_SUCCESS)
						{
							holder.btn_pause.setVisibility(View.GONE);
							holder.btn_continue.setVisibility(View.GONE);
							// Only the completed state hides the delete button; the others show it.
							holder.btn_delete.setVisibility(View.GONE);
							holder.btn_opencontet.setVisibility(View.VISIBLE);
							holder.tvStatus.setText("Downloaded Successfully");
						}
						else
						{
							if(dwnObject.iStatus == FileDownloader.DOWNLOAD_STATUS_FAILED)
							{	
								holder.btn_opencontet.setVisibility(View.GONE);
								holder.btn_pause.setVisibility(View.GONE);
								holder.btn_continue.setVisibility(View.VISIBLE);
								holder.tvStatus.setText("Download Failed");
							}
							else
							{
								if(dwnObject.iStatus == FileDownloader.DOWNLOAD_STATUS_PAUSE)
								{
									holder.btn_opencontet.setVisibility(View.GONE);
									holder.tvStatus.setText("Download Paused");
									holder.btn_pause.setVisibility(View.GONE);
									holder.btn_continue.setVisibility(View.VISIBLE);
								}
								else
								{
									if(dwnObject.iStatus == FileDownloader.DOWNLOAD_STATUS_CANCEL)
									{
										holder.btn_opencontet.setVisibility(View.GONE);
										holder.btn_pause.setVisibility(View.GONE);
										holder.btn_continue.setVisibility(View.VISIBLE);
										holder.tvStatus.setText("Download Cancelled");
									}
									else
									{
										// An unmatched status only sets the text, so the buttons
										// keep whatever visibility a recycled row had from its
										// last bind.
										holder.tvStatus.setText("Unknown");
									}
								}
							}
						}
					}
				break;
			}
		}
		catch(Exception e)
		{
		}

		// Any exception during binding is swallowed, and the row is returned as far as it was
		// bound.
		return convertView;
	}
}

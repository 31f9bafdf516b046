/*
 * Shows the playlist held by the shared KMPlayerservice instance and lets the user play, pause and
 * step through it. The activity is both the service's media listener and the backend of the
 * AudioPlayerControl bar. Row buttons and the prev/next buttons either resume the loaded track
 * with handleIntent or load a new URL with startMedia. Each of these actions, and each service
 * callback that refreshes the list, copies the service's musicItems back into the adapter. While
 * drawing rows, the adapter records the playing row in the static currentPos, and prev/next step
 * from that index.
 */
package com.welritro.cms.front.and;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welritro.aptifun.videoplayer.AudioPlayerControl;
import com.welritro.aptifun.videoplayer.KMPlayerservice;
import com.welritro.aptifun.videoplayer.MusicItem;
import com.welritro.aptifun.videoplayer.SfMediaPlayerListener;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.vuclip.store.R;

import java.util.ArrayList;

public class ActMusicPlayer extends ActionBarActivity implements SfMediaPlayerListener, AudioPlayerControl.MediaPlayerControl {

	/**
	 * Index of the row whose URL matches the service's current item. It is set only as a side
	 * effect of getView, so it changes only when the list is redrawn. Being static, it keeps its
	 * value across instances of this screen.
	 */
	public static int currentPos = 0;
	ListView listvw = null;
	CustomAdapter arrayAdapter = null;
	KMPlayerservice playerService = null;
	private AudioPlayerControl mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_layout_screen_musicplayer);
		setupActionBar();
		listvw = (ListView) findViewById(R.id.n_sh_comments_qvw);
		// With no service instance, the screen shows a toast and finishes. Every other path in
		// this class dereferences playerService without checking it.
		playerService = KMPlayerservice.getInstance();
		try {
			if (playerService == null) {
				Toast.makeText(this.getApplicationContext(),"Playlist is empty!",Toast.LENGTH_SHORT).show();
				finish();
			} else {
				
				playerService.setMediaListener(this);
				// The adapter keeps its own copy of the service's list, so later changes reach the
				// screen only through updateData.
				arrayAdapter = new CustomAdapter(playerService.musicItems);
				listvw.setAdapter(arrayAdapter);
				mController = new AudioPlayerControl(this, "music", false, "0");
				mController.setmediaInf(0, 0, true);
				mController.setMediaPlayer(this, "music");
				mController.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
				// The first listener moves to the next row and the second to the previous. Each
				// compares the target row's URL with the service's current item: if they match,
				// the track is already loaded and play() resumes it; otherwise startMedia loads it
				// and the list is refreshed. For example, with currentPos 2 in a three-item list,
				// 3 < 3 is false, so next does nothing on the last row.
				mController.setPrevNextListeners(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (currentPos + 1 < arrayAdapter.getCount()) {
							String url = arrayAdapter.getData().get(currentPos + 1).mediaURL;
							if (playerService.currentItem.mediaURL.equals(url)) {
								play(currentPos + 1);
							} else {
								playerService.startMedia(url, "music", "", "");
								arrayAdapter.updateData(playerService.musicItems);
							}
						}
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// On the first row, currentPos 0 gives index -1, which fails the >= 0
						// check, so previous does nothing there.
						if (currentPos - 1 < arrayAdapter.getCount() && currentPos - 1 >= 0) {
							String url = arrayAdapter.getData().get(currentPos - 1).mediaURL;
							if (playerService.currentItem.mediaURL.equals(url)) {
								play(currentPos - 1);
							} else {
								playerService.startMedia(url, "music", "", "");
								arrayAdapter.updateData(playerService.musicItems);
							}
						}
					}
				});
				mController.show();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	protected void onDestroy() {
		// The service outlives this screen, so it stops calling it.
		if (playerService != null)
			playerService.setMediaListener(null);
		super.onDestroy();
	}

	private void setupActionBar() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Music Player");
		VCmsUtils.setCommonActionBar(this, toolbar);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.apti_search_inner:
			intent = new Intent(ActMusicPlayer.this, ActSearch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.apti_mypage_inner:
			intent = new Intent(ActMusicPlayer.this, ActMyPage.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.apti_mydwnld_inner:
			intent = new Intent(ActMusicPlayer.this, ActMyDownloads.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		return true;

	}

	public void playpause(View v) {
	}
	
	/**
	 * Holds a private copy of the music items, while each row reads its playback state from the
	 * service every time it is drawn.
	 */
	public class CustomAdapter extends BaseAdapter {
		private ArrayList<MusicItem> mListItems;
		private LayoutInflater mLayoutInflater;
		
		public CustomAdapter (ArrayList<MusicItem> arrayList) {
			// The field is always null when the constructor runs, so a fresh list is created here
			// and filled from the argument.
			if(mListItems == null) {
				mListItems = new ArrayList<MusicItem>();
			}
			mListItems.addAll(arrayList);			
			mLayoutInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		/**
		 * Replaces the contents wholesale and redraws. It then asks the controller to resync its
		 * play/pause button, because every playback change in this class ends with a call here.
		 */
		public void updateData(ArrayList<MusicItem> arrayList) {
			mListItems.clear();			
			mListItems.addAll(arrayList);	
			notifyDataSetChanged();	
			if(mController !=null)
				mController.updatePausePlay();
		}
		@Override
		public int getCount() {
			return mListItems.size();
		}
		public ArrayList<MusicItem> getData() {
			return mListItems;
		}
		/**
		 * These two return fixed placeholders; code in this class reads rows through getData
		 * instead.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A newly inflated row caches its child views in a ViewHolder tag, and a recycled row
			// reuses that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.n_layout_musiclistitem, null);
				holder.itemName = (TextView)convertView.findViewById(R.id.item_music_name);
				holder.itemArtist = (TextView)convertView.findViewById(R.id.item_music_artist);
				holder.itemImg = (ImageView)convertView.findViewById(R.id.item_image);
				holder.btn_pause = (ImageView)convertView.findViewById(R.id.btn_listitem_pause);
				holder.btn_play = (ImageView)convertView.findViewById(R.id.btn_listitem_play);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MusicItem item =  mListItems.get(position);
			// A row whose item is null is returned without being bound, so a recycled view keeps
			// whatever it last showed.
			if(item!=null && playerService!=null) {
				
				if(holder.itemName!=null) {
					holder.itemName.setText(item.mediaTitle);
					holder.itemArtist.setText(item.mediaArtist);
					// The position is stored as a tag because recycled views are rebound to other
					// rows, and the click listeners read the tag at click time.
					holder.btn_pause.setTag(position);
					holder.btn_play.setTag(position);
					holder.btn_play.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Uses the same rule as prev/next: a URL that is already loaded is
							// resumed, and any other URL is started fresh.
							String url = mListItems.get((Integer)v.getTag()).mediaURL;
							if(playerService.currentItem.mediaURL.equals(url)) {
								play((Integer)v.getTag());
							} else {
								playerService.startMedia(url, "music", "", "");
								arrayAdapter.updateData(playerService.musicItems);
							}
						}
					});
					
					holder.btn_pause.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							pause((Integer)v.getTag());
						}
					});
				}
				// On the row that is playing, this records currentPos and shows play if the
				// service is paused or pause if it is not. Every other row gets the second
				// background and always shows play. Both branches set visibility on both buttons
				// because recycled views keep their old state.
				if(playerService.currentItem.mediaURL.equals(item.mediaURL)) {
					currentPos = position;
					convertView.setBackgroundColor(Color.parseColor("#ffffff"));
					if(playerService.isMediaPaused()) {
						
						holder.btn_play.setVisibility(View.VISIBLE);
						holder.btn_pause.setVisibility(View.GONE);
					} else {
						holder.btn_play.setVisibility(View.GONE);
						holder.btn_pause.setVisibility(View.VISIBLE);
					}
					
				} else {
					convertView.setBackgroundColor(Color.parseColor("#e6e7e8"));
					holder.btn_play.setVisibility(View.VISIBLE);
					holder.btn_pause.setVisibility(View.GONE);
				}
				VCmsSDK.displayImage_Picaso( item.imgUrl, holder.itemImg,ActMusicPlayer.this);
			}
			return convertView;
		}
		private class ViewHolder {
			protected TextView itemName;
			protected TextView itemArtist;
			protected ImageView itemImg;
			protected ImageView btn_pause;
			protected ImageView btn_play;
		}
	}
	/**
	 * pos is ignored: this resumes whatever the service has loaded. The list is refreshed even
	 * when no player exists.
	 */
	public void play(int pos) {
		if(playerService.mPlayer != null) {
			playerService.handleIntent(KMPlayerservice.ACTION_PLAY, true);
		} 
		arrayAdapter.updateData(playerService.musicItems);
	}
	
	/**
	 * Like play(int), pos is ignored, and the pause intent is sent whenever a player exists,
	 * whether or not it is playing.
	 */
	public void pause(int pos) {
		if(playerService.mPlayer != null ) {
			playerService.handleIntent(KMPlayerservice.ACTION_PAUSE, true);
		}
		arrayAdapter.updateData(playerService.musicItems);
	}
	
	/**
	 * Prepare and completion callbacks refresh the list so the highlighted row and the button
	 * states follow the service.
	 */
	@Override
	public void onSfPrepared(MediaPlayer mp) {
		arrayAdapter.updateData(playerService.musicItems);
	}

	@Override
	public void onSfBufferingUpdate(MediaPlayer mp, int percent) {
		
	}

	@Override
	public void onSfCompletion(MediaPlayer mp) {
		arrayAdapter.updateData(playerService.musicItems);
	}

	@Override
	public void onSfError(MediaPlayer mp, int what, int extra) {
	}

	@Override
	public void onSfInfo(MediaPlayer mp, int what, int extra) {
	}

	@Override
	public void onSfSeekComplete(MediaPlayer mp) {
		
	}

	@Override
	public void onSfVideoSizeChanged(MediaPlayer mp, int width, int height) {
		
	}

	@Override
	public void onSfUpdateController(int option) {
		// The adapter refresh is posted to the UI thread because view changes must run there.
		runOnUiThread(  new Runnable() {
			
			@Override
			public void run() {
				arrayAdapter.updateData(playerService.musicItems);
			}
		});

	}

	/**
	 * This and the following overrides serve the controller bar, forwarding to the service or its
	 * MediaPlayer. Exceptions are caught so the bar gets no failures.
	 */
	@Override
	public void start() {
		try {
			if(playerService.mPlayer != null) {
				playerService.handleIntent(KMPlayerservice.ACTION_PLAY, true);
			} 
			
		} catch(Exception e) {
			Log.e("MediaPlayer error ",""+e);
		}

	}

	@Override
	public void pause() {
		try {
			if(playerService.mPlayer != null) {
				// Unlike pause(int), this sends the pause intent only if the player reports that
				// it is playing.
				if(playerService.mPlayer.isPlaying())
					playerService.handleIntent(KMPlayerservice.ACTION_PAUSE, true);
			} 
			
		} catch(Exception e) {
			Log.e("fragment pause ","msg :: " + e.toString());
		}

	}

	@Override
	public void resume() {
		
	}

	@Override
	public int getDuration() {
		// Returns 0 when the player cannot report a duration.
		int dur = 0;
		try {
			dur = playerService.mPlayer.getDuration();
		}catch(Exception e) {
			
		}
		return dur;
	}

	@Override
	public int getCurrentPosition() {
		// Returns 0 when no player exists, because the resulting exception is caught.
		int pos = 0;
		try {
			pos =  playerService.mPlayer.getCurrentPosition();
		}catch(Exception e) {
			
		}
		return pos;
	}

	@Override
	public void seekTo(int pos) {
		try {
			if(playerService.mPlayer != null) {
				// Seeks the player directly instead of going through handleIntent.
				playerService.mPlayer.seekTo(pos);
			} 
		} catch(Exception e) {
			Log.e("Mediaplyer seek error",""+e);
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean isPlaying() {
		boolean res =  false;
		try {
			// Reports false when there is no player.
			res =   playerService.mPlayer.isPlaying();
		} catch(Exception e) {
		}
		return res;
	}

	/**
	 * Fixed capability answers for the bar: no buffer percentage, pause allowed, no seeking in
	 * either direction, no full screen.
	 */
	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void toggleFullScreen() {
		
	}

	@Override
	public void castScreen() {
		
	}

	@Override
	public void hideandshow() {
		
	}

	@Override
	public void destroyPlayer() {
		
	}
	

}

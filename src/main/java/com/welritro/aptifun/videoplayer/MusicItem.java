package com.welritro.aptifun.videoplayer;

/**
 * One playlist entry. KMPlayerservice matches entries by mediaURL.
 */
public class MusicItem {
	public String mediaURL;
	public String mediaTitle;
	/**
	 * getMetadata overwrites this with the extracted artist, "Unknown", or null.
	 */
	public String mediaArtist = "<unknown>";
	public String imgUrl;
	public int mediaState = KMPlayerservice.MEDIA_STATE_PAUSED;
	public String mediaType;
	
	/**
	 * Public constructor to create new MusicItem.
	 * 
	 * @param mediaURL
	 *            URL of the media to play
	 * @param mediaType
	 *            type of the media
	 * @param mediatitle
	 *            Title to display
	 * @param imgurl
	 *            URL of the media image
	 */


	public MusicItem(String mediaURL, String mediaType, String mediatitle,String imgurl) {
		this.mediaURL = mediaURL;
		this.mediaType = mediaType;
		this.mediaTitle = mediatitle;
		this.imgUrl = imgurl;
	}
}

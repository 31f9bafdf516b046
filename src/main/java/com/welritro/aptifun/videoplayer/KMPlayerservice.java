/*
 * Runs a media player inside an Android service. startMedia adds a URL to the play list in
 * musicItems, then fetches its metadata and prepares the player asynchronously on a background
 * handler thread; onPrepared starts playback and, for "music" items, shows a foreground
 * notification with play/pause and close buttons. Each button press comes back as a start request,
 * which onStartCommand hands to ServiceHandler and then handleIntent, which drives mPlayer,
 * updates the notification's views, broadcasts the result and calls the registered
 * SfMediaPlayerListener. A phone-state listener pauses playback during calls and resumes it
 * afterwards, and onCompletion plays the next item in the list. handleIntent's play and pause
 * branches reuse the builder and expandedView that buildNotification creates, so a notification
 * must have been built first.
 */
package com.welritro.aptifun.videoplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.vuclip.store.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class KMPlayerservice extends Service implements
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * Values for MusicItem.mediaState: startMedia sets LOADING, onPrepared sets PLAYING, and
     * onError sets PAUSED, which is also a new MusicItem's default.
     */
    public static final int MEDIA_STATE_LOADING = 1;
    public static final int MEDIA_STATE_PLAYING = 2;
    public static final int MEDIA_STATE_PAUSED = 3;

    /**
     * These strings serve as Intent actions for start requests and as the actions sendResult
     * broadcasts; handleIntent compares them ignoring case.
     */
    public static final String ACTION_NEXT = "action_next";
    public static final String ACTION_PREVIOUS = "action_previous";
    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_REWIND = "action_rewind";
    public static final String ACTION_FAST_FORWARD = "action_fast_foward";
    public static final String ACTION_STOP = "action_stop";
    /**
     * Extra key; every notification intent built here sets it to true, and ServiceHandler reads it
     * with false as the default.
     */
    public static final String ACTION_FROM_FRAGMENT = "action_frag";
    private static final String TAG = "SFPlayerservice";
    public static int position = 0;
    /**
     * Set on every onStartCommand, so getInstance returns null until the first start request and
     * again once the service is destroyed.
     */
    public static KMPlayerservice mSfPlayerService = null;
    /**
     * Codes passed to mediaListener.onSfUpdateController: DESTROY after a stop, UPDATE_UI after
     * any other action refreshes the notification.
     */
    public final static int ACTION_DESTROY_MEDIA = 0x000;
    public final static int ACTION_UPDATE_UI = 0x001;
    /**
     * onBind returns this binder, and bound clients reach the service through getService.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Created by buildNotification and changed later by handleIntent, which rebuilds the
     * notification from them.
     */
    RemoteViews expandedView;
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;
    public MediaPlayer mPlayer;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;
    private Looper mServiceLooper;
    /**
     * Set true by a user pause in handleIntent and false by play or stop; the call listener reads
     * it so it does not resume something the user paused.
     */
    private boolean isMediaPaused = false;
    // Set when a call paused the player, so only that pause is undone when the call ends.
    private boolean isCallPaused = false;
    /**
     * Static, so each new service instance's onCreate replaces the handler seen by all instances.
     */
    private static ServiceHandler mServiceHandler;
    private MediaMetadataRetriever mmr;
    private StreamServer server;
    public MusicItem currentItem = null;
    /**
     * startMedia starts the local StreamServer only for URLs that contain this prefix, which names
     * the same port the server is created with.
     */
    private String serverPath = "http://localhost:9145/";
    private SfMediaPlayerListener mediaListener = null;
    /**
     * Play order for onCompletion; onDestroy clears it and sets it to null.
     */
    public ArrayList<MusicItem> musicItems = new ArrayList<MusicItem>();
    Bitmap bmpimg = null;

    @Override
    public IBinder onBind(Intent arg0) {
        Log.d(TAG, "service in onBind");
        return mBinder;
    }

    /**
     * Sends an intent with only an action and no extras. After play, handleIntent broadcasts
     * ACTION_PAUSE, and after pause it broadcasts ACTION_PLAY, so the action sent is the one the
     * play/pause control should now offer.
     */
    private void sendResult(String message) {
        Intent intent = new Intent();
        intent.setAction(message);
        sendBroadcast(intent);
    }

    /**
     * Creates the server at most once and starts it. Failures are logged and swallowed, so
     * playback still goes ahead and may then fail in onError.
     */
    public void startServer() {
        try {
            if (server == null) {
                server = new StreamServer(9145);
            }
            server.start();
        } catch (Exception e) {
            Log.e("Mediaplayer server ", " " + e);
            e.printStackTrace();
        }
    }

    public boolean isMediaPaused() {
        return isMediaPaused;
    }

    /**
     * Receives player callbacks and controller updates; with null, those calls are skipped.
     */
    public void setMediaListener(SfMediaPlayerListener listener) {
        this.mediaListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Also created again by startMedia when ACTION_STOP or destroyPlayer has set this to null.
        mPlayer = new MediaPlayer();
        // All start-intent actions and startMedia's player setup run on this thread, in turn, not
        // on the main thread.
        HandlerThread thread = new HandlerThread("FileDownladerThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        // Messages from onStartCommand and Runnables posted by startMedia and the call listener
        // share this one looper, so they run one at a time in the order queued.
        mServiceHandler = new ServiceHandler(mServiceLooper);
        // Pauses on ringing or off-hook and, when the call goes idle, restarts what the call
        // paused. mPlayer is null after ACTION_STOP, so each branch relies on its catch block.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    try {
                        if (mPlayer.isPlaying()) {
                            mPlayer.pause();
                            isCallPaused = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    try {
                        // Start playing what the call paused, unless the user paused it since.
                        if (isCallPaused && !isMediaPaused) {
                            // Playback restarts one second later, on the handler thread, so the
                            // listener's thread is not blocked.
                            mServiceHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mPlayer.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);
                        }
                        isCallPaused = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    // Phone off hook.
                    try {
                        if (mPlayer.isPlaying()) {
                            mPlayer.pause();
                            isCallPaused = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                super.onCallStateChanged(state, incomingNumber);
            }
        };
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // If getSystemService returns null, no call listener is registered and calls do not pause
        // playback.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Returns false instead of throwing when mPlayer is null or in a state where isPlaying throws.
     */
    public boolean ismediaplaying() {
        boolean flag = false;
        try {
            flag = mPlayer.isPlaying();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Blocks while reading the stream, so it is only called from startMedia's Runnable on the
     * handler thread. On API 14 and later it uses the overload that takes a header map, here an
     * empty one. An empty artist becomes "Unknown", a null result stays null, and any exception
     * also gives "Unknown".
     */
    @SuppressLint("NewApi")
    private void getMetadata() {
        try {
            mmr = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mmr.setDataSource(currentItem.mediaURL,
                        new HashMap<String, String>());
            } else {
                mmr.setDataSource(currentItem.mediaURL);
            }
            currentItem.mediaArtist = mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            if (currentItem.mediaArtist != null
                    && currentItem.mediaArtist.equals("")) {
                currentItem.mediaArtist = "Unknown";
            }
        } catch (Exception e) {

            currentItem.mediaArtist = "Unknown";
            e.printStackTrace();
        }

    }

    /**
     * Called from onPrepared for "music" items and shows the notification for currentItem.
     */
    public void addnotification() {

        buildNotification(generateAction(android.R.drawable.ic_media_play,
                "Previous", ACTION_PLAY));
    }

    /**
     * The custom view shows currentItem's title and artist with the pause icon, because playback
     * has just started. Its play/pause button sends ACTION_PAUSE and its close button sends
     * ACTION_STOP, each as a service start request. Both PendingIntents use request code 1 but
     * have different actions, so they do not replace each other.
     */
    private void buildNotification(NotificationCompat.Action action) {

        builder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.aptifun_icon);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        expandedView = new RemoteViews(getApplicationContext()
                .getPackageName(), R.layout.n_layout_medianotifcontrol);
        expandedView.setTextViewText(R.id.notif_player_titile,
                currentItem.mediaTitle);

        expandedView.setTextViewText(R.id.notif_player_artist,
                currentItem.mediaArtist);

        expandedView.setImageViewResource(R.id.btn_notif_play_pause,
                R.drawable.ic_vidcontrol_pause);
        if (!currentItem.imgUrl.equalsIgnoreCase("")
                && currentItem.imgUrl.startsWith("http")) {
        }

        Intent playPauseIntent = new Intent(getApplicationContext(),
                KMPlayerservice.class);
        playPauseIntent.setAction(ACTION_PAUSE);
        playPauseIntent.putExtra(ACTION_FROM_FRAGMENT, true);
        PendingIntent pendingIntent = PendingIntent.getService(
                getApplicationContext(), 1, playPauseIntent, 0);
        expandedView.setOnClickPendingIntent(R.id.btn_notif_play_pause,
                pendingIntent);

        Intent stopIntent = new Intent(getApplicationContext(),
                KMPlayerservice.class);
        stopIntent.setAction(ACTION_STOP);
        stopIntent.putExtra(ACTION_FROM_FRAGMENT, true);

        pendingIntent = PendingIntent.getService(getApplicationContext(), 1,
                stopIntent, 0);
        expandedView.setOnClickPendingIntent(R.id.btn_notif_close,
                pendingIntent);

        builder.setContent(expandedView);
        final Notification notification = builder.build();
        // The same id 1 is used by startForeground, notify and handleIntent, so each call replaces
        // the one notification rather than adding another.
        startForeground(1, builder.build());
        notificationManager.notify(1, notification);
    }

    /**
     * The image at strURL, downloaded on a thread that is waited for; null when it cannot be had.
     */
    public synchronized Bitmap getBitmapFromURL(final String strURL) {
        // Cleared first so that a failed download returns null rather than the previous image.
        bmpimg = null;
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                URL url;
                HttpURLConnection connection = null;
                try {
                    url = new URL(strURL);
                    connection = (HttpURLConnection) url
                            .openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    bmpimg = BitmapFactory.decodeStream(input);
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

            }
        });
        // join blocks the caller until the download ends, so the method behaves as a synchronous
        // call; synchronized keeps two calls from sharing bmpimg at the same time.
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return bmpimg;
    }

    /**
     * Each URL is listed at most once, in the order it was first played, and onCompletion advances
     * through that order. The local server is started only for URLs under serverPath.
     */
    public synchronized void startMedia(final String mediaURL,
            String mediaType, String mediatitle, String imgurl) {

        // A server that already exists is not restarted here.
        if (mediaURL.contains(serverPath)) {
            if (server == null) {
                startServer();
            }
        }
        MusicItem item = null;
        // Looks up items by exact URL. A repeated URL reuses the existing item with its old title,
        // type and image, and keeps its position. For example, with [A, B], startMedia(A) makes A
        // current again and onCompletion then plays B.
        if (musicItems != null) {
            for (int i = 0; i < musicItems.size(); i++) {
                if (musicItems.get(i).mediaURL.equals(mediaURL)) {
                    item = musicItems.get(i);
                    currentItem = item;
                    break;
                }

            }
            if (item == null) {
                currentItem = new MusicItem(mediaURL, mediaType, mediatitle,
                        imgurl);
                musicItems.add(currentItem);
            }
        }
        // Stays LOADING until onPrepared sets PLAYING or onError sets PAUSED.
        currentItem.mediaState = MEDIA_STATE_LOADING;
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }

        // Metadata retrieval and player setup both touch the network, so they run off the caller's
        // thread, on the handler thread, so that each call's setup ends before the next one's
        // begins.
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    getMetadata();

                    try {
                        // Stops current playback before the switch; errors here are ignored so
                        // that reset still runs.
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // reset returns the player to Idle from any state, which setDataSource needs.
                    // The listeners are set again on every call.
                    mPlayer.reset();
                    mPlayer.setOnVideoSizeChangedListener(KMPlayerservice.this);
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mPlayer.setDataSource(mediaURL);
                    mPlayer.setOnPreparedListener(KMPlayerservice.this);
                    mPlayer.setOnErrorListener(KMPlayerservice.this);
                    mPlayer.setOnCompletionListener(KMPlayerservice.this);
                    mPlayer.setOnInfoListener(KMPlayerservice.this);
                    mPlayer.setOnSeekCompleteListener(KMPlayerservice.this);
                    mPlayer.setOnBufferingUpdateListener(KMPlayerservice.this);
                    // Returns at once; onPrepared starts playback and onError reports failures,
                    // both called back on this service.
                    mPlayer.prepareAsync();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * currentItem is null until startMedia's first call.
     */
    public String getMediaTitle() {
        return currentItem.mediaTitle;
    }

    /**
     * Wraps a start request for intentAction as a notification action, using request code 1 like
     * the other PendingIntents.
     */
    private NotificationCompat.Action generateAction(int icon, String title,
            String intentAction) {
        Intent intent = new Intent(getApplicationContext(),
                KMPlayerservice.class);
        intent.setAction(intentAction);
        PendingIntent pendingIntent = PendingIntent.getService(
                getApplicationContext(), 1, intent, 0);
        return new NotificationCompat.Action.Builder(icon, title, pendingIntent)
                .build();
    }

    /**
     * Catches every exception, so a failing request is logged and the thread keeps handling later
     * ones.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            try {

                Intent intent = (Intent) msg.obj;
                boolean isFromFragment = intent.getBooleanExtra(
                        ACTION_FROM_FRAGMENT, false);

                handleIntent(intent.getAction(), isFromFragment);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Play and pause flip the button's icon and target to the opposite action, change the player,
     * and broadcast the new control action. Stop cancels the notification, leaves the foreground,
     * releases the player and returns early. Every other action, play and pause included, then
     * re-posts the notification and sends ACTION_UPDATE_UI. Play and pause need builder and
     * expandedView from buildNotification; without them, the exception reaches ServiceHandler's
     * catch.
     */
    public void handleIntent(String action, boolean isFromFragment) {
        Intent playPauseIntent = new Intent(getApplicationContext(),
                KMPlayerservice.class);
        PendingIntent pendingIntent;
        if (action.equalsIgnoreCase(ACTION_PLAY)) {
            playPauseIntent.setAction(ACTION_PAUSE);
            playPauseIntent.putExtra(ACTION_FROM_FRAGMENT, true);
            pendingIntent = PendingIntent.getService(getApplicationContext(),
                    1, playPauseIntent, 0);
            expandedView.setImageViewResource(R.id.btn_notif_play_pause,
                    R.drawable.ic_vidcontrol_pause);
            expandedView.setOnClickPendingIntent(R.id.btn_notif_play_pause,
                    pendingIntent);
            try {
                if (mPlayer != null) {
                    mPlayer.start();
                    sendResult(ACTION_PAUSE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared even when start threw or mPlayer was null.
            isMediaPaused = false;
        } else if (action.equalsIgnoreCase(ACTION_PAUSE)) {

            // Set before the pause attempt, so the call listener will not resume even when nothing
            // was playing.
            isMediaPaused = true;
            playPauseIntent.setAction(ACTION_PLAY);
            playPauseIntent.putExtra(ACTION_FROM_FRAGMENT, true);
            pendingIntent = PendingIntent.getService(getApplicationContext(),
                    1, playPauseIntent, 0);
            expandedView.setImageViewResource(R.id.btn_notif_play_pause,
                    R.drawable.ic_vidcontrol_play);
            expandedView.setOnClickPendingIntent(R.id.btn_notif_play_pause,
                    pendingIntent);

            try {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                    sendResult(ACTION_PLAY);
                }
            } catch (Exception e) {
                Log.e("sfmediaplayer ", "" + e);
            }
        } else if (action.equalsIgnoreCase(ACTION_STOP)) {
            isMediaPaused = false;
            try {

                // Removes id 1 and then any other notifications this app has posted.
                if (notificationManager != null) {
                    notificationManager.cancel(1);
                    notificationManager.cancelAll();

                }
                stopForeground(true);

                // Releasing frees the player; setting it to null makes startMedia build a new one
                // and ismediaplaying return false.
                if (mPlayer != null) {
                    mPlayer.release();
                    sendResult(ACTION_STOP);
                    mPlayer = null;
                }

                if (mediaListener != null) {
                    mediaListener.onSfUpdateController(ACTION_DESTROY_MEDIA);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Skips the refresh below, so the notification is not posted again after a stop.
            return;
        }
        // Ongoing keeps the notification from being swiped away while the player is active.
        builder.setOngoing(true);

        builder.setContent(expandedView);

        startForeground(1, builder.build());

        notificationManager.notify(1, builder.build());
        if (!action.equalsIgnoreCase(ACTION_STOP)) {
            if (mediaListener != null) {
                mediaListener.onSfUpdateController(ACTION_UPDATE_UI);
            }

        }
    }

    /**
     * Lets a bound client in the same process call the service directly.
     */
    public class LocalBinder extends Binder {
        public KMPlayerservice getService() {
            return KMPlayerservice.this;
        }
    }

    /**
     * Returns the instance set by onStartCommand, or null before the first start request and after
     * onDestroy.
     */
    public static KMPlayerservice getInstance() {
        return mSfPlayerService;
    }

    /**
     * Runs on a new thread, not on the handler thread. It leaves the foreground and releases the
     * player but keeps musicItems and currentItem.
     */
    public void destroyPlayer() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                removeNotification();
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
            }
        }).start();

    }

    /**
     * With START_STICKY the system restarts the service after killing it and may call this with a
     * null intent, which the check below ignores.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Hand each start request with an action over to the handler thread
        mSfPlayerService = this;
        if (intent != null && intent.getAction() != null) {

            Message msg = mServiceHandler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;
            mServiceHandler.sendMessage(msg);
        }

        return START_STICKY;
    }

    /**
     * stopForeground(true) also removes the notification posted with startForeground; onPrepared
     * calls this for items that are not "music".
     */
    public void removeNotification() {
        stopForeground(true);
    }

    /**
     * Clears the static instance first, so getInstance returns null from here on.
     */
    @Override
    public void onDestroy() {
        mSfPlayerService = null;
        try {
            mPlayer.release();
            mPlayer = null;
            if (musicItems != null) {
                musicItems.clear();
                musicItems = null;
            }
            stopForeground(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

    }

    public IBinder onUnBind(Intent intent) {
        return null;
    }

    // ------------------------- Media Player Callbacks -----------------------------

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Starts playback as soon as the player is prepared. A mediaType of "music", in any case,
        // gets the notification; any other type removes it.
        try {
            mp.start();

            if (currentItem.mediaType.equalsIgnoreCase("music")) {
                addnotification();
            } else {
                removeNotification();
            }

            currentItem.mediaState = MEDIA_STATE_PLAYING;
            if (mediaListener != null) {
                mediaListener.onSfPrepared(mp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only forwards the event; exceptions from the listener are logged.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        try {
            if (mediaListener != null) {
                mediaListener.onSfSeekComplete(mp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false reports the info as not handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mediaListener != null) {
            mediaListener.onSfInfo(mp, what, extra);
        }
        return false;
    }

    /**
     * Finds the finished item's index and starts the one after it. With [A, B, C] and B finished,
     * i = 1 and C starts; with C finished, i + 1 = 3 is not below the size 3, so playback stops.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            if (mediaListener != null) {
                mediaListener.onSfCompletion(mp);
            }
            if (currentItem != null) {
                MusicItem item;
                MusicItem nextItem;
                int size = musicItems.size();
                for (int i = 0; i < size; i++) {
                    item = musicItems.get(i);
                    if (item.mediaURL.equals(currentItem.mediaURL)) {

                        if (i + 1 < size) {
                            nextItem = musicItems.get(i + 1);
                            startMedia(nextItem.mediaURL, nextItem.mediaType, nextItem.mediaTitle,
                                    nextItem.imgUrl);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the item PAUSED and tells the listener. It returns true only when the player exists
     * and is not playing, which keeps MediaPlayer from calling onCompletion; otherwise it returns
     * false.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("MediaPlayerservice", "what : " + what);
        currentItem.mediaState = MEDIA_STATE_PAUSED;
        boolean handled = false;
        if (mediaListener != null) {
            mediaListener.onSfError(mp, what, extra);
        }
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                return handled;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mPlayer != null && !mPlayer.isPlaying()) {
            handled = true;
        }
        return handled;
    }

    /**
     * Buffering progress is not used.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Forwards the new video size so the listener can resize its view.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mediaListener != null) {
            mediaListener.onSfVideoSizeChanged(mp, width, height);
        }
    }
}

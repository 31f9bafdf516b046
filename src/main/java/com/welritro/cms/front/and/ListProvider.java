package com.welritro.cms.front.and;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.welritro.cms.front.and.ui.ActiWid;
import com.vuclip.store.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory that supplies banner rows to a collection widget.
 */
public class ListProvider implements RemoteViewsService.RemoteViewsFactory {

    private ArrayList<ActiWid> listItemList = new ArrayList<ActiWid>();
    private Context context = null;
    private int appWidgetId;
    Bitmap mBitmap;
    /**
     * Synchronized because flags is read while polling on one thread and may be written from
     * others.
     */
    Map<Integer, Boolean> flags = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    Handler handler = new Handler(Looper.getMainLooper());


    public ListProvider(Context context, Intent intent) {
        this.context = context;
        // Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        populateActiWid();
    }

    @Override
    public void onCreate() {
    }

    /**
     * Fills six identical placeholder items, so getCount returns 6.
     */
    private void populateActiWid() {
        for (int i = 0; i < 6; i++) {

            ActiWid listItem = new ActiWid();
            listItem.sSmallImg = "http://203.0.113.10/content/4/9520649/spongworld_100x100.png";
            listItemList.add(listItem);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {

        return listItemList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which matches hasStableIds returning true.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public RemoteViews getViewAt1(int position) {
        // position will always range from 0 to getCount()-1.
        RemoteViews remoteView = new RemoteViews(
                context.getPackageName(), R.layout.n_layout_banner);
        ActiWid wid = listItemList.get(position);
        return remoteView;
    }

    Bitmap bmpimg = null;

    @Override
    public RemoteViews getViewAt(final int position) {
        final RemoteViews remoteView = new RemoteViews(
                context.getPackageName(), R.layout.n_layout_banner);
        // Get banner image at the "position".
        flags.put(position, false);
        handler.post(new Runnable() {
            public void run() {
                final ActiWid wid = listItemList.get(position);
            }
        });
        // Polls every 200 ms and leaves only once flags holds true for this position. The flag is
        // cleared again right after.
        while (!flags.get(position)) {
            try {
                Thread.sleep(200);
            } catch (Exception ins) {

            }
        }
        flags.put(position, false);
        // Falls back to the app icon when no bitmap is ready.
        if (mBitmap != null) remoteView.setImageViewBitmap(R.id.n_banner_img, mBitmap);
        else remoteView.setImageViewResource(R.id.n_banner_img, R.drawable.aptifun_icon);

        // Cleared so the next pass does not reuse this bitmap.
        mBitmap = null;
        flags.put(position, false);
        handler.post(new Runnable() {
            public void run() {
                final ActiWid wid = listItemList.get(position);
            }
        });
        while (!flags.get(position)) {
            try {
                Thread.sleep(200);
            } catch (Exception ins) {

            }
        }
        flags.put(position, false);
        if (mBitmap != null) remoteView.setImageViewBitmap(R.id.n_banner_img, mBitmap);
        else remoteView.setImageViewResource(R.id.n_banner_img, R.drawable.aptifun_icon);

        mBitmap = null;
        return remoteView;
    }


    /**
     * Returns immediately with the current bmpimg, which is null until some download has finished.
     * This call's result lands in bmpimg later. synchronized covers only starting the thread.
     */
    public synchronized Bitmap getBitmapFromURL(final String strURL) {


        new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(strURL);
                    HttpURLConnection connection = (HttpURLConnection) url
                            .openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    bmpimg = BitmapFactory.decodeStream(input);
                } catch (IOException e) {
                    e.printStackTrace();

                } catch (Exception ec) {
                    ec.printStackTrace();

                }
            }
        }).start();


        return bmpimg;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null makes the framework show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses n_layout_banner, so one type suffices.
        return 1;
    }

    @Override
    public void onDataSetChanged() {
    }
}

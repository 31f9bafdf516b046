/*
 * Serves the rows of the widget's list, one banner layout per item that KMGWidgetProvider fetched
 * last, each showing that item's small image. The factory works on its own copy of
 * KMGWidgetProvider.mListInner, taken when it is built and again in onDataSetChanged, which
 * pushWidgetUpdate sets off through notifyAppWidgetViewDataChanged. getViewAt downloads each row's
 * image before it returns, through getBitmapFromURL, which the provider also uses for its five
 * image slots.
 */
package com.welritro.cms.front.and;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.welritro.cms.front.and.ui.ActiWid;
import com.vuclip.store.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ListProvider implements RemoteViewsService.RemoteViewsFactory {

    private ArrayList<ActiWid> listItemList = new ArrayList<ActiWid>();
    private Context context = null;
    private int appWidgetId;


    public ListProvider(Context context, Intent intent) {
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        populateActiWid();
    }

    @Override
    public void onCreate() {
    }

    /**
     * The items the widget fetched last (KMGWidgetProvider.mListInner).
     */
    private void populateActiWid() {
        // A copy, so the fetch thread clearing and refilling mListInner does not change the rows
        // while the host reads them.
        listItemList = new ArrayList<ActiWid>(KMGWidgetProvider.mListInner);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {

        // Zero until a fetch has filled mListInner, so the list then shows no rows.
        return listItemList.size();
    }

    @Override
    public long getItemId(int position) {
        // The row's position is its id, matching the stable ids declared below.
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

    @Override
    public RemoteViews getViewAt(final int position) {
        final RemoteViews remoteView = new RemoteViews(
                context.getPackageName(), R.layout.n_layout_banner);
        // Get banner image at the "position".
        Bitmap bmp = getBitmapFromURL(listItemList.get(position).sSmallImg);
        // Falls back to the app icon when the download or decode gives nothing.
        if (bmp != null) remoteView.setImageViewBitmap(R.id.n_banner_img, bmp);
        else remoteView.setImageViewResource(R.id.n_banner_img, R.drawable.aptifun_icon);
        return remoteView;
    }


    /**
     * The image at strURL, downloaded and decoded before it returns (off the UI thread); null
     * when it cannot be had.
     */
    public static Bitmap getBitmapFromURL(final String strURL) {
        Bitmap bmpimg = null;
        try {
            // An empty or malformed link throws here; the catch below turns that into a null
            // result.
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream gives null when the response is not an image, so null is returned then
            // too.
            bmpimg = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception ec) {
            ec.printStackTrace();

        }
        return bmpimg;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host show its default loading view while a row is built.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // One view type, since every row is inflated from n_layout_banner.
        return 1;
    }

    @Override
    public void onDataSetChanged() {
        // Copies the list again, so rows show the newest fetch.
        populateActiWid();
    }
}

package com.welritro.cms.front.and;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.core.XMLParser;
import com.welritro.cms.front.and.ui.ActiWid;
import com.vuclip.store.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;

/**
 * Widget provider that fetches a list from the server on a background thread and pushes fresh
 * layouts to every placed widget. The fields belong to this receiver instance, but for the list
 * fetched last (mListInner), which the list widget's rows (ListProvider) show too.
 */
public class KMGWidgetProvider extends AppWidgetProvider {

    /**
     * Parsed entry i is bound to images[i], so this array caps how many entries get a slot (five).
     */
    public int[] images = {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5};
    int count = 0;
    ArrayList<ImageItem> items = new ArrayList<ImageItem>();
    boolean bIsNetworkAvailable = false;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            RemoteViews updatedViews = updateWidgetListView(context, appWidgetManager, appWidgetIds[i]);
            // The sync button uses request code 0 and sid "-1". Its action differs from the item
            // clicks, so it never shares a PendingIntent with item 0.
            updatedViews.setOnClickPendingIntent(R.id.sync_button, buildButtonPendingIntent(0, "-1", context, "com.welritro.cms.front.and.intent.action.UPDATE_WIDGET_KSTORE"));
            appWidgetManager.updateAppWidget(appWidgetIds[i], updatedViews);
        }

        // This only starts a thread and returns, so super.onUpdate runs before any network result
        // arrives.
        getWidgetXMLOnline(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * GET_DATA and the sync button (UPDATE) fetch again; a tapped image (CLICK) opens the K-screen
     * for its item ("widid"). Every action still goes to super, so the standard widget broadcasts
     * keep reaching onUpdate.
     */
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.welritro.cms.front.and.intent.action.GET_DATA_AND_UPDATE_WIDGET_KSTORE")
                || intent.getAction().equals("com.welritro.cms.front.and.intent.action.UPDATE_WIDGET_KSTORE")) {
            getWidgetXMLOnline(context);
        } else if (intent.getAction().equals("com.welritro.cms.front.and.intent.action.CLICK_WIDGET_KSTORE")) {
            Intent open = new Intent(context, ActMainKScreen.class);
            open.putExtra(VCmsConstants.EXTRA_CONTENT_WIDGET_ID, intent.getStringExtra("widid"));
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        }
        super.onReceive(context, intent);
    }

    private RemoteViews updateWidgetListView(Context context, AppWidgetManager appWidgetManager,
                                             int appWidgetId) {

        //which layout to show on widget
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(), R.layout.widget_layout);

        // Extras are ignored when intents are compared, so the id-bearing Uri set below is what
        // makes each widget's intent distinct.
        Intent svcIntent = new Intent(context, WidgetService.class);
        //passing app widget id to that RemoteViews Service
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        //setting a unique Uri to the intent
        svcIntent.setData(Uri.parse(
                svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.widget_list, svcIntent);
        return remoteViews;
    }


    /**
     * Extras do not make PendingIntents distinct, so the request code i does. With
     * FLAG_UPDATE_CURRENT, a second call with the same i and action replaces the stored "widid".
     */
    public static PendingIntent buildButtonPendingIntent(int i, String sid, Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("widid", sid);
        return PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Only items with a bitmap are made visible and clickable. A slot whose item has no bitmap
     * keeps whatever visibility it had.
     */
    public void updatewigs(Context context, RemoteViews updatedViews, AppWidgetManager appWidgetManager, int appWidgetId) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).bmp != null) {
                    updatedViews.setViewVisibility(items.get(i).id, View.VISIBLE);
                    updatedViews.setImageViewBitmap(items.get(i).id, items.get(i).bmp);
                    // Request code i keeps each slot's PendingIntent separate, so each click
                    // carries its own sID.
                    updatedViews.setOnClickPendingIntent(items.get(i).id, buildButtonPendingIntent(i, items.get(i).sID, context, "com.welritro.cms.front.and.intent.action.CLICK_WIDGET_KSTORE"));
                }
            }

            updatedViews.setViewVisibility(R.id.textvw_nodata, View.GONE);

        } else {
            // With no items, every slot is hidden and the no-data text is shown instead.
            for (int i = 0; i < images.length; i++) {
                updatedViews.setViewVisibility(images[i], View.GONE);
            }
            updatedViews.setViewVisibility(R.id.textvw_nodata, View.VISIBLE);
        }

        updatedViews.setOnClickPendingIntent(R.id.sync_button, buildButtonPendingIntent(0, "-1", context, "com.welritro.cms.front.and.intent.action.UPDATE_WIDGET_KSTORE"));
        appWidgetManager.updateAppWidget(appWidgetId, updatedViews);
    }


    /**
     * id is a layout view id taken from images, and sID is the content id sent as "widid". A null
     * bmp means the slot is not shown.
     */
    public class ImageItem {
        Bitmap bmp = null;
        boolean isset = false;
        int id = 0;
        String imgLink = "";
        String sID = "";

        public ImageItem(int id, String imgLink, String sID) {
            this.id = id;
            this.imgLink = imgLink;
            this.sID = sID;
        }
    }

    /**
     * Network work runs off the calling thread. If the network is unavailable, run() returns
     * before pushWidgetUpdate, so widgets are not refreshed on that path.
     */
    public void getWidgetXMLOnline(final Context ctx) {
        new Thread() {
            public void run() {
                try {
                    bIsNetworkAvailable = true;
                    if (!VCmsUtils.isNetworkAvailable(ctx)) {
                        bIsNetworkAvailable = false;
                        return;
                    }

                    bIsNetworkAvailable = true;


                    // The list is reset before each fetch, so entries from the last response are
                    // dropped even if this one fails.
                    if (mListInner == null) {
                        mListInner = new ArrayList<ActiWid>();
                    } else {
                        mListInner.clear();
                    }
                    items.clear();
                    XMLParser wparser = new XMLParser();

                    List<NameValuePair> params = VCmsSDK.getInstance(ctx).getHttpPostBaseParams();
                    params.add(new BasicNameValuePair("act", "widonscreen"));

                    // The third argument is 0 here.
                    String sData = VCmsUtils.sGetOnlineContent(params, ctx, 0);


                    Document wdoc = wparser.getDomElement(sData);
                    // A null document leaves no items, and the widgets are still pushed below
                    // (with the no-data text).
                    if (wdoc != null) {
                        mListInner = VCmsSDK.getInstance(ctx).bParseXML(wparser, wdoc);

                        // One slot per image view: entries past the fifth get none.
                        for (int i = 0; i < mListInner.size() && i < images.length; i++) {
                            ImageItem item = new ImageItem(images[i], mListInner.get(i).sSmallImg, mListInner.get(i).sID);
                            item.bmp = ListProvider.getBitmapFromURL(item.imgLink);
                            items.add(item);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Reached after any caught exception as well as after a normal parse.
                pushWidgetUpdate(ctx);
            }
        }.start();
    }

    /**
     * Rebuilds every placed instance of this provider with a fresh layout, its images, clicks and
     * sync button (updatewigs), and has the list widget's rows read again. It is called from the
     * fetch thread.
     */
    public void pushWidgetUpdate(Context ctx) {
        try {
            ComponentName cn = new ComponentName(ctx, KMGWidgetProvider.class);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);

            for (int i = 0; i < appWidgetIds.length; i++) {
                RemoteViews updatedViews = updateWidgetListView(ctx, appWidgetManager, appWidgetIds[i]);
                updatewigs(ctx, updatedViews, appWidgetManager, appWidgetIds[i]);
            }
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Written by the fetch thread; read by ListProvider.
     */
    static ArrayList<ActiWid> mListInner = new ArrayList<ActiWid>();
}

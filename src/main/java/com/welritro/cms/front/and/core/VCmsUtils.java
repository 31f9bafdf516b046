/*
 * Static helpers for a content app's screens and its server calls. getWidgetInflatedView picks a
 * layout for an ActiWid by its subclass, then by sCtype and iColSpan. getWidgetProcessedView must
 * then get the same widget so that its findViewById lookups match that layout; it fills in text,
 * visibility and the thumbnail. The three sGet methods send requests through executeHttpPost,
 * which chooses POST or GET, follows 302 redirects by calling itself, and hands back the response;
 * they unwrap gzip and read the body as a string. The installed-app list and two typefaces are
 * built on first use and kept in static fields for the life of the process.
 */
package com.welritro.cms.front.and.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welritro.cms.front.and.SFApplication;
import com.welritro.cms.front.and.ui.ActWidNetworkNotification;
import com.welritro.cms.front.and.ui.ActWidNotification;
import com.welritro.cms.front.and.ui.ActiLoading;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidAdBanner;
import com.welritro.cms.front.and.ui.ActiWidBanner;
import com.welritro.cms.front.and.ui.ActiWidCat;
import com.welritro.cms.front.and.ui.ActiWidComment;
import com.welritro.cms.front.and.ui.ActiWidHeader;
import com.welritro.cms.front.and.ui.ActiWidNoItem;
import com.welritro.cms.front.and.ui.ActiWidSubscribe;
import com.welritro.cms.front.and.ui.ActiWidsingleItem;
import com.welritro.cms.front.and.ui.ActiWigScroller;
import com.welritro.cms.front.and.ui.ActiwigUserBanner;
import com.welritro.cms.front.controls.CustomScrollView;
import com.vuclip.store.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class VCmsUtils {

    /**
     * Null until the first getFontRegular or getFontBold call; after that the same Typeface object
     * is handed to every caller.
     */
    private static Typeface fontRegular = null;
    private static Typeface fontBold = null;
    /**
     * Cache filled by getInstalledApps. The same list object is returned on every call, so a
     * caller holding it sees later refreshes.
     */
    private static ArrayList<VCMSpackageInfo> InstalledPackagesAl = new ArrayList<VCMSpackageInfo>();
    /**
     * Tag passed to VCmsLogger with every logged exception.
     */
    private static String FILE_TAG = "VCmsUtils";
    /**
     * Same drawable that getWidgetProcessedView sets when a widget has no image URL.
     */
    public static int RES_NOIMG = R.drawable.noim;

    /**
     * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy without being
     * rethrown, so the caller gets no count of the bytes copied. Neither stream is closed here;
     * that is left to the caller.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        try {
            final int buffer_size = 1024;
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                // A read may return fewer than 1024 bytes, and count limits the write to what was
                // read. For a 2500-byte stream the reads return 1024, 1024 and 452, then -1.
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * True when an active network exists and is connected or still connecting, so a request may
     * fail even when this returns true.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Installs the toolbar as the action bar and shows the back arrow with ic_action_back. Any
     * exception is swallowed, and the steps after the one that threw are skipped without notice.
     */
    public static void setCommonActionBar(ActionBarActivity act, Toolbar bar) {
        try {
            act.setSupportActionBar(bar);
            act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            act.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
        } catch (Exception e) {
        }

    }

    /**
     * Returns "" rather than null when the key is missing or maps to null. The bundle itself must
     * not be null.
     */
    public static String getBundleValue(Bundle b, String key) {
        String val = b.getString(key);
        if (val == null) val = "";
        return val;
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean getBundleBooleanValue(Bundle b, String key) {
        return b.getBoolean(key);
    }

    /**
     * The instanceof checks run top to bottom and the first match wins, so a subclass listed after
     * its superclass would get the superclass's layout. Widgets that match no subclass fall back:
     * sCtype "video" (any case) gives the video layout, iColSpan 1 the small item, anything else
     * the full item. sCtype must not be null for those. The view is inflated with a null parent,
     * so the caller attaches it.
     */
    public static View getWidgetInflatedView(ActiWid wig, View vi, LayoutInflater inflater) {

        return (wig instanceof ActiWidCat) ? inflater.inflate(com.vuclip.store.R.layout.n_layout_cat, null)
                : (wig instanceof ActiWidHeader) ? inflater.inflate(com.vuclip.store.R.layout.n_layout_header, null)
                : (wig instanceof ActiWigScroller) ? inflater.inflate(com.vuclip.store.R.layout.n_layout_customscroll, null)
                : (wig instanceof ActiWidBanner) ? inflater.inflate(com.vuclip.store.R.layout.n_layout_banner, null)
                : (wig instanceof ActiWidAdBanner) ? inflater.inflate(com.vuclip.store.R.layout.n_layout_banner, null)
                : (wig instanceof ActWidNotification) ? inflater.inflate(com.vuclip.store.R.layout.notif_taxtlayout, null)
                : (wig instanceof ActWidNetworkNotification) ? inflater.inflate(com.vuclip.store.R.layout.n_layout_networknotif, null)
                : (wig instanceof ActiWidComment) ? inflater.inflate(com.vuclip.store.R.layout.n_comment_layout, null)
                : (wig instanceof ActiwigUserBanner) ? inflater.inflate(R.layout.n_layout_userbanner, null)
                : (wig instanceof ActiWidNoItem) ? inflater.inflate(com.vuclip.store.R.layout.n_view_noitem, null)
                : (wig instanceof ActiLoading) ? inflater.inflate(com.vuclip.store.R.layout.n_view_load_progress, null)
                : (wig instanceof ActiWidsingleItem) ? inflater.inflate(com.vuclip.store.R.layout.n_single_item, null)
                : (wig instanceof ActiWidSubscribe) ? inflater.inflate(com.vuclip.store.R.layout.n_layout_subscribe, null)
                : (wig.sCtype.equalsIgnoreCase("video")) ? inflater.inflate(com.vuclip.store.R.layout.n_layout_video_item, null)
                : (wig.iColSpan == 1) ? inflater.inflate(com.vuclip.store.R.layout.n_layout_item_small, null)
                : inflater.inflate(com.vuclip.store.R.layout.n_layout_item, null);
    }

    /**
     * Binds wig's data into vi, which must come from getWidgetInflatedView for the same wig; both
     * methods test the widget types in the same order. Each branch may set thumb_image, and a
     * shared tail then hides it for sRenType 13 or loads an image or the placeholder. The scroller
     * branch returns a new view from CustomScrollView in place of vi.
     */
    public static View getWidgetProcessedView(Context ctx, View vi, ActiWid wig) {
        // Stays null in the branches that have no thumbnail: scroller, both notifications, user
        // banner, no-item, loading, comment and subscribe. The image steps at the end then skip
        // them.
        ImageView thumb_image = null;

        if (wig instanceof ActiWidCat) {
            TextView tvTitle = (TextView) vi.findViewById(com.vuclip.store.R.id.n_cat_title);
            thumb_image = (ImageView) vi.findViewById(com.vuclip.store.R.id.n_cat_image);

            tvTitle.setText(wig.sTitle);
            vi.setClickable(true);
        } else if (wig instanceof ActiWidHeader) {
            TextView tvTitle = (TextView) vi.findViewById(com.vuclip.store.R.id.n_header_title);
            thumb_image = (ImageView) vi.findViewById(com.vuclip.store.R.id.n_header_image);

            tvTitle.setText(wig.sTitle);
            vi.setClickable(false);
        } else if (wig instanceof ActiWigScroller) {

            // The "recommend" tag (exact, case-sensitive match) builds its rows from
            // GetRecommendData and passes true as the last argument. Every other tag uses
            // GetScrollItems filtered by sTag and passes false.
            if (wig.sTag.equals("recommend")) {
                CustomScrollView scrollview = new CustomScrollView(ctx);
                vi = scrollview.getScrollView(vi, VCmsSDK.getInstance(ctx).GetRecommendData(false, wig.scrollCType), wig, true);
            } else {
                CustomScrollView scrollview = new CustomScrollView(ctx);
                vi = scrollview.getScrollView(vi, VCmsSDK.getInstance(ctx).GetScrollItems(null, wig.scrollCType, wig.sTag), wig, false);
            }
        } else if (wig instanceof ActiWidBanner) {
            thumb_image = (ImageView) vi.findViewById(com.vuclip.store.R.id.n_banner_img);
            // FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
            thumb_image.setScaleType(ImageView.ScaleType.FIT_XY);
            vi.setClickable(true);
        } else if (wig instanceof ActiWidAdBanner) {
            thumb_image = (ImageView) vi.findViewById(com.vuclip.store.R.id.n_banner_img);
            // CENTER_INSIDE scales the image down to fit while keeping its aspect ratio, so the ad
            // banner can leave margins where the plain banner would stretch.
            thumb_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            vi.setClickable(true);
        } else if (wig instanceof ActWidNotification) {
            TextView tvTitle = (TextView) vi.findViewById(R.id.vnotiftxtid);
            // The null check leaves the view unbound, rather than throwing, when the layout lacks
            // this id.
            if (tvTitle != null) {
                MoiFontStyler.TypeFaceHeaderBold(tvTitle, ctx.getAssets());
                tvTitle.setText(wig.sShortDescr);
                vi.setClickable(true);
            }
        } else if (wig instanceof ActWidNetworkNotification) {
            TextView tvTitle = (TextView) vi.findViewById(R.id.network_notiftxtid);
            if (tvTitle != null) {
                MoiFontStyler.TypeFaceHeaderBold(tvTitle, ctx.getAssets());
                tvTitle.setText(wig.sShortDescr);
            }
        } else if (wig instanceof ActiwigUserBanner) {
            // Fills from the static VCMSUser fields, not from wig.
            TextView view = (TextView) vi.findViewById(R.id.n_itm_titlec);
            ImageView userImage = (ImageView) vi.findViewById(R.id.n_itm_imageu);
            view.setText(VCMSUser.vUserName);
            VCmsSDK.displayImage_Picaso(VCMSUser.vUserimg, userImage, ctx);
            vi.setClickable(true);
        } else if (wig instanceof ActiWidNoItem) {

        } else if (wig instanceof ActiLoading) {

        } else if (wig instanceof ActiWidsingleItem) {
            TextView tvTitle = (TextView) vi.findViewById(com.vuclip.store.R.id.n_scroll_item_title);
            TextView dur = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_vdo_duration);
            RatingBar n_itm_ratingbar = (RatingBar) vi.findViewById(com.vuclip.store.R.id.n_itm_ratingbar);

            tvTitle.setText(wig.sTitle);

            // Shows sText2 of the first price entry. Without a price list, the text keeps the
            // layout's default.
            if (wig.priceGroup != null && wig.priceGroup.size() > 0)
                dur.setText(wig.priceGroup.get(0).sText2);

            thumb_image = (ImageView) vi.findViewById(com.vuclip.store.R.id.n_banner_img);
            thumb_image.setScaleType(ImageView.ScaleType.FIT_XY);

            // Only the listed sRenType values change visibility, compared without regard to case.
            // For "2", the rating shows and the duration hides. For "4", "8" or "9", rating,
            // duration and title all hide, leaving only the image. Any other value keeps the
            // layout defaults. sRenType must not be null.
            if (wig.sRenType.equalsIgnoreCase("13")) {
                thumb_image.setVisibility(View.GONE);
            } else if (wig.sRenType.equalsIgnoreCase("1") || wig.sRenType.equalsIgnoreCase("5")) {
                n_itm_ratingbar.setVisibility(View.GONE);
            } else if (wig.sRenType.equalsIgnoreCase("2") || wig.sRenType.equalsIgnoreCase("6")) {
                n_itm_ratingbar.setVisibility(View.VISIBLE);
                dur.setVisibility(View.GONE);
            } else if (wig.sRenType.equalsIgnoreCase("3") || wig.sRenType.equalsIgnoreCase("7")) {
                n_itm_ratingbar.setVisibility(View.GONE);
                dur.setVisibility(View.GONE);
            } else if (wig.sRenType.equalsIgnoreCase("4") || wig.sRenType.equalsIgnoreCase("8") || wig.sRenType.equalsIgnoreCase("9")) {
                n_itm_ratingbar.setVisibility(View.GONE);
                dur.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
            }

            vi.setClickable(true);
        } else if (wig instanceof ActiWidComment) {
            TextView tvTitle = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_titlec);
            TextView tvdesc = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_ShortDescrc);
            TextView tv_rply = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_reply);
            // Makes the reply view take its own taps rather than passing them to the row; no
            // listener is attached here.
            tv_rply.setClickable(true);

            tvTitle.setText(wig.sTitle);
            tvdesc.setText(wig.sShortDescr);

            vi.setClickable(true);
        } else if (wig instanceof ActiWidSubscribe) {
            TextView view = (TextView) vi.findViewById(R.id.subscribe_btn);
            view.setText(wig.sTitle);
            vi.setClickable(true);
        } else if (wig.sCtype.equalsIgnoreCase("video")) {
            TextView tvTitle = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_title);
            TextView tvShortDescr = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_ShortDescr);
            TextView buying_details = (TextView) vi.findViewById(com.vuclip.store.R.id.buying_details);
            TextView tvConType = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_ConType);
            thumb_image = (ImageView) vi.findViewById(com.vuclip.store.R.id.n_itm_image);
            RatingBar bar = (RatingBar) vi.findViewById(com.vuclip.store.R.id.n_itm_ratingBar1);
            TextView n_itm_conpricetext = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_conpricetext);

            tvTitle.setText(wig.sTitle);
            tvShortDescr.setText(wig.sShortDescr);

            String sPriceTxt = "";
            if (wig.priceGroup != null && wig.priceGroup.size() > 0) sPriceTxt = wig.priceGroup.get(0).sText;

            // The file check outranks the paid flag, so a paid item whose file exists shows
            // "Open". If bFileExists throws, the item counts as not downloaded.
            boolean bauthenticate = false;
            try {
                bauthenticate = FileDownloader.bFileExists(wig.sFileName, ctx);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            if (bauthenticate) {
                buying_details.setText("Open");
            } else if (!wig.ispaid) {
                buying_details.setText("Free");
            } else {
                buying_details.setText("Buy");
            }

            // The tag carries the widget so that the shared clickListener can get it back from the
            // clicked view.
            buying_details.setTag(wig);
            buying_details.setOnClickListener(clickListener);
            tvConType.setText(wig.sCtype);
            if (wig.priceGroup != null && wig.priceGroup.size() > 0)
                n_itm_conpricetext.setText(wig.priceGroup.get(0).sText2);

            if (vi != null) vi.setClickable(true);
        } else if (wig.iColSpan == 1) {
            TextView tvTitle = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_title);
            TextView tvShortDescr = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_ShortDescr);
            TextView tvExtraInfo = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_extrainfo);
            TextView tvConType = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_ConType);
            thumb_image = (ImageView) vi.findViewById(com.vuclip.store.R.id.n_itm_image);
            RatingBar rb = (RatingBar) vi.findViewById(com.vuclip.store.R.id.n_itm_ratingBar1);

            tvTitle.setText(wig.sTitle);
            tvShortDescr.setText(wig.sShortDescr);
            tvExtraInfo.setText(wig.sExtraInfo);
            // Only the exact empty string is replaced with FREE or PREMIUM, chosen by ispaid.
            if ("".equals(wig.sExtraInfo)) {
                if (!wig.ispaid)
                    tvExtraInfo.setText("FREE");
                else
                    tvExtraInfo.setText("PREMIUM");
            }

            // fRating is passed straight to the RatingBar, which clamps it to its own star range.
            rb.setRating(wig.fRating);
            tvConType.setText(wig.sCtype);

            vi.setClickable(true);
        } else {

            // Same binding as the video branch, applied to the full item layout.
            TextView tvTitle = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_title);
            TextView tvShortDescr = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_ShortDescr);
            TextView buying_details = (TextView) vi.findViewById(com.vuclip.store.R.id.buying_details);
            TextView tvConType = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_ConType);
            TextView n_itm_conpricetext = (TextView) vi.findViewById(com.vuclip.store.R.id.n_itm_conpricetext);
            thumb_image = (ImageView) vi.findViewById(com.vuclip.store.R.id.n_itm_image);
            RatingBar bar = (RatingBar) vi.findViewById(com.vuclip.store.R.id.n_itm_ratingBar1);

            tvTitle.setText(wig.sTitle);
            tvShortDescr.setText(wig.sShortDescr);
            String sPriceTxt = "";
            if (wig.priceGroup != null && wig.priceGroup.size() > 0) sPriceTxt = wig.priceGroup.get(0).sText;

            boolean bauthenticate = false;
            try {
                bauthenticate = FileDownloader.bFileExists(wig.sFileName, ctx);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            if (bauthenticate) {
                buying_details.setText("Open");
            } else if (!wig.ispaid) {
                buying_details.setText("Free");
            } else {
                buying_details.setText("Buy");
            }

            buying_details.setTag(wig);
            buying_details.setOnClickListener(clickListener);
            tvConType.setText(wig.sCtype);
            if (wig.priceGroup != null && wig.priceGroup.size() > 0)
                n_itm_conpricetext.setText(wig.priceGroup.get(0).sText2);

            vi.setClickable(true);
        }
        // Runs after every branch, so sRenType 13 hides the thumbnail in all layouts that have
        // one, not only the single-item layout.
        if (wig.sRenType.equalsIgnoreCase("13") && thumb_image != null) {
            thumb_image.setVisibility(View.GONE);
        }
        // Banners load sLargeImgURL, the others sSmallImg; an empty one leads to the placeholder.
        if ((wig instanceof ActiWidBanner ? wig.sLargeImgURL : wig.sSmallImg).length() > 0) {
            if (wig instanceof ActiWidBanner) {
                if (thumb_image != null) VCmsSDK.displayImage_Picaso(wig.sLargeImgURL, thumb_image, null);
            } else if (wig.sTag.equalsIgnoreCase("home")) {
                if (thumb_image != null) VCmsSDK.displayImage_Picaso(wig.sSmallImg, thumb_image, null);
            } else if (thumb_image != null && wig.sCtype.equalsIgnoreCase("video")) {
                VCmsSDK.displayImage_Picaso(wig.sSmallImg, thumb_image, null);
            } else {
                if (thumb_image != null) VCmsSDK.displayImage_Picaso(wig.sSmallImg, thumb_image, null);
            }

        } else {

            // Without an image URL, the placeholder is set so that a view reused from an earlier
            // row does not keep its old picture.
            if (thumb_image != null) thumb_image.setImageResource(R.drawable.noim);
        }
        return vi;
    }

    /**
     * One shared listener for every Buy/Open/Free button. Each view it is attached to must carry
     * an ActiWid tag, because the cast runs before the try. The click goes to VCmsSDK.vItemClicked
     * with the application context, and exceptions from that call are only printed.
     */
    public static View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActiWid wig = (ActiWid) v.getTag();
            try {
                VCmsSDK.vItemClicked(wig, SFApplication.mContext);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
    };

    /**
     * Returns the cached list unless it is empty or bRefresh is true; then it rebuilds the list
     * from the package manager. If the device yields no entries, every call rescans.
     */
    public static ArrayList<VCMSpackageInfo> getInstalledApps(Context ctx, boolean bRefresh) {

        if (InstalledPackagesAl.size() > 0 && !bRefresh) {
            return InstalledPackagesAl;
        } else {

            // Rebuild the cached list instead of appending duplicates on refresh
            InstalledPackagesAl.clear();
            List<PackageInfo> packs = ctx.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packs.size(); i++) {
                PackageInfo p = packs.get(i);
                // Packages with no versionName are left out of the list.
                if ((p.versionName == null)) {
                    continue;
                }
                VCMSpackageInfo newInfo = new VCMSpackageInfo();
                // loadLabel returns the app's display label, or the package name when no label is
                // set.
                newInfo.appname = p.applicationInfo.loadLabel(ctx.getPackageManager()).toString();
                newInfo.pname = p.packageName;
                newInfo.versionName = p.versionName;
                newInfo.versionCode = p.versionCode;

                InstalledPackagesAl.add(newInfo);
            }

            return InstalledPackagesAl;
        }

    }

    public static Intent getDownloadActionIntent(String sFile, String sCType) {
        Intent intent = new Intent();
        String sMedia = "";

        if (sCType.equalsIgnoreCase("Music")) {
            intent.setAction(android.content.Intent.ACTION_VIEW);
            sMedia = "audio/*";
        } else if (sCType.equalsIgnoreCase("Video")) {
            intent.setAction(android.content.Intent.ACTION_VIEW);
            sMedia = "video/*";
        } else if (sCType.equalsIgnoreCase("Wallpaper")) {
            intent.setAction(android.content.Intent.ACTION_VIEW);
            sMedia = "image/*";
        } else if (sCType.equalsIgnoreCase("Animation")) {
            intent.setAction(android.content.Intent.ACTION_VIEW);
            sMedia = "image/*";
        } else if (sCType.equalsIgnoreCase("App")) {
            intent.setAction(android.content.Intent.ACTION_VIEW);
            sMedia = "application/vnd.android.package-archive";
        } else if (sCType.equalsIgnoreCase("Game")) {
            intent.setAction(android.content.Intent.ACTION_VIEW);
            sMedia = "application/vnd.android.package-archive";
        }
        File file = new File(sFile);
        intent.setDataAndType(Uri.fromFile(file), sMedia);

        return intent;

    }


    /**
     * Sends a request and returns the response, or null when there is no network or a 302 has no
     * Location header or comes after 5 redirects. URLs under sBaseURL go as POST, others as GET.
     * The caller's params list is mutated: query pairs from the URL are appended to it.
     */
    private static HttpResponse executeHttpPost(String sURL, String sBaseURL, List<NameValuePair> params, Context ctx, int iRedirectCount) {
        try {

            HttpResponse resp = null;
            String sParams = "";
            // Returns null before any client is built when there is no network.
            if (!isNetworkAvailable(ctx)) return resp;
            // 15 s to connect and 15 s of socket inactivity before a read times out.
            int timeoutConnection = 15000;
            int timeoutSocket = 15000;


            String chUrl = sURL;
            if (chUrl.indexOf("?") > -1) chUrl = chUrl.substring(0, sURL.indexOf("?"));
            if (chUrl.indexOf(sBaseURL) > -1) {

                // Move query parameters of the URL into the POST body
                if (sURL.indexOf("?") > -1) {

                    sParams = sURL.substring(sURL.indexOf("?") + 1);
                    sURL = sURL.substring(0, sURL.indexOf("?"));


                    try {
                        // Pairs are split on "&" and "=" and added without URL-decoding;
                        // UrlEncodedFormEntity encodes them again. For "a=1&b=&c=2=3", "b=" splits
                        // to ["b"] and is dropped, and "c=2=3" adds c=2, so the result is a=1 and
                        // c=2.
                        String[] pairs = sParams.split("&");
                        for (int i = 0; i < pairs.length; i++) {

                            String[] pair = pairs[i].split("=");

                            if (pair.length > 1) {

                                params.add(new BasicNameValuePair(pair[0].trim(), pair[1].trim()));
                            }
                        }

                    } catch (Exception e3) {

                    }

                }

                String temp = sURL;
                for (int i = 0; i < params.size(); i++) {
                    temp = temp + params.get(i) + "&";
                }

                HttpPost request;
                request = new HttpPost(sURL);
                HttpClient httpClient = new DefaultHttpClient();

                // Gzip is requested only on POSTs; the callers unwrap the body with
                // GzipEntityWrapper when the response says gzip.
                request.addHeader("Accept-Encoding", "gzip");

                HttpParams httpParameters = httpClient.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                // Automatic redirects are turned off so that a 302 reaches the handling below.
                httpParameters.setParameter("http.protocol.handle-redirects", false);
                // Sends the platform's default user agent from the http.agent system property.
                httpParameters.setParameter("http.useragent", System.getProperty("http.agent"));

                // All params, including those taken from the query, are sent as a UTF-8 form body.
                UrlEncodedFormEntity httpPostEntity = new UrlEncodedFormEntity(params,
                        "UTF-8");
                request.setEntity(httpPostEntity);
                resp = httpClient.execute(request);

            } else {
                HttpGet request;
                request = new HttpGet(sURL);
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParameters = httpClient.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                httpParameters.setParameter("http.protocol.handle-redirects", false);

                httpParameters.setParameter("http.useragent", System.getProperty("http.agent"));
                // An IOException from the GET is dropped here and leaves resp null.
                try {

                    resp = httpClient.execute(request);
                } catch (IOException e1) {

                }

            }
            // Redirects are followed manually
            int iStatusCode = resp.getStatusLine().getStatusCode();
            // Only 302 is followed, at most 5 times; other 3xx codes are returned as they are. The
            // last Location header wins. Each hop goes through this method again with an empty
            // base, so it is sent as a POST.
            if (iStatusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                Header[] headers = resp.getHeaders("Location");
                if (headers != null && headers.length != 0 && iRedirectCount < 5) {
                    String newUrl = headers[headers.length - 1].getValue();
                    // The params go along only when isSameHost allows it; any other target gets a
                    // fresh empty list.
                    List<NameValuePair> redirectParams = isSameHost(sURL, newUrl) ? params : new ArrayList<NameValuePair>();
                    resp = executeHttpPost(newUrl, "", redirectParams, ctx, iRedirectCount + 1);
                } else {
                    resp = null;
                }
            }
            return resp;
        } catch (IOException ex) {
            VCmsLogger.getInstance().LogException(FILE_TAG, ex);
        }
        return null;
    }


    private static boolean isSameHost(String sFrom, String sTo) {
        try {
            URI from = new URI(sFrom);
            URI to = from.resolve(sTo);
            if (from.getHost() == null || !from.getHost().equalsIgnoreCase(to.getHost())) return false;
            return !("https".equalsIgnoreCase(from.getScheme()) && !"https".equalsIgnoreCase(to.getScheme()));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Appends urlParams to VCMS_URL_CONTENT. A URL under VCMS_URL_BASE is POSTed, with its query
     * pairs added to params. Any exception gives "".
     */
    public static String sGetOnlineContentFromUrl(List<NameValuePair> params, Context ctx, int iRedirectCount, String urlParams) {
        String sResponse = "";

        try {
            HttpResponse resp = executeHttpPost(VCmsConstants.VCMS_URL_CONTENT + urlParams, VCmsConstants.VCMS_URL_BASE, params, ctx, 0);

            HttpEntity entity = resp.getEntity();
            if (entity != null) {
                Header contentEncoding = entity.getContentEncoding();
                // Wraps the entity so that reading it decompresses the body when Content-Encoding
                // contains "gzip".
                if (contentEncoding != null && contentEncoding.getValue().contains("gzip")) {
                    entity = new GzipEntityWrapper(entity);
                }
            }

            // EntityUtils uses the entity's declared charset, or ISO-8859-1 when none is declared.
            sResponse = EntityUtils.toString(entity);

        } catch (Exception ex) {
            VCmsLogger.getInstance().LogException(FILE_TAG, ex);
        }
        return sResponse;
    }


    /**
     * Passes an empty base, which every URL contains, so the request is always a POST with the
     * query moved into the body. Any exception gives "".
     */
    public static String sGetOtpStatus(String url, List<NameValuePair> params, Context ctx) {
        String sResponse = "";

        try {
            HttpResponse resp = executeHttpPost(url, "", params, ctx, 0);
            HttpEntity entity = resp.getEntity();
            if (entity != null) {
                Header contentEncoding = entity.getContentEncoding();
                if (contentEncoding != null && contentEncoding.getValue().contains("gzip")) {
                    entity = new GzipEntityWrapper(entity);
                }
            }

            sResponse = EntityUtils.toString(entity);

        } catch (Exception ex) {
            VCmsLogger.getInstance().LogException(FILE_TAG, ex);
        }
        return sResponse;
    }


    /**
     * Same as sGetOnlineContentFromUrl with no URL suffix: a POST of params to VCMS_URL_CONTENT.
     */
    public static String sGetOnlineContent(List<NameValuePair> params, Context ctx, int iRedirectCount) {
        String sResponse = "";

        try {
            HttpResponse resp = executeHttpPost(VCmsConstants.VCMS_URL_CONTENT, VCmsConstants.VCMS_URL_BASE, params, ctx, 0);
            HttpEntity entity = resp.getEntity();
            if (entity != null) {
                Header contentEncoding = entity.getContentEncoding();
                if (contentEncoding != null && contentEncoding.getValue().contains("gzip")) {
                    entity = new GzipEntityWrapper(entity);
                }
            }

            sResponse = EntityUtils.toString(entity);

        } catch (Exception ex) {
            VCmsLogger.getInstance().LogException(FILE_TAG, ex);
        }
        return sResponse;
    }

    /**
     * Loaded on first use from the given context's assets; later calls return the cached face
     * whatever context they pass.
     */
    public static Typeface getFontRegular(Context ctx) {
        if (fontRegular == null) {
            fontRegular = Typeface.createFromAsset(ctx.getAssets(),
                    "Helvetica_Neue_LT_Regular.ttf");
        }
        return fontRegular;
    }

    /**
     * Same lazy, cached loading as getFontRegular, for the bold face.
     */
    public static Typeface getFontBold(Context ctx) {
        if (fontBold == null) {
            fontBold = Typeface.createFromAsset(ctx.getAssets(),
                    "Helvetica_Neue_LT_Bold.ttf");
        }
        return fontBold;
    }
}

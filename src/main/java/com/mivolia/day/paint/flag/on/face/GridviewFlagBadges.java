/*
 * Shows a grid of 32 flag badge drawables above a banner ad container. Tapping a badge decodes it
 * into a Bitmap, hands it to MainActivity.chooseDragableImage and closes this screen. The ad is
 * always requested, but its container is shown only when a network connection exists or is being
 * made.
 */
package com.mivolia.day.paint.flag.on.face;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class  GridviewFlagBadges extends Activity implements
        AdapterView.OnItemClickListener {

    private LinearLayout adLayout;
    private AdView adview;

    /**
     * Grid order matches this array, and click positions index it directly, so the adapter must be
     * given this same array.
     */
    private int[] flagBadges = {
            R.drawable.flagbadge0,
            R.drawable.flagbadge1, R.drawable.flagbadge2, R.drawable.flagbadge3,
            R.drawable.flagbadge4, R.drawable.flagbadge5, R.drawable.flagbadge6,
            R.drawable.flagbadge7, R.drawable.flagbadge8, R.drawable.flagbadge9,
            R.drawable.flagbadge10, R.drawable.flagbadge11,
            R.drawable.flagbadge12, R.drawable.flagbadge13,
            R.drawable.flagbadge14, R.drawable.flagbadge15,
            R.drawable.flagbadge16, R.drawable.flagbadge17,
            R.drawable.flagbadge18, R.drawable.flagbadge19,
            R.drawable.flagbadge20, R.drawable.flagbadge21,
            R.drawable.flagbadge22, R.drawable.flagbadge23,
            R.drawable.flagbadge24, R.drawable.flagbadge25,
            R.drawable.flagbadge26, R.drawable.flagbadge27,
            R.drawable.flagbadge28, R.drawable.flagbadge29,
            R.drawable.flagbadge30, R.drawable.flagbadge31
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview);

        // Ad size and unit id have to be set before loadAd, or the ads library rejects the
        // request.
        adview = new AdView(this);
        adview.setAdSize(AdSize.BANNER);
        adview.setAdUnitId(this.getString(R.string.adMobId_footer));
        adLayout = findViewById(R.id.adLayout);
        adLayout.addView(adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);

        // Connectivity is checked only once here, so the container's visibility doesn't follow
        // later network changes.
        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        GridView gridview = findViewById(R.id.gridView1);
        gridview.setAdapter(new GridviewAdapter(getApplicationContext(),
                flagBadges));
        gridview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes flagBadges directly, and the full-size resource is decoded rather
        // than the 200 pixel thumbnail.
        MainActivity.chooseDragableImage(BitmapFactory.decodeResource(
                getResources(), flagBadges[position]));
        finish();
    }

    /**
     * A null network info means there is no active network, which yields false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}

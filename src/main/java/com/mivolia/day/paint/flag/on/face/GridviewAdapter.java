/*
 * Feeds a GridView from an array of drawable resource ids. Each cell inflates a new layout, fixes
 * its thumbnail to a 200 by 200 box centered in its RelativeLayout parent, and shows the drawable
 * at that position. Items carry no object or id, so callers must index their own copy of the array
 * by click position.
 */
package com.mivolia.day.paint.flag.on.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class GridviewAdapter extends BaseAdapter {
    private Context context;
    private int[] imgs_id;

    public GridviewAdapter(Context context, int[] imgs_id) {
        this.context = context;
        this.imgs_id = imgs_id;
    }

    @Override
    public int getCount() {
        return imgs_id.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call; the recycled view argument is ignored.
        View gridview = inflater.inflate(R.layout.gridview_adapter, null);
        ImageView iv = gridview.findViewById(R.id.ivThumbNail);
        // These sizes are raw pixels, so the thumbnail's physical size varies with screen density.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                200, 200);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        iv.setLayoutParams(params);
        iv.setImageResource(imgs_id[position]);
        System.gc();
        return gridview;
    }

}

/*
 * Lists the PNG files in the PaintFlag folder once, in onCreate, skipping temp_photo.png. It sorts
 * them newest first by lastModified and shows them in a grid through an anonymous BaseAdapter that
 * reads the shared savedPictures array. The folder is picked by the same mounted check used for
 * saving, so only pictures on the storage that is current at the time are listed. The list is not
 * refreshed while the activity lives; the test builds a new instance to see new saves.
 */
package com.mivolia.day.paint.flag.on.face.mygallery;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.mivolia.day.paint.flag.on.face.R;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * My Work: the pictures that Save wrote into the PaintFlag folder (on external storage when it is
 * mounted, else in the app's files dir), newest first. The temp photo is no saved work.
 */
public class MySavedWork extends Activity {
    /**
     * Never null after onCreate: a missing folder yields an empty array.
     */
    private File[] savedPictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_saved_work);

        File folder = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "PaintFlag")
                : new File(getFilesDir(), "PaintFlag");
        savedPictures = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".png") && !file.getName().equals("temp_photo.png");
            }
        });
        // listFiles returns null when the folder does not exist yet, for example before any save
        // has created it.
        if (savedPictures == null) {
            savedPictures = new File[0];
        }
        Arrays.sort(savedPictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Compares b before a, which reverses the order so that larger timestamps come
                // first. Long.compare avoids the overflow that subtracting the values could cause.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        GridView gridView = findViewById(R.id.gridSavedWork);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return savedPictures.length;
            }

            @Override
            public Object getItem(int position) {
                return savedPictures[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                // A recycled cell is reused, and a new one is inflated only when none is offered.
                if (view == null) {
                    view = LayoutInflater.from(MySavedWork.this).inflate(R.layout.gridview_adapter, viewGroup, false);
                }
                ((ImageView) view.findViewById(R.id.ivThumbNail))
                        .setImageBitmap(BitmapFactory.decodeFile(savedPictures[position].getPath()));
                return view;
            }
        });
    }
}

/*
 * Runs the photo-editing screen. The user takes a photo or picks one, which is copied into one
 * temp PNG file and cropped in place with UCrop. The result is decoded into the
 * DraggableImageView, and overlay bitmaps are stacked on it through the static
 * chooseDragableImage. The opacity seek bar writes a shared value into Constant.trans and forces a
 * redraw. Save renders the picture layout to a timestamped PNG in a PaintFlag folder, and Share
 * sends that file. Around this flow the class loads banner and interstitial ads, asks for StartApp
 * consent on first launch, drives the navigation drawer and wraps runtime permission checks and
 * requests in an inner helper.
 */
package com.mivolia.day.paint.flag.on.face;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mivolia.day.paint.flag.on.face.dragListner.DraggableBitmap;
import com.mivolia.day.paint.flag.on.face.dragListner.DraggableImageView;
import com.mivolia.day.paint.flag.on.face.mygallery.MySavedWork;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * One activity serves as click, drawer-menu, seek-bar and permission-result listener, so every
 * callback funnels into the switch statements below and shares the instance fields.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener, SeekBar.OnSeekBarChangeListener
        , ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = "MainActivity";
    /**
     * Each permission request has its own code so onRequestPermissionsResult can tell which
     * request a result answers.
     */
    public static final int RECORD_PERMISSION_REQUEST_CODE = 1;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    public static final int SYSTEM_ALERT_WINDOW_PERMISSION_REQUEST_CODE = 4;
    public static final int GET_TASKS_PERMISSION_REQUEST_CODE = 5;
    public static final int READ_CALL_LOG_PERMISSION_REQUEST_CODE = 6;
    public static final int OVERLAY_PERMISSION_REQ_CODE = 7;

    /**
     * Used only by requestAllPermissions, which asks for camera and storage together.
     */
    public static final int All_PERMISSIONS_REQUEST_CODE = 0;

    /**
     * Reloaded from its close listener, so after each close a fresh ad is requested for the next
     * show.
     */
    InterstitialAd mInterstitialAd;
    private LinearLayout adLayoutHeader;
    /**
     * Activity-result codes; they travel a different callback from the permission codes, so equal
     * values such as 1 and 1 do not clash.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    private ImageView ivCamera, ivGallery, ivFlagBadges, ivSave, ivShare;
    /**
     * Static so the static chooseDragableImage can reach the view; it points at the view set by
     * the latest onCreate.
     */
    static DraggableImageView ivDraggableImage;
    public static ImageView ivdeleteDragableImg;
    public static SeekBar seekbarOpacity;
    private NavigationView navigationView;

    private MarshMallowPermission marshMallowPermission;
    private AdView adviewHeader;

    /**
     * One file serves as camera output, gallery copy target, crop source and crop destination, and
     * the save path deletes it.
     */
    static String TEMP_PHOTO_FILE_NAME = "temp_photo.png";
    /**
     * Stays null until storage permission is granted and a folder is chosen in onCreate or in a
     * camera or gallery click.
     */
    File mFileTemp;
    private Bitmap bitmapPic;
    private static RelativeLayout ReLLayPicture;
    /**
     * Absolute path of the last saved PNG, set only by saveImage; Share needs it to send an image.
     */
    private String shareimageUri;
    private static DraggableBitmap dragbmp;

    static int indexHashmap; //in hashmap index of each new bitmap added to draggable imageview
    /**
     * Keys are the running indexHashmap counter and values are whatever addOverlayBitmap returns;
     * only chooseDragableImage writes to it.
     */
    private static HashMap<Integer, Integer> replaceMap = new HashMap<>();

    /**
     * Set when an overlay is added and used to allow or refuse Save; nothing in this class sets it
     * back to false.
     */
    private static boolean isEditted;

    int transparencyprogress = 255; //by default 255, fully opaque


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, so this
        // order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Start-io sdk init at start
        initStartAppSdkAccordingToConsent(new Runnable() {
            // Nothing extra runs after the SDK starts; on first launch that start waits until the
            // consent dialog is answered.
            @Override
            public void run() {
            }
        });

        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_main);

        Toolbar mainToolbar = findViewById(R.id.mainToolbar);
        mainToolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(mainToolbar);

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);

        // Defined in res/values/strings.xml
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interadMobId));

        // The first load starts at once, so an ad may be ready by the first button press.
        requestNewInterstitial();

        // An interstitial is shown once per load, so closing it triggers the next load.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                super.onAdClosed();
            }
        });

        // Also assigns navigationView, which the drawer-close listener needs.
        attachDrawer(mainToolbar);  //initialization of drawer

        ivCamera = findViewById(R.id.ivCamera);
        ivGallery = findViewById(R.id.ivGallery);
        ivFlagBadges = findViewById(R.id.ivChooseFlagBadges);
        ivSave = findViewById(R.id.ivSave);
        ivShare = findViewById(R.id.ivShare);
        ivdeleteDragableImg = findViewById(R.id.ivdelete);

        marshMallowPermission = new MarshMallowPermission(MainActivity.this);

        ReLLayPicture = findViewById(R.id.rliv);
        ivDraggableImage = findViewById(R.id.ivDraggableImage);
        // A placeholder image stays in the view until a cropped photo replaces it.
        ivDraggableImage.setImageResource(R.drawable.wlcm2);

        seekbarOpacity = findViewById(R.id.sbopacity);
        // The range 0 to 255 matches a bitmap alpha value, and progress starts at fully opaque.
        seekbarOpacity.setMax(255);
        seekbarOpacity.setProgress(transparencyprogress);

        seekbarOpacity.setOnSeekBarChangeListener(this);

        ivCamera.setOnClickListener(this);
        ivGallery.setOnClickListener(this);
        ivFlagBadges.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        ivShare.setOnClickListener(this);

        ivdeleteDragableImg.setOnClickListener(this);

        // The banner is built in code and added to the header container; it loads either way, and
        // only the container's visibility depends on connectivity.
        adviewHeader = new AdView(MainActivity.this);
        adviewHeader.setAdSize(AdSize.BANNER);
        adviewHeader.setAdUnitId(getString(R.string.adMobId_header));

        adLayoutHeader = findViewById(R.id.adLayoutHeader);
        adLayoutHeader.addView(adviewHeader);   //For linear header Ad Layout
        adviewHeader.loadAd(new AdRequest.Builder().build());

        // Show the ad header only when a network connection is available
        if (isOnline()) {
            adLayoutHeader.setVisibility(View.VISIBLE);
        } else {
            adLayoutHeader.setVisibility(View.GONE);
        }

        // Without storage permission the request is made and mFileTemp stays null; the click
        // handlers repeat this setup, so the next tap after permission is granted creates the
        // path.
        if (!marshMallowPermission.checkPermissionForExternalStorage()) {
            marshMallowPermission.requestPermissionForExternalStorage();
        } else {
            // check if external storage is available for writing
            String state = Environment.getExternalStorageState();
            // Mounted external storage gets a PaintFlag folder at its root; otherwise the folder
            // goes under the app's private files directory.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // external storage available
                File parent = new File(Environment.getExternalStorageDirectory() + "/PaintFlag/");
                // mkdirs also creates missing parents; its result is not checked, so a failure
                // shows up later when the file is opened.
                if (!parent.exists())
                    parent.mkdirs();
                String dirPath = Environment.getExternalStorageDirectory() + "/PaintFlag/";
                mFileTemp = new File(dirPath, TEMP_PHOTO_FILE_NAME);
            } else {
                // external storage not available
                File parent = new File(getFilesDir() + "/PaintFlag/");
                if (!parent.exists())
                    parent.mkdirs();
                String dirPath = getFilesDir() + "/PaintFlag/";
                mFileTemp = new File(dirPath, TEMP_PHOTO_FILE_NAME);
            }
        }
    }


    /**
     * Dispatches on the clicked view's id; the ids come from the buttons wired in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCamera:
                // The break leaves the switch without opening the camera, so the user has to tap
                // again once permission is granted.
                if (!marshMallowPermission.checkPermissionForExternalStorage()) {
                    marshMallowPermission.requestPermissionForExternalStorage();
                    break;
                } else {
                    // check if external storage is available for writing
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        // external storage available
                        File parent = new File(Environment.getExternalStorageDirectory() + "/PaintFlag/");
                        if (!parent.exists())
                            parent.mkdirs();
                        String dirPath = Environment.getExternalStorageDirectory() + "/PaintFlag/";
                        mFileTemp = new File(dirPath, TEMP_PHOTO_FILE_NAME);
                    } else {
                        // external storage not available
                        File parent = new File(getFilesDir() + "/PaintFlag/");
                        if (!parent.exists())
                            parent.mkdirs();
                        String dirPath = getFilesDir() + "/PaintFlag/";
                        mFileTemp = new File(dirPath, TEMP_PHOTO_FILE_NAME);
                    }
                }
                // Camera permission is checked separately; if it is missing, only the request is
                // made and the capture waits for another tap.
                if (!marshMallowPermission.checkPermissionForCamera()) {
                    marshMallowPermission.requestPermissionForCamera();
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        // With mounted storage the camera writes straight into mFileTemp through a
                        // content Uri; the provider authority here must match the one declared for
                        // GenericFileProvider.
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            Uri imageUri = GenericFileProvider.getUriForFile(MainActivity.this,
                                    getApplicationContext().getPackageName() + ".my.package.name.provider",
                                    mFileTemp);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        } else {
                            // Without external storage the output goes to the internal content
                            // provider's Uri instead.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, InternalStorageContentProvider.CONTENT_URI);
                        }
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.ivGallery:
                // Same storage preparation as the camera path, because the gallery result is
                // copied into mFileTemp.
                if (!marshMallowPermission.checkPermissionForExternalStorage()) {
                    marshMallowPermission.requestPermissionForExternalStorage();
                    break;
                } else {
                    // check if external storage is available for writing
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        // external storage available
                        File parent = new File(Environment.getExternalStorageDirectory() + "/PaintFlag/");
                        if (!parent.exists())
                            parent.mkdirs();
                        String dirPath = Environment.getExternalStorageDirectory() + "/PaintFlag/";
                        mFileTemp = new File(dirPath, TEMP_PHOTO_FILE_NAME);
                    } else {
                        // external storage not available
                        File parent = new File(getFilesDir() + "/PaintFlag/");
                        if (!parent.exists())
                            parent.mkdirs();
                        String dirPath = getFilesDir() + "/PaintFlag/";
                        mFileTemp = new File(dirPath, TEMP_PHOTO_FILE_NAME);
                    }
                }

                // The picked image's Uri comes back in onActivityResult, where it is copied to
                // mFileTemp before cropping.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_GALLERY);
                break;

            case R.id.ivChooseFlagBadges:
                // The badge picker opens first, and the interstitial, if already loaded, appears
                // on top of it.
                startActivity(new Intent(MainActivity.this, GridviewFlagBadges.class));

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

                break;

            case R.id.ivSave:
                // Saving is refused until at least one overlay has been added through
                // chooseDragableImage.
                if (!isEditted) {
                    Toast.makeText(getApplicationContext(), "Paint at-least 1 Flag or Badge on Your Body", Toast.LENGTH_SHORT).show();

                }
                if (isEditted) {
                    // The delete icon is hidden before the capture so it does not appear in the
                    // saved PNG; chooseDragableImage shows it again.
                    ivdeleteDragableImg.setVisibility(View.GONE);
                    // With the drawing cache on, getDrawingCache returns a render of the picture
                    // layout and its overlays, which becomes the Bitmap handed to saveImage.
                    ReLLayPicture.setDrawingCacheEnabled(true);

                    Bitmap bitmap = Bitmap.createBitmap(ReLLayPicture.getDrawingCache());

                    try {
                        saveImage(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The temp photo is removed once the composite is saved, so editing a new
                    // photo needs a fresh pick or capture.
                    if (mFileTemp != null) {
                        mFileTemp.delete();
                    }
                }

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;

            case R.id.ivShare:
                // Before a photo is cropped, Share sends app promotion text; after that it sends
                // the last saved image.
                if (!picSelected) {
                    Intent shareme = new Intent(Intent.ACTION_SEND);
                    shareme.setType("text/plain");
                    shareme.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    shareme.putExtra(Intent.EXTRA_SUBJECT, "Paint Flag On Body App");
                    shareme.putExtra(Intent.EXTRA_TEXT,
                            "Paint Flag On Body App Available here..Play Link "
                                    + "https://play.google.com/store/apps/details?id=com.mivolia.day.paint.flag.on.face");
                    startActivity(Intent.createChooser(shareme, "Share this app via"));
                } else {
                    // shareimageUri is set only by a successful save, so an unsaved edit gets a
                    // toast instead of a share sheet.
                    if (null != shareimageUri && !shareimageUri.equals("")) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        sendIntent.putExtra(Intent.EXTRA_TITLE, "Paint Flag On Face App");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Flag Painted Image");
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        // The absolute path is turned into a file scheme Uri for the receiving
                        // app.
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + shareimageUri));// here we have the image url
                        startActivity(Intent.createChooser(sendIntent, "Share image via :"));
                    } else {
                        Toast.makeText(getApplicationContext(), "Save image to share", Toast.LENGTH_SHORT).show();
                    }
                }

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;

            case R.id.ivdelete:
                // Asks the draggable view to drop whichever overlay it treats as active.
                ivDraggableImage.deleteActiveBitmap();
                break;

            default:
                break;
        }
    }

    /**
     * Matches the request code UCrop's start uses, so the crop result lands in the first branch of
     * onActivityResult.
     */
    public static final int REQUEST_CROP_IMAGE = UCrop.REQUEST_CROP;
    /**
     * Becomes true after a crop returns output; it swaps the toolbar buttons and changes what
     * Share sends.
     */
    private boolean picSelected = false;

    /**
     * Results chain: a gallery pick is copied into mFileTemp and cropped, a camera shot already in
     * mFileTemp is cropped, and the crop result is decoded from that same file into the view.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results of every kind end here, leaving the current picture
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CROP_IMAGE) {// result of the crop screen
            if (UCrop.getOutput(data) != null) {
                picSelected = true;
                // Get cropped image
                if (bitmapPic != null) {
                    bitmapPic.recycle();
                    bitmapPic = null;
                }
                // The crop was written back over mFileTemp by startCropImage, so the file path is
                // decoded rather than the Uri UCrop returns.
                bitmapPic = BitmapFactory.decodeFile(mFileTemp.getPath());
                ivDraggableImage.setImageBitmap(bitmapPic);
                if (picSelected) {// if click on crop after selecting image this block opens
                    // Camera and gallery buttons give way to the badge and save buttons once a
                    // photo is in place.
                    ivCamera.setVisibility(View.GONE);
                    ivGallery.setVisibility(View.GONE);
                    ivFlagBadges.setVisibility(View.VISIBLE);
                    ivSave.setVisibility(View.VISIBLE);
                }
            } else if (resultCode == UCrop.RESULT_ERROR) {
                picSelected = false;
                UCrop.getError(data);
            }
        } else {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:

                    try {
                        // try-with-resources closes both streams, flushing the copy to disk before
                        // the crop screen reads the file.
                        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                            copyStream(inputStream, fileOutputStream);
                        }

                        // The crop starts only after the whole copy succeeded; an exception skips
                        // it.
                        startCropImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "Error while creating temp file", e);
                    }
                    ///if image come from gallery
                    if (picSelected) {
                        ivCamera.setVisibility(View.GONE);
                        ivGallery.setVisibility(View.GONE);
                        ivFlagBadges.setVisibility(View.VISIBLE);
                        ivSave.setVisibility(View.VISIBLE);
                    }
                    break;

                case REQUEST_CODE_TAKE_PICTURE:
                    // In the mounted-storage case the camera has already written into mFileTemp,
                    // so cropping starts straight away.
                    startCropImage();

                    //if image come from camera
                    if (picSelected) {
                        ivCamera.setVisibility(View.GONE);
                        ivGallery.setVisibility(View.GONE);
                        ivFlagBadges.setVisibility(View.VISIBLE);
                        ivSave.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Source and destination are the same file Uri, so the crop replaces the photo in mFileTemp
     * that onActivityResult later decodes.
     */
    private void startCropImage() {
        try {
            UCrop.of(Uri.fromFile(mFileTemp), Uri.fromFile(mFileTemp)).start(MainActivity.this);

        } catch (Exception e) {
            // A crop that cannot start is shown as a long toast with the exception text.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString() + "Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; for a 2500-byte image it writes 1024, 1024
     * and 452 bytes. Neither stream is closed here, so the caller keeps ownership of both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Stores progress in the shared Constant.trans and invalidates the draggable view, so drawing
     * that reads that value uses it on the redraw; progress 128 is about half of the 255 maximum.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        transparencyprogress = progress;
        Constant.trans = transparencyprogress;
        try {
            // The view is static and set in onCreate; any exception during invalidate is only
            // logged.
            ivDraggableImage.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Picks the same PaintFlag folder as onCreate, names the file from the current time in
     * day-month-year hour-minute-second form, writes the bitmap as PNG and remembers the path for
     * Share.
     */
    private void saveImage(Bitmap bitmap) throws IOException {
        String screenFolder;
        if (isSdPresent()) {
            File parent = new File(Environment.getExternalStorageDirectory() + "/PaintFlag/");
            if (!parent.exists())
                parent.mkdirs();
            screenFolder = Environment.getExternalStorageDirectory() + "/PaintFlag/";
        } else {
            //Internal storage
            try {
                // Only the last folder level is created here with mkdir, since the files directory
                // already exists.
                File parent = new File(getFilesDir() + "/PaintFlag/");
                if (!parent.exists())
                    parent.mkdir();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Desire folder in sd card not found", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            screenFolder = getFilesDir() + "/PaintFlag/";
        }
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH-mm-ss");
        String strDate = dateFormat.format(calendar.getTime());
        // screenFolder already ends in a slash; File collapses the doubled separator.
        File DestFile = new File(screenFolder + "/" + strDate + ".png");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(DestFile);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
            Toast.makeText(getApplicationContext(), "Pic Successfully saved in " + screenFolder, Toast.LENGTH_LONG).show();
            // Stored only after the write and close succeed, so Share never sees a path whose
            // write threw.
            shareimageUri = DestFile.getAbsolutePath();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString() + "Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when external storage is mounted for reading and writing.
     */
    private boolean isSdPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * An open drawer takes the back press first; otherwise the activity handles back and StartApp
     * gets its back-press hook.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            StartAppAd.onBackPressed(this);
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no network, which counts as offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Static entry point for adding an overlay: it wraps the bitmap, adds it to the view and keys
     * the view's return value by the counter, so the first call uses key 0 and leaves indexHashmap
     * at 1. It relies on the static views set in onCreate, so it must not run before that.
     */
    public static void chooseDragableImage(Bitmap bitmap) {
        dragbmp = new DraggableBitmap(bitmap); //bitmap placed over the imageview
        replaceMap.put(indexHashmap, ivDraggableImage.addOverlayBitmap(dragbmp)); //assigning index number to particular bitmap in hashmap

        ++indexHashmap; //adding image one by one increase this index
        seekbarOpacity.setVisibility(View.VISIBLE);
        ivdeleteDragableImg.setVisibility(View.VISIBLE);
        // Keeps the delete icon drawn above the picture layout's other children so it stays
        // tappable.
        ivdeleteDragableImg.bringToFront();
        // Enables Save, which refuses to run until this is true.
        isEditted = true;
    }

    /**
     * Every load uses a plain request with no targeting options.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    //  Drawer navigation
    public boolean attachDrawer(Toolbar toolbar) {
        // The toggle links the toolbar icon to the drawer; the second listener only matters on
        // close.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                MainActivity.this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // On close the first menu entry is checked again, so the highlight returns to the
                // home item after any choice.
                navigationView.getMenu().getItem(0).setChecked(true);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Syncs the toolbar icon with the drawer's current open or closed state.
        toggle.syncState();

        // Assigned after the listeners are added but before any close can fire, so onDrawerClosed
        // always finds it set.
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_home:
                // onNavigateUp exists only from API 16 on, so older devices do nothing for this
                // item.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    MainActivity.this.onNavigateUp();
                }
                break;

            case R.id.nav_my_work:
                Intent myWorkIntent = new Intent(getBaseContext(), MySavedWork.class);
                // The custom action string is passed along for the saved-work screen to read.
                myWorkIntent.setAction("luminous.ACTION_SHOW");
                startActivity(myWorkIntent);


                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

                break;

            case R.id.nav_sponsors:
                // When no ad is loaded the user gets a toast instead.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Toast.makeText(this, "Ad not loaded or you have purchased ads free app.", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.nav_rate_us:
                Intent rateUsIntent = new Intent(Intent.ACTION_VIEW);
                rateUsIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mivolia.day.paint.flag.on.face"));
                startActivity(rateUsIntent);
                break;

            case R.id.nav_privacy:
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
                privacyIntent.setData(Uri.parse("http://privacy.example/privacy-policy.html"));
                startActivity(privacyIntent);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;

            case R.id.nav_more_apps:
                Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
                moreAppsIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=example_publisher"));
                startActivity(moreAppsIntent);
                break;

            case R.id.nav_share_app:
                // Any failure while starting the share chooser is logged and the drawer still
                // closes below.
                try {
                    Intent shareme = new Intent(Intent.ACTION_SEND);
                    shareme.setType("text/plain");
                    shareme.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    shareme.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
                    shareme.putExtra(Intent.EXTRA_SUBJECT, "Best App Ever Seen");
                    shareme.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=com.mivolia.day.paint.flag.on.face");
                    startActivity(Intent.createChooser(shareme, "Share this app via"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

        // Every menu choice, handled or not, closes the drawer and reports the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    // StartApp SDK consent handling
    private static final String SHARED_PREFS_GDPR_SHOWN = "gdpr_dialog_was_shown";

    /**
     * Records the consent choice with StartApp under the "pas" key and the current time, then sets
     * the shown flag; commit writes it synchronously so the next launch skips the dialog.
     */
    private void writePersonalizedAdsConsent(boolean consent) {
        StartAppSDK.setUserConsent(this,
                "pas",
                System.currentTimeMillis(), consent);
        getPreferences(MODE_PRIVATE).edit().putBoolean(SHARED_PREFS_GDPR_SHOWN, true).commit();
    }

    /**
     * Starts the StartApp SDK with return ads enabled and turns off its splash ad.
     */
    private void initStartAppSdk() {
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
    }


    /**
     * Shows a full-screen consent dialog with fonts loaded from assets. Both buttons run the
     * callback before recording the choice, OK as consent and Cancel as refusal, then dismiss the
     * dialog.
     */
    private void showGdprDialog(final Runnable callback) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_gdpr, null);
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(dialogView);

        Typeface tfBold = Typeface.createFromAsset(getAssets(), "gotham_medium.ttf");
        Typeface tfNormal = Typeface.createFromAsset(getAssets(), "gotham_book.ttf");

        ((TextView) dialogView.findViewById(R.id.title)).setTypeface(tfBold);
        ((TextView) dialogView.findViewById(R.id.body)).setTypeface(tfNormal);

        Button okButton = dialogView.findViewById(R.id.okBtn);
        okButton.setTypeface(tfBold);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.run();
                }
                writePersonalizedAdsConsent(true);
                dialog.dismiss();
            }
        });

        Button cancelButton = dialogView.findViewById(R.id.cancelBtn);
        cancelButton.setTypeface(tfBold);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.run();
                }
                writePersonalizedAdsConsent(false);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * If the activity's preferences show the dialog was answered before, the SDK starts at once;
     * otherwise the SDK start and callback wait until a dialog button is pressed.
     */
    private void initStartAppSdkAccordingToConsent(final Runnable callback) {
        boolean didShowGdpr = getPreferences(MODE_PRIVATE).getBoolean(SHARED_PREFS_GDPR_SHOWN, false);
        if (didShowGdpr) {
            initStartAppSdk();
            callback.run();
        } else {
            showGdprDialog(new Runnable() {
                @Override
                public void run() {
                    initStartAppSdk();
                    callback.run();
                }
            });
        }
    }

    /*
    ************************* MarshMall Permissioning ************************* */

    public class MarshMallowPermission {
        /**
         * Context for permission checks and toasts; every request goes through the enclosing
         * activity, so results come back to its onRequestPermissionsResult.
         */
        Context cntxt;

        public MarshMallowPermission(Context context) {
            this.cntxt = context;
        }

        /**
         * True only when both camera and external-storage write permissions are granted.
         */
        public boolean checkAllPermissions() {
            if (ContextCompat.checkSelfPermission(cntxt,
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(cntxt,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }

        public boolean checkPermissionToGetTasks() {
            return ContextCompat.checkSelfPermission(cntxt,
                    Manifest.permission.GET_TASKS)
                    == PackageManager.PERMISSION_GRANTED;
        }

        public boolean checkPermissionForSysAlertWindow() {
            if (ContextCompat.checkSelfPermission(cntxt,
                    Manifest.permission.SYSTEM_ALERT_WINDOW)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }

        public boolean checkPermissionForRecord() {
            return ContextCompat.checkSelfPermission(cntxt, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        }

        public boolean checkPermissionForExternalStorage() {
            if (ContextCompat.checkSelfPermission(cntxt, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }

        public boolean checkPermissionForCamera() {
            if (ContextCompat.checkSelfPermission(cntxt, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }

        public boolean checkPermissionForREAD_CALL_LOG() {
            return ContextCompat.checkSelfPermission(cntxt, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * Requests camera and storage together under the shared code 0.
         */
        public void requestAllPermissions() {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                    Manifest.permission.CAMERA)
                    &&
                    ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                            Manifest.permission.CAMERA)
                    ) {
                Toast.makeText(cntxt, "These permissions are necessary for the App to work", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    },
                    All_PERMISSIONS_REQUEST_CODE);
        }

        public void requestPermissionForSysAlertWindow() {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                    Manifest.permission.SYSTEM_ALERT_WINDOW)
                    ) {
                Toast.makeText(cntxt, "SYSTEM ALERT WINDOW permission needed to draw lock over other apps. Please allow in App Settings for additional functionality.",
                        Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{
                            Manifest.permission.SYSTEM_ALERT_WINDOW},
                    SYSTEM_ALERT_WINDOW_PERMISSION_REQUEST_CODE);
        }

        public void requestPermissionToGetTasks() {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                    Manifest.permission.GET_TASKS)
                    ) {
                Toast.makeText(cntxt, "GET TASKS permission needed to know about Tasks. Please allow in App Settings for additional functionality.",
                        Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{
                            Manifest.permission.GET_TASKS},
                    GET_TASKS_PERMISSION_REQUEST_CODE);
        }

        public void requestPermissionForRecord() {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                    Manifest.permission.RECORD_AUDIO)
                    ) {
                Toast.makeText(cntxt, "Microphone permission needed for recording. Please allow in App Settings for additional functionality.",
                        Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{
                            Manifest.permission.RECORD_AUDIO},
                    RECORD_PERMISSION_REQUEST_CODE);
        }

        /**
         * The rationale toast appears only when the system says one should be shown, typically
         * after an earlier denial; the request is sent in either case and its result arrives under
         * the storage code.
         */
        public void requestPermissionForExternalStorage() {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ) {
                Toast.makeText(cntxt, "External Storage permission needed. Please allow in App Settings for additional functionality.",
                        Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }

        /**
         * Same pattern as the storage request, under the camera code, used by the camera button.
         */
        public void requestPermissionForCamera() {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                    Manifest.permission.CAMERA)
                    ) {
                Toast.makeText(cntxt, "Camera permission needed. Please allow in App Settings for additional functionality.",
                        Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{
                            Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST_CODE);
        }

        public void requestPermissionForREAD_CALL_LOG() {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                    Manifest.permission.READ_CALL_LOG)
                    ) {
                Toast.makeText(cntxt, "READ_CALL_LOG permission needed. Please allow in App Settings for additional functionality.",
                        Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{
                            Manifest.permission.READ_CALL_LOG},
                    READ_CALL_LOG_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Each code only shows a toast; nothing resumes the action that asked, so the user taps the
     * button again after granting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case All_PERMISSIONS_REQUEST_CODE:
                // Only the first result is read, so for the combined request the camera answer
                // alone decides which toast appears.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Toast.makeText(MainActivity.this, "Permission Granted", Toast.LENGTH_LONG).show();
                } else {
                    // permission denied
                    Toast.makeText(MainActivity.this, "Permission Denied By User, you are not Allowed to use this feature", Toast.LENGTH_LONG).show();
                }
                break;
            case RECORD_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Toast.makeText(MainActivity.this, "Permission Granted", Toast.LENGTH_LONG).show();
                } else {
                    // permission denied
                    Toast.makeText(MainActivity.this, "Permission Denied By User, you are not Allowed to use this feature", Toast.LENGTH_LONG).show();
                }
                break;
            case EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Toast.makeText(MainActivity.this, "Permission Granted", Toast.LENGTH_LONG).show();
                } else {
                    // permission denied
                    Toast.makeText(MainActivity.this, "Permission Denied By User, you are not Allowed to use this feature", Toast.LENGTH_LONG).show();
                }
                break;
            case CAMERA_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Toast.makeText(MainActivity.this, "Permission Granted", Toast.LENGTH_LONG).show();
                } else {
                    // permission denied
                    Toast.makeText(MainActivity.this, "Permission Denied By User, you are not Allowed to use this feature", Toast.LENGTH_LONG).show();
                }
                break;
            case SYSTEM_ALERT_WINDOW_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Toast.makeText(MainActivity.this, "Permission Granted", Toast.LENGTH_LONG).show();
                } else {
                    // permission denied
                    Toast.makeText(MainActivity.this, "Permission Denied By User, you are not Allowed to use this feature", Toast.LENGTH_LONG).show();
                }
                break;
            case GET_TASKS_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Toast.makeText(MainActivity.this, "Permission Granted", Toast.LENGTH_LONG).show();
                } else {
                    // permission denied
                    Toast.makeText(MainActivity.this, "Permission Denied By User, you are not Allowed to use this feature", Toast.LENGTH_LONG).show();
                }
                break;
            case READ_CALL_LOG_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Toast.makeText(MainActivity.this, "Permission Granted", Toast.LENGTH_LONG).show();
                } else {
                    // permission denied
                    Toast.makeText(MainActivity.this, "Permission Denied By User, you are not Allowed to use this feature", Toast.LENGTH_LONG).show();
                }
                break;
            // Overlay permission is read through Settings.canDrawOverlays, not the grant results,
            // and only on API 23 and later.
            case OVERLAY_PERMISSION_REQ_CODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(MainActivity.this)) {
                        // SYSTEM_ALERT_WINDOW permission not granted...
                        Toast.makeText(MainActivity.this, "SYSTEM_ALERT_WINDOW Permission Denied ", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }
}

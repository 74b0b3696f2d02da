/*
 * Robolectric tests that drive MainActivity through its buttons, drawer and activity results, and
 * check the intents it starts, the toasts it shows and the files it writes under PaintFlag.
 * Helpers play the other side of each round trip: picture() writes a red PNG of a given size,
 * answerCrop() runs the real uCrop screen and feeds its result back, and pickAndCrop() chains a
 * gallery pick with a crop. Native graphics mode gives real pixels for decoding and compressing.
 * External storage stays unmounted unless a test mounts it, so most tests read internalFolder.
 */
package com.mivolia.day.paint.flag.on.face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolia.day.paint.flag.on.face.mygallery.MySavedWork;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the app falls back to when storage is not mounted; tests look here for saved
     * files and the temp photo.
     */
    private final File internalFolder = new File(app.getFilesDir(), "PaintFlag");

    @Before
    public void newProcess() throws Exception {
        // MainActivity keeps isEditted in a static field for the life of the process.
        Field isEditted = MainActivity.class.getDeclaredField("isEditted");
        // Reset before each test; without it, a test's outcome could depend on which test ran
        // before it in the same process.
        isEditted.setAccessible(true);
        isEditted.set(null, false);
    }

    private MainActivity start() {
        // setup() runs the activity up to resumed and visible, so views have sizes by the time
        // this returns, which DraggableImageViewTest relies on.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void grantStorage() {
        // Granted in the shadow app before start(); tests that skip this see MainActivity request
        // the permission instead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static File picture(File file, int width, int height) throws Exception {
        // Solid red so the content never matters, only the size. For example, 60 x 40 lets a crop
        // be recognised by its width and height.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Creates the parent folder, so a file can be planted inside PaintFlag before the app has
        // made it.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the crop screen that MainActivity opened, with its Crop button or with Back. */
    private static void answerCrop(MainActivity activity, boolean crop) {
        // Takes the pending for-result request off the queue, so the next call returns the one
        // after it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), request.getComponent().getClassName());
        // Built from the very intent MainActivity sent, so its source and output URIs and its
        // options all take effect.
        ActivityController<UCropActivity> controller = Robolectric.buildActivity(UCropActivity.class, request).setup();
        UCropActivity cropScreen = controller.get();
        if (crop) {
            // Finds the Crop control by position, as the second child of the screen's root layout,
            // rather than by id.
            ViewGroup layout = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
            layout.getChildAt(1).performClick();
        } else {
            // Backing out of the crop; galleryPickIsCroppedAndShown checks that MainActivity then
            // shows no picture.
            cropScreen.onBackPressed();
        }
        assertTrue(cropScreen.isFinishing());
        // Returns the crop screen's real result code and data through onActivityResult, which
        // closes the round trip.
        shadowOf(activity).receiveResult(request, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    /** Gallery: picks a 60 x 40 picture, copied into the temp file, and crops it. */
    private static void pickAndCrop(MainActivity activity, File picked) throws Exception {
        activity.findViewById(R.id.ivGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Checks that this is a generic image pick before answering it.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Answers as a gallery would, with the picked file's URI as the data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(picked, 60, 40))));
        answerCrop(activity, true);
    }

    private static void assertPictureShown(MainActivity activity, boolean shown) {
        // A shown picture swaps the camera and gallery buttons for the flags and save buttons, so
        // the two groups are always opposite.
        int before = shown ? View.GONE : View.VISIBLE;
        int after = shown ? View.VISIBLE : View.GONE;
        assertEquals(before, activity.findViewById(R.id.ivCamera).getVisibility());
        assertEquals(before, activity.findViewById(R.id.ivGallery).getVisibility());
        assertEquals(after, activity.findViewById(R.id.ivChooseFlagBadges).getVisibility());
        assertEquals(after, activity.findViewById(R.id.ivSave).getVisibility());
    }

    @Test
    public void startShowsWelcomeScreenAndAsksForStorage() {
        // With no active network, the test expects the header ad area to stay GONE.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = start();
        ImageView picture = activity.findViewById(R.id.ivDraggableImage);
        // getCreatedFromResId tells which drawable resource the shadow built, here the welcome
        // image.
        assertEquals(R.drawable.wlcm2, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertPictureShown(activity, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivShare).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adLayoutHeader).getVisibility());
        // Checks the fullscreen bit alone among the window flags.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.nav_view));
        // Without grantStorage, the activity asks for storage as soon as it starts.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void consentDialogStoresChoiceAndIsShownOnce() {
        start();
        // The consent dialog appears on the first start.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(((TextView) dialog.findViewById(R.id.title)).getTypeface());
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());

        // A second start in the same test finds the stored choice, so the count of shown dialogs
        // stays at one.
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void consentOkClosesDialog() {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.okBtn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void permissionResultsGiveToasts() {
        MainActivity activity = start();
        String[] permission = {Manifest.permission.CAMERA};
        // Tries every code from All_PERMISSIONS_REQUEST_CODE up to but not including
        // OVERLAY_PERMISSION_REQ_CODE with granted, denied and empty results. Empty results, as
        // from a cancelled request, count as denied.
        for (int code = MainActivity.All_PERMISSIONS_REQUEST_CODE; code < MainActivity.OVERLAY_PERMISSION_REQ_CODE; code++) {
            activity.onRequestPermissionsResult(code, permission, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
            activity.onRequestPermissionsResult(code, permission, new int[]{PackageManager.PERMISSION_DENIED});
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));
            // Reset so that the denied toast still showing cannot pass for the empty-results toast
            // below.
            ShadowToast.reset();
            activity.onRequestPermissionsResult(code, permission, new int[0]);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));
        }
        ShadowToast.reset();
        // With drawing over other apps not allowed, the overlay code reports SYSTEM_ALERT_WINDOW
        // denied whatever grantResults holds.
        ShadowSettings.setCanDrawOverlays(false);
        activity.onRequestPermissionsResult(MainActivity.OVERLAY_PERMISSION_REQ_CODE, permission, new int[0]);
        assertEquals("SYSTEM_ALERT_WINDOW Permission Denied ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraAsksForMissingPermissionBeforeTakingPicture() {
        // Mounted, so the camera path uses external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start();
        // Camera is granted but storage is not, so storage is asked for first.
        activity.findViewById(R.id.ivCamera).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Swapped around: once storage is granted, the missing camera permission is asked for.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        grantStorage();
        activity.findViewById(R.id.ivCamera).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void galleryPickIsCroppedAndShown() throws Exception {
        grantStorage();
        MainActivity activity = start();
        activity.findViewById(R.id.ivGallery).performClick();
        // A cancelled pick starts nothing further; in particular, no crop screen opens.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.findViewById(R.id.ivGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(new File(app.getCacheDir(), "a.png"), 60, 40))));
        // Before cropping, the whole 60 px wide pick has already been copied into the temp photo.
        assertEquals(60, BitmapFactory.decodeFile(new File(internalFolder, "temp_photo.png").getPath()).getWidth());
        // Backing out of the crop leaves the welcome state unchanged.
        answerCrop(activity, false);
        assertPictureShown(activity, false);

        pickAndCrop(activity, new File(app.getCacheDir(), "b.png"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivDraggableImage)).getDrawable()).getBitmap();
        // A 60 x 40 source comes back 40 x 40, so the test expects a square crop bounded by the
        // shorter side.
        assertEquals(40, shown.getWidth());
        assertEquals(40, shown.getHeight());
        assertPictureShown(activity, true);
    }

    @Test
    public void cameraWritesThroughFileProviderWhenMounted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        grantStorage();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start();
        activity.findViewById(R.id.ivCamera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // When storage is mounted, the output URI uses the FileProvider authority under the app
        // package.
        assertEquals(app.getPackageName() + ".my.package.name.provider", output.getAuthority());
        File photo = picture(new File(app.getCacheDir(), "shot.png"), 30, 50);
        // Plays the camera app by writing the shot through the resolver into the given URI.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(java.nio.file.Files.readAllBytes(photo.toPath()));
        }
        File temp = new File(Environment.getExternalStorageDirectory(), "PaintFlag/temp_photo.png");
        // Equal lengths show that the URI lands on PaintFlag/temp_photo.png on external storage.
        assertEquals(photo.length(), temp.length());

        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        answerCrop(activity, true);
        // The crop rewrites the temp photo in place: 30 x 50 becomes 30 x 30.
        assertEquals(30, BitmapFactory.decodeFile(temp.getPath()).getHeight());
        assertPictureShown(activity, true);
    }

    @Test
    public void cameraWritesThroughInternalProviderWhenNotMounted() throws Exception {
        grantStorage();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start();
        activity.findViewById(R.id.ivCamera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // When not mounted, the output is exactly the internal provider's CONTENT_URI.
        assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Three bytes written show up as a 3-byte file, which proves openFile opened the file for
        // writing.
        assertEquals(3, new File(internalFolder, "temp_photo.png").length());
    }

    @Test
    public void saveRefusesWithoutOverlayThenWritesPictureArea() throws Exception {
        grantStorage();
        MainActivity activity = start();
        // With no overlay laid, Save refuses with a toast and writes nothing.
        activity.findViewById(R.id.ivSave).performClick();
        assertEquals("Paint at-least 1 Flag or Badge on Your Body", ShadowToast.getTextOfLatestToast());
        assertEquals(0, internalFolder.list().length);

        // Planted so the test can check that Save removes the temp photo.
        File temp = picture(new File(internalFolder, "temp_photo.png"), 10, 10);
        // Lays an overlay directly, without going through the flag grid.
        MainActivity.chooseDragableImage(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.ivSave).performClick();
        assertFalse(temp.exists());
        String[] saved = internalFolder.list();
        assertEquals(1, saved.length);
        // The saved name is a two-digit day, a three-letter month and a four-digit year, then
        // hours, minutes and seconds joined by dashes.
        assertTrue(saved[0].matches("\\d\\d-\\w{3}-\\d{4} \\d\\d-\\d\\d-\\d\\d\\.png"));
        View area = activity.findViewById(R.id.rliv);
        Bitmap png = BitmapFactory.decodeFile(new File(internalFolder, saved[0]).getPath());
        // The PNG matches the rliv area's size, so Save captures that layout rather than the
        // photo's own pixels.
        assertEquals(area.getWidth(), png.getWidth());
        assertEquals(area.getHeight(), png.getHeight());
        // The delete button is hidden after saving.
        assertEquals(View.GONE, activity.findViewById(R.id.ivdelete).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Pic Successfully saved in "));
    }

    @Test
    public void shareSendsLinkThenAsksToSaveThenSendsSavedPicture() throws Exception {
        grantStorage();
        MainActivity activity = start();
        activity.findViewById(R.id.ivShare).performClick();
        // Before any picture, Share wraps a plain-text intent in a chooser; its text carries the
        // app's package id.
        Intent link = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", link.getType());
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.mivolia.day.paint.flag.on.face"));

        pickAndCrop(activity, new File(app.getCacheDir(), "c.png"));
        // Clears the gallery and crop starts, so the null check below sees only what the second
        // Share starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.ivShare).performClick();
        // A picture that is shown but not yet saved cannot be shared.
        assertEquals("Save image to share", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        MainActivity.chooseDragableImage(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.ivSave).performClick();
        activity.findViewById(R.id.ivShare).performClick();
        // After Save, Share offers the saved PNG as EXTRA_STREAM inside a chooser.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).isFile());
        assertTrue(stream.getPath().endsWith(".png"));
    }

    /** Runs the drawer's slide to its end; DrawerLayout animates only when drawn. */
    private static void settle(DrawerLayout drawer) {
        // One second covers the slide. computeScroll then does the stepping a draw pass would do,
        // and the final idle runs whatever that posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerItemsActAndCloseTheDrawer() {
        grantStorage();
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_home, R.id.nav_my_work, R.id.nav_sponsors, R.id.nav_rate_us, R.id.nav_privacy,
                R.id.nav_more_apps, R.id.nav_share_app};
        // started[i] is the action expected from items[i], and null where that item starts
        // nothing.
        String[] started = {null, "luminous.ACTION_SHOW", null, Intent.ACTION_VIEW, Intent.ACTION_VIEW,
                Intent.ACTION_VIEW, Intent.ACTION_CHOOSER};
        Toolbar toolbar = activity.findViewById(R.id.mainToolbar);
        // Clicks the toolbar's drawer toggle, found by its type rather than by an id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        for (int i = 0; i < items.length; i++) {
            // Opened without animation, so each item starts from an open drawer.
            drawer.openDrawer(GravityCompat.START, false);
            shadowOf(Looper.getMainLooper()).idle();
            navigation.getMenu().performIdentifierAction(items[i], 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Polls the queue once per item, so each item is matched with at most one started
            // activity.
            assertEquals(started[i], intent == null ? null : intent.getAction());
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        // One of the items that start nothing reports that no ad is loaded.
        assertEquals("Ad not loaded or you have purchased ads free app.", ShadowToast.getTextOfLatestToast());
        assertTrue(navigation.getMenu().getItem(0).isChecked());

        drawer.openDrawer(GravityCompat.START, false);
        // The first Back closes the open drawer instead of leaving; the second Back, with the
        // drawer closed, finishes the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myWorkShowsSavedPictures() throws Exception {
        grantStorage();
        MainActivity activity = start();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_my_work, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MySavedWork.class.getName(), open.getComponent().getClassName());
        // MySavedWork is built from the intent that MainActivity started; with nothing saved, the
        // grid is empty.
        GridView grid = Robolectric.buildActivity(MySavedWork.class, open).setup().get().findViewById(R.id.gridSavedWork);
        assertEquals(0, grid.getCount());

        // temp_photo must be skipped. One planted saved name plus one real Save give a count of 2.
        picture(new File(internalFolder, "temp_photo.png"), 10, 10);
        picture(new File(internalFolder, "01-Jan-2026 10-00-00.png"), 10, 10);
        MainActivity.chooseDragableImage(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.ivSave).performClick();
        grid = Robolectric.buildActivity(MySavedWork.class, open).setup().get().findViewById(R.id.gridSavedWork);
        assertEquals(2, grid.getCount());
    }

    @Test
    public void copyStreamCopiesAllAndLeavesStreamsOpen() throws Exception {
        // 2500 patterned bytes, so a copy that dropped or reordered any chunk fails the array
        // comparison.
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        // A one-element array, so the anonymous close overrides can set it.
        final boolean[] closed = {false};
        ByteArrayInputStream input = new ByteArrayInputStream(data) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        ByteArrayOutputStream output = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        MainActivity.copyStream(input, output);
        assertArrayEquals(data, output.toByteArray());
        // Closing stays with the caller: copyStream must close neither stream.
        assertFalse(closed[0]);
    }
}

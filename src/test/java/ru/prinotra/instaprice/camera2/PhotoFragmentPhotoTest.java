/*
 * Exercises PhotoFragment's photo flow under Robolectric: shutter capture, gallery pick, images
 * shared in from other apps, crop and rotate, delete, camera switching, save and share. The
 * JpegCamera shadow lets a test feed a chosen JPEG straight into the jpeg callback, and makes
 * opening the camera throw while inUse is set; both switches are static and are reset in setUp.
 * Each test builds MainActivity with an intent through start, drains the main looper and then
 * reads PhotoFragment.instance. The click helper idles the looper after each click so posted UI
 * work has run before the assertions. Capture tests join the fragment's worker threads before
 * idling, so the looper then runs whatever those threads posted back.
 */
package ru.prinotra.instaprice.camera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import ru.prinotra.instaprice.activity.MainActivity;
import ru.prinotra.instaprice.camera.CameraPreview;
import ru.prinotra.instaprice.util.ImageUtils;
import ru.prinotra.instapricepro.R;
import standin.StandIns;

/** The photo jobs of PhotoFragment, started from its own buttons and callbacks in MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoFragmentPhotoTest.JpegCamera.class)
public class PhotoFragmentPhotoTest {

    /** The device camera: hands the shutter callback a set JPEG, or Robolectric's empty data; can be in use. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Set by a test before it clicks the shutter. When null, takePicture falls through to
         * ShadowCamera and Robolectric's empty data. Otherwise these bytes go to the jpeg
         * callback.
         */
        static byte[] picture;
        /**
         * When true, open throws like a device whose camera is held elsewhere;
         * shutterDoesNothingWhileCameraIsInUse sets it before the activity starts.
         */
        static boolean inUse;
        /**
         * The Camera being shadowed, passed to onPictureTaken as the device would pass it.
         */
        @RealObject Camera real;

        /**
         * Only the open(int) overload is replaced; the id still reaches ShadowCamera, which
         * records it for getLastOpenedCameraId.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            if (inUse) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // With a set picture, the shutter and raw callbacks are never called; only the jpeg
            // callback fires, and it fires synchronously inside the click.
            if (picture == null) {
                super.takePicture(shutter, raw, jpeg);
            } else {
                jpeg.onPictureTaken(picture, real);
            }
        }
    }

    private MainActivity activity;
    private PhotoFragment fragment;

    @Before
    public void setUp() {
        StandIns.start();
        // Camera 0 faces back at 90° and camera 1 faces front at 270°. The orientation decides
        // whether a captured picture is turned, and having two entries lets the switch button
        // alternate between them.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // The statics outlive a test, so they are cleared here to keep one test's picture or busy
        // flag from reaching the next.
        JpegCamera.picture = null;
        JpegCamera.inUse = false;
        // Undecodable data gives null, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    private void start(Intent intent) {
        // setup() takes the activity through create, start and resume, so the intent (a share or
        // an empty one) is read before the looper is idled.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        // Read only after idle, once the fragment has been attached and has set the static
        // instance.
        fragment = PhotoFragment.instance;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return fragment.rootView.findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * A blank bitmap compressed at quality 90; only its width and height matter to the assertions.
     */
    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static File jpegFile(int width, int height) throws Exception {
        // A real file on disk, so Uri.fromFile gives a file URI that the fragment can decode from
        // its path.
        File file = File.createTempFile("picked", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(jpeg(width, height));
        out.close();
        return file;
    }

    private Bitmap shownPhoto() {
        // Assumes the photo view holds a BitmapDrawable; any other drawable would make this cast
        // fail.
        return ((BitmapDrawable) ((ImageView) view(R.id.photo)).getDrawable()).getBitmap();
    }

    private Intent shareOf(File file, String referrer) {
        // The referrer extra decides whether the share opens: another app's referrer shows the
        // photo, while the app's own package leaves the camera, as the two share tests check.
        return new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                .putExtra(Intent.EXTRA_REFERRER_NAME, referrer);
    }

    /** A shared 640x480 image from another app: the photo is shown with the photo controls. */
    private void startWithPhoto() throws Exception {
        start(shareOf(jpegFile(640, 480), "android-app://com.example.gallery"));
    }

    private void assertCameraControls() {
        assertTrue(shown(R.id.camera));
        assertTrue(shown(R.id.picture));
        assertFalse(shown(R.id.share));
        assertFalse(shown(R.id.btnDelete));
        assertFalse(shown(R.id.photo));
        FrameLayout container = (FrameLayout) view(R.id.camera_preview);
        // The fragment's preview must be the topmost child of the container, so camera mode has
        // put it back on top.
        assertSame(fragment.cameraPreview, container.getChildAt(container.getChildCount() - 1));
    }

    @Test
    public void shutterShowsTurnedPhotoAndWritesFullJpegUnderDcim() throws Exception {
        start(new Intent());
        FrameLayout container = (FrameLayout) view(R.id.camera_preview);
        // Before any capture the preview sits at index 0 and no capture is running.
        assertTrue(container.getChildAt(0) instanceof CameraPreview);
        assertFalse(fragment.capturing);

        JpegCamera.picture = jpeg(640, 480);
        click(R.id.camera);
        // The 10-second timeout stops a stuck worker from hanging the run; the later assertions
        // fail instead. The idle after it runs the work the capture thread posted, and only then
        // is the save thread joined.
        fragment.captureThread.join(10000);
        idle();
        fragment.saveThread.join(10000);

        // The back camera at 90° turns the landscape picture upright.
        Bitmap photo = shownPhoto();
        // A 640x480 landscape picture from the back camera at 90° is rotated a quarter turn, so
        // its height ends up greater than its width.
        assertTrue(photo.getHeight() > photo.getWidth());
        assertTrue(shown(R.id.photo));
        assertTrue(shown(R.id.share));
        assertTrue(shown(R.id.btnSave));
        assertFalse(shown(R.id.camera));
        // The preview is removed from the container once the photo is shown.
        assertEquals(0, container.getChildCount());

        // The saved file is the full-resolution picture, rotated: 480 wide by 640 high, not a
        // scaled display copy.
        File file = new File(fragment.imagePath);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "InstaPrice"),
                file.getParentFile());
        // Eight digits of date and six of time between IMG_ and .jpg.
        assertTrue(file.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        assertEquals(480, size.outWidth);
        assertEquals(640, size.outHeight);
        // The written path is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
    }

    @Test
    public void uprightShotFromUnturnedCameraIsShown() throws Exception {
        // A default CameraInfo has orientation 0 and replaces the id-0 entry from setUp, so the
        // picture is not turned.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        start(new Intent());
        int size = ImageUtils.getMaxPhotoSize(); // shown as decoded, without scaling
        // The size*3/4 by size picture is already upright. The assertions then check that the
        // bitmap left on screen has not been recycled.
        JpegCamera.picture = jpeg(size * 3 / 4, size);
        click(R.id.camera);
        fragment.captureThread.join(10000);
        idle();
        assertFalse(shownPhoto().isRecycled());
        assertTrue(shown(R.id.photo));
    }

    @Test
    public void shutterDoesNothingWhileCameraIsInUse() {
        // Set before start, so opening the camera during setup throws. The shutter click then
        // starts nothing, and the camera button stays visible.
        JpegCamera.inUse = true;
        start(new Intent());
        click(R.id.camera);
        assertFalse(fragment.capturing);
        assertTrue(shown(R.id.camera));
    }

    @Test
    public void failedDecodeBringsCameraControlsBack() throws Exception {
        start(new Intent());
        // The picture is left null, so Robolectric's empty data comes back. With invalid image
        // data disallowed it decodes to null, which brings the toast and restores the camera
        // controls.
        click(R.id.camera);
        fragment.captureThread.join(10000);
        idle();

        assertEquals(activity.getString(R.string.error_cant_connect_camera), ShadowToast.getTextOfLatestToast());
        assertCameraControls();
        assertFalse(fragment.capturing);
        assertFalse(fragment.photoTaken);
    }

    @Test
    public void galleryPickShowsImage() throws Exception {
        start(new Intent());
        click(R.id.picture);
        // The pick intent is started for a result; the request code is checked exactly as given.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent pick = started.intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(901, started.requestCode);

        File picked = jpegFile(300, 400);
        // receiveResult delivers RESULT_OK with the file's URI as data, as a gallery would. The
        // fragment then stores that file's path as imagePath.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();

        assertEquals(picked.getPath(), fragment.imagePath);
        assertTrue(shown(R.id.photo));
        assertTrue(shown(R.id.share));
        assertEquals(0, ((FrameLayout) view(R.id.camera_preview)).getChildCount());
    }

    @Test
    public void unreadablePickLeavesTheCamera() throws Exception {
        start(new Intent());
        click(R.id.picture);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An empty .txt file cannot be decoded, so the fragment stays in camera mode.
        File picked = File.createTempFile("picked", ".txt");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        assertCameraControls();
        assertFalse(fragment.capturing);
    }

    @Test
    public void imageSharedFromAnotherAppOpens() throws Exception {
        startWithPhoto();
        assertTrue(shown(R.id.photo));
        assertTrue(shown(R.id.btnDelete));
        assertNotNull(fragment.imagePath);
    }

    @Test
    public void imageSharedFromThisAppDoesNotOpen() throws Exception {
        // The app's own package as referrer: the shared image is ignored and imagePath stays null.
        start(shareOf(jpegFile(640, 480), "android-app://ru.prinotra.instapricepro"));
        assertEquals(null, fragment.imagePath);
        assertCameraControls();
    }

    @Test
    public void cropTogglesControlsAndLetsThePhotoMove() throws Exception {
        startWithPhoto();
        // Crop mode hides the pager and share button and shows the accept and rotate buttons.
        click(R.id.btnCrop);
        assertFalse(shown(R.id.pager));
        assertFalse(shown(R.id.share));
        assertTrue(shown(R.id.btnAcceptCrop));
        assertTrue(shown(R.id.btnRotatePhoto));

        ImageView photo = (ImageView) view(R.id.photo);
        Matrix before = new Matrix(photo.getImageMatrix());
        long t = SystemClock.uptimeMillis();
        // A 30-pixel drag to the right must change the image matrix, which shows that touch moves
        // the photo in crop mode.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 130, 100, 0));
        assertNotEquals(before, photo.getImageMatrix());

        // Accepting the crop restores the pager and the share button.
        click(R.id.btnAcceptCrop);
        assertTrue(shown(R.id.pager));
        assertTrue(shown(R.id.share));
        assertFalse(shown(R.id.btnAcceptCrop));
    }

    @Test
    public void rotateTurnsTheShownPhoto() throws Exception {
        startWithPhoto();
        Bitmap before = shownPhoto();
        // The shared 640x480 image is shown wider than tall; a rotation swaps the two sides.
        assertTrue(before.getWidth() > before.getHeight());
        click(R.id.btnCrop);
        click(R.id.btnRotatePhoto);
        Bitmap after = shownPhoto();
        assertEquals(before.getWidth(), after.getHeight());
        assertEquals(before.getHeight(), after.getWidth());
        assertTrue(shown(R.id.btnAcceptCrop));
        assertFalse(shown(R.id.share));
    }

    @Test
    public void deleteReturnsToTheCamera() throws Exception {
        startWithPhoto();
        click(R.id.btnDelete);
        assertCameraControls();
        assertFalse(fragment.capturing);
        // After a delete, the photo view's drawable no longer holds a bitmap.
        assertEquals(null, ((BitmapDrawable) ((ImageView) view(R.id.photo)).getDrawable()).getBitmap());
    }

    @Test
    public void switchCameraAlternatesBetweenTwoCameras() {
        start(new Intent());
        // The back camera (id 0) is opened first, and each switch toggles to the other id.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        click(R.id.switchcamera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(R.id.switchcamera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // After two switches the container holds a single preview, so the old one is removed on
        // each switch.
        assertEquals(1, ((FrameLayout) view(R.id.camera_preview)).getChildCount());
    }

    @Test
    public void saveWritesTheCompositeAndToasts() throws Exception {
        startWithPhoto();
        click(R.id.btnSave);
        assertEquals(activity.getString(R.string.toast_pic_save_ok), ShadowToast.getTextOfLatestToast());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "InstaPrice");
        // Exactly one file is expected in the DCIM/InstaPrice folder after one save.
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        View overlay = view(R.id.layoutForeground);
        Bitmap composite = BitmapFactory.decodeFile(saved[0].getPath());
        // The composite takes the size of the layoutForeground overlay, not of the 640x480 source
        // image.
        assertEquals(overlay.getWidth(), composite.getWidth());
        assertEquals(overlay.getHeight(), composite.getHeight());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
    }

    @Test
    public void shareSendsTheCompositeThroughAChooser() throws Exception {
        startWithPhoto();
        click(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(fragment.shareText, share.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).isFile());
    }
}

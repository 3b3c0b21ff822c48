/*
 * A SurfaceView that configures a given Camera and shows its preview. The constructor passes the
 * camera to setCamera. setCamera picks the picture format, JPEG quality, focus and flash modes, a
 * 4:3 picture size limited by the app's memory class, a preview size that fits the screen, and the
 * rotation. It then applies all of them in one setParameters call. The view registers itself as
 * its holder's callback: surfaceCreated attaches the preview display, and each surfaceChanged
 * restarts the preview through startPreview.
 */
package ru.prinotra.instaprice.camera;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import ru.prinotra.instaprice.util.DeviceUtils;
import ru.prinotra.instaprice.util.ScreenMetrics;
import ru.prinotra.instapricepro.R;

public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public Camera.Parameters parameters;
    private Camera camera;
    private SurfaceHolder holder;
    private List previewSizes;
    private List pictureSizes;
    private List flashModes;
    private List focusModes;
    private Context context;
    private View view;

    /**
     * camera must be non-null, because setCamera reads its parameters at once. context is stored
     * before setCamera runs, since setCamera gets the WindowManager from it.
     */
    public CameraPreview(Context context, Camera camera, View view) {
        super(context);
        this.view = view;
        this.context = context;
        this.parameters = null;
        this.setCamera(camera);
        this.holder = getHolder();
        holder.addCallback(this);
        holder.setKeepScreenOn(true);
    }

    /**
     * Binds the preview to this view's holder before starting it. Any failure shows the
     * cannot-connect toast and prints the stack trace instead of propagating.
     */
    public final void startPreview() {
        try {
            camera.setPreviewDisplay(this.holder);
            camera.startPreview();
        } catch (Exception e) {
            Toast.makeText(context, getResources().getString(R.string.error_cant_connect_camera), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            Log.e("camera_error", "surfaceCreated");
            e.printStackTrace();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void setCamera(Camera camera) {
        this.camera = camera;
        this.previewSizes = this.camera.getParameters().getSupportedPreviewSizes();
        this.pictureSizes = this.camera.getParameters().getSupportedPictureSizes();
        this.flashModes = this.camera.getParameters().getSupportedFlashModes();
        this.focusModes = this.camera.getParameters().getSupportedFocusModes();
        Camera.Parameters parameters = this.camera.getParameters();
        // 256 is ImageFormat.JPEG, and quality 100 is the top of the 0 to 100 JPEG scale.
        parameters.setPictureFormat(256);
        parameters.setJpegQuality(100);
        // getSupportedFocusModes can return null. continuous-picture is preferred over auto; if
        // neither is listed, the camera's default focus mode stays.
        if (this.focusModes != null) {
            if (this.focusModes.contains("continuous-picture")) {
                parameters.setFocusMode("continuous-picture");
            } else if (this.focusModes.contains("auto")) {
                parameters.setFocusMode("auto");
            }
        }
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        // From Honeycomb on, the large memory class replaces the normal one in the size limits
        // below.
        if (DeviceUtils.isHoneycombOrLater()) {
            int largeMemoryClass = am.getLargeMemoryClass();
            new StringBuilder("Memory: ").append(memoryClass).append(" Large Memory: ").append(largeMemoryClass);
            memoryClass = largeMemoryClass;
        }
        am.getMemoryInfo(new ActivityManager.MemoryInfo());
        // Pick a 4:3 picture size, stopping once the size exceeds what the memory class allows
        Camera.Size previewSize = null;
        if (sizes != null) {
            int size = sizes.size();
            // A single size is taken without checks. Otherwise the last two widths reveal the
            // list's order: a smaller last width means the list is descending, so the loop walks
            // back from the end to go from smallest to largest, while the other branch walks
            // forward from index 0.
            if (size == 1) {
                previewSize = sizes.get(0);
            } else if (sizes.get(size - 1).width < sizes.get(size - 2).width) {
                previewSize = sizes.get(size - 1);
                int i = size - 1;
                while (true) {
                    if (i < 0) {
                        break;
                    }
                    Camera.Size candidate = sizes.get(i);
                    // Integer division makes this an approximate 4:3 test: 1280x960 gives 320 ==
                    // 320, while 1920x1080 gives 480 against 360 and is skipped.
                    if (candidate.width / 4 == candidate.height / 3) {
                        previewSize = candidate;
                    }
                    // The limit is checked after the candidate is taken, so the first 4:3 size
                    // over the limit is still kept. With a memory class above 256, only a chosen
                    // height of 2560 or more ends the loop.
                    if ((candidate.height > 800 && memoryClass <= 32) || ((candidate.height > 1200 && memoryClass <= 64) || ((candidate.height > 2000 && memoryClass <= 256) || previewSize.height >= 2560))) {
                        break;
                    }
                    i--;
                }
            } else {
                // The start value is index 0 whether or not it is 4:3, so it stays if no 4:3 size
                // follows it.
                previewSize = sizes.get(0);
                for (int i = 1; i < size; i++) {
                    Camera.Size candidate = sizes.get(i);
                    if (candidate.width / 4 == candidate.height / 3) {
                        previewSize = candidate;
                    }
                    // With memoryClass 64 and ascending sizes 1280x960, 1600x1200, 2048x1536:
                    // 1600x1200 is taken and passes, because 1200 is not > 1200. Then 2048x1536 is
                    // taken and the loop breaks on 1536 > 1200.
                    if ((candidate.height > 800 && memoryClass <= 32) || ((candidate.height > 1200 && memoryClass <= 64) || ((candidate.height > 2000 && memoryClass <= 256) || previewSize.height >= 2560))) {
                        break;
                    }
                }
            }
        }
        if (previewSize != null) {
            parameters.setPictureSize(previewSize.width, previewSize.height);
        }
        // Screen width and height are passed into parameters named deviceHeight and deviceWidth,
        // so each size's width is bounded by the screen height and its height by the screen width.
        Camera.Size bestPreviewSize = this.chooseBestPreviewSize(ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight(), parameters);
        if (bestPreviewSize != null) {
            parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
        }
        if (this.flashModes != null && this.flashModes.contains("auto")) {
            parameters.setFlashMode("auto");
        }
        // Orientation comes from the CameraInfo of camera id 0; facing 1 is CAMERA_FACING_FRONT.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        int rotation = wm.getDefaultDisplay().getRotation();
        // Display rotations 0 to 3 map to 0, 90, 180 and 270 degrees.
        switch (rotation) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
        }
        // Front camera example: orientation 270 at rotation 0 gives (360 - 270) % 360 = 90. Back
        // camera example: orientation 90 at rotation 90 gives (90 - 90 + 360) % 360 = 0.
        if (cameraInfo.facing == 1) {
            degrees = (360 - ((cameraInfo.orientation + degrees) % 360)) % 360;
        } else {
            degrees = ((cameraInfo.orientation - degrees) + 360) % 360;
        }
        // The same angle drives both the JPEG output rotation and the on-screen preview
        // orientation.
        parameters.setRotation(degrees);
        this.camera.setDisplayOrientation(degrees);
        parameters.set("orientation", "portrait");
        this.applyParameters(parameters);
        requestLayout();
    }

    /**
     * Returns false and prints the stack trace when the camera rejects the parameter set;
     * setCamera ignores the result.
     */
    private boolean applyParameters(Camera.Parameters parameters) {
        try {
            camera.setParameters(parameters);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs on each surface format or size change and restarts the preview whenever the holder has
     * a surface.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (this.holder != null && this.holder.getSurface() != null) {
            startPreview();
        }
    }

    /**
     * Takes the parent's exact size; under an AT_MOST spec the view shrinks to its suggested
     * minimum, and under UNSPECIFIED it uses that minimum.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mh = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int mw = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(mw, mh);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Returns null when there are no preview sizes, and a single size unchecked. Otherwise it
     * sorts the returned list widest first, in place, and picks the first 4:3 size within both
     * bounds. If none fits, the widest size is returned.
     */
    private Camera.Size chooseBestPreviewSize(int deviceHeight, int deviceWidth, Camera.Parameters p) {
        Camera.Size result = null;
        List<Camera.Size> supportedPreviewSizes = p.getSupportedPreviewSizes();
        if (supportedPreviewSizes != null && supportedPreviewSizes.size() != 0) {
            int i;
            int m = supportedPreviewSizes.size();
            if (m == 1) {
                result = supportedPreviewSizes.get(0);
            } else {
                // Largest first; take the first 4:3 size that fits the screen
                Collections.sort(supportedPreviewSizes, new SizeComparator());
                result = supportedPreviewSizes.get(0);
                for (i = 0; i < m; i++) {
                    Camera.Size s = supportedPreviewSizes.get(i);
                    if (s.width / 4 == s.height / 3) {
                        if (s.width <= deviceWidth && s.height <= deviceHeight) {
                            result = s;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
}

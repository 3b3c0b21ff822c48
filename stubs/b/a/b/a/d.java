// Stand-in for PhotoView's PhotoViewAttacher (obfuscated b.a.b.a.d): fits an ImageView's drawable by scale type through a MATRIX; drag and pinch move and zoom it.
package b.a.b.a;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class d implements View.OnTouchListener, View.OnLayoutChangeListener, ScaleGestureDetector.OnScaleGestureListener {
    private static final float MIN_SCALE = 1f, MAX_SCALE = 3f;
    /** Scale type the base matrix fits by. */
    public ScaleType i = ScaleType.FIT_CENTER;
    /** Supplementary matrix: the user's zoom and pan on top of the base fit. */
    public final Matrix f_3 = new Matrix();
    private final Matrix base = new Matrix();
    private final Matrix draw = new Matrix();
    private final RectF rect = new RectF();
    private final ImageView view;
    private final ScaleGestureDetector scaler;
    private float lastX = Float.NaN, lastY;

    public d(ImageView imageView) {
        view = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaler = new ScaleGestureDetector(imageView.getContext(), this);
        d();
    }

    /** isSupportedScaleType */
    public static boolean a(ScaleType type) {
        return type != null && type != ScaleType.MATRIX;
    }

    /** getImageView */
    public ImageView b() {
        return view;
    }

    private float width() { return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(); }

    private float height() { return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom(); }

    /** update: refits the base matrix to the drawable and view size and resets zoom and pan. */
    public void d() {
        view.setScaleType(ScaleType.MATRIX);
        base.reset();
        Drawable dr = view.getDrawable();
        float vw = width(), vh = height();
        if (dr != null && dr.getIntrinsicWidth() > 0 && dr.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            float dw = dr.getIntrinsicWidth(), dh = dr.getIntrinsicHeight(), s;
            switch (i) {
                case CENTER:
                    base.postTranslate((vw - dw) / 2f, (vh - dh) / 2f);
                    break;
                case CENTER_CROP:
                case CENTER_INSIDE:
                    s = i == ScaleType.CENTER_CROP ? Math.max(vw / dw, vh / dh) : Math.min(1f, Math.min(vw / dw, vh / dh));
                    base.postScale(s, s);
                    base.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
                    break;
                default:
                    base.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh),
                            i == ScaleType.FIT_START ? Matrix.ScaleToFit.START : i == ScaleType.FIT_END ? Matrix.ScaleToFit.END
                                    : i == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        f_3.reset();
        a(e());
        f();
    }

    /** setImageViewMatrix */
    public void a(Matrix m) {
        view.setImageMatrix(m);
    }

    /** getDrawMatrix: base fit then the supplementary matrix. */
    public Matrix e() {
        draw.set(base);
        draw.postConcat(f_3);
        return draw;
    }

    /** checkMatrixBounds: moves the supplementary matrix so the image leaves no gap it can fill (centred when smaller than the view). */
    public boolean f() {
        Drawable dr = view.getDrawable();
        if (dr == null) return false;
        rect.set(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
        e().mapRect(rect);
        f_3.postTranslate(shift(rect.left, rect.right, width()), shift(rect.top, rect.bottom, height()));
        return true;
    }

    private float shift(float lo, float hi, float size) {
        if (hi - lo <= size) {
            if (i == ScaleType.FIT_START) return -lo;
            if (i == ScaleType.FIT_END) return size - hi;
            return (size - (hi - lo)) / 2f - lo;
        }
        if (lo > 0) return -lo;
        if (hi < size) return size - hi;
        return 0;
    }

    private void show() {
        if (f()) a(e());
    }

    private float scale() {
        float[] v = new float[9];
        f_3.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (view.getDrawable() == null) return false;
        // Unlike PhotoView, the parent is never asked to stop intercepting, so an enclosing pager
        // can take over a horizontal drag; there is also no double-tap zoom or fling here.
        scaler.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1 && !scaler.isInProgress()) {
            if (!Float.isNaN(lastX)) {
                // Panning starts on the first move with no touch slop, unlike PhotoView's drag
                // detector, which waits until the finger passes the slop.
                f_3.postTranslate(ev.getX() - lastX, ev.getY() - lastY);
                show();
            }
            lastX = ev.getX();
            lastY = ev.getY();
        } else {
            lastX = ev.getActionMasked() == MotionEvent.ACTION_DOWN ? ev.getX() : Float.NaN;
            lastY = ev.getY();
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float f = detector.getScaleFactor(), s = scale();
        if ((s < MAX_SCALE || f < 1f) && (s > MIN_SCALE || f > 1f)) {
            // The factor is clamped so the zoom stays within 1 to 3, e.g. s = 2.5 and f = 1.5 give
            // f = 1.2 and a zoom of exactly 3; PhotoView lets a pinch pass the minimum and
            // animates back on release.
            f = Math.max(MIN_SCALE / s, Math.min(MAX_SCALE / s, f));
            f_3.postScale(f, f, detector.getFocusX(), detector.getFocusY());
            show();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) { return true; }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {}

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        if (r - l != or - ol || b - t != ob - ot) d();
    }
}

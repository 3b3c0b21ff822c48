// Stand-in for MaterialDesignLibrary's ProgressBarCircularIndeterminate: the platform's indeterminate spinner.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarCircularIndeterminate extends ProgressBar {
    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library's view, a background colour attribute in the layout is not read.
        setIndeterminate(true);
    }
}

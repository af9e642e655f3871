// Stand-in for the AVLoadingIndicatorView library (com.wang.avi), which no registry here serves:
// a plain indeterminate progress bar that shows the screen is busy.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}

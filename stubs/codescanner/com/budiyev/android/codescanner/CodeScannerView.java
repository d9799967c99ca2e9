/*
 * Stand-in for the camera scanner library (com.budiyev.android:code-scanner), which no registry
 * here serves: the view that would show the camera preview. There is no camera, so it is a plain
 * frame.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

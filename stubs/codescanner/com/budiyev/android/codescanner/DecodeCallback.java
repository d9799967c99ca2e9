/*
 * Stand-in for the camera scanner library (com.budiyev.android:code-scanner), which no registry
 * here serves: the callback that receives a decoded code.
 */
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}

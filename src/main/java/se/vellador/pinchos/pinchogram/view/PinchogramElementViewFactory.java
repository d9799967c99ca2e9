/*
 * Creates views for pinchogram elements: a centred auto-sizing text view for text elements, and a
 * PinchogramWebView wrapped in a FrameLayout for web elements.
 */
package se.vellador.pinchos.pinchogram.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import se.vellador.pinchos.pinchogram.model.TextElement;
import se.vellador.pinchos.pinchogram.model.WebElement;

public class PinchogramElementViewFactory {
    public static AppCompatTextView view(TextElement element, Context context) {
        AppCompatTextView textView = new AppCompatTextView(context);
        // Text scales uniformly from 10 to 5000 in steps of 1, in unit 0, which is TypedValue's
        // pixel unit.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 10, 5000, 1, 0);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public static ViewGroup view(WebElement element, Context context) {
        FrameLayout layout = new FrameLayout(context);
        PinchogramWebView webView = new PinchogramWebView(context);
        // A content URL takes precedence over inline HTML; with neither, the web view stays empty.
        if (element.getContentUrl() != null) {
            webView.loadUrl(element.getContentUrl());
        }
        else if (element.getHtmlString() != null) {
            webView.loadData(element.getHtmlString(), "text/html", "utf8");
        }
        // The web view fills its wrapper frame.
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.addView(webView);
        return layout;
    }
}

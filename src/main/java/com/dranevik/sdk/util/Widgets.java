package com.dranevik.sdk.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class Widgets {

    /**
     * @return text of the given view or null if the view is null
     */
    public static String getText(TextView textView) {
        String viewText = null;
        if(textView instanceof TextView) {
            viewText = textView.getText().toString();
        }
        return viewText;
    }

    public static View inflate(Context ctx, int layoutId) {
        return LayoutInflater.from(ctx).inflate(layoutId, null);
    }
}

package com.fenroza.yunshang.mobile.widget;

import android.content.Context;
import android.view.TextureView;

/**
 * Camera preview surface of the live pusher.
 */
public class AspectTextureView extends TextureView {

    public AspectTextureView(Context context) {
        super(context);
    }
}

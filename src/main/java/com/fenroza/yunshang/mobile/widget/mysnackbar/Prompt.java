package com.fenroza.yunshang.mobile.widget.mysnackbar;

import android.graphics.Color;

/**
 * Kinds of TSnackbar banner, each with its background colour.
 */
public enum Prompt {
    SUCCESS(Color.rgb(0x2E, 0x9E, 0x5B));

    final int backgroundColor;

    Prompt(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}

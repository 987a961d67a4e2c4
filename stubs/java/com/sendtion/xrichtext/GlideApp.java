// Stand-in for the outside library com.sendtion.xrichtext (not served by any registry): GlideApp hands image requests on to Glide.
package com.sendtion.xrichtext;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class GlideApp {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}

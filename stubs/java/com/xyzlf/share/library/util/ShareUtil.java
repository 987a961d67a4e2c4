// Stand-in for the xyzlf share library (com.xyzlf.share.library.util.ShareUtil): hands the text and link to Android's own share chooser.
package com.xyzlf.share.library.util;

import android.app.Activity;
import android.content.Intent;

import com.xyzlf.share.library.bean.ShareEntity;

public class ShareUtil {
    public static void showShareDialog(Activity activity, ShareEntity entity, int requestCode) {
        String text = entity.getContent();
        if (entity.getUrl() != null) {
            text = text + " " + entity.getUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, entity.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivityForResult(Intent.createChooser(send, entity.getTitle()), requestCode);
    }
}

// Stand-in for the outside library com.opensource.svgaplayer (not served by any registry): SVGAParser reads an .svga file from the app's assets and reports it complete, or reports an error when it cannot be read.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(String assetName, ParseCompletion callback) {
        byte[] data;
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            callback.onError();
            return;
        }
        callback.onComplete(new SVGAVideoEntity(data));
    }

    public interface ParseCompletion {

        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}

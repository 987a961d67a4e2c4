// Stand-in for the outside library com.opensource.svgaplayer (not served by any registry): SVGAVideoEntity, the content of one parsed .svga file.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}

// Stand-in for the librestreaming pusher's settings (me.lake.librestreaming.model.RESConfig), not rebuilt.
package me.lake.librestreaming.model;

public class RESConfig {
    private int filterMode;
    private String rtmpAddr;

    public static RESConfig obtain() {
        return new RESConfig();
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setRtmpAddr(String rtmpAddr) {
        this.rtmpAddr = rtmpAddr;
    }
}

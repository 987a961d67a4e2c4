// Stand-in for the librestreaming pusher's connection listener (me.lake.librestreaming.core.listener.RESConnectionListener), not rebuilt.
package me.lake.librestreaming.core.listener;

public interface RESConnectionListener {
    void onOpenConnectionResult(int result);

    void onWriteError(int errno);

    void onCloseConnectionResult(int result);
}

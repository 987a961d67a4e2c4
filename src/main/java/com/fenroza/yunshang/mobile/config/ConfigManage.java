package com.fenroza.yunshang.mobile.config;

/**
 * Where the backend is. The address is one setting, the system property "yunshang.server",
 * read on every use; its default is the address the app names.
 */
public class ConfigManage {

    public static final String SERVER_KEY = "yunshang.server";
    public static final String DEFAULT_SERVER = "http://203.0.113.10:9301";

    /** App version name, sent as "Version"; set by YunshangActivity at start. */
    public static String VERSION = "";
    /** host:port of the live video server, set when the update check reports it. */
    public static String videoIP;
    /** Game and server of this app in the pay SDK. */
    public static String GAME_ID = "1";
    public static String SERVER_ID = "1";

    /** scheme://host:port of the backend, without a trailing slash. */
    public static String getServer() {
        String server = System.getProperty(SERVER_KEY, DEFAULT_SERVER);
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /** API url: p is added as the caller gives it (it may carry a query string). */
    public static String getPath(String p) {
        return getServer() + "/invoke" + p;
    }

    /** Static resources of the app (gift and scene images, icons). */
    public static String getResURL(String p) {
        return getServer() + "/res/" + p;
    }

    /** Files users put up (avatars, photos, houses). */
    public static String getWebResURL(String p) {
        return getServer() + "/webres/" + p;
    }

    /** The same url sent to the backend setting: its scheme, host and port are replaced, the path is kept. */
    public static String toServer(String url) {
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int path = url.indexOf('/', start + 3);
        return getServer() + (path < 0 ? "" : url.substring(path));
    }
}

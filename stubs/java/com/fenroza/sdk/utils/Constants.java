// Stand-in for the maker's game SDK constants (com.fenroza.sdk.utils.Constants): the channel type, 0 (no ad channel) until the server names one.
package com.fenroza.sdk.utils;

public class Constants {
    public static int QD_TYPE = 0;
}

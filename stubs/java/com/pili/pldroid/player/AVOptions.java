// Stand-in for the PLDroid player's options (com.pili.pldroid.player.AVOptions), not rebuilt: keeps the options the app sets.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> options = new HashMap<String, Integer>();

    public void setInteger(String name, int value) {
        options.put(name, value);
    }
}

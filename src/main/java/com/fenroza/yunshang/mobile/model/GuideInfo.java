/*
 * Holds one guide image entry. getIcon() appends ".jpg" to the resource URL built from
 * "images/guide/" plus pic, so pic "a1" gives getResURL("images/guide/a1") + ".jpg".
 */
package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;

public class GuideInfo {
    public int id;
    public String pic;
    public int level;

    public GuideInfo() {
    }

    public GuideInfo(int id, int level, String pic) {
        this.id = id;
        this.level = level;
        this.pic = pic;
    }

    public String getIcon(){
        return getResSysPath()+"."+FILE_ICON;
    }


    public static String FILE_ICON = "jpg";

    public String getResSysPath() {
        return ConfigManage.getResURL("images/guide/" + pic);
    }

}

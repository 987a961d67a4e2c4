/*
 * Supplies wheel items from a string-array resource; setCityList swaps in another array, getItem
 * returns null past the end, getCurrentId is always empty and getMaximumLength is fixed at 7.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class CityWheelAdapter implements WheelAdapter {

    private List<String> cities;
    private Context context;

    public CityWheelAdapter(Context context,int resId) {
        this.context=context;
        // Arrays.asList gives a fixed-size view of the array, so items cannot be added or removed;
        // only the whole list is replaced through setCityList.
        cities =  Arrays.asList(context.getResources().getStringArray(resId)) ;
    }

    public int getItemsCount() {
        return cities == null ? 0 : cities.size();
    }

    public String getItem(int index) {
        return index <= cities.size()-1?cities.get(index):null;
    }

    public void setCityList(int resId) {
        cities = Arrays.asList(context.getResources().getStringArray(resId));
    }

    @Override
    public String getCurrentId(int currentItem) {
        return "";
    }

    @Override
    public int getMaximumLength() {
        return 7;
    }
}

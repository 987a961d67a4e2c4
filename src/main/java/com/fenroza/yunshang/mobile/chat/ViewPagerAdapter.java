/*
 * Supplies a ViewPager with pages taken from a list of already built views, adding a page's view
 * when the pager needs it and removing it when the pager discards it.
 */
package com.fenroza.yunshang.mobile.chat;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	  /** 
     * 界面列表 
     */  
    private List<View> pageViews;  
      
    public ViewPagerAdapter(List<View> pageViews) {  
        super();  
        this.pageViews = pageViews;  
    }
    
    //获取当前窗体界面数
    @Override
    public int getCount() {
        // The page count tracks the list size, and pages are added and removed by position, so the
        // list must keep the same order while the pager uses it.
        return pageViews.size();
    }
    
    //获得item的位置
    @Override
    public int getItemPosition(Object object) {
    	return super.getItemPosition(object);
    }
    /** 
     * 滑动后自动销毁回调 
     */  
    @Override  
    public void destroyItem(View view, int position, Object arg2) {  
        ((ViewPager) view).removeView(pageViews.get(position));  
    }  
  
    /** 
     * 加载一个View 
     */  
    @Override  
    public Object instantiateItem(View view, int position) {
        ((ViewPager) view).addView(pageViews.get(position));  
        // The view itself is returned as the page key, which is why isViewFromObject can match by
        // identity.
        return pageViews.get(position);  
    }  
  
    /** 
     * 判断是否由对象生成界面 
     */  
    @Override  
    public boolean isViewFromObject(View view, Object object) {  
        return (view == object);  
    }
}

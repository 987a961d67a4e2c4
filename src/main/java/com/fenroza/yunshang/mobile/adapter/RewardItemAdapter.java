/*
 * Renders a list of reward entries, each with a day count, an optional money amount and an
 * optional item image with its name, and runs a looping pulse animation on the first entry.
 * getView sets visibility from the entity's money and spId, loads the item image with Glide, and
 * calls setCheckedItem for position 0. setCheckedItem cancels every running AnimatorSet, clears
 * animatorSetMap and starts a new set from addAnimatorSet. The map is the state these two methods
 * share.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.RewardItemEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<RewardItemEntity> mData;
    /**
     * Keyed by list position; holds the scale animations so that setCheckedItem can cancel them
     * before starting another.
     */
    private Map<Integer, AnimatorSet> animatorSetMap = new HashMap();//存放组合动画的Map

    public RewardItemAdapter(Context context, List<RewardItemEntity> data,int money) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewCache viewCache;
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.reward_item_layout, null);
            viewCache=new ViewCache(convertView);
            convertView.setTag(viewCache);
        }else{
            viewCache=(ViewCache)convertView.getTag();
        }

        RewardItemEntity entity = mData.get(position);

        String day = entity.getDays()+mContext.getString(R.string.day);
        viewCache.txtDay.setText(day);

        // A money amount above zero shows txtMoney and txtAdd; zero or less hides both.
        if(entity.getMoney()>0){
            viewCache.txtMoney.setVisibility(View.VISIBLE);
            String food = String.valueOf(entity.getMoney())+mContext.getString(R.string.copper_con);
            viewCache.txtMoney.setText(food);
            viewCache.txtAdd.setVisibility(View.VISIBLE);
        }else{
            viewCache.txtMoney.setVisibility(View.GONE);
            viewCache.txtAdd.setVisibility(View.GONE);
        }

        // An spId equal to the text "null" means no item: the image and name are hidden and txtAdd
        // is hidden again, so the plus sign shows only when there is both money and an item.
        if(entity.getSpId().equals("null")){
            viewCache.imageView.setVisibility(View.GONE);
            viewCache.txtName.setVisibility(View.GONE);
            viewCache.txtAdd.setVisibility(View.GONE);
        }else{
            viewCache.imageView.setVisibility(View.VISIBLE);
            viewCache.txtName.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(entity.getResSysPath())
                    .into(viewCache.imageView);
            viewCache.txtName.setText(entity.getName());
        }

        // Only the first row is animated; other positions never reach setCheckedItem from here.
        if(position==0){
            setCheckedItem(position,viewCache);
        }

        return convertView;
    }
    //设置选中时动画
    public void setCheckedItem(int position, ViewCache viewCache) {
        // Cancelling every set and emptying the map keeps at most one AnimatorSet running, and
        // resetting the scale to 1.0 keeps a pulse that was cancelled mid-way from leaving the
        // layout shrunk.
        for(AnimatorSet animatorSet : animatorSetMap.values()){
            animatorSet.cancel();//释放掉上次播放的动画
        }
        animatorSetMap.clear();
        viewCache.giftLayout.clearAnimation();//移除上次的动画
        viewCache.giftLayout.setScaleX(1.0f);
        viewCache.giftLayout.setScaleY(1.0f);
        // The map was just cleared, so addAnimatorSet always builds a new set here.
        AnimatorSet animatorSet = addAnimatorSet(position,viewCache.giftLayout);
        animatorSet.start();
    }
    //组合动画
    private AnimatorSet addAnimatorSet(int position,View view){
        // Returns the cached set for this position if there is one; otherwise it builds one. X and
        // Y scale together from 1 to 0.7 over 800 ms and reverse without end, so one
        // shrink-and-grow cycle takes 1600 ms, after a 300 ms start delay.
        if(!animatorSetMap.containsKey(new Integer(position))){
            AnimatorSet animatorSet = new AnimatorSet();//定义组合动画对象

            ObjectAnimator scalBigAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.7f);
            scalBigAnimatorX.setDuration(800);
            scalBigAnimatorX.setRepeatCount(-1);//无限循环
            scalBigAnimatorX.setRepeatMode(ObjectAnimator.REVERSE);//循环模式：表示从起到结束播放再从结束到起点播放称为一次

            ObjectAnimator scalBigAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.7f);
            scalBigAnimatorY.setDuration(800);
            scalBigAnimatorY.setRepeatCount(-1);
            scalBigAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);
            animatorSet.playTogether(scalBigAnimatorX,scalBigAnimatorY);
            animatorSet.setStartDelay(300);//延迟300毫秒开始
            animatorSetMap.put(new Integer(position),animatorSet);//将动画放到map中
            return animatorSet;
        }
        return animatorSetMap.get(new Integer(position));
    }

    class ViewCache
    {
        ImageView imageView;
        TextView txtDay;
        TextView txtName;
        TextView txtMoney;
        TextView txtAdd;
        LinearLayout giftLayout;

        public ViewCache(View view){
            this.imageView=(ImageView)view.findViewById(R.id.imageView);
            this.txtDay=(TextView) view.findViewById(R.id.txt_day);
            this.txtName=(TextView)view.findViewById(R.id.txt_name);
            this.txtMoney=(TextView)view.findViewById(R.id.txt_money);
            this.txtAdd=(TextView)view.findViewById(R.id.txt_add);
            this.giftLayout=view.findViewById(R.id.gift_layout);
        }
    }


}

/*
 * Turns DanmakuEntity data into DanMuModel items and delivers them to registered IDanMuParent
 * views. Parents are registered with add() and held in order as weak references. addDanMu() picks
 * the first or second parent by isTop, builds the model in createDanMuView() and adds it if that
 * parent is still reachable. release() releases every live parent and nulls the list and context,
 * after which add() and addDanMu() do nothing.
 */
package com.fenroza.yunshang.mobile.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.danmuku.model.DanMuModel;
import com.fenroza.yunshang.mobile.danmuku.model.utils.DimensionUtil;
import com.fenroza.yunshang.mobile.danmuku.view.IDanMuParent;
import com.fenroza.yunshang.mobile.danmuku.view.OnDanMuTouchCallBackListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final  class DanMuHelper {

    /**
     * Keeps the application context so the helper does not hold onto an Activity.
     */
    public DanMuHelper(Context context) {
        this.mContext =context.getApplicationContext();
        mDanMuViewParents = new ArrayList<>();
    }

    public void release() {
        if (mDanMuViewParents != null) {
            for (WeakReference<IDanMuParent> weakReference : mDanMuViewParents) {
                if (weakReference != null) {
                    IDanMuParent parent = weakReference.get();
                    if (parent != null) {
                        parent.release();
                    }
                }
            }
            mDanMuViewParents.clear();
            mDanMuViewParents = null;
        }
        mContext = null;
    }

    /**
     * Clears the parent before registering it. Order matters: addDanMu() sends top items to the
     * first parent added and all others to the second. Only a weak reference is kept.
     */
    public void add(IDanMuParent danmuViewParent) {
        if (danmuViewParent != null) {
            danmuViewParent.clear();
        }
        if (mDanMuViewParents != null) {
            mDanMuViewParents.add(new WeakReference<>(danmuViewParent));
        }
    }

    /**
     * Bottom items need at least two registered parents. The model is built before the reference
     * is checked, and a collected parent is skipped silently.
     */
    public void addDanMu(DanmakuEntity danMuModel,boolean isTop) {
        if (mDanMuViewParents != null) {
            WeakReference<IDanMuParent> danMuViewParent = mDanMuViewParents.get(0);
            if(!isTop){
                danMuViewParent = mDanMuViewParents.get(1);
            }
            DanMuModel model2 = createDanMuView(danMuModel);
            if (danMuViewParent != null && model2 != null) {
                if (danMuViewParent.get() != null)
                danMuViewParent.get().add(model2);
            }
        }
    }

    /**
     * Type 1 becomes a touchable item with a level badge and a name prefix. Any other type becomes
     * a non-touchable item built from rich or plain text. Both share priority 50, a 30dp margin
     * and the same rounded background.
     */
    private DanMuModel createDanMuView(DanmakuEntity danMuModel) {
        DanMuModel model = new DanMuModel();
        model.setDisplayType(1);
        model.setPriority(50);
        model.marginLeft = DimensionUtil.dpToPx(mContext,30);


        if (danMuModel.getType() == 1) {//文字弹幕

            model.avatarHeight = model.avatarWidth = DimensionUtil.dpToPx(mContext,30);
            final int  level = danMuModel.getLevel();
            model.levelBitmap =drawable2Bitmap(ContextCompat.getDrawable(mContext, R.drawable.ranking_level_bg_shape));
            model.levelBitmapWidth = DimensionUtil.dpToPx(mContext,33);
            model.levelBitmapHeight = DimensionUtil.dpToPx(mContext,16);

            model.levelMarginLeft = DimensionUtil.dpToPx(mContext,5);

            // Only levels 1 to 99 get a number drawn; 0, negatives and 100 or more leave just the
            // badge bitmap.
            if (level > 0&&level<100) {
                model.levelText = String.valueOf(level);
                model.levelTextColor = ContextCompat.getColor(mContext, R.color.white);
                model.levelTextSize = DimensionUtil.spToPx(mContext,14);
            }

            // The white span covers the name plus the full-width colon. Name "Ann" gives "Ann："
            // and a span over indexes 0 to 4, which leaves the message after it unspanned.
            String name = danMuModel.getName()+"："  ;
            String text = danMuModel.getText()  ;
            SpannableString spannableString = new SpannableString(name+text);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.white)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            model.textSize = DimensionUtil.spToPx(mContext,14);
            model.textColor = ContextCompat.getColor(mContext, R.color.textcolor_green);
            model.textMarginLeft =  DimensionUtil.dpToPx(mContext, 5);
            model.text = spannableString;
            model.textBackground =ContextCompat.getDrawable(mContext, R.drawable.corners_danmu);

            model.textBackgroundMarginLeft =  DimensionUtil.dpToPx(mContext, 15);
            model.textBackgroundPaddingTop =  DimensionUtil.dpToPx(mContext, 3);
            model.textBackgroundPaddingBottom =  DimensionUtil.dpToPx(mContext, 3);
            model.textBackgroundPaddingRight =  DimensionUtil.dpToPx(mContext, 15);


            model.enableTouch(true);
            model.setOnTouchCallBackListener(new OnDanMuTouchCallBackListener() {
                @Override
                public void callBack(DanMuModel danmuModel) {

                }
            });


        } else {

            model.textSize = DimensionUtil.spToPx(mContext,14);
            model.textColor = ContextCompat.getColor(mContext, R.color.white);
            model.textMarginLeft =  DimensionUtil.dpToPx(mContext, 5);

            // Rich text is parsed at 18sp, which is larger than the 14sp textSize set above.
            if(danMuModel.getRichText() != null){
                model.text =RichTextParse.parse(mContext,danMuModel.getRichText(),DimensionUtil.spToPx(mContext,18),false);
            }else {
                model.text = danMuModel.getText();
            }

            model.textBackground =ContextCompat.getDrawable(mContext, R.drawable.corners_danmu);

            model.textBackgroundMarginLeft =  DimensionUtil.dpToPx(mContext, 15);
            model.textBackgroundPaddingTop =  DimensionUtil.dpToPx(mContext, 3);
            model.textBackgroundPaddingBottom =  DimensionUtil.dpToPx(mContext, 3);
            model.textBackgroundPaddingRight =  DimensionUtil.dpToPx(mContext, 15);
            model.enableTouch(false);
        }
        return model;
    }

    /**
     * A BitmapDrawable yields its own bitmap. A NinePatchDrawable is drawn into a new bitmap at
     * its intrinsic size, as ARGB_8888 unless it reports opaque and as RGB_565 if it does, and its
     * bounds are changed as a side effect. Any other type, or null, yields null.
     */
    public Bitmap drawable2Bitmap(Drawable drawable) {
       Bitmap bitmap = null;
       if (drawable instanceof BitmapDrawable) {
           bitmap = ((BitmapDrawable) drawable).getBitmap();
       } else if (drawable instanceof NinePatchDrawable) {
           Bitmap bitmap1 = Bitmap.createBitmap(
                   drawable.getIntrinsicWidth(),
                   drawable.getIntrinsicHeight(),
                   drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                           : Bitmap.Config.RGB_565);
           Canvas canvas = new Canvas(bitmap1);
           drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                   drawable.getIntrinsicHeight());
           drawable.draw(canvas);
           bitmap = bitmap1;
       }
       return bitmap;
   }

    /**
     * Used for every resource lookup and dp/sp conversion; null after release().
     */
    private Context mContext;
    /**
     * Kept in registration order: index 0 serves top items and index 1 the rest. Null after
     * release().
     */
    private ArrayList<WeakReference<IDanMuParent>> mDanMuViewParents;


}

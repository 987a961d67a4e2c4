/*
 * Shows one page of gifts, eight per page, in a grid with picture, name, price and a marker for
 * lucky gifts. Pictures come from a LoadGiftImage instance tied to a disk cache directory: a
 * cached drawable is shown at once, otherwise a callback sets it when loaded. Because grid cells
 * are recycled, setImage tags each ImageView with its gift, and the callback only paints when that
 * tag still matches. The price shows gold when gift_gold is positive and copper money otherwise.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.GiftInfo;
import com.fenroza.yunshang.mobile.utils.ImageUtil;
import com.fenroza.yunshang.mobile.utils.LoadGiftImage;
import com.fenroza.yunshang.mobile.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftGridAdapter0 extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<GiftInfo> mList = new ArrayList<GiftInfo>();
    private LoadGiftImage mLoadGiftImage;
    private String dir;
    private Context mContext;

    public GiftGridAdapter0(Context mContext, List<GiftInfo> list, int page) {
        mInflater = LayoutInflater.from(mContext);
        mLoadGiftImage = LoadGiftImage.getInstance(ImageUtil.getDiskCacheDir(mContext, "imageCache/gift/"));
        // For example, page 1 covers indexes 8 to 15, and with 12 gifts lastIndex clamps to 12,
        // giving 4 cells. A page starting past the end of the list makes subList throw.
        int firstIndex = 8 * page;
        int lastIndex = 8 * page + 8;
        if (lastIndex > list.size()) {
            lastIndex = list.size();
        }
        this.mList.addAll(list.subList(firstIndex, lastIndex));

        if (dir == null) {
            dir = ImageUtil.getExtStorageDirectory().toString() + "imageCache/gift/";
        }
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        ViewCache cache;
        // A new cell is inflated and its children cached in the tag; a recycled cell reuses that
        // cache.
        if (arg1 == null) {
            arg1 = mInflater.inflate(R.layout.x_gift_item, null);
            cache = new ViewCache(arg1);
            arg1.setTag(cache);
        } else {
            cache = (ViewCache) arg1.getTag();
        }
        GiftInfo info = mList.get(arg0);
        setImage(info, cache.image);

        // Only the exact string "1" marks a gift as lucky, and comparing from the literal keeps a
        // null gift_lucky from throwing.
        if ("1".equals(info.gift_lucky)) {
            ViewUtils.showView(cache.icon);
        } else {
            ViewUtils.hideView(cache.icon);
        }
        cache.name.setText(info.gift_name);

        // Gold takes precedence: a gift with both prices set shows only gold, while zero or
        // negative gold falls back to the money value with the copper label and colour.
        if (info.gift_gold > 0) {
            cache.gold.setText(info.gift_gold + mContext.getString(R.string.gold_con));
            cache.gold.setTextColor(mContext.getResources().getColor(R.color.deep_pink));
        } else {
            //铜币
            cache.gold.setText(info.gift_money + mContext.getString(R.string.copper_con));
            cache.gold.setTextColor(mContext.getResources().getColor(R.color.gold1));
        }
        return arg1;
    }

    private void setImage(GiftInfo giftData, final ImageView imageView) {
        final GiftInfo boundGift = giftData;
        // The gift object itself is the tag, and the callback compares it by reference.
        imageView.setTag(boundGift);
        // Clearing first keeps a recycled cell from showing the previous gift's picture while the
        // new one loads.
        imageView.setImageDrawable(null);
        Drawable cacheImage = mLoadGiftImage.loadDrawable(giftData,
                new LoadGiftImage.ImageCallback() {

                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        // If the cell was rebound to another gift before loading finished, the tag
                        // differs and the drawable is not set on this cell.
                        if (imageView.getTag() == boundGift) {
                            imageView.setImageDrawable(imageDrawable);
                        }
                    }
                });

        // 如果该图片已被缓存，设置为缓存的图片
        if (cacheImage != null) {
            imageView.setImageDrawable(cacheImage);
        }
    }

    class ViewCache {
        public ImageView image;
        public TextView name;
        public TextView gold;
        public ImageView icon;

        /**
         * Looks up the four child views once for each inflated cell.
         */
        public ViewCache(View view) {
            if (image == null) {
                image = (ImageView) view.findViewById(R.id.item_image);
            }
            if (name == null) {
                name = (TextView) view.findViewById(R.id.item_name);
            }
            if (gold == null) {
                gold = (TextView) view.findViewById(R.id.item_gold);
            }
            if (icon == null) {
                icon = (ImageView) view.findViewById(R.id.icon);
            }
        }
    }
}

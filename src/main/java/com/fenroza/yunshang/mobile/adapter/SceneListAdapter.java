/*
 * Binds a list of HouseInfo rooms to rows showing a thumbnail, id, name, rent, prepaid days and a
 * size label. Two user actions, toggling auto-pay and tapping the pay-rent text, go to an
 * OnAutoPayLister together with the room's scene id. Spec 200 rooms show an unlimited term and no
 * auto-pay switch, while 300 and 400 rooms show the switch. Unpaid rooms other than spec 200 get
 * red day text and a grayscale thumbnail. Rows are recycled, so each branch resets the colour,
 * filter and checked state it touches.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.HouseInfo;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.List;

public class SceneListAdapter extends WordDealAdapter {
    LayoutInflater mInflater;
    private List<HouseInfo> infoHouses;
    private Context context;

    /**
     * Must be set before the user can tap a switch or the rent text, because both handlers call it
     * without a null check.
     */
    private OnAutoPayLister onAutoPayLister;

    public SceneListAdapter(Context context, List<HouseInfo> houses) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.infoHouses = houses;
    }

    public void setOnAutoPayLister(OnAutoPayLister onAutoPayLister) {
        this.onAutoPayLister = onAutoPayLister;
    }

    @Override
    public int getCount() {
        return infoHouses.size();
    }

    @Override
    public Object getItem(int position) {
        return infoHouses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView是系统维护的，刚开始数据不足的时候一直都是新建条目，
     * 而数据量足够大，产生屏幕外条目的时候，系统会把屏幕外的条目进行复用，
     * 就不会一直新建而消耗内存了。所以类似于这个holder的对象，就是每次通过
     * convertView将每个条目缓存起来，下次复用时就省去新建以及findViewById的步骤。
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final HouseInfo infoHouse = infoHouses.get(position);
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.house_wealth_item, null);
            holder = new ViewHolder();
            holder.room_thumbnail = convertView.findViewById(R.id.room_thumbnail);
            holder.rent_text = convertView.findViewById(R.id.rent_text);
            holder.txt_id = convertView.findViewById(R.id.id_text);
            holder.txt_name = convertView.findViewById(R.id.name_text);
            holder.txt_rent = convertView.findViewById(R.id.fee_text);
            holder.txt_pay_until = convertView.findViewById(R.id.time_text);
            holder.txt_spec = convertView.findViewById(R.id.spec_text);
            holder.switch_auto_paid = convertView.findViewById(R.id.auto_paid_switch);
            holder.switch_layout = convertView.findViewById(R.id.switch_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommonUtils utils = CommonUtils.getUtilInstance();
        utils.displayHouseImage(context, infoHouse.getRoomIcon(), holder.room_thumbnail, infoHouse.getSpec());
        holder.txt_name.setText(infoHouse.getName());
        // For example, scene id 1024 is shown as "ID:1024".
        holder.txt_id.setText("ID:" + String.valueOf(infoHouse.getSceneId()));
        // The rent amount followed by the fee suffix string; a rent of 30 shows "30" plus that
        // suffix.
        holder.txt_rent.setText(infoHouse.getRentGold() + context.getString(R.string.room_fee));
        holder.txt_pay_until.setText(infoHouse.getPrepaid() + context.getString(R.string.day));
        // Spec 300 with prepaid 0 gives red text and a gray image, but spec 200 with prepaid 0
        // takes the else branch because spec 200 is excluded.
        if (infoHouse.getSpec() != 200 && infoHouse.getPrepaid() == 0) {
            holder.txt_pay_until.setTextColor(context.getResources().getColor(R.color.red));
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 makes a matrix that removes all colour.
            cm.setSaturation(0);
            ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(cm);
            holder.room_thumbnail.setColorFilter(cmcf);
        } else {
            holder.txt_pay_until.setTextColor(context.getResources().getColor(R.color.gray2));
            ColorMatrix cm = new ColorMatrix();
            // Saturation 1 is the identity matrix, which restores full colour on a view that may
            // have been grayed for an earlier room.
            cm.setSaturation(1);
            ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(cm);
            holder.room_thumbnail.setColorFilter(cmcf);
        }
        // Spec 200 overwrites the day count with the not-limit text, so this block must stay after
        // the prepaid text is set. Spec values other than 200, 300 and 400 leave the size label
        // and switch layout as the recycled view last had them.
        if (infoHouse.getSpec() == 200) {
            holder.txt_spec.setText(context.getString(R.string.small_room));
            holder.txt_pay_until.setText(context.getString(R.string.not_limit));
            holder.switch_layout.setVisibility(View.GONE);
        } else if (infoHouse.getSpec() == 300) {
            holder.txt_spec.setText(context.getString(R.string.medium_room));
            holder.switch_layout.setVisibility(View.VISIBLE);
        } else if (infoHouse.getSpec() == 400) {
            holder.txt_spec.setText(context.getString(R.string.big_room));
            holder.switch_layout.setVisibility(View.VISIBLE);
        }

        // Any nonzero autoPaid value counts as on. When setChecked runs, the switch still has the
        // listener from its previous binding, which is why the handler below ignores changes not
        // caused by a press.
        if (infoHouse.getAutoPaid() == 0) {
            holder.switch_auto_paid.setChecked(false);
        } else {
            holder.switch_auto_paid.setChecked(true);
        }

        // Attached after setChecked, so this room's handler does not fire for the programmatic
        // state change above.
        holder.switch_auto_paid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    //表示是代码造成的。
                    return;
                }
                //这个回调的第一个参数表示该控件本身。
                if (isChecked) {
                    //这里处理该Switch打开时需要做的工作。
                    onAutoPayLister.onAutoPay(infoHouse.getSceneId(), 1);
                } else {
                    //这里处理该Switch关闭时需要做的工作。
                    onAutoPayLister.onAutoPay(infoHouse.getSceneId(), 0);
                }
            }
        });

        // Reattached on every bind so a tap reports the scene id of the room the row shows now.
        holder.rent_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAutoPayLister.onRentPay(infoHouse.getSceneId());
            }
        });

        return convertView;
    }

    /**
     * Both callbacks receive the room's scene id; onAutoPay also gets 1 to turn auto-pay on or 0
     * to turn it off.
     */
    public interface OnAutoPayLister {
        public void onAutoPay(int sceneId, int isAutoPay);

        public void onRentPay(int sceneId);
    }

    public class ViewHolder {
        public ImageView room_thumbnail;
        public TextView txt_id;
        public TextView txt_name;
        public TextView txt_relet_week;
        public TextView txt_rent;
        public TextView txt_pay_until;
        public TextView txt_spec;
        public RelativeLayout switch_layout; // 自动续费布局
        public Switch switch_auto_paid;
        public TextView rent_text; // 立即续费
    }
}

/*
 * Shows a user's worn items on a circular RecyclerView carousel beside a character preview, and
 * opens a detail popup for each real item. onViewCreated chooses the view mode and layout manager,
 * starts a background query of the user's item bag, and seeds itemsInBody with five blank
 * placeholders before attaching BodyClothAdapt. The query result replaces those entries on the
 * main thread. BodyClothAdapt reads itemsInBody directly, so each change to the list is followed
 * by notifyDataSetChanged. setUser separately draws the character into previewImage, which also
 * anchors every item popup.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.user.PersonalHomePageActivity;
import com.fenroza.yunshang.mobile.activity.user.PersonalLandHomeActivity;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.message.service.ItemService;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.ConstantUtil;
import com.fenroza.yunshang.mobile.widget.CircleRecyclerView.CircleRecyclerView;
import com.fenroza.yunshang.mobile.widget.CircleRecyclerView.CircularHorizontalBTTMode;
import com.fenroza.yunshang.mobile.widget.CircleRecyclerView.CircularHorizontalMode;
import com.fenroza.yunshang.mobile.widget.CircleRecyclerView.CircularViewMode;
import com.fenroza.yunshang.mobile.widget.CircleRecyclerView.CircularViewRTLMode;
import com.fenroza.yunshang.mobile.widget.CircleRecyclerView.ItemViewMode;
import com.fenroza.yunshang.mobile.widget.CircleRecyclerView.RotateXScaleYViewMode;
import com.fenroza.yunshang.mobile.widget.CircleRecyclerView.RotateYScaleXViewMode;
import com.fenroza.yunshang.mobile.widget.CircleRecyclerView.ScaleXViewMode;
import com.fenroza.yunshang.mobile.widget.CircleRecyclerView.ScaleYViewMode;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalFigureFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the user id that onViewCreated reads back.
     */
    public static final String EXTRA_USER = "user";

    private CircleRecyclerView mCircleRecyclerView;
    private ImageView previewImage;
    private ItemViewMode mItemViewMode;
    private LinearLayoutManager mLayoutManager;
    /**
     * When true, looping is off: the recycler view is told not to loop, and getItemCount reports
     * the real item count.
     */
    private boolean mIsNotLoop;
    /**
     * Once filled in onViewCreated, this list always holds at least five entries: real items,
     * padded with placeholders when there are five or fewer. That keeps the modulo in
     * onBindViewHolder from dividing by zero.
     */
    List<InfoUserProduct> itemsInBody = new ArrayList<>();
    private BodyClothAdapt bodyClothAdapt;

    public static PersonalFigureFragment newInstance(String id) {
        PersonalFigureFragment fragment = new PersonalFigureFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_USER, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_figure, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String userId = getArguments().getString(EXTRA_USER);

        User user=new User();
        user.setUserId(userId);
        previewImage = (ImageView) view.findViewById(R.id.preview_user);

        mCircleRecyclerView = view.findViewById(R.id.circle_rv);

        // The constant selects case 8, a CircularViewRTLMode with a vertical layout manager and
        // looping turned off. Each other case pairs a mode with a matching orientation.
        switch (8) {
            case 1:
                mItemViewMode = new CircularViewMode();
                mLayoutManager = new LinearLayoutManager(getContext());
                break;
            case 2:
                mItemViewMode = new ScaleXViewMode();
                mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                break;
            case 3:
                mItemViewMode = new ScaleYViewMode();
                mLayoutManager = new LinearLayoutManager(getContext());
                break;
            case 4:
                mItemViewMode = new RotateXScaleYViewMode();
                mLayoutManager = new LinearLayoutManager(getContext());
                break;
            case 5:
                mItemViewMode = new RotateYScaleXViewMode();
                mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                break;
            case 6:
                mItemViewMode = new CircularViewMode();
                mLayoutManager = new LinearLayoutManager(getContext());
                mIsNotLoop = true;
                break;
            case 7:
                mItemViewMode = new CircularHorizontalMode();
                mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                break;
            case 8:
                mItemViewMode = new CircularViewRTLMode();
                mLayoutManager = new LinearLayoutManager(getContext());
                mIsNotLoop = true;
                break;
            case 9:
                mItemViewMode = new CircularHorizontalBTTMode(600, false);
                mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                break;
            default:
                break;
        }
        mCircleRecyclerView.setLayoutManager(mLayoutManager);
        mCircleRecyclerView.setViewMode(mItemViewMode);
        mCircleRecyclerView.setNeedCenterForce(true);
        // Looping is the inverse of mIsNotLoop, and getItemCount checks the same flag.
        mCircleRecyclerView.setNeedLoop(!mIsNotLoop);

        mCircleRecyclerView.setOnCenterItemClickListener(new CircleRecyclerView.OnCenterItemClickListener() {
            @Override
            public void onCenterItemClick(View view) {

            }
        });
        // The query runs asynchronously, and AsyncTask applies its result on the main thread only
        // after this method returns. So the placeholders added below are already in place before
        // any result clears them.
        initData(userId);
        // Five blank placeholders, each marked with position 0, give the carousel something to
        // show before the reply arrives.
        for (int i = 0; i < 5; i++) {
            InfoUserProduct itemInfo = new InfoUserProduct(false);
            itemInfo.setPosition(0);
            itemsInBody.add(itemInfo);
        }
        bodyClothAdapt = new BodyClothAdapt();
        mCircleRecyclerView.setAdapter(bodyClothAdapt);
    }

    /**
     * Draws into previewImage, so it only works after onViewCreated has assigned that view.
     */
    public void setUser( User user) {
        CommonUtils.getUtilInstance().displayCharacterImage(getContext(),user.getCharacter(),previewImage,user.getSex());

    }
    private void initData(String userId){
        // When the figure being shown is the user's own, "0" is sent as otherid; any other id is
        // sent unchanged.
        if(userId.equals(mUser.getUserId())){
            queryUserBagList("0");
        }else {
            queryUserBagList(userId);
        }
    }
    private void queryUserBagList(final String otherid) {
        new AsyncTask<Void, Void, Boolean>() {
            // Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
            // background work finishes.
            private HashMap<String, Object> itemMap;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    Map<String, String> japMap = new HashMap<String, String>();
                    japMap.put("status", "1");
                    japMap.put("otherid", otherid);
                    japMap.put("Token", token);
                    itemMap = (HashMap<String, Object>) ItemService.find_items(japMap);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;// 网络接口调用失败
                }
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                // When the call failed, nothing is shown and the current items stay in place.
                if (success) {
                    String error = (String) itemMap.get("error");
                    if (error == null) {
                        List<InfoUserProduct> list = (List<InfoUserProduct>) itemMap.get("result");
                        // Five or fewer items are copied in and padded to five with placeholders;
                        // for example, three items get two blanks. A null result gives five
                        // blanks, and more than five items replace the list outright.
                        if(list==null||list.size()<=5){
                            itemsInBody.clear();
                            for (int k = 0; list != null && k < list.size(); k++) {
                                InfoUserProduct bodyItem = list.get(k);
                                itemsInBody.add(bodyItem);
                            }
                            int count = 5 - itemsInBody.size();
                            for (int j = 0; j < count; j++) {
                                InfoUserProduct itemInfo = new InfoUserProduct(false);
                                itemInfo.setPosition(0);
                                itemsInBody.add(itemInfo);
                            }
                        }else {
                            itemsInBody = list;
                        }
                        bodyClothAdapt.notifyDataSetChanged();
                    } else {
                        // The server's error text is shown only while the fragment still has an
                        // activity.
                        if (PersonalFigureFragment.this.getActivity() != null) {
                            Toast.makeText(PersonalFigureFragment.this.getActivity(), error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }.execute(new Void[0]);
    }
    /**
     * Holds the four views of one carousel cell. imageLayout is the frame whose background marks
     * the item whose popup is open.
     */
    class VH extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;
        TextView mTextAmount;
        FrameLayout imageLayout;

        public VH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.item_text);
            iv = itemView.findViewById(R.id.item_img);
            mTextAmount = itemView.findViewById(R.id.text_amount);
            imageLayout = itemView.findViewById(R.id.image_layout);
        }
    }
    /**
     * Reads itemsInBody at bind time, so a list reassigned in onPostExecute is picked up by the
     * following notifyDataSetChanged.
     */
    class BodyClothAdapt extends  RecyclerView.Adapter<VH>{
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            VH vh = null;
            // Horizontal managers inflate item_c_v. Vertical ones choose a layout through
            // instanceof tests in order, and only the CircularViewRTLMode branch uses
            // item_c_rtl_v.
            if (mCircleRecyclerView.getLayoutManager().canScrollHorizontally()) {
                vh = new VH(LayoutInflater.from(PersonalFigureFragment.this.getContext()).inflate(R.layout.item_c_v, parent, false));
            } else if (mCircleRecyclerView.getLayoutManager().canScrollVertically()) {
                if (mItemViewMode instanceof CircularViewMode) {
                    vh = new VH(LayoutInflater.from(PersonalFigureFragment.this.getContext()).inflate(R.layout.item_c_v, parent, false));
                } else if (mItemViewMode instanceof CircularViewRTLMode) {
                    vh = new VH(LayoutInflater.from(PersonalFigureFragment.this.getContext()).inflate(R.layout.item_c_rtl_v, parent, false));
                } else if (mItemViewMode instanceof CircularHorizontalBTTMode) {
                    vh = new VH(LayoutInflater.from(PersonalFigureFragment.this.getContext()).inflate(R.layout.item_c_v, parent, false));
                } else {
                    vh = new VH(LayoutInflater.from(PersonalFigureFragment.this.getContext()).inflate(R.layout.item_c_v, parent, false));
                }
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // With looping on, positions run up to Integer.MAX_VALUE, so the index wraps; with
            // five items, position 12 shows item 2.
            final InfoUserProduct infoUserProduct= itemsInBody.get(position%itemsInBody.size());
            // Position 0 marks a placeholder: blank texts, a transparent image and no click
            // handler. Clearing the handler also removes one left on a recycled holder.
            if(infoUserProduct.getPosition()==0){
                holder.tv.setText("");
                holder.mTextAmount.setText("");
                holder.iv.setOnClickListener(null);
                Glide.with(PersonalFigureFragment.this.getContext())
                        .load(R.drawable.x_transparent)
                        .into(holder.iv);
            }else {
                holder.tv.setText(infoUserProduct.getName());
                if(infoUserProduct.getIsDiy()==1){
                    CommonUtils.getUtilInstance().displayNormalImage(PersonalFigureFragment.this.getContext(), infoUserProduct.getIcon(), holder.iv);
                }else {
                    CommonUtils.getUtilInstance().displayCacheImage(PersonalFigureFragment.this.getContext(), infoUserProduct.getIcon(), holder.iv);
                }
                holder.mTextAmount.setText(infoUserProduct.getAmount() + "");
                holder.iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // A tap within 1000 ms of the previous one is ignored, so one tap opens a
                        // single popup.
                        if (CommonUtil.isDoubleClick(1000)) {
                            return;
                        }
                        // The item's frame is highlighted while its popup is open and reset to
                        // item_background when the popup is dismissed.
                        holder.imageLayout.setBackground(PersonalFigureFragment.this.getActivity().getResources().getDrawable(R.drawable.shape_send_gift, null));
                        EasyPopup easyPopup = EasyPopup.create().setContentView(PersonalFigureFragment.this.getActivity(), R.layout.dialog_item_detail)
                                .setAnimationStyle(R.style.category_filter_popupwindow_anim)
                                .setFocusAndOutsideEnable(true)
                                .apply();
                        easyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                holder.imageLayout.setBackground(PersonalFigureFragment.this.getActivity().getResources().getDrawable(R.drawable.item_background, null));
                            }
                        });
                        // The popup is anchored to the character preview, not to the tapped item,
                        // and its fields are looked up after it is shown.
                        easyPopup.showAtAnchorView(previewImage, 0, 0, 0, 0);
                        TextView nameText = (TextView) easyPopup.findViewById(R.id.name_text);
                        TextView brandText = (TextView) easyPopup.findViewById(R.id.brand_text);
                        TextView brandLabel = (TextView) easyPopup.findViewById(R.id.brand_label);
                        TextView categoryText = (TextView) easyPopup.findViewById(R.id.category_text);
                        TextView priceText = (TextView) easyPopup.findViewById(R.id.price_text);
                        TextView moneyText = (TextView) easyPopup.findViewById(R.id.money_text);
                        TextView designerText = (TextView) easyPopup.findViewById(R.id.designer_text);
                        TextView dateText = (TextView) easyPopup.findViewById(R.id.date_text);
                        TextView durationText = (TextView) easyPopup.findViewById(R.id.duration_text);
                        TextView descriptionText = (TextView) easyPopup.findViewById(R.id.description_text);
                        nameText.setText(infoUserProduct.getName());
                        // The brand label and value are hidden together only when the brand name
                        // is empty.
                        if ("".equals(infoUserProduct.getBrandName())) {
                            brandText.setVisibility(View.GONE);
                            brandLabel.setVisibility(View.GONE);
                        } else {
                            brandText.setVisibility(View.VISIBLE);
                            brandLabel.setVisibility(View.VISIBLE);
                            brandText.setText("" + infoUserProduct.getBrandName());
                        }
                        categoryText.setText(Constant.categoryMap.get(infoUserProduct.getCategoryId()));
                        priceText.setText(infoUserProduct.getGold() + PersonalFigureFragment.this.getString(R.string.gold_con));
                        moneyText.setText(infoUserProduct.getMoney() + PersonalFigureFragment.this.getString(R.string.copper_con));
                        designerText.setText(infoUserProduct.getMakerName());
                        dateText.setText(infoUserProduct.getMakeDate());
                        // Current and maximum duration are each divided by 100 and shown as
                        // current/max.
                        durationText.setText((infoUserProduct.getDuration() / 100) + "/" + (infoUserProduct.getMaxDuration() / 100));

                        descriptionText.setText(infoUserProduct.getDescription());
                        designerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        // Only the maker's id is set, and it decides whose profile the underlined
                        // designer name opens.
                        User user=new User();
                        user.setUserId(""+ infoUserProduct.getMakerId());
                        designerText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Screen orientation decides which home-page activity, fetched
                                // through ActivityManagerUtils, is asked to show the maker's
                                // profile.
                                if(ConstantUtil.isScreenOriatationPortrait(PersonalFigureFragment.this.getActivity())){
                                    PersonalHomePageActivity ph=(PersonalHomePageActivity) ActivityManagerUtils.getActivity(PersonalHomePageActivity.class);
                                    ph.showOtherInfo(PersonalFigureFragment.this.getActivity(), user);
                                }else {
                                    PersonalLandHomeActivity ph=(PersonalLandHomeActivity) ActivityManagerUtils.getActivity(PersonalLandHomeActivity.class);
                                    ph.showOtherInfo(PersonalFigureFragment.this.getActivity(), user);
                                }
                            }
                        });
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // With looping on, Integer.MAX_VALUE lets the carousel scroll without end. With the
            // mode chosen above, looping is off and the real list size is returned.
            return mIsNotLoop ? itemsInBody.size() : Integer.MAX_VALUE;
        }
    }

}

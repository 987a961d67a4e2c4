/*
 * Shows one product category as a four-column grid of sections and handles buying from it.
 * onCreateView reads the top-tab and sub-tab indices and derives the category name, the service id
 * and a cache key. It then takes the list from TabShopActivity's shared map, or starts a
 * background query chosen by the top tab when nothing is cached. Query results become sections in
 * a SectionedRecyclerViewAdapter. Tapping a product opens a buy dialog: its quantity text is
 * stored in amount, and its buy button stores the expected new balances in gold and money before
 * buyProduct runs. A successful purchase sends those balances to the activity, and a server error
 * opens a dialog that offers the recharge screen.
 */
package com.fenroza.yunshang.mobile.activity.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.user.PersonalPaymentActivity;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.message.service.ShopService;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.widget.GridSpacingItemDecoration;
import com.fenroza.yunshang.mobile.widget.ProductBuyDialog;
import com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopTypeFragment extends Fragment {
    /**
     * Service id for this category, taken from Constant.iconList at the same two indices as the
     * name. queryShopList sends it as a string.
     */
    private int id;
    private User user;
    private String typeName;
    /**
     * gold and money hold the balance expected after the pending purchase. position is the
     * top-level tab index and decides which service calls are used.
     */
    private int gold, money, position;
    /**
     * amount is the last quantity text reported by the buy dialog. token is the login token sent
     * with purchases. key identifies this category in the shared map.
     */
    private String amount, token, key;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private TabShopActivity shopAct;
    private ArrayList<InfoUserProduct> listType;
    private Map<String, ArrayList<InfoUserProduct>> itemMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shopslist_layout, null);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Four columns, so each product cell takes a quarter of a row and a header spans all four.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 0 takes the whole row, every other type one cell
                return sectionAdapter.getSectionItemViewType(position) != 0 ? 1 : 4;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(15));
        recyclerView.setAdapter(sectionAdapter);
        int index = getArguments().getInt("index");
        position = getArguments().getInt("position");
        // Both lookups index Constant's tables as [top tab][sub tab], so the arguments must stay
        // inside those tables' bounds.
        typeName = Constant.toolist[position][index];
        id = Constant.iconList[position][index];
        // The activity is looked up through ActivityManagerUtils instead of getActivity(), and
        // must be a TabShopActivity or the cast fails.
        shopAct = (TabShopActivity) ActivityManagerUtils.getActivity(TabShopActivity.class);
        itemMap = shopAct.getShopMap();

        // The key joins the two indices as text. For example, top tab 0 and sub-tab 3 give "03".
        key = String.valueOf(position) + String.valueOf(index);
        if (itemMap != null) {
            listType = itemMap.get(key);
        } else {
            itemMap = new HashMap<>();
        }
        // A query runs only when nothing is cached under the key. Top tab 0 loads clothing items
        // for this id, and top tab 1 loads the design list. Any other top tab leaves the grid
        // empty.
        if (listType == null) {
            listType = new ArrayList<>();
            if (position == 0) {
                queryShopList();
            } else if (position == 1) {
                queryDesignOfficialList();
            }
        }

        // The token and user are read after the query starts. The queries do not use them, but
        // buyProduct and the buy button do.
        token = BaseLoginUtil.readToken(getActivity());
        user = BaseLoginUtil.readUser(getActivity());
        return view;
    }

    private void queryShopList() {
        new AsyncTask<Void, Void, Boolean>() {
            private HashMap<String, Object> shopList;

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // The service returns a map. On success it holds "male_items" and
                    // "female_items", and on a server-side failure it holds "error".
                    shopList = (HashMap<String, Object>) ShopService.getClothItemProduct(String.valueOf(id));
                } catch (Exception e) {
                    e.printStackTrace();
                    // When an exception is thrown, onPostExecute gets false and shows nothing, so
                    // the grid stays empty with no message.
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    String errorMessage = (String) shopList.get("error");
                    if (errorMessage == null) {
                        List<InfoUserProduct> men_list = (List<InfoUserProduct>) shopList.get("male_items");
                        List<InfoUserProduct> woman_list = (List<InfoUserProduct>) shopList.get("female_items");
                        // The lists are passed men first and women second. setShopList reverses
                        // that order when it adds the sections.
                        setShopList(men_list, woman_list);
                    } else {
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    private void queryDesignOfficialList() {
        new AsyncTask<Void, Void, Boolean>() {
            private HashMap<String, Object> list;

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // This query does not depend on the category id. Its list comes back under
                    // "result" and is shown as a single section without a header.
                    list = (HashMap<String, Object>) ShopService.getDesignOffical();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    String errorMessage = (String) list.get("error");
                    if (errorMessage == null) {
                        List<InfoUserProduct> man_list = (List<InfoUserProduct>) list.get("result");
                        setShopList(man_list);
                    } else {
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    private void buyProduct(final String id) {
        new AsyncTask<Void, Void, Boolean>() {
            private HashMap<String, Object> map;

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // On the second top tab, the purchase goes through productDesignOffical with
                    // the fixed value "2" and the user's id. Every other tab uses productBuy. Both
                    // calls send the quantity text in amount.
                    if (position == 1) {
                        map = (HashMap<String, Object>) ShopService.productDesignOffical(amount, id, token, "2", user.getUserId());
                    } else {
                        map = (HashMap<String, Object>) ShopService.productBuy(amount, id, token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    String errorMessage = (String) map.get("error");
                    if (errorMessage == null) {
                        // The balance shown by the activity is updated only after the server
                        // reports no error. It uses the values worked out when the buy button was
                        // pressed, not figures returned by the server.
                        shopAct.setMoneyData(gold, money);
                    } else {
                        showAlertDialog(errorMessage);
                    }
                }
            }
        }.execute();
    }

    /**
     * The buttons are labelled the other way from their roles. The positive button shows "cancel"
     * and only closes the dialog, while the negative button opens PersonalPaymentActivity.
     */
    public void showAlertDialog(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.go_recharge, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent mIntent = new Intent(getActivity(), PersonalPaymentActivity.class);
                // The "from" extra tells the payment screen it was opened from the shop. The
                // result comes back through onActivityResult with request code 0.
                mIntent.putExtra("from", "tabShop");
                startActivityForResult(mIntent, 0);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The women's section (list2, girl header) is added before the men's (list1, boy header), so
     * women's items appear first in the grid.
     */
    private void setShopList(List<InfoUserProduct> list1, List<InfoUserProduct> list2) {
        sectionAdapter.addSection(new ExpandableItemSection(R.drawable.male_girl_checked, list2));
        sectionAdapter.addSection(new ExpandableItemSection(R.drawable.male_boy_checked, list1));
        sectionAdapter.notifyDataSetChanged();
    }

    private void setShopList(List<InfoUserProduct> list) {
        sectionAdapter.addSection(new ExpandableItemSection(list));
        sectionAdapter.notifyDataSetChanged();
    }

    class ExpandableItemSection extends StatelessSection {

        List<InfoUserProduct> list;
        int resId;
        boolean expanded = true;

        public ExpandableItemSection(int id, List<InfoUserProduct> list) {
            super(R.layout.shop_item_header, R.layout.item_gridview);
            resId = id;
            this.list = list;
        }

        /**
         * This form has no header layout, so resId stays 0 and only item cells are shown.
         */
        public ExpandableItemSection(List<InfoUserProduct> list) {
            super(R.layout.item_gridview);
            this.list = list;
        }

        @Override
        public int getContentItemsTotal() {
            // A collapsed section reports zero items, so the adapter draws only its header until
            // it is expanded again.
            return expanded ? list.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The cell is filled only when the list has entries. The click listener below is
            // attached either way.
            if (list != null && list.size() > 0) {
                final InfoUserProduct product = list.get(position);
                CommonUtils.getUtilInstance().displayOriginalImage(getActivity(), product.getIcon(), itemHolder.imageView);
                itemHolder.textView.setText(product.getName());
                itemHolder.price1View.setText(String.valueOf(product.getGold()) + getActivity().getString(R.string.gold_con));
                itemHolder.price2View.setText(String.valueOf(product.getMoney()) + getActivity().getString(R.string.copper_con));
            }
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final InfoUserProduct item = list.get(position);
                    ProductBuyDialog.Builder builder = new ProductBuyDialog.Builder(getActivity(), item);
                    // The dialog reports the quantity text through this callback, and the buy
                    // button uses the last value it stored in amount.
                    builder.setOnSaveTextLister(new ProductBuyDialog.Builder.OnSaveTextLister() {
                        @Override
                        public void onSaveText(String text) {
                            amount = text;
                        }
                    });
                    builder.setPositiveButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.buy), new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The new balances are worked out before the request is sent. For
                            // example, a user with 100 gold buying an item priced at 30 gold gives
                            // gold = 70. No check stops the result from going below zero.
                            gold = user.getGold() - item.getGold();
                            money = user.getMoney() - item.getMoney();
                            buyProduct(item.getId());
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.tvTitle.setBackgroundResource(resId);
            headerHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flipping expanded changes getContentItemsTotal, and the full
                    // notifyDataSetChanged that follows makes the adapter recount the positions of
                    // every section.
                    expanded = !expanded;
                    headerHolder.imgArrow.setImageResource(
                            expanded ? R.drawable.ic_keyboard_arrow_up_black_18dp : R.drawable.ic_keyboard_arrow_down_black_18dp
                    );
                    sectionAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Holds the header views. The whole header row acts as the expand and collapse toggle.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final TextView tvTitle;
        private final ImageView imgArrow;

        public HeaderViewHolder(View view) {
            super(view);
            rootView = view;
            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            imgArrow = (ImageView) rootView.findViewById(R.id.imgArrow);
        }
    }

    /**
     * Holds one product cell, with its icon, name and two price labels. The whole cell is the tap
     * target for the buy dialog.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private ImageView imageView;
        private TextView textView, price1View, price2View;

        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            textView = (TextView) rootView.findViewById(R.id.typeName_gridView);
            imageView = (ImageView) rootView.findViewById(R.id.icon_gridView);
            price1View = (TextView) rootView.findViewById(R.id.price1_gridView);
            price2View = (TextView) rootView.findViewById(R.id.price2_gridView);
        }
    }
}

/*
 * Presents master types as expandable groups, each holding its list of MasterInfo children, on top
 * of the ExpandableAdapter base class. Group rows show the type name, an apprentice-count
 * threshold and an arrow that toggles expansion. Child rows show a name and a scale. Counts and
 * bindings read masterTypeList by index, so each group's masterInfos must be non-null and match
 * the positions the base class asks for.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wanjian.view.ExpandableAdapter;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.MasterInfo;
import com.fenroza.yunshang.mobile.model.MasterType;
import com.fenroza.yunshang.mobile.widget.vh.ChildVH;
import com.fenroza.yunshang.mobile.widget.vh.GroupVH;
import com.fenroza.yunshang.mobile.widget.vh.child.MasterVH;
import com.fenroza.yunshang.mobile.widget.vh.group.AllVH;

import java.util.List;

/**
 * 徒弟列表适配器
 */
public class VExpandableAdapter extends ExpandableAdapter<GroupVH, ChildVH> {

    private List<MasterType> masterTypeList;

    public VExpandableAdapter(List<MasterType> masterTypeList) {
        this.masterTypeList = masterTypeList;
    }

    @Override
    public int getGroupCount() {
        return masterTypeList.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return masterTypeList.get(groupPosition).masterInfos.size();
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // One view type is used for every child and group, so both create methods ignore viewType
        // and always inflate the same layout.
        return 1;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 1;
    }

    @Override
    public GroupVH onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, ">>> onCreateGroupViewHolder: " + viewType);
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.master_item_group, parent, false);
        return new AllVH(view);
    }

    @Override
    public void onBindGroupViewHolder(GroupVH holder, final int position) {
        // The listener captures this bind's position and flips both the expansion state and the
        // arrow image, which keeps the two in step without a rebind.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded(position)) {
                    collapseGroup(position);
                    ((ImageView) v).setImageResource(R.drawable.icon_arrow_down);
                } else {
                    expandGroup(position);
                    ((ImageView) v).setImageResource(R.drawable.icon_arrow_up);
                }
            }
        };
        AllVH groupVH = (AllVH) holder;
        groupVH.name.setText("" + masterTypeList.get(position).getName());
        // The group whose id is "ma1" shows a fixed 1-4 range instead of its amount. The id must
        // be non-null, or equals throws.
        if (masterTypeList.get(position).getId().equals("ma1")) {
            groupVH.count.setText("徒弟达到 1-4 人");
        } else {
            groupVH.count.setText("徒弟达到 " + masterTypeList.get(position).getAmount() + " 人");
        }
        groupVH.imgArrow.setOnClickListener(mOnClickListener);
        // Holders are recycled, so the arrow is reset from the current expansion state on every
        // bind rather than left over from an earlier group.
        groupVH.imgArrow.setImageResource(isExpanded(position) ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
    }

    @Override
    public ChildVH onCreateChildViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.master_item_child, parent, false);
        return new MasterVH(view);
    }

    @Override
    public void onBindChildViewHolder(ChildVH holder, int groupPosition, int childPosition) {
        MasterVH childVH = (MasterVH) holder;
        MasterInfo info = masterTypeList.get(groupPosition).masterInfos.get(childPosition);
        childVH.name.setText(info.getName());
        childVH.scale.setText(info.getScale());
    }
}

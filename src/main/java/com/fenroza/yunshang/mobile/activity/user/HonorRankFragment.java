/*
 * Shows a two-column grid of honors that is always loaded with type 2 from HonorService, and
 * reports the tapped item. onCreateView binds the view, creates the adapter, attaches the click
 * handler and starts a background request. On success the result goes to the adapter; on failure
 * nothing is shown and the grid stays empty. A tap marks its cell selected and animated, clears
 * the other visible cells, and then calls the FragmentRankListener. Unlike the plain honor grid,
 * no item decoration is added and honorList stays null until a request succeeds.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.HonorGridAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.message.service.HonorService;
import com.fenroza.yunshang.mobile.model.HonorInfo;
import com.fenroza.yunshang.mobile.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 荣誉排行列表fragment
 */
public class HonorRankFragment extends BaseFragment {

    private View viewFragment;
    public HonorGridAdapter mAdapter;
    /**
     * Called directly from onItemClick, so it must be set with setFragmentRankListener before any
     * tap.
     */
    public FragmentRankListener  mRankListener;

    public void setFragmentRankListener(FragmentRankListener rl){
        this.mRankListener = rl;
    }
    @BindView(R.id.public_recycler_view)
    RecyclerView mRecyclerView;
    private ArrayList<HonorInfo> mDataArray = new ArrayList<HonorInfo>();
    /**
     * The adapter's initial backing list; it is empty until setData replaces the contents.
     */
    private ArrayList<HonorInfo> mDatas = new ArrayList<HonorInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewFragment = inflater.inflate(R.layout.honor_list, null);
        ButterKnife.bind(this, viewFragment);
        // Setup errors are printed and swallowed, so the fragment still returns its view, possibly
        // with no loaded data.
        try {
            // The order matters, because addListener uses the adapter that initViews creates.
            initViews();
            addListener();
            requestHonorList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return viewFragment;
    }

    public void addListener() {
        mAdapter.setOnItemListener(new HonorGridAdapter.OnItemListener() {
            @Override
            public void onItemClick(View parent, HonorInfo info, int position) {
                //防止快速点击
                if(CommonUtil.isDoubleClick(1000)){
                    return;
                }
                // Only cells that are laid out have a holder; for other positions
                // findViewHolderForLayoutPosition returns null and the else branch skips them.
                for(int i=0; i<honorList.size(); i++){
                    HonorGridAdapter.HonorViewHolder holder =
                            (HonorGridAdapter.HonorViewHolder) mRecyclerView.findViewHolderForLayoutPosition(i);
                    if(i==position){
                        holder.rootView.setSelected(true);
                        holder.rootView.startAnimation(mAdapter.getmGiftGlobalScaleAnimation());
                    }else{
                        if(holder!=null && holder.rootView!=null){
                            holder.rootView.setSelected(false);
                            holder.rootView.clearAnimation();
                        }
                    }
                }
                // The host is told about the tapped item after the visual selection changes.
                mRankListener.onSendHonorInfo(info);
            }
        });
    }

    public void initViews() {
        //RecyclerView
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // The adapter is created only once, so a recreated view reuses the existing adapter and
        // its data.
        if(mAdapter == null) {
            mAdapter = new HonorGridAdapter(getActivity(), mDatas);
        }
        mRecyclerView.setAdapter(mAdapter);
    }
    /**
     * Null until the first successful request, and resetSelectedItem checks for that.
     */
    private List<HonorInfo> honorList;
    private void requestHonorList(){
        new AsyncTask<Void,Void,Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // The honor type sent to the service is fixed at 2 here and is not read from
                    // arguments.
                    honorList = HonorService.getHonorInfo(2,token);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure onPostExecute does nothing, so the grid keeps its earlier,
                    // initially empty, contents with no message.
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if(result){
                    // Runs on the main thread, so the adapter can be updated safely from here.
                    setData(honorList);
                }
            }
        }.execute();
    }

    //给RecyclerView设置数据
    private void setData(List<HonorInfo> list) {
        mAdapter.setData(list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 外部调用，设置选择为“空”
     */
    public void resetSelectedItem(){
        // Before the first successful load there is nothing to clear.
        if(honorList == null){
            return;
        }
        // Deselects and stops the animation on each visible cell; cells that are not laid out are
        // skipped.
        for(int i=0; i<honorList.size(); i++){
            HonorGridAdapter.HonorViewHolder holder =
                    (HonorGridAdapter.HonorViewHolder) mRecyclerView.findViewHolderForLayoutPosition(i);
            if(holder!=null && holder.rootView!=null){
                holder.rootView.setSelected(false);
                holder.rootView.clearAnimation();
            }
        }
    }

    /**
     * Implemented by the host to receive the tapped ranking honor.
     */
    public interface FragmentRankListener{
        void onSendHonorInfo(HonorInfo info);
    }
}

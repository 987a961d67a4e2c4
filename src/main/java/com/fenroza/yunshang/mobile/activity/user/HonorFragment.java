/*
 * Shows a two-column grid of honor items for one honor type and reports which item the user taps.
 * newInstance stores the type in the arguments bundle, and onCreateView reads it back after
 * building the grid, attaching the click handler and starting a background request. On success the
 * fetched list goes to the adapter; on failure a toast is shown. A tap marks its cell selected and
 * animated, clears the other visible cells, and then passes the item to the FragmentListener.
 * honorList is shared by the request, the click handler and resetSelectedItem, which clears the
 * selection from outside.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.HonorGridAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.message.service.HonorService;
import com.fenroza.yunshang.mobile.model.HonorInfo;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.widget.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 荣誉列表fragment
 */
public class HonorFragment extends BaseFragment {
    /**
     * Key for the int honor type in the arguments bundle; newInstance writes it and onCreateView
     * reads it.
     */
    public static final String  HONOR_TYPE = "honor.type";

    private View                viewFragment;
    /**
     * Created once in initViews; addListener and setData both expect it to exist already.
     */
    public HonorGridAdapter     mAdapter;
    /**
     * Called directly from onItemClick, so the host must set it before the user can tap an item.
     */
    public FragmentListener     mListener;
    @BindView(R.id.public_recycler_view)
    RecyclerView                mRecyclerView;
    private ArrayList<HonorInfo> mDataArray = new ArrayList<HonorInfo>();
    /**
     * The list the adapter is built with; it starts empty, so the grid shows nothing until the
     * request succeeds.
     */
    private ArrayList<HonorInfo> mDatas = new ArrayList<HonorInfo>();

    public void setFragmentListener(FragmentListener l){
        this.mListener = l;
    }

    private Map<Integer,Object> myHonorMap;

    public void setHonorMap(Map<Integer,Object> honorMap){
        this.myHonorMap = honorMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.honor_list, null);
        ButterKnife.bind(this, viewFragment);
        // Any exception from setup or from reading the type is printed and swallowed, and the view
        // is still returned. For example, if the fragment was not made through newInstance,
        // getArguments() is null and no request is sent.
        try {
            // initViews has to run before addListener, because addListener registers on the
            // adapter that initViews creates.
            initViews();
            addListener();
            requestHonorList(getArguments().getInt(HONOR_TYPE));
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
                // Visits every position in the fetched list. findViewHolderForLayoutPosition
                // returns null for positions that are not laid out, so off-screen cells are
                // skipped in the else branch and keep whatever state they have.
                for(int i=0; i<honorList.size(); i++){
                    HonorGridAdapter.HonorViewHolder holder =
                            (HonorGridAdapter.HonorViewHolder) mRecyclerView.findViewHolderForLayoutPosition(i);
                    if(i==position){
                        holder.rootView.setSelected(true);
                        // The tapped cell runs the scale animation that the adapter supplies, on
                        // top of its selected state.
                        holder.rootView.startAnimation(mAdapter.getmGiftGlobalScaleAnimation());
                    }else{
                        if(holder!=null && holder.rootView!=null){
                            holder.rootView.setSelected(false);
                            holder.rootView.clearAnimation();
                        }
                    }
                }
                // The host gets the tapped item only after the grid's visual selection has been
                // updated.
                mListener.onSendHonorInfo(info);
            }
        });
    }

    /**
     * 根据荣誉类别创建实例
     */
    public static HonorFragment newInstance(int type) {
        // The type goes into the arguments bundle instead of a field, so Android can restore it if
        // it recreates the fragment.
        HonorFragment fragment = new HonorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(HONOR_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void initViews() {
        //RecyclerView
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.addItemDecoration(new GridItemDecoration());
        // The adapter is kept across view recreation, so a second onCreateView reuses it and keeps
        // the data already loaded.
        if(mAdapter == null) {
            mAdapter = new HonorGridAdapter(getActivity(), mDatas);
        }
        mRecyclerView.setAdapter(mAdapter);
    }
    /**
     * Starts as an empty list, so the click and reset loops do nothing before the first load. The
     * background task then replaces it with the service result.
     */
    private List<HonorInfo> honorList = new ArrayList<HonorInfo>();
    private void requestHonorList(final int type){
        // doInBackground runs off the main thread for the service call. onPostExecute runs on the
        // main thread, where the adapter can be updated.
        new AsyncTask<Void,Void,Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Sends the requested type together with token to HonorService.
                    honorList = HonorService.getHonorInfo(type,token);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception is reported as false, and onPostExecute then shows the failure
                    // toast.
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // If the request fails, the adapter keeps its earlier data, which is empty at
                // first, and a toast says so.
                if(result){
                    setData(honorList);
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "头衔加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    //给RecyclerView设置数据
    private void setData(List<HonorInfo> list) {
        // Hands the list to the adapter, which refreshes the grid.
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
        // Clears selection and animation on the visible cells only, because cells that are not
        // laid out have no holder.
        if(honorList == null){
            return;
        }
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
     * Implemented by the host to receive the honor item the user taps.
     */
    public interface FragmentListener{
        void onSendHonorInfo(HonorInfo honorInfo);
    }
}

/*
 * Fetches the honor list for category 1 through HonorService on a background task and shows it in
 * a two-column grid with a GridItemDecoration and a HonorGridAdapter. onCreateView runs initViews
 * first so the adapter exists, then addListener attaches the click handler, then the request
 * starts. A tap highlights and animates the tapped cell, clears the others, and forwards the
 * HonorInfo to the FragmentListener. resetSelectedItem clears the highlight for outside callers,
 * and setHonorMap stores the owned-honor map handed in by the host.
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
import com.fenroza.yunshang.mobile.R.id;
import com.fenroza.yunshang.mobile.adapter.HonorGridAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.message.service.HonorService;
import com.fenroza.yunshang.mobile.model.HonorInfo;
import com.fenroza.yunshang.mobile.widget.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HonorExpFragment extends BaseFragment{
    @BindView(id.public_recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Created once in initViews and reused if the view is rebuilt; it is public so outside code
     * can reach it.
     */
    public HonorGridAdapter mAdapter;
    public FragmentListener mListener;
    private ArrayList<HonorInfo> mDataArray = new ArrayList();
    /**
     * Empty list handed to the adapter when it is built; setData later replaces its contents with
     * the fetched list.
     */
    private ArrayList<HonorInfo> mDatas = new ArrayList();
    private View viewFragment;

    /**
     * Null until the request succeeds; the click and reset loops take their bounds from its size.
     */
    private List<HonorInfo> honorList;
    /**
     * Owned honors keyed by honor id, as passed in through setHonorMap.
     */
    private Map<Integer, Object> myHonorMap;

    public interface FragmentListener{
        public void onSendHonorInfo(HonorInfo selectedHonorInfo);
    }

    public void setFragmentListener(FragmentListener fragmentListener){
        this.mListener = fragmentListener;
    }

    public void setHonorMap(Map<Integer, Object> myHonorMap){
        this.myHonorMap = myHonorMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, because onCreateView returns the view and the framework
        // attaches it.
        this.viewFragment = inflater.inflate(R.layout.honor_list, null);
        ButterKnife.bind(this, this.viewFragment);

        // A failure in setup is printed and swallowed, so the fragment still returns its view.
        try {
            initViews();
            addListener();
            requestHonorList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewFragment;
    }

    public void addListener(){
        this.mAdapter.setOnItemListener(new HonorGridAdapter.OnItemListener(){
            @Override
            public void onItemClick(View view, HonorInfo honorInfo, int position) {
                // Visits each list position; positions that are not laid out have no holder, and
                // for the untapped ones that null is checked before clearing.
                for(int count = 0; count < honorList.size(); count++){
                    HonorGridAdapter.HonorViewHolder holder = (HonorGridAdapter.HonorViewHolder) mRecyclerView.findViewHolderForLayoutPosition(count);
                    if(count == position){
                        holder.rootView.setSelected(true);
                        holder.rootView.startAnimation(mAdapter.getmGiftGlobalScaleAnimation());
                    }else {
                        if( holder != null && holder.rootView != null){
                            holder.rootView.setSelected(false);
                            holder.rootView.clearAnimation();
                        }
                    }
                }
                // Called after the grid is updated, so the host handles a selection that is
                // already shown.
                mListener.onSendHonorInfo(honorInfo);
            }
        });
    }

    public void initViews(){
        this.mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The decoration is added to the grid before the adapter is set.
        mRecyclerView.addItemDecoration(new GridItemDecoration());

        if(this.mAdapter == null){
            this.mAdapter = new HonorGridAdapter(getActivity(), this.mDatas);
        }
        this.mRecyclerView.setAdapter(mAdapter);
    }

    private void requestHonorList(){
        new AsyncTask<Void, Void, Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // 1 selects this fragment's honor category in the service call.
                    honorList = HonorService.getHonorInfo(1,token);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success){
                    setData(honorList);
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "头衔加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    private void setData(List<HonorInfo> honorList){
        this.mAdapter.setData(honorList);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * Deselects every laid-out cell and stops its animation; positions with no holder are skipped.
     */
    public void resetSelectedItem(){
        for(int count = 0; count < honorList.size(); count++){
            HonorGridAdapter.HonorViewHolder holder = (HonorGridAdapter.HonorViewHolder) this.mRecyclerView.findViewHolderForLayoutPosition(count);
            if( holder != null && holder.rootView != null){
                holder.rootView.setSelected(false);
                holder.rootView.clearAnimation();
            }
        }
    }
}

/*
 * Lists the signed-in user's system conversations from MessageManager and lets the user open,
 * delete or clear them. onCreateView reads the user and the MessageManager, then init finds the
 * views, wires the list and the buttons, and starts the first background load. Both loaders call
 * getSysMessage(userId, 1) off the main thread and hand the result to ConversationListAdapter on
 * it, after which showEmptyView toggles the empty layout. Opening a conversation updates its
 * notice status through NoticeManager and starts MessageActivity with request code 50. A result
 * code of 50 triggers a reload, which is delayed one second when a reload is already running.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.message.MessageActivity;
import com.fenroza.yunshang.mobile.activity.user.MyFollowActivity;
import com.fenroza.yunshang.mobile.adapter.ConversationListAdapter;
import com.fenroza.yunshang.mobile.adapter.WordDealAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.model.ChartHisBean;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class TabNoticeList extends BaseFragment {

    private View viewFragment;
    private User user;

    private ListView inviteList = null;
    /**
     * Backing list shared with the adapter; loads replace it as a whole, and a long-press delete
     * removes from it directly.
     */
    private List<ChartHisBean> inviteNotices = new ArrayList<ChartHisBean>();

    private ConversationListAdapter noticeAdapter = null;
    private LinearLayout mEmptyView;

    private MessageManager messageManager;

    private LinearLayout write_msg_btn;
    private TextView friendText;
    private TextView clearText;

    /**
     * True from the start of refreshList until its onPostExecute; onActivityResult uses it to
     * delay a reload that would overlap a running one.
     */
    private boolean isRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.conversationlist,
                null);
        user = BaseLoginUtil.readUser(getActivity());
        messageManager = MessageManager.getInstance(getActivity());
        init();
        return viewFragment;
    }

    private void init() {
        inviteList = (ListView) viewFragment.findViewById(R.id.conversation_list);
        mEmptyView = (LinearLayout) viewFragment.findViewById(R.id.layout_no_fans);
        write_msg_btn = (LinearLayout) viewFragment.findViewById(R.id.write_msg_btn);
        friendText = (TextView) viewFragment.findViewById(R.id.friend_text);
        friendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyFollowActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        clearText = (TextView) viewFragment.findViewById(R.id.clear_text);
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.shakeClick(v, 1000);
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessage(R.string.clear_message);
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Calls updateStatusByType with (0, 3) and then (0, 2), then reloads so
                        // the adapter shows what MessageManager now returns.
                        NoticeManager.getInstance(getActivity()).updateStatusByType(0, 3);
                        NoticeManager.getInstance(getActivity()).updateStatusByType(0, 2);
                        refreshList();
                    }
                });
                builder.create().show();
            }
        });

        noticeAdapter = new ConversationListAdapter(getActivity(), inviteNotices);
        inviteList.setAdapter(noticeAdapter);
        // An avatar tap opens a profile through the MainActivity instance from
        // ActivityManagerUtils, and a gang-chat tap goes through toMessage like a row click.
        noticeAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                ((MainActivity)ActivityManagerUtils.getActivity
                        (MainActivity.class)).showVerticalUser(getActivity(),user);
            }
        });
        noticeAdapter.setOnShowGangChatLister(new ConversationListAdapter.OnShowGangChatLister() {
            @Override
            public void onShowGangChat(ChartHisBean chartHisBean) {
                toMessage(chartHisBean);
            }
        });

        // Runs before any load, so the empty layout shows until the first query finishes.
        showEmptyView();
        inviteList.setOnItemClickListener(onItemClickListener);
        inviteList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessage(R.string.clear_notice);
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is removed from the in-memory list first, using the captured
                        // position, and then storage is updated. Type 13 rows update notice status
                        // by type and delete all type 13 chat history, while other rows are
                        // handled by their sender id.
                        ChartHisBean chartHisBean = inviteNotices.remove(position);
                        if(chartHisBean.getType() == 13){
                            NoticeManager.getInstance(getActivity()).updateStatusByType(0, 4);
                            MessageManager.getInstance(getActivity()).delChatHisWithType(13);
                        }else {
                            NoticeManager.getInstance(getActivity()).updateStatusByFrom
                                    (chartHisBean.getFrom(),0);
                            MessageManager.getInstance(getActivity()).delChatHisWithSb
                                    (chartHisBean.getFrom());
                        }
                        noticeAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                        // The reload replaces the in-memory list with what storage now holds.
                        refreshList();
                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });

        write_msg_btn.setVisibility(View.GONE);
        queryMessages();
    }

    private void queryMessages() {
        new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... params) {

                try {
                    // On an exception the task returns false and onPostExecute leaves the adapter
                    // untouched; refreshList, by contrast, still rebinds the current list.
                    inviteNotices = messageManager.getSysMessage(user.getUserId(), 1);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    noticeAdapter.setNoticeList(inviteNotices);
                    noticeAdapter.notifyDataSetChanged();
                    showEmptyView();
                }
            }

        }.execute();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChartHisBean chartHisBean = (ChartHisBean) ((ListView) parent)
                    .getItemAtPosition(position);
            // When CommonUtil.isDoubleClick(1000) returns true, the tap is dropped before any
            // navigation.
            if (CommonUtil.isDoubleClick(1000))
                return;
            toMessage(chartHisBean);
        }
    };

    /**
     * Type 13 rows pass the receiver nickname and update notice status by type, while other rows
     * pass the sender nickname and update status for that sender. The request code 50 ties back to
     * onActivityResult.
     */
    private void toMessage(ChartHisBean chartHisBean) {
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        intent.putExtra("toUId", chartHisBean.getFrom());
        intent.putExtra("headerUrl", chartHisBean.getPortrait());
        intent.putExtra("sex", chartHisBean.getSex());
        intent.putExtra("userId", user.getUserId());
        intent.putExtra("needRefresh", 1);
        intent.putExtra("type",chartHisBean.getType());
        if(chartHisBean.getType() == 13){
            intent.putExtra("nickName", chartHisBean.getReceiverNickname());
            NoticeManager.getInstance(getActivity()).updateStatusByType(0, 4);
        }else {
            intent.putExtra("nickName", chartHisBean.getNickname());
            NoticeManager.getInstance(getActivity()).updateStatusByFrom(chartHisBean.getFrom(),
                    0);
        }
        startActivityForResult(intent, 50);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares the result code, not the request code, with 50; any other result leaves the
        // list unchanged.
        if (resultCode == 50) {
            if (!isRefresh)
                refreshList();
            else
                delayRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshList() {
        // Set before the task starts and cleared in onPostExecute, even when the load failed.
        isRefresh = true;
        // Fetched here if still null, because refreshList is public and may run before
        // onCreateView has set it.
        if (messageManager == null) {
            messageManager = MessageManager.getInstance(getActivity());
        }
        new AsyncTask<Void, Void, Boolean>() {
            int count = 0;
            List<ChartHisBean> loaded;

            protected Boolean doInBackground(Void... params) {
                try {
                    loaded = messageManager.getSysMessage(user.getUserId(), 1);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // A failed load keeps the previous list but still rebinds it and rechecks the
                // empty view.
                if (result) {
                    inviteNotices = loaded;
                }
                noticeAdapter.setNoticeList(inviteNotices);
                noticeAdapter.notifyDataSetChanged();
                showEmptyView();
                isRefresh = false;
            }

        }.execute();
    }

    /**
     * Waits one second on a new thread and then calls refreshList from that thread; an interrupt
     * only prints the trace and refreshes at once.
     */
    public void delayRefresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshList();
            }
        }).start();
    }

    /**
     * Reads the current in-memory list, so it must run after a load has replaced that list.
     */
    private void showEmptyView() {
        if (inviteNotices.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }
}

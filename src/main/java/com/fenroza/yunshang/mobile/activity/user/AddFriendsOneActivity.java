/*
 * Shows the add-friends screen and routes its three tappable views through one click handler.
 * Search opens AddFriendsTwoActivity, and the nearby row opens NearByActivity. The invite row
 * builds a plain-text message with a download link and hands it to the system share chooser. The
 * screen's layout resource is supplied through getLayoutId.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;

public class AddFriendsOneActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_lerda;
    private RelativeLayout rel_invited;
    /**
     * Appended to the share text only when it is non-null and non-empty, otherwise the message
     * goes out without the code part.
     */
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);

        re_lerda = (RelativeLayout) findViewById(R.id.re_lerda);
        re_lerda.setOnClickListener(this);

        rel_invited = (RelativeLayout) findViewById(R.id.rel_invited);
        rel_invited.setOnClickListener(this);
    }

    /**
     * Has the public (View) signature a layout onClick attribute needs; it simply closes this
     * screen.
     */
    public void back(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            //搜索好友
            case R.id.tv_search:

                intent = new Intent(AddFriendsOneActivity.this, AddFriendsTwoActivity.class);
                startActivity(intent);
                break;

            //查看附近好友
            case R.id.re_lerda:
                intent = new Intent(AddFriendsOneActivity.this, NearByActivity.class);
                startActivity(intent);
                break;

            case R.id.rel_invited:

                String shareContent = "";

                // The empty check matters as much as the null check, since an empty code would
                // leave a code label with nothing after it.
                if (inviteCode != null && !"".equals(inviteCode)){

                    shareContent = "快来一起玩，恋爱吧，不仅貌美如花，还能帮你赚钱养家"
                            + "http://203.0.113.10/m/inviteNewest.apk " + " 邀请码：" + inviteCode;

                } else{

                    shareContent = "快来一起玩，恋爱吧，不仅貌美如花，还能帮你赚钱养家"
                            + "http://203.0.113.10/m/inviteNewest.apk";
                }


                // ACTION_SEND with type text/plain limits the chooser to apps that accept plain
                // text; the chooser is titled with this activity's title.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "邀请好友");
                share.putExtra(Intent.EXTRA_TEXT, shareContent);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(share, getTitle()));

                break;

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_addfriends;
    }
}

/*
 * Shows a received-express dialog built from an Intent passed under "intent" in the launch extras.
 * If the foreground activity tracked by ActivityManagerUtils is the PublicSceneActivity instance,
 * the dialog waits 7000 ms; otherwise it appears at once. receive_express parses the express
 * fields and item JSON into products for a ReceiveExpressDialog, which finishes the activity when
 * it ends. The handler field holds the delayed show, and onDestroy clears it.
 */
package com.fenroza.yunshang.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.widget.ReceiveExpressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpressMessageActivity extends Activity {
    /**
     * Created while the activity is being built, so its runnables run on the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        final Intent intent = (Intent) bundle.get("intent");

        final PublicSceneActivity psa = (PublicSceneActivity) ActivityManagerUtils.getActivity(PublicSceneActivity.class);
        // If the tracked PublicSceneActivity is the current activity, the dialog is delayed 7000
        // ms; any other current activity shows it at once.
        if (ActivityManagerUtils.getCurrent().equals(psa)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    receive_express(intent);
                }
            }, 7000);
        } else {
            receive_express(intent);
        }


    }


    public void receive_express(Intent intent) {
        // Missing int extras default to 0, and a null or empty items string gives an empty list.
        int from = intent.getIntExtra("from", 0);
        String messageStr = intent.getStringExtra("message");
        String fromNickname = intent.getStringExtra("from_nickname");
        int id = intent.getIntExtra("id", 0);
        int fGold = intent.getIntExtra("gold", 0);
        int fMoney = intent.getIntExtra("money", 0);
        String fItems = intent.getStringExtra("items");
        List<InfoUserProduct> itemList = new ArrayList<InfoUserProduct>();
        if (fItems != null && !"".equals(fItems)) {
            try {
                JSONArray arrayItem = new JSONArray(fItems);
                for (int i = 0; i < arrayItem.length(); i++) {
                    InfoUserProduct p = new InfoUserProduct(false);
                    JSONObject itemObject = arrayItem.getJSONObject(i);
                    p.setId(itemObject.getString("id"));
                    p.setSpId(itemObject.getString("sp_id"));
                    p.setName(itemObject.getString("name"));
                    p.setAmount(itemObject.getInt("amount"));

                    // fm_id wins over fma_id, and an item with neither gets fm_id 0; a malformed
                    // item stops parsing, but items added before it are kept.
                    if (itemObject.has("fm_id")) {
                        p.setFmId(itemObject.getInt("fm_id"));
                    } else if (itemObject.has("fma_id")) {
                        p.setFmaId(itemObject.getInt("fma_id"));
                    } else {
                        p.setFmId(0);
                    }
                    itemList.add(p);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ReceiveExpressDialog.Builder receiveExpressBuilder = new ReceiveExpressDialog.Builder(
                this, id, from, fromNickname, fGold, fMoney, messageStr,
                itemList);
        receiveExpressBuilder.setOnFinishLister(new ReceiveExpressDialog.Builder.OnFinishLister() {
            @Override
            public void onFinish() {

                ExpressMessageActivity.this.finish();

            }
        });
        ReceiveExpressDialog receiveExpressDialog = receiveExpressBuilder
                .create();
        // Outside touches do not close the dialog; the activity finishes only through the
        // listener.
        receiveExpressDialog.setCanceledOnTouchOutside(false);
        receiveExpressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed show, so receive_express never runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}

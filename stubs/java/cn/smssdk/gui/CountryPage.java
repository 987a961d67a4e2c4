// Stand-in for MobTech's SMS SDK country picker (cn.smssdk.gui.CountryPage): a plain list dialog of SMSSDK's countries.
package cn.smssdk.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

import cn.smssdk.SMSSDK;

/**
 * Lists SMSSDK.COUNTRIES in a single-choice dialog, pre-checking setCountryId's id if listed, and
 * passes the tapped country's id, with page 1, to callback.onResult.
 */
public class CountryPage {
    private String countryId;

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    /** Shows the countries; the one picked goes back to callback.onResult as {page: 1, id}. */
    public void showForResult(Context context, Intent intent, final FakeActivity callback) {
        final String[][] countries = SMSSDK.COUNTRIES;
        String[] names = new String[countries.length];
        int checked = -1;
        for (int i = 0; i < countries.length; i++) {
            names[i] = countries[i][1] + " +" + countries[i][2];
            if (countries[i][0].equals(countryId)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context).setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("page", 1);
                data.put("id", countries[which][0]);
                callback.onResult(data);
            }
        }).show();
    }
}

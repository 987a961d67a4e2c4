/*
 * Backs a ListView of cash-out records, one row per CashRecord in the list handed in. getView
 * reuses rows through a ViewHolder kept in each row's tag, then fills in the date, amount and
 * status.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.CashRecord;

import java.util.List;

/**
 * 提现记录 (ListView): date, amount and state of each cash-out, as ExtendCashListAdapter shows them.
 */
public class CashListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CashRecord> mList;

	public CashListAdapter(Context context, List<CashRecord> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the list sets the row's layout params itself. The
			// three views are looked up once and kept in the holder for reuse.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cash_record_item, null);
			holder = new ViewHolder();
			holder.mMoneyText = (TextView) convertView.findViewById(R.id.money_text);
			holder.mStatusText = (TextView) convertView.findViewById(R.id.status_text);
			holder.mDateText = (TextView) convertView.findViewById(R.id.date_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CashRecord cashRecord = mList.get(position);
		holder.mDateText.setText(cashRecord.getAtTime());
		// Concatenating with an empty string turns the amount into its plain text form before it
		// is set.
		holder.mMoneyText.setText("" + cashRecord.getJuMoney());
		// Status 0 shows 提现中. Any other value shows 已到账.
		holder.mStatusText.setText(cashRecord.getStatus() == 0 ? "提现中" : "已到账");
		return convertView;
	}

	static class ViewHolder {
		TextView mMoneyText;
		TextView mStatusText;
		TextView mDateText;
	}
}

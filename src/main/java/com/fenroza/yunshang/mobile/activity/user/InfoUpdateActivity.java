/*
 * Edits one text value chosen by the "type" extra and returns it to the caller. "introduce" and
 * "remark" use the single-line field, capped at 50 and 20 characters. Any other type shows the
 * sign editor, which has no length cap. The Finish button sends the trimmed text back under "info"
 * with result code 30 for "sign", 31 for "introduce" or 32 for "remark", then closes. The back
 * button closes without setting a result.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

/**
 * Function: 个性签名,自我介绍,备注名修改界面
 */
public class InfoUpdateActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText mInfo,mSignEdit;
	private ImageButton mTitleLeft;
	private TextView mTitleRight;
	/**
	 * Read once in inView and compared again in onClick to choose the field and the result code.
	 */
	private String inputType;
	private RelativeLayout signLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inView();
	}
	
	private void inView(){
		Bundle bundle = getIntent().getExtras();
		// The starting intent must carry a "type" string, since inView and onClick call equals on
		// it; "info" pre-fills the field.
		inputType = bundle.getString("type");
		String info = bundle.getString("info");
		signLayout = (RelativeLayout)findViewById(R.id.sign_layout);
		mInfo = (EditText)findViewById(R.id.info);
		mTitleRight = (TextView)findViewById(R.id.title_right);
		mTitleLeft = (ImageButton)findViewById(R.id.title_left);
		mSignEdit = (EditText)findViewById(R.id.sign_edit);
		mTitleRight.setVisibility(View.VISIBLE);
		mTitleRight.setText(R.string.finish);
		if(inputType.equals("introduce")){
			mInfo.setVisibility(View.VISIBLE);
			// Text passes YunshangUtil.inputFilter and is then cut to 50 characters.
			mInfo.setFilters(new InputFilter[]{YunshangUtil.inputFilter,new InputFilter.LengthFilter(50)  });
			mInfo.setText(info);
			signLayout.setVisibility(View.GONE);
			setTitleName("自我介绍");
		}else if(inputType.equals("remark")){
			// Same filter as the introduction field, but capped at 20 characters.
			mInfo.setFilters(new InputFilter[]{YunshangUtil.inputFilter,new InputFilter.LengthFilter(20) });
			mInfo.setText(info);
			mInfo.setVisibility(View.VISIBLE);
			signLayout.setVisibility(View.GONE);
			setTitleName(getString(R.string.remark));
		}else{
			mInfo.setVisibility(View.GONE);
			signLayout.setVisibility(View.VISIBLE);
			// Only YunshangUtil.inputFilter applies here, with no length limit.
			mSignEdit.setFilters(new InputFilter[]{YunshangUtil.inputFilter});
			mSignEdit.setText(info);
			mSignEdit.setFocusableInTouchMode(true);
			mSignEdit.setFocusable(true);
		}
		// Listeners are attached after the title views are found.
		addListenter();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			Intent intent = new Intent();
			// Only "sign" leads to code 30 here. A type that fell into the sign branch of inView
			// without being "sign" closes with no result set.
			if(inputType.equals("sign")){
				
				intent.putExtra("info",mSignEdit.getText().toString().trim());
				// The caller tells the fields apart by result code: 30 is the signature, 31 the
				// introduction, 32 the remark.
				setResult(30,intent);
				
			}else if(inputType.equals("introduce")){
				
				intent.putExtra("info",mInfo.getText().toString().trim());
				setResult(31,intent);
				
			}else if(inputType.equals("remark")){
				
				intent.putExtra("info",mInfo.getText().toString().trim());
				setResult(32,intent);
				
			}
			// Closes after any result has been set, so the caller gets it in onActivityResult.
			finish();
			break;
		}
	}
	
	public void addListenter(){
		mTitleLeft.setOnClickListener(this);
		mTitleRight.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.personal_info_update;
	}

	@Override
	public boolean isOpen() {
		return true;
	}

}

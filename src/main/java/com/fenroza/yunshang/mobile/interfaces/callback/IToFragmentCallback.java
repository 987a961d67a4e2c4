/*
 * Hands a HonorInfo object to whoever implements this callback.
 */
package com.fenroza.yunshang.mobile.interfaces.callback;

import com.fenroza.yunshang.mobile.model.HonorInfo;

public interface IToFragmentCallback {

	void onSendHonorInfo(HonorInfo honorInfo);
}

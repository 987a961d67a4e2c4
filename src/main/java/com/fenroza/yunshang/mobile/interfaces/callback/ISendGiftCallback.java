/*
 * Delivers the sender, receiver, gift amount, wealth, theme ID and gift details for one sent gift.
 */
package com.fenroza.yunshang.mobile.interfaces.callback;

import com.fenroza.yunshang.mobile.model.GiftInfo;

public interface ISendGiftCallback {
	void sendGift(String senderId, String senderName, int senderGift,
			String receiver_id, int amount, int receiver_wealth,
			String receiver_name, String themes_id, GiftInfo data);
}

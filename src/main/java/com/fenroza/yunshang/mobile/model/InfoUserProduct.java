/*
 * A user-owned product that adds flea-market ids, a DIY flag and a list position to InfoProduct.
 * When publish is true, the setters and getters for both flea ids use getId() parsed as an int, so
 * setId must run before setFmId or setFmaId. getResPath chooses the icon's base URL from these ids
 * and the DIY flag.
 */
package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;

public class InfoUserProduct extends InfoProduct {

	public String sp_id;
	public int fm_id;
	public int fma_id;
	public int is_diy;
	public Boolean publish;
	private int position;

	public InfoUserProduct(Boolean publish) {
		this.publish = publish;
	}

	public void setSpId(String sp_id) {
		this.sp_id = sp_id;
	}

	public void setFmId(int fm_id) {
		if(publish){
			this.fm_id = Integer.valueOf(getId());
		}else{
			this.fm_id = fm_id;
		}
	}

	public void setFmaId(int fma_id) {
		if(publish){
			this.fma_id = Integer.valueOf(getId());
		}else{
			this.fma_id = fma_id;
		}
	}

	public int getFmId() {
		if(publish){
			return  Integer.valueOf(getId());
		}
		return fm_id;
	}

	public int getFmaId() {
		if(publish){
			return  Integer.valueOf(getId());
		}
		return fma_id;
	}

	public void setIsDiy(int is_diy) {
		this.is_diy = is_diy;
	}

	public int getIsDiy() {
		return is_diy;
	}

	/**
	 * Reads the raw fm_id and fma_id fields, which follow getId in publish mode only after setFmId
	 * or setFmaId has run.
	 */
	public Boolean isPublishProduct() {
		return (getFleaProductID() > 0) || (getSystemFleaProductID() > 0);
	}

	@Override
	public String getSystemProductID() {
		return sp_id;
	}

	@Override
	public Integer getFleaProductID() {
		return fm_id;
	}

	@Override
	public Integer getSystemFleaProductID() {
		return fma_id;
	}

	public Boolean isDIY() {
		return is_diy == 1;
	}

	/**
	 * Buckets user items twice: for id 61234567, 61234567 / 30000000 = 2 and 61234567 / 1000 =
	 * 61234, giving "item_user/2/61234/61234567".
	 */
	public String getResUserPath() {
		int product_id = Integer.valueOf(getId());
		return ConfigManage.getWebResURL("item_user/"
				+ (product_id / 30000000) + "/" + (product_id / 1000) + "/"
				+ product_id);
	}

	public String getResFleaPath() {
		int product_id = getFleaProductID();
		return ConfigManage.getWebResURL("item_flea_market/"
				+ product_id / 1000 + "/" + product_id);
	}

	public String getResSystemFleaPath() {
		int product_id = getSystemFleaProductID();
		return ConfigManage.getWebResURL("item_design_official/"
				+ product_id / 1000 + "/" + product_id);
	}

	/**
	 * Tries the official flea id first, then the flea id, then the DIY user path, and falls back
	 * to the system path. The trailing dot lets getIcon append FILE_ICON directly.
	 */
	protected String getResPath() {
		String resPath = ".";
		if (getSystemFleaProductID() > 0) {
			resPath = getResSystemFleaPath()+resPath;
		} else if (getFleaProductID() > 0) {
			resPath = getResFleaPath()+resPath;
		} else {
			if (isDIY()) {
				resPath = getResUserPath()+resPath;
			} else {
				resPath = getResSysPath()+resPath;
			}
		}
		return resPath;
	}

	@Override
	public String getIcon() {
		return getResPath() + FILE_ICON;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}

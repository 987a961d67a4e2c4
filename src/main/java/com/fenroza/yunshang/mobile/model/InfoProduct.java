/*
 * Holds one product's catalogue data in public snake_case fields with bean-style accessors, and
 * derives flags and resource URLs from them. Integer flags such as can_diy, nature, is_bind and
 * bind are read back as Booleans, with 1 meaning true. getIcon builds on getResSysPath, which asks
 * the overridable getSystemProductID for the last path segment. At this level that getter and both
 * flea-market id getters return null, so InfoSysProduct and InfoUserProduct supply the real ids.
 * getFunctionMoney and getFunctionGold always return 0, and getPreview returns null.
 */
package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;

public class InfoProduct {
	public String id;
	public int category_id;
	public int can_diy;
	public int max_duration;
	public int brand_id;
	public String brand_name;
	public int dress_sex;
	public int level_required;
	public int maker_id;
	public String maker_name;
	public String make_date;
	public String custom_def;
	public String function_id;
	public int status;
	public String name;
	public String description;
	public int nature;
	public int gold;
	public int money;
	public int type;
	public int duration;
	public int amount;
	public int on_sale;
	public int expiry_hour;
	public int is_bind;
	public int bind;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCategoryId() {
		return category_id;
	}

	public void setCategoryId(int category_id) {
		this.category_id = category_id;
	}

	public int getCanDiy() {
		return can_diy;
	}

	public void setCanDiy(int can_diy) {
		this.can_diy = can_diy;
	}

	public int getMaxDuration() {
		return max_duration;
	}

	public void setMaxDuration(int max_duration) {
		this.max_duration = max_duration;
	}

	/**
	 * dress_sex is exposed as getSex/setSex, and isMale and isFemale read it through getSex.
	 */
	public int getSex() {
		return dress_sex;
	}

	public void setSex(int dress_sex) {
		this.dress_sex = dress_sex;
	}

	public int getLevelRequired() {
		return level_required;
	}

	public void setLevelRequired(int level_required) {
		this.level_required = level_required;
	}

	public int getMakerId() {
		return maker_id;
	}

	public void setMakerId(int maker_id) {
		this.maker_id = maker_id;
	}

	public String getMakerName() {
		return maker_name;
	}

	public void setMakerName(String maker_name) {
		this.maker_name = maker_name;
	}

	public String getMakeDate() {
		return make_date;
	}

	public void setMakeDate(String make_date) {
		this.make_date = make_date;
	}

	public String getCustomDef() {
		return custom_def;
	}

	public void setCustomDef(String custom_def) {
		this.custom_def = custom_def;
	}

	public String getFunctionId() {
		return function_id;
	}

	public void setFunctionId(String function_id) {
		this.function_id = function_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getNature() {
		return nature;
	}

	public void setNature(int nature) {
		this.nature = nature;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * Returns the same maker_id as getMakerId; getFunctionID likewise returns the same value as
	 * getFunctionId.
	 */
	public int getMakerID() {
		return maker_id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getGold() {
		return gold;
	}

	public int getMoney() {
		return money;
	}

	public String getPreview() {
		return null;
	}

	public String getFunctionID() {
		return function_id;
	}

	public int getDuration() {
		return duration;
	}

	public int getAmount() {
		return amount;
	}

	/**
	 * getIcon appends this extension after a dot, and InfoUserProduct.getIcon uses it too. It is
	 * static and not final, so reassigning it changes the icon URL of every instance.
	 */
	public static String FILE_ICON = "htm";

	public Boolean isCanDIY() {
		return getCanDiy() == 1 ? true : false;
	}

	public Boolean isCanPileUp() {
		return getNature() == 1 ? true : false;
	}

	/**
	 * An item is splittable only when more than one unit is held, so an amount of 1 or 0 gives
	 * false.
	 */
	public Boolean isCanSplit() {
		return getAmount() > 1;
	}

	public int getFunctionMoney() {
		return 0;
	}

	public int getFunctionGold() {
		return 0;
	}

	public String getSystemProductID() {
		return null;
	}

	public Integer getSystemFleaProductID() {
		return null;
	}

	public Integer getFleaProductID() {
		return null;
	}

	/**
	 * The middle path segment is the literal "0". With a system product id of "AB123", the
	 * argument becomes "product/item/0/AB123" before ConfigManage resolves it.
	 */
	public String getResSysPath() {
		return ConfigManage.getResURL("product/item/" + "0" + "/" + getSystemProductID());
	}

	public int getType() {
		return type;
	}

	public String getIcon(){
		return getResSysPath() + "." + FILE_ICON;
	}

	/**
	 * Returns true for every dress_sex except 1. isFemale is true for every value except 2, so an
	 * unset value of 0 makes both return true.
	 */
	public Boolean isMale() {
		return getSex() != 1;
	}

	public Boolean isFemale() {
		return getSex() != 2;
	}

	/**
	 * Shortens ids longer than seven characters by keeping the first two characters and replacing
	 * the rest with its integer value modulo 100000. For example, "AB12345678" gives 12345678 %
	 * 100000 = 45678, so the result is "AB45678", and leading zeros in the tail are lost. Null and
	 * ids of seven characters or fewer come back unchanged. Integer.parseInt throws
	 * NumberFormatException if the tail is not a decimal int.
	 */
	public static String getResSystemProductID(String id) {
		if (id == null) {
			return id;
		}
		if (id.length() > 7) {
			int _tempID = Integer.parseInt(id.substring(2)) % 100000;
			id = id.substring(0, 2) + _tempID;
		}
		return id;
	}

	public Boolean hasBrand() {
		return getBrandId() > 0;
	}

	public int getBrandId() {
		return brand_id;
	}

	public void setBrandId(int brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrandName() {
		return brand_name;
	}

	public void setBrandName(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getShareResSystemProductID() {
		return null;
	}

	/**
	 * canBind reads is_bind while isBind reads bind; the two flags are set separately.
	 */
	public Boolean canBind() {
		return getIsBind() == 1;
	}

	public Boolean isBind() {
		return getBind() == 1;
	}

	public String getBrandLogo() {
		return getLogoPicUrl(getBrandId());
	}

	/**
	 * Logos are bucketed by thousands, so brand 12345 maps to "brand/12/12345.png". A zero or
	 * negative id gives an empty string, and that is what getBrandLogo returns when brand_id is
	 * unset.
	 */
	public String getLogoPicUrl(int brandId) {
		if (brandId > 0) {
			return ConfigManage.getWebResURL("brand/" + (brandId / 1000) + "/"
					+ brandId + ".png");
		}
		return "";
	}

	public int getOnSale() {
		return on_sale;
	}

	public void setOnSale(int on_sale) {
		this.on_sale = on_sale;
	}

	public int getExpiryHour() {
		return expiry_hour;
	}

	public void setExpiryHour(int expiry_hour) {
		this.expiry_hour = expiry_hour;
	}
	public void setBind(int bind){
		this.bind=bind;
	}

	public void setIsBind(int is_bind){
		this.is_bind=is_bind;
	}

	public int getIsBind(){
		return is_bind;
	}

	public int getBind(){
		return bind;
	}
}

package com.fenroza.yunshang.mobile.interfaces.api;

import java.util.Date;

/**
 * 显示商品和道具的接口，也就是物品接口。
 */
public interface Product {
	/** 获取ID */
	int getID();

	/** 获取名称 */
	String getName();

	/** 获取类型 */
	int getType();

	/** 获取产品的图标 */
	String getIcon();

	/** 获取这个资产能不能DIY */
	Boolean isCanDIY();

	/** 获取描述 */
	String getDescription();

	/** 获取小预览图 */
	String getPreview();

	/** 获取数量/剩余量 */
	int getAmount();

	/** 获取等级需求 */
	int getLevelRequired();

	/** 获取获得时间 */
	Date getMakeDate();

	/** 获取金币价格 */
	int getGold();

	/** 获取金钱价格 */
	int getMoney();

	/** 获取持续时间 */
	int getDuration();

	/** 获取最大持续时间 */
	int getMaxDuration();

	/** 获取功能ID (功能道具) */
	String getFunctionID();

	/** 获取功能金币 (功能道具) */
	int getFunctionGold();

	/** 获取功能金钱 (功能道具) */
	int getFunctionMoney();

	/** 获取创建者ID */
	int getMakerID();

	/** 获取创建者名称 */
	String getMakerName();

	/** 获取唯一ID(系统产品ID) */
	String getSystemProductID();

	/** 获取分享源系统产品ID */
	String getShareResSystemProductID();

	/**
	 * 获取道具类型ID
	 */
	int getCateID();

	/**
	 * 获取该道具的类型名字
	 */
	String getCateName();

	/**
	 * 获取自定义字符串
	 */
	String getCustomDef();
	/**
	 * 获得纹理
	 */
	String getTexture();

	/**
	 * 获取性别
	 */
	int getSex();

	/**
	 * 是否是男性道具
	 */
	Boolean isMale();

	/**
	 * 是否是女性道具
	 */
	Boolean isFemale();

	/**
	 * 是否绑定
	 */
	Boolean isBind();

	/**
	 * 是否可以绑定
	 */
	Boolean canBind();

	/**
	 * 获取可否累加。
	 */
	Boolean isCanPileUp();
	
	/**
	 * 是否可分解
	 */
	Boolean isCanSplit();
}

package com.fenroza.yunshang.mobile.model;

/**
 * 
 * 排行榜对象
 * 
 */
public class RankingInfo {
}

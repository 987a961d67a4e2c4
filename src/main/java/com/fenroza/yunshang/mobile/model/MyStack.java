/*
 * Last-in-first-out stack of maps kept at the head of a LinkedList. getTop and pop return null on
 * an empty stack instead of throwing.
 */
package com.fenroza.yunshang.mobile.model;

import java.util.LinkedList;
import java.util.Map;

public class MyStack {
	LinkedList<Map<String,Object>> linkList=new LinkedList<Map<String,Object>>();
	public MyStack(){
		
	}
	/**
	 * 入栈
	 */
	public void push(Map<String,Object> map){
		linkList.addFirst(map);
	}
	/**
	 * 是否为空
	 */
	public boolean isEmpty(){
		return linkList.isEmpty();
	}
	public void clear(){
		linkList.clear();
	}
	/**
	 * 获取顶部记录
	 */
	public Map<String,Object> getTop(){
		if(!linkList.isEmpty()){
			return linkList.getFirst();
		}
		return null;
	}
	
	/**
	 * 出栈
	 */
	public Map<String,Object> pop(){
		if(!linkList.isEmpty()){
			return linkList.removeFirst();
		}else{
			return null;
		}
	}
	public int getSize(){
		return linkList.size();
	}
}

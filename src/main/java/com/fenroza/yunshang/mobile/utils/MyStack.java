/*
 * Keeps a last-in, first-out stack of string-keyed maps on a LinkedList whose head is the top, so
 * push, getTop and pop all work at the head in constant time.
 */
package com.fenroza.yunshang.mobile.utils;

import java.util.LinkedList;
import java.util.Map;

/**
 * 自己实现的一个栈，使用LinkedList，方便添加删除。
 *
 */
public class MyStack {
    LinkedList<Map<String, Object>> linkList = new LinkedList<Map<String, Object>>();

    public MyStack() {
        super();

    }

    /**
     * 在链表首部插入
     *
     * @param map
     */
    public void push(Map<String, Object> map) {
        linkList.addFirst(map);
    }

    /**
     * 判断链表是否为空链表，为空返回true
     *
     * @return
     */
    public boolean isEmpty() {
        return linkList.isEmpty();
    }

    /**
     * 清空列表
     */
    public void clear() {
        linkList.clear();
    }

    /**
     * 返回首部结点的值，但是并没有删掉
     *
     * @return
     */
    public Map<String, Object> getTop() {
        // Returns null instead of throwing NoSuchElementException on an empty stack; because
        // LinkedList accepts a pushed null map, a null result alone does not prove the stack is
        // empty.
        if (!linkList.isEmpty()) {
            return linkList.getFirst();
        } else {
            return null;
        }
    }

    /**
     * 删除首部结点，并返回
     *
     * @return
     */
    public Map<String, Object> pop() {
        if (!linkList.isEmpty()) {
            return linkList.removeFirst();
        } else {
            return null;
        }
    }

    /**
     * 返回此链表的长度
     *
     * @return
     */
    public int getSize() {
        return linkList.size();
    }
}

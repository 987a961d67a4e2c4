/*
 * Wraps the login and registration calls. Each method issues one NetServer request and reshapes
 * the JSON reply into a string-keyed map. The three methods that return a user share one pattern:
 * they read "errno" as either a string or an integer, and on 0 they add the user parsed by
 * YunshangUtil.praseUser, the "Token" value and related fields. The two phone methods read "errno"
 * by a direct cast and store it under "errNo", a different key from the "errno" the others use.
 */
package com.fenroza.yunshang.mobile.message.service;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.interfaces.api.NetServer;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录相关
 */
public class LoginService {
    /**
     * 登录
     *
     * @param mobile   手机号
     * @param password 密码
     * @param platform 平台 ios：1，android：2
     * @param address
     * @return
     * @throws Exception
     */
    public static Map<String, Object> loginLive(String mobile, String password, String platform, String address) throws Exception {
        Map<String, Object> loginMap = new HashMap<String, Object>() ;
        List<Object> userList = new ArrayList<>();
        // The reply is not parsed; the raw JSON text goes back under "result" for the caller to
        // decode.
        String strResult = new NetServer().login(ConfigManage.VERSION, mobile, password, platform, address);
        loginMap.put("result", strResult);
        return loginMap;
    }

    //注册新账号
    public static Map<String, Object> setPersonInfo(String token, String nickname, int gender, int age) throws Exception {
        Map<String, Object> userInfoMap = new HashMap<>();
        int errNo;
        List<Object> userList = new ArrayList<>();
        String result = new NetServer().setPersonInfo(token, nickname, gender, age);
        JSONObject resultJson = new JSONObject(result);
        // errno may arrive as "0" or 0. A string like "abc" makes parseInt throw
        // NumberFormatException, and any other type, such as a long or double, throws a bare
        // Exception. The put inside the string branch is overwritten by the final put, so "errno"
        // ends up in the map either way.
        Object objErrno = resultJson.get("errno");
        if (objErrno instanceof String) {
            errNo = Integer.parseInt((String) objErrno);
            userInfoMap.put("errno", errNo);
        } else if (objErrno instanceof Integer) {
            errNo = (Integer) objErrno;
        } else {
            throw new Exception();
        }
        // On success both "Token" and "message_count" are required. A missing one throws, so no
        // partial map is returned.
        if (errNo == 0) {
            userList.add(YunshangUtil.praseUser(resultJson));
            userInfoMap.put("token", resultJson.getString("Token"));
            userInfoMap.put("message_count", resultJson.getInt("message_count"));
            userInfoMap.put("result", userList);
        }
        userInfoMap.put("errno", errNo);
        return userInfoMap;
    }

    //验证token
    public static Map<String, Object> verifyLogin(String token) throws Exception {
        Map<String, Object> userInfoMap = new HashMap<>();
        int errNo;
        List<Object> userList = new ArrayList<>();
        String result = new NetServer().verifyLogin(token);
        JSONObject resultJson = new JSONObject(result);
        // Uses the same errno handling as setPersonInfo. Success adds "token" and a one-element
        // "result" list but no "message_count".
        Object objErrno = resultJson.get("errno");
        if (objErrno instanceof String) {
            errNo = Integer.parseInt((String) objErrno);
            userInfoMap.put("errno", errNo);
        } else if (objErrno instanceof Integer) {
            errNo = (Integer) objErrno;
        } else {
            throw new Exception();
        }
        if (errNo == 0) {
            userList.add(YunshangUtil.praseUser(resultJson));
            userInfoMap.put("token", resultJson.getString("Token"));
            userInfoMap.put("result", userList);
        }
        userInfoMap.put("errno", errNo);
        return userInfoMap;
    }

    //一键注册
    public static Map<String, Object> registOneKey(String username, String password) throws Exception {
        Map<String, Object> userInfoMap = new HashMap<>();
        int errNo;
        List<Object> userList = new ArrayList<>();
        String result = new NetServer().registOneKey(ConfigManage.VERSION, username, password);
        JSONObject resultJson = new JSONObject(result);
        // Uses the same errno handling and success keys as verifyLogin.
        Object objErrno = resultJson.get("errno");
        if (objErrno instanceof String) {
            errNo = Integer.parseInt((String) objErrno);
            userInfoMap.put("errno", errNo);
        } else if (objErrno instanceof Integer) {
            errNo = (Integer) objErrno;
        } else {
            throw new Exception();
        }
        if (errNo == 0) {
            userList.add(YunshangUtil.praseUser(resultJson));
            userInfoMap.put("token", resultJson.getString("Token"));
            userInfoMap.put("result", userList);
        }
        userInfoMap.put("errno", errNo);
        return userInfoMap;
    }

    /**
     * 普通注册/重置密码
     *
     * @param phone      手机号
     * @param password   密码
     * @param code       验证码
     * @param actionFlag （1:注册 2：重置密码）
     * @return
     * @throws Exception
     */
    public static Map<String, Object> normalRegist(String phone, String password, String code, int actionFlag) throws Exception {
        Map<String, Object> userInfoMap = new HashMap<>();
        int errNo;
        String token = "";
        String result = new NetServer().normalRegist(phone, password, code, actionFlag);
        JSONObject resultJson = new JSONObject(result);
        // The cast assumes errno is a JSON integer; a string value would throw ClassCastException.
        // The token defaults to "" when "Token" is absent, so callers always get a non-null
        // string.
        errNo = (Integer) resultJson.get("errno");
        if (resultJson.has("Token")) {
            token = (String) resultJson.get("Token");
        }
        userInfoMap.put("errNo", errNo);
        userInfoMap.put("token", token);
        return userInfoMap;
    }

    /**
     * 检测手机号状态
     *
     * @param phone
     * @return
     * @throws Exception
     */
    public static Map<String, Object> checkPhoneNumStatus(String phone) throws Exception {
        Map<String, Object> userInfoMap = new HashMap<>();
        int errNo;
        String result = new NetServer().checkPhoneNumStatus(phone);
        JSONObject resultJson = new JSONObject(result);
        // Only the errno code is returned, under "errNo", and it must be a JSON integer for the
        // cast to succeed.
        errNo = (Integer) resultJson.get("errno");
        userInfoMap.put("errNo", errNo);
        return userInfoMap;
    }
}

/*
 * Asks the server through NetServer to delete one comment and reports the outcome as a map.
 */
package com.fenroza.yunshang.mobile.message.service;

import com.fenroza.yunshang.mobile.interfaces.api.NetServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentService {

    public static Map<String,Object> deleteComment(String token, String userId, String commentId) throws Exception{
        Map<String,Object> result = new HashMap<>();

        NetServer openServer = new NetServer();
        String response = openServer.deleteComment(token, userId, commentId);
        JSONObject json = new JSONObject(response);
        // An empty map means the reply had no error field; otherwise the raw error value is kept
        // as it came, not converted to a string.
        if(json.has("error")){
            result.put("error",json.get("error"));
        }

        return result;
    }
}

/*
 * Walks an account through LoginService. A wrong password is refused, and the first good login
 * answers with the account id and an openid under the key "password". verifyLogin refuses until
 * setPersonInfo gives a nickname, and after that the login answer parses to the same user with a
 * uuid. The second test checks the errno for a taken nickname and a blank one.
 */
package com.fenroza.yunshang.mobile.message.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest extends BackendTest {

    /**
     * loginLive returns its answer as a JSON string under "result"; it is parsed here so the tests
     * can read its fields.
     */
    private static JSONObject login(String phone, String password) throws Exception {
        return new JSONObject((String) LoginService.loginLive(phone, password, "0", "").get("result"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNewAccountSetsItsNicknameThenLogsInByPasswordOrOpenid() throws Exception {
        int id = backend.register("13800000001", "secret");
        assertTrue(login("13800000001", "wrong").has("error"));

        JSONObject setInfo = login("13800000001", "secret");
        assertEquals(id, setInfo.getInt("jianghuId"));
        String openid = setInfo.getString("password");
        // verifyLogin gives -66 while the account has no nickname yet, and 0 once setPersonInfo
        // has run.
        assertEquals(-66, LoginService.verifyLogin(openid).get("errno"));

        Map<String, Object> registered = LoginService.setPersonInfo(openid, "Ann", 1, id);
        assertEquals(0, registered.get("errno"));
        assertEquals("Ann", ((List<User>) registered.get("result")).get(0).getNickname());

        JSONObject loggedIn = login("13800000001", "secret");
        assertEquals(String.valueOf(id), YunshangUtil.praseUser(loggedIn).getUserId());
        assertTrue(loggedIn.getString("uuid").length() > 0);
        assertEquals(0, LoginService.verifyLogin(openid).get("errno"));
    }

    @Test
    public void aNicknameInUseOrEmptyIsRefused() throws Exception {
        signUp("13800000001", "Ann");
        int id = backend.register("13800000002", "secret");
        String openid = login("13800000002", "secret").getString("password");
        // The errno is -59 for a nickname another account holds and -67 for one that is only
        // whitespace.
        assertEquals(-59, LoginService.setPersonInfo(openid, "Ann", 0, id).get("errno"));
        assertEquals(-67, LoginService.setPersonInfo(openid, " ", 0, id).get("errno"));
    }
}

// Stand-in for Tencent's QQ SDK session token (com.tencent.connect.auth.QQToken); the stand-in SDK holds no session.
package com.tencent.connect.auth;

public class QQToken {
}

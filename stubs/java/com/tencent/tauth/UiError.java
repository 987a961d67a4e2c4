// Stand-in for Tencent's QQ SDK error (com.tencent.tauth.UiError); the stand-in SDK never reports one.
package com.tencent.tauth;

public class UiError {
}

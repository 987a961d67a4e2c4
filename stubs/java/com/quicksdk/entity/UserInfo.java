// Stand-in for QuickSDK's signed-in user (com.quicksdk.entity.UserInfo); the stand-in SDK never has one.
package com.quicksdk.entity;

public class UserInfo {
}

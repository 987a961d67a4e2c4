// Stand-in for MobTech's SMS SDK exception (cn.smssdk.UserInterruptException): the data of a request the user broke off.
package cn.smssdk;

public class UserInterruptException extends Exception {
}

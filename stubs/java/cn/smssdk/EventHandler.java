// Stand-in for MobTech's SMS SDK event handler (cn.smssdk.EventHandler): SMSSDK reports each request's outcome to it.
package cn.smssdk;

public abstract class EventHandler {
    public abstract void afterEvent(int event, int result, Object data);
}

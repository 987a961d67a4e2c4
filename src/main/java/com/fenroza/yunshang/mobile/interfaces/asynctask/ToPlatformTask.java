/*
 * Runs TaskService.toPlatformData off the main thread with five string arguments and reports the
 * outcome to an IFinishTaskCallback on the main thread. executeTask stores the callback before
 * starting the task, so the callback must be passed there for any result to reach it.
 */
package com.fenroza.yunshang.mobile.interfaces.asynctask;

import android.os.AsyncTask;

import com.fenroza.yunshang.mobile.message.service.TaskService;

import java.util.Map;

public class ToPlatformTask extends AsyncTask<String, Void, Boolean> {
    private IFinishTaskCallback mCallback;
    private Map<String, Object> resultMap;

    @Override
    protected Boolean doInBackground(String... params) {
        boolean result = true;
        // An exception here marks the run as failed, and onPostExecute then calls neither callback
        // method.
        try {
            resultMap = TaskService.toPlatformData(params[0], params[1],
                    params[2], params[3], params[4]);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            // An "error" entry selects onFailed; without one, the "name" entry is passed to
            // onSuccess as the group ID.
            String error = (String)resultMap.get("error");
            if (error == null) {
                setSuccess((String)resultMap.get("name"));
            } else {
                setFailed(error);
            }
        }
        super.onPostExecute(result);
    }

    private void setSuccess(String groupID) {
        if (null != mCallback) {
            mCallback.onSuccess(groupID);
        }
    }

    private void setFailed(String error) {
        if (null != mCallback) {
            mCallback.onFailed(error);
        }
    }

    public void executeTask(IFinishTaskCallback callback, String... params) {
        mCallback = callback;
        execute(params);
    }

    public interface IFinishTaskCallback {
        void onSuccess(String groupID);

        void onFailed(String error);
    }
}

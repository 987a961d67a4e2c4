package com.bravitor.account.ui;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.FragmentActionListener;
import com.bravitor.account.net.ApiClient;

import java.io.Serializable;

/**
 * Base of the login screens. Serializable so that ApiClient can hand the screen that sent a
 * request back with its answer.
 */
public class BaseFragment2 extends Fragment implements Serializable {
    protected FragmentActionListener listener;
    protected FragmentActionListener fragmentListener;
    protected Handler messageHandler;
    protected Handler callbackHandler;
    protected LoginSDKActivity loginActivity;
    protected ApiClient accountRequester;
    protected ApiClient requester;

    /** The screens read the host under either name, so both are set. */
    public void setFragmentListener(FragmentActionListener listener) {
        this.listener = listener;
        this.fragmentListener = listener;
    }

    public void setHandler(Handler handler) {
        this.messageHandler = handler;
    }
}

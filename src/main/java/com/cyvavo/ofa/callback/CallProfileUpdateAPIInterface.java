package com.cyvavo.ofa.callback;

/** What the host's save item runs: the profile tab's update call. */
public interface CallProfileUpdateAPIInterface {
    void callProfileUpdateApi();
}

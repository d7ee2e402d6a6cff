package com.elvavel.callback;

/** Reports the end of a background task (such as a token call) under the tag it was started with. */
public interface OnTaskCompletionListener {
    void taskComplete(boolean status, String tag, Object object);
}

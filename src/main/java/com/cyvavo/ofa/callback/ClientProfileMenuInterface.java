package com.cyvavo.ofa.callback;

/** The profile tab tells its host whether the save item is wanted. */
public interface ClientProfileMenuInterface {
    void getMenuItem(boolean isShow);
}

/*
 * Stores a client name for a filter list together with whether that entry is currently selected.
 */
package com.cyvavo.ofa.model;

public class SIPClientFilterModel {
    String filterClientName;
    boolean isSelected;

    public String getFilterClientName() {
        return filterClientName;
    }

    public void setFilterClientName(String filterClientName) {
        this.filterClientName = filterClientName;
    }

    /**
     * Selection defaults to false until setSelected is called.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

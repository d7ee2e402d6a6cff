/*
 * Carries the two identifiers of an act-now delete request, stored and returned unchanged as
 * strings.
 */
package com.cyvavo.ofa.model.request;

public class ActNowDelete {
    private String actionStatusId;
    private String onlineChildTrxnRegisterId;

    public String getActionStatusId() {
        return actionStatusId;
    }

    public void setActionStatusId(String actionStatusId) {
        this.actionStatusId = actionStatusId;
    }

    /**
     * This getter and setter pair exposes the property name onlineTrxnRegisterId while writing the
     * onlineChildTrxnRegisterId field.
     */
    public String getOnlineTrxnRegisterId() {
        return onlineChildTrxnRegisterId;
    }

    public void setOnlineTrxnRegisterId(String onlineTrxnRegisterId) {
        this.onlineChildTrxnRegisterId = onlineTrxnRegisterId;
    }
}

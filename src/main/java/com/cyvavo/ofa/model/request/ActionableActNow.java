/*
 * Carries a contact ID, a last-sync time and a day count for an actionable act-now request, each
 * exposed through a getter and setter.
 */
package com.cyvavo.ofa.model.request;

public class ActionableActNow {
    private String contactId;
    /**
     * All values are kept as strings, including the day count, with no parsing or range check
     * here.
     */
    private String lastSyncDateTime;
    private String noofDays;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getNoofDays() {
        return noofDays;
    }



    public void setNoofDays(String noofDays) {
        this.noofDays = noofDays;
    }

    public String getLastSyncDateTime() {
        return lastSyncDateTime;
    }

    public void setLastSyncDateTime(String lastSyncDateTime) {
        this.lastSyncDateTime = lastSyncDateTime;
    }
}

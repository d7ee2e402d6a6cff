/*
 * Carries party ID, contact ID and last-sync time for an asset list request. It is built either
 * all at once through the three-argument constructor or empty and then filled by setters.
 */
package com.cyvavo.ofa.model.request;

public class AssetList {
    private String partyId;
    private String contactId;
    private String lastSyncDateTime;

    /**
     * Arguments are assigned in declared order; all three are Strings, so swapped arguments
     * compile without error.
     */
    public AssetList(String partyId, String contactId, String lastSyncDateTime) {
        this.partyId = partyId;
        this.contactId = contactId;
        this.lastSyncDateTime = lastSyncDateTime;
    }

    /**
     * Leaves every field null until the matching setter is called.
     */
    public AssetList() {
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getLastSyncDateTime() {
        return lastSyncDateTime;
    }

    public void setLastSyncDateTime(String lastSyncDateTime) {
        this.lastSyncDateTime = lastSyncDateTime;
    }
}

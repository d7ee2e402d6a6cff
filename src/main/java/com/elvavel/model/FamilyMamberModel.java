/*
 * A plain holder for one member row that a screen fills through setters and reads through getters:
 * id, display name, SIP total and the member's scheme list. The list is stored and returned as the
 * same reference, so changes made through it show in the model.
 */
package com.elvavel.model;

import com.elvavel.model.response.SchemeDataModel;

import java.util.ArrayList;

/** One member on the My SIP dashboard: name, SIP total and the schemes shown for the member. */
public class FamilyMamberModel {
    private String memberId;
    private String memberName;
    /**
     * Kept as text; any summing or formatting happens outside this class.
     */
    private String singleMemberTotalSipAmount;
    private ArrayList<SchemeDataModel> mySipSchemeList;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getSingleMemberTotalSipAmount() {
        return singleMemberTotalSipAmount;
    }

    public void setSingleMemberTotalSipAmount(String singleMemberTotalSipAmount) {
        this.singleMemberTotalSipAmount = singleMemberTotalSipAmount;
    }

    public ArrayList<SchemeDataModel> getMySipSchemeList() {
        return mySipSchemeList;
    }

    public void setMySipSchemeList(ArrayList<SchemeDataModel> mySipSchemeList) {
        this.mySipSchemeList = mySipSchemeList;
    }
}

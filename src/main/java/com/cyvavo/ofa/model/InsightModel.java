/*
 * Holds one insight entry as five plain strings: type, link, knowledge-box ID, viewed marker and
 * flag. Values are only stored and returned through matching getter and setter pairs, with no
 * checks or conversion.
 */
package com.cyvavo.ofa.model;

public class InsightModel {
    /**
     * Fields have package access, so other classes in this package can read or write them directly
     * without the accessors.
     */
    String Type;
    String Url;
    String knowledgeBoxID;
    /**
     * The viewed state is kept as a String rather than a boolean.
     */
    String isViewed;
    String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getKnowledgeBoxID() {
        return knowledgeBoxID;
    }

    public void setKnowledgeBoxID(String knowledgeBoxID) {
        this.knowledgeBoxID = knowledgeBoxID;
    }

    public String getIsViewed() {
        return isViewed;
    }

    public void setIsViewed(String isViewed) {
        this.isViewed = isViewed;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}

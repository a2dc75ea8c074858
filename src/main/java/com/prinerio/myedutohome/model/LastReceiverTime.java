/*
 * Carries three strings, messageType, receiverTime and objectid, through plain getters and
 * setters.
 */
package com.prinerio.myedutohome.model;

public class LastReceiverTime {
    private String messageType;
    /**
     * Kept as text with no parsing, so any ordering or comparison must be done by the caller on
     * the raw string.
     */
    private String receiverTime;
    private String objectid;

    public String getObjectid() {
        return objectid;
    }

    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getReceiverTime() {
        return receiverTime;
    }

    public void setReceiverTime(String receiverTime) {
        this.receiverTime = receiverTime;
    }
}

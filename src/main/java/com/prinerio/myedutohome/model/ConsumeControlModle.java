/*
 * Carries four string values, controllerType, controllerAmount, cardStuats and applyCard, through
 * plain getters and setters.
 */
package com.prinerio.myedutohome.model;

public class ConsumeControlModle {
    private String controllerType;
    /**
     * Stored as text with no parsing or checks. Any caller that treats it as a number must convert
     * it and handle null or malformed text itself.
     */
    private String controllerAmount;
    private String cardStuats;
    private String applyCard;

    public String getControllerType() {
        return controllerType;
    }

    public void setControllerType(String controllerType) {
        this.controllerType = controllerType;
    }

    public String getControllerAmount() {
        return controllerAmount;
    }

    public void setControllerAmount(String controllerAmount) {
        this.controllerAmount = controllerAmount;
    }

    public String getCardStuats() {
        return cardStuats;
    }

    public void setCardStuats(String cardStuats) {
        this.cardStuats = cardStuats;
    }

    public String getApplyCard() {
        return applyCard;
    }

    public void setApplyCard(String applyCard) {
        this.applyCard = applyCard;
    }
}

/*
 * Carries three strings, cons_time, orderNum and x_money, through plain getters and setters.
 */
package com.prinerio.myedutohome.model;

public class RechargeBalance {
    /**
     * All values are kept as text, so no date parsing or money arithmetic happens here.
     */
    private String cons_time;
    private String orderNum;
    private String x_money;

    public String getX_money() {
        return x_money;
    }

    public void setX_money(String x_money) {
        this.x_money = x_money;
    }

    public String getCons_time() {
        return cons_time;
    }

    public void setCons_time(String cons_time) {
        this.cons_time = cons_time;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}

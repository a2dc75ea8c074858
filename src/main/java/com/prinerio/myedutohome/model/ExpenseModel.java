/*
 * Holds two strings, Cons_Time and X_Money. The setters' lower-case parameter names are what make
 * each unqualified assignment target the field.
 */
package com.prinerio.myedutohome.model;

public class ExpenseModel {
    private String Cons_Time;
    private String X_Money;

    public String getCons_Time() {
        return Cons_Time;
    }

    public void setCons_Time(String cons_Time) {
        Cons_Time = cons_Time;
    }

    public String getX_Money() {
        return X_Money;
    }

    public void setX_Money(String x_Money) {
        X_Money = x_Money;
    }
}

/*
 * Carries seven string values for one record, student_user_id, U_name, Cons_Fare, Cons_Time,
 * X_Money, message_type and adr, through getters and setters that store them unchanged.
 */
package com.prinerio.myedutohome.model;

public class ExpenseCalendarModel {
    private String student_user_id;
    /**
     * The setters for the capitalised fields assign without "this." and rely on the parameter name
     * differing in case, such as cons_Fare versus Cons_Fare. Renaming a parameter to match its
     * field would turn that assignment into a self-assignment.
     */
    private String U_name;
    private String Cons_Fare;
    /**
     * Time and money values are kept as text, so no parsing, rounding or format check happens
     * here.
     */
    private String Cons_Time;
    private String X_Money;
    private String message_type;
    private String adr;

    public String getStudent_user_id() {
        return student_user_id;
    }

    public void setStudent_user_id(String student_user_id) {
        this.student_user_id = student_user_id;
    }

    public String getAdr() {
        return adr;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    public String getCons_Fare() {
        return Cons_Fare;
    }

    public void setCons_Fare(String cons_Fare) {
        Cons_Fare = cons_Fare;
    }

    public String getU_name() {
        return U_name;
    }

    public void setU_name(String u_name) {
        U_name = u_name;
    }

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

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }
}

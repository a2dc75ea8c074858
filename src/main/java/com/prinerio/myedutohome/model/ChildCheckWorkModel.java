/*
 * Carries four values, readStatus, stuUserId, nowDate and attendanceMsg, through getters and
 * setters with no checks or conversion.
 */
package com.prinerio.myedutohome.model;

public class ChildCheckWorkModel {
    /**
     * readStatus is a primitive int, so an unset value reads as 0 rather than null. The three
     * string fields read null until set.
     */
    private int readStatus;
    private String stuUserId;
    private String nowDate;
    private String attendanceMsg;


    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getStuUserId() {
        return stuUserId;
    }

    public void setStuUserId(String stuUserId) {
        this.stuUserId = stuUserId;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public String getAttendanceMsg() {
        return attendanceMsg;
    }

    public void setAttendanceMsg(String attendanceMsg) {
        this.attendanceMsg = attendanceMsg;
    }
}

/*
 * Carries three strings, eduworkTeacherList, eduworkStudentList and parentStudent, through plain
 * getters and setters.
 */
package com.prinerio.myedutohome.model;

public class MaillistInfo {
    /**
     * These list-named values are single String fields, not collections. Any splitting or parsing
     * of their contents is left to whoever reads them.
     */
    private String eduworkTeacherList;
    private String eduworkStudentList;
    private String parentStudent;

    public String getParentStudent() {
        return parentStudent;
    }

    public void setParentStudent(String parentStudent) {
        this.parentStudent = parentStudent;
    }

    public String getEduworkTeacherList() {
        return eduworkTeacherList;
    }

    public void setEduworkTeacherList(String eduworkTeacherList) {
        this.eduworkTeacherList = eduworkTeacherList;
    }

    public String getEduworkStudentList() {
        return eduworkStudentList;
    }

    public void setEduworkStudentList(String eduworkStudentList) {
        this.eduworkStudentList = eduworkStudentList;
    }
}

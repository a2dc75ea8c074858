/*
 * Holds one string, eduworkSubjectName, read and written through a plain getter and setter. Null
 * is accepted.
 */
package com.prinerio.myedutohome.model;

public class EduwordSubjectInfo {
    private String eduworkSubjectName;

    public String getEduworkSubjectName() {
        return eduworkSubjectName;
    }

    public void setEduworkSubjectName(String eduworkSubjectName) {
        this.eduworkSubjectName = eduworkSubjectName;
    }
}

/*
 * A student's name with the list of parent records, both read-only.
 */
package com.prinerio.myedutohome.model;

import java.util.ArrayList;

/**
 * 学生的监护人
 */
public class FamilyTiesModel {
	private String studentName;
	private ArrayList<ParentVoListModel> parentVoList;

	public String getStudentName() {
		return studentName;
	}

	public ArrayList<ParentVoListModel> getParentVoList() {
		return parentVoList;
	}
}

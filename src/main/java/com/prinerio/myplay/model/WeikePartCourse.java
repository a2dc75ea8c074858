/*
 * Holds lists of grades and subjects, each MySubject linking to its grade through a shared gradeId
 * string.
 */
package com.prinerio.myplay.model;

import java.util.List;

public class WeikePartCourse {
	
	public List<WeikePartCourse.MyGrade> li_myGrade;
	public List<WeikePartCourse.MySubject> li_mySubject;
	
	//我的年级
	public class MyGrade{
		
		public String gradeId,gradeCode,gradeName;
	}
	
	//我的学科
	public class MySubject{
		
		public String gradeId,subjectCode,subjectName;
	}

}

/*
 * Bundles the metadata of one course file into four groups: general info, course details,
 * authorship and editing software. Constructing a WeikeProperty builds General, Authorization and
 * Software with their defaults, so each instance gets a fresh random id. Course is left null and
 * must be supplied through setCourse. The groups are plain public-field holders, so callers read
 * and write their fields directly.
 */
package com.prinerio.myplay.model;

import com.prinerio.myplay.util.TimeRender;

import java.util.UUID;

public class WeikeProperty {

	private General general;
	private Course course;
	private Authorization authorization;
	private Software software;

	/**
	 * Course is not created here, so getCourse returns null until setCourse is called.
	 */
	public WeikeProperty() {
		this.general = new General();
		this.authorization = new Authorization();
		this.software = new Software();
	}

	public General getGeneral() {
		return general;
	}

	public void setGeneral(General general) {
		this.general = general;
	}

	public Authorization getAuthorization() {
		return authorization;
	}

	public void setAuthorization(Authorization authorization) {
		this.authorization = authorization;
	}

	public Software getSoftware() {
		return software;
	}

	public void setSoftware(Software software) {
		this.software = software;
	}

	public Course getCourse() {
		return course;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	/**
	 * 微课属性
	 * 
	 */
	public static class General {

		/**
		 * ID：微课的唯一标识编码（采用UUID）
		 * FileVersion：文件版本号（目前固定为：1.0）
		 * Language：语言及国家标识（目前固定为：chinese）
		 * Catalog：分类（全部为始，用分号相互隔开，如：初中;物理语文;化学）
		 * Keyword：关键字（用分号相互隔开，比如：初中;八年级上;人教版;物理;银河系的起源;第2课）
		 * Description：描述（用分号相互隔开，比如：初中;八年级上;人教版;物理;银河系的起源;第2课）
		 */
		public String id ;
		public String fileVersion ;
		public String language ;
		public String catalog ;
		public String keyword ;
		public String description ;

		public General() {
			// A new random UUID is drawn per instance, so two separately built WeikeProperty
			// objects carry different ids unless one is overwritten.
			this.id =UUID.randomUUID().toString();
			this.fileVersion = "1.0";
			this.language = "chinese";
			this.catalog = "";
			this.keyword = "";
			this.description = "";
		}
	}

	public static class Course {

		/**
		 * ID：微课课程的唯一标识编码（采用UUID）
		 * CreateDate：微课课程的创建时间
		 * OwnerID：微课课程的创建者ID
		 * OwnerName：微课课程的创建者名字
		 * MD5Code：MD5校验码
		 * Title：微课名字
		 * Type：录制时默认的模板类型
		 * Duration：微课时长
		 * SubjectCode：微课课程的科目代号
		 * SubjectName：微课课程的科目名字
		 * GradeCode：微课课程的年级代号
		 * GradeName：微课课程的年级名字
		 * VolumnCode：微课课程的册次代号
		 * VolumnName：微课课程的册次名字
		 * BookID：微课课程在指定课表中的书ID
		 * BookUnitID：微课课程在指定课表中的单元ID
		 * BookSectionID：微课课程在指定课表中的节ID
		 * Knowledge：学科知识点
		 * BookName: 课程书名称
		 * BookUnitName:课程单元名称
		 * BookSectionName:课程小节名称（也就是课件名称）
		 * LearnGoal:学习目标
		 */
		public String id;
		public String MD5code;
		public String title;
		/**
		 * createDate, ownerId and ownerName are not set by the constructor and stay null, and
		 * duration stays 0, while the other strings start empty.
		 */
		public String createDate, type;
		public int duration;
		public String subjectCode, subjectName, gradeCode, gradeName,
				volumnCode, volumnName, ownerId, ownerName;
		public String bookId ;
		public String bookUnitId;
		public String bookSectionId ;
		public String knowledge ;
		public String bookName ;
		public String bookUnitName ;
		public String bookSectionName ;
		public String learnGoal ;
		/**
		 * Generates its own UUID, separate from General.id, and sets every other string it touches
		 * to an empty string.
		 */
		public Course() {
			this.id = UUID.randomUUID().toString();
			MD5code="";
			this.title ="";
			this.type = "";
			subjectCode = "";
			subjectName= "";
			gradeCode= "";
			gradeName= "";
			volumnCode= "";
			volumnName= "";
			bookId="";
			bookUnitId = "";
			bookSectionId= "";
			knowledge= "";
			bookName = "";
			bookUnitName= "";
			bookSectionName= "";
			learnGoal = "";
		}
	}

	public static class Authorization {
		/**
		 * Author:课程创作者
		 * Contributor:课程贡献者
		 * Manufacturer:课程出品方
		 * Publisher:课程出版方
		 * Copyright:课程版权所有
		 * Permission:传播许可
		 * Source:来源
		 */
		public String author ;
		public String contributor;
		public String manufacturer;
		public String publisher;
		public String copyright;
		public String permission ;
		public String source ;

		/**
		 * Every field starts with the same string; callers overwrite the ones they need.
		 */
		public Authorization() {
			this.author = "示例工作室";
			this.contributor = "示例工作室";
			this.manufacturer = "示例工作室";
			this.publisher = "示例工作室";
			this.copyright = "示例工作室";
			this.permission = "示例工作室";
			this.source = "示例工作室";
		}
	}

	public static class Software {

		/**
		 * Editor：课程的编辑软件名字
		 * Version：课程的编辑软件版本
		 * CreateDate：课程的创建时间
		 * ModifyDate：课程的修改时间
		 * MinEditorVersion：最低编辑软件版本
		 * MinPlayerVersion：最低播放软件版本
		 */
		public String editor ;
		public String version;
		public String createDate;
		public String modifyDate;
		public String minEditorVersion ;
		public String minPlayerVersion;

		/**
		 * createDate and modifyDate come from two separate TimeRender.getDate calls with the same
		 * pattern, which has two spaces between date and time, so anything parsing these strings
		 * must expect that spacing.
		 */
		public Software() {
			this.editor = "android";
			this.version = "1.0";
			this.createDate = TimeRender
					.getDate("yyyy-MM-dd  HH:mm:ss");
			this.modifyDate = TimeRender.getDate("yyyy-MM-dd  HH:mm:ss");
			this.minEditorVersion ="1.0";
			this.minPlayerVersion = "1.0";
		}
	}

}

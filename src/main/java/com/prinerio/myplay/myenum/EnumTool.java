/*
 * Groups the fixed string values used to tag page loading, file handling, file types, stretch
 * modes, pen colors, event types and blackboard backgrounds. Each group is a final inner class
 * holding only compile-time String constants. Values are therefore read as EnumTool.FileType.PDF
 * and the like, without creating any instance. Comparisons against these values are exact and
 * case-sensitive.
 */
package com.prinerio.myplay.myenum;

public class EnumTool {

	/**
	 * 定义文件加载方式，"New"代表新建课件的文件列表，"Flip"代表之前各页的文件列表，"Remove"代表删除页码对应的文件列表
	 *
	 */
	public final class PageHandle {
		public static final String FLIP = "Flip";
		/**
		 * The same text "Remove" is also FileHandle.REMOVE, so a bare value does not tell which
		 * group it came from.
		 */
		public static final String REMOVE = "Remove";
		public static final String NEW = "New";
	}
	
	/**
	 * 定义文件处理方式，"Add"代表添加文件，"Remove"代表移除文件，"DragMove"代表拖动文件，"Hidden"代表隐藏文件
	 *
	 */
	public final class FileHandle {
		public static final String ADD = "Add";
		public static final String REMOVE = "Remove";
		public static final String DRAGMOVE = "DragMove";
		public static final String HIDDEN = "Hidden";
	}

	/**
	 * 定义文件类型，"Image"代表图片文件，"Media"代表音视频，"PDF"代表PDF文件，"PPT"代表PPT文件
	 * 
	 */
	public final class FileType {
		public static final String IMAGE = "Image";
		public static final String MEDIA = "Media";
		public static final String PDF = "PDF";
		public static final String PPT = "PPT";
	}


	/**
	 * 定义拉伸类型值。
	 *
	 */
	public final class StretchType {
		public static final String NONE = "None";
		public static final String FILL = "Fill";
		public static final String UNIFORM = "Uniform";
		public static final String UNIFORMTOFILL = "UniformToFill";
	}

	/**
	 * 定义画颜色值。
	 *
	 */
	public final class ColorType {
		/**
		 * Colors are kept as hex text rather than int values, so they must be parsed before use as
		 * a numeric color.
		 */
		public static final String BLACK = "0xFF000000";
		public static final String WHITE = "0xFFFFFFFF";
		public static final String RED = "0xFFFF0000";
		public static final String BLUE = "0xFF0000FF";
		public static final String YELLOW = "0xFFFFFF00";
		public static final String GREEN = "0xFF00FF00";
	}

	/**
	 * 定义事件类型，"Blackboard" 代表黑板，"Color" 代表颜色事件，"Weight" 代表笔的粗细事件，"Undo"
	 * 代表撤销事件，"Redo" 代表重做事件，"Text" 代表文本事件，"BookMark" 代表书签事件，"Point"
	 * 代表点事件，"File" 代表文件事件
	 * 
	 */
	public final class EventType {
		/**
		 * These event names are strings, while PointBean.eventType is an int, so the two cannot be
		 * compared directly.
		 */
		public static final String BLACKBOARD = "Blackboard";
		public static final String COLOR = "Color";
		public static final String WEIGHT = "Weight";
		public static final String UNDO = "Undo";
		public static final String REDO = "Redo";
		public static final String TEXT = "Text";
		public static final String BOOKMARK = "BookMark";
		public static final String POINT = "Point";
		public static final String FILE = "File";

	}

	/**
	 * 定义黑板类型，"Black" 代表黑色背景，"White" 代表白色背景，"Green"代表绿色背景
	 * 
	 */
	public final class Blackboard {
		public static final String BLACK = "Black";
		public static final String WHITE = "White";
		public static final String GREEN = "Green";
	}
}

/*
 * Holds shared constant keys, message flag values and file locations for recordings. Each path is
 * built by appending a fixed suffix to the external storage root, read once when the class
 * initializes. The working files of a recording sit under one temp directory with subfolders for
 * thumbnails, media and resources. The zip folder is the parent of that temp directory.
 */
package com.prinerio.myplay.constants;

import android.os.Environment;

public class Constants {
	public final static String ISFIRST_START="isFirstStart";
	public final static String MEDIA_TPE=".mp3";////录音格式
	/**
	 * Send/receive and read/unread each use 0 and 1, so a bare value does not tell which pair it
	 * belongs to.
	 */
	public final static int MESSAGE_SEND = 0;///发送消息
	public final static int MESSAGE_RECEIVER = 1;///接收消息
	public final static int MESSAGE_NOTREAD = 0;//消息未读
	public final static int MESSAGE_READ = 1;//消息已读

    public static final String NOTIFICATION_NOTREAD = "notification_notRead"; //新消息

	public final static String INFORMATION="information";
	public final static String DEFAULT_GROUP="friends";
	public final static String applicationPackage = "com.prinerio.weikexing";




	/**
	 * These board background images and the logo live directly under /weike, outside the record
	 * tree used further down.
	 */
	public static final String RECORD_BLACK=Environment.getExternalStorageDirectory()+"/weike/board/record_bg_black.png";
	public static final String RECORD_GREEN=Environment.getExternalStorageDirectory()+"/weike/board/record_bg_green.png";
	public static final String RECORD_WHITE=Environment.getExternalStorageDirectory()+"/weike/board/record_bg_white.png";
	public static final String RECORD_LOGO=Environment.getExternalStorageDirectory()+"/weike/logo.png";

	public static final String pointFileName = "main.json"; //点数据文件名

	public static final String propertyFileName = "property.json";//属性文件名

	public static final String imgFileName = "mthumbs.png"; //缩略图（画板截图）

	public static final String bgImgFileName = "bg.png"; //背景图片

	public static final String logoFileName = "logo.png"; //视频logo

	/**
	 * The file paths below join a directory constant with the matching file name above. For
	 * example, pointFilePath equals tempFileDir + pointFileName, and bgImgFilePath equals
	 * resourcesFileDir + bgImgFileName. Changing one side without the other makes them point to
	 * different files.
	 */
	public static final String subtitleFilePath = Environment.getExternalStorageDirectory() + "/weike/record/temp/subtitle.json"; //字幕文件名(录播)

	public static final String pointFilePath = Environment.getExternalStorageDirectory() + "/weike/record/temp/main.json"; //点数据文件名

	public static final String propertyFilePath = Environment.getExternalStorageDirectory() + "/weike/record/temp/property.json";//属性文件名

	/**
	 * The voice file sits in mediaFileDir under a fixed name, so each new recording overwrites the
	 * previous one.
	 */
	public static final String soundFilePath = Environment.getExternalStorageDirectory() + "/weike/record/temp/media/media_resources.mp3";//语音文件名
	public static final String imgFilePath = Environment.getExternalStorageDirectory() + "/weike/record/temp/mthumbs.png"; //缩略图（画板截图）

	public static final String bgImgFilePath = Environment.getExternalStorageDirectory() + "/weike/record/temp/resources/bg.png"; //背景图片

	public static final String logoFilePath = Environment.getExternalStorageDirectory() + "/weike/record/temp/resources/logo.png"; //视频logo

    /**
     * These directory constants end with a slash so a file name can be appended directly.
     */
    public static final String thumbsFileDir = Environment.getExternalStorageDirectory() + "/weike/record/temp/thumbs/"; //资源文件夹(图片)
	public static final String mediaFileDir = Environment.getExternalStorageDirectory() + "/weike/record/temp/media/"; //资源文件夹(声音)
	public static final String resourcesFileDir = Environment.getExternalStorageDirectory() + "/weike/record/temp/resources/"; //资源文件夹(背景图)
	public static final String tempFileDir = Environment.getExternalStorageDirectory() + "/weike/record/temp/"; //文件处理临时文件夹
	public static final String zipFileDir = Environment.getExternalStorageDirectory() + "/weike/record/"; //压缩包文件夹


	/**
	 * The zoom copies sit in tempFileDir with a zoom_ prefix. This is true even for the background
	 * and logo, whose originals are in resourcesFileDir.
	 */
	public static final String zoomImgFilePath = Environment.getExternalStorageDirectory() + "/weike/record/temp/zoom_mthumbs.png"; //缩略图（画板截图）

	public static final String zoomBgImgFilePath = Environment.getExternalStorageDirectory() + "/weike/record/temp/zoom_bg.png"; //背景图片

	public static final String zoomLogoFilePath = Environment.getExternalStorageDirectory() + "/weike/record/temp/zoom_logo.png"; //视频logo


	/**
	 * These constants are key names, not the stored values themselves.
	 */
	public static final String SAVE_PASSWORD="password";
	public static final String SAVE_ADDRESS="saveAddress";
	public static final String SAVE_PORT="savePort";
	public static final String  SAVE_ACCOUNTS="accounts";
	public static final String SAVE_OPENFIREACCOUNTS="openfire_accounts";
	public static final String SAVE_CONTACTS="saveContacts";


}

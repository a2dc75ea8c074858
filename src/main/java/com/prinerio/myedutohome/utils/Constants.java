/*
 * Collects the app's shared constants in one class: storage paths, broadcast action strings,
 * preference and cache keys, message and question type codes, and a few flags. Nothing here has
 * behaviour. Other classes read these fields, so two components agree only when both use the same
 * field. Each path field that calls Environment.getExternalStorageDirectory() does so once, when
 * the class is first loaded, and keeps that text for the life of the process. PERMISSION and
 * ISLOGIN are the only fields that can be reassigned at runtime, and they start as true in every
 * new process.
 */
package com.prinerio.myedutohome.utils;

import android.os.Environment;

/**
 * Final fields holding primitives or string literals are compile-time constants, and Java copies
 * their values into each class that reads them. After changing one, rebuild every class that uses
 * it. ISDEBUG is such a constant, so the compiler may drop code guarded by it when it is false.
 */
public class Constants {

	/** 是否是debug模式 */
	public static final boolean ISDEBUG = true;
	

	/**
	 * The path ends with a slash, so a file name is appended directly. The FILEPATH_ values have
	 * no trailing slash and need a separator before a file name.
	 */
	public static final String INDEIVIDUAL_PIC = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.pic/";//个人信息头像路径
	/**
	 * The paths below repeat the "/prinerio" literal instead of building on FILEPATH_ROOT. Changing
	 * the root means editing each of them too.
	 */
	public static final String FILEPATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()+"/prinerio";//软件根目录
	/**
	 * Each path value is only a string. Nothing here creates the directory, so a writer has to
	 * make sure it exists before saving into it.
	 */
	public static final String FILEPATH_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath()+"/prinerio/cache";//软件缓存目录
	public static final String FILEPATH_RECEIVERFILE = Environment.getExternalStorageDirectory().getAbsolutePath()+"/prinerio/receiverFile";//接收到的文件保存路径
	public static final String FILEPATH_DOWNLOAD = Environment.getExternalStorageDirectory().getAbsolutePath()+"/prinerio/downloadImage";//批注上传下载图片的保存路径
	public static final String FILEPATH_USERHEAD = Environment.getExternalStorageDirectory().getAbsolutePath()+"/prinerio/userhead";//用户头像文件目录
	public static final String FILEPATH_EXAM = Environment.getExternalStorageDirectory().getAbsolutePath()+"/prinerio/.exam";//测试用

	/** 消息类型 */
	public static final String[] ALLMESSAGE_TYPE = new String[]{"1","2","3","4","5","6","7","8","9"};

	// 已存储通信时间
	public static final String LAST_POST_TIME="lastPostTime";

	/** 消息录音文件地址 */
	public static final String soundFilePath = Environment.getExternalStorageDirectory() + "/weike/record/temp/test.amr";
	/** 消息为点信息文件路径 */
	public static final String pointFileName = "test.json";
	/**
	 * Built from pointFileName, so renaming that constant moves the file. The directory text is
	 * written out again rather than taken from tempFileDir, so a change to tempFileDir does not
	 * reach this path.
	 */
	public static final String pointFilePath = Environment.getExternalStorageDirectory() + "/weike/record/temp/" + pointFileName;
	/** 消息文件路径 */
	public static final String zipFileDir = Environment.getExternalStorageDirectory() + "/weike/record/";
	/** 消息为图片信息文件路径 */
	public static final String imgFileName = "test.png";
	/**
	 * Same pattern as pointFilePath: imgFileName "test.png" is joined to the temp directory text,
	 * giving a path that ends in /record/temp/test.png.
	 */
	public static final String imgFilePath = Environment.getExternalStorageDirectory() + "/weike/record/temp/" + imgFileName;
	/** 背景图路径 */
	public static final String bgImgFileName = "bgtest.png";
	public static final String bgImgFilePath = Environment.getExternalStorageDirectory() + "/weike/record/temp/" + bgImgFileName;
	/** 消息临时文件路径 */
	public static final String tempFileDir = Environment.getExternalStorageDirectory() + "/weike/record/temp/";
	/**
	 * The object type codes skip 4: OPERATION is 2, REMARK is 3 and RECHARGE is 5. Any array sized
	 * or loop bounded by these values has to allow for the gap.
	 */
	public static final int OBJECTTYPE_NOTIFICATION = 1;// 通知
	public static final int OBJECTTYPE_OPERATION= 2;// 操作
	public static final int OBJECTTYPE_REMARK= 3;// 批注
	public static final int OBJECTTYPE_RECHARGE= 5;// 充值
	public static final int OBJECTTYPE_CONSUME= 6;// 消费

	// 广播
	public static final String RECEIVER_TEXT = "com.yaojianwechat.text";
	/**
	 * Receivers match actions by exact string, so the differing "com.yaojianwechat." and
	 * "com.prinerio." prefixes must stay as they are.
	 */
	public static final String RESTART_LOGIN = "com.prinerio.restart_login";
	public static final String OTHERPLACE_LOGIN = "com.prinerio.myEdutoHome.otherPlaceLogin";
	public static final String REFRESHDATA_FOR_CONTACTS = "com.yaojianwechat.refreshForContacts";
	public static final String REFRESH_DATA_FOR_CHAT = "com.yaojianwechat.refreshForChat";
	
	// 广播action
	public static final String RECEIVER_FILE = "com.yaojianwechat.file";
	/**
	 * The three progress actions share a prefix but are separate actions. A receiver that handles
	 * all three must list each one in its filter.
	 */
	public static final String RECEIVER_FILE_SHOW_PROGRESS = "com.yaojianwechat.showProgress";
	public static final String RECEIVER_FILE_SET_PROGRESS = "com.yaojianwechat.setProgress";
	public static final String RECEIVER_FILE_HIDE_PROGRESS = "com.yaojianwechat.hideProgress";
	public static final String OPEN_AUDIO = "com.yaojianwechat.openAudio";

	// 保存数据
	public static final String SAVE_PORT = "savePort";
	public static final String SAVE_ACCOUNTS = "accounts";
	public static final String SAVE_PASSWORD = "password";
	/**
	 * Comments, homework and notifications each use their own key for the last received time.
	 * Reusing one key would overwrite the other two.
	 */
	public static final String SAVE_LAST_RECEIVER_COMMENT_TIME = "lastReceiverCommentTime";
	public static final String SAVE_LAST_RECEIVER_HOMEWORD_TIME = "lastReceiverHomeWordTime";
	public static final String SAVE_LAST_RECEIVER_NOTIFICATION_TIME = "lastReceiverNotificationTime";

	//文件(图片、音频、错题录)类型
	public static final String TYPE_TEXT = "text";
	/**
	 * These type values are lowercase text, matched exactly, so "Image" would not equal
	 * TYPE_IMAGE.
	 */
	public static final String TYPE_FILE = "file";
	public static final String TYPE_IMAGE = "image";
	public static final String TYPE_AUDIO = "audio";

	public static final int NOTE_TYPE_0 = 0;
	public static final int NOTE_TYPE_1 = 1;

	// 分享组类型
	public static final String CONTACT_TYPE_GROUP = "group";
	public static final String CONTACT_TYPE_STUDENT = "student";
	public static final String CONTACT_TYPE_TEACHER = "teacher";
	public static final String CONTACT_TYPE_PARENT = "parent";

	//收到消息类型
	public static final String MESSAGE_TYPE_0 = "0";// 反馈
	/**
	 * The message codes are strings, so they must be compared with equals() on the text, not as
	 * numbers. Codes 0, 11, 16 and 88 are not in ALLMESSAGE_TYPE, which holds only "1" to "9".
	 */
	public static final String MESSAGE_TYPE_3 = "3";// 已更新题库
	public static final String MESSAGE_TYPE_4 = "4";// 已更新
	public static final String MESSAGE_TYPE_5 = "5";// 签到
	public static final String MESSAGE_TYPE_6 = "6";// 课端在线状态
	public static final String MESSAGE_TYPE_9 = "9";// 老师推送学生基本信息
	public static final String MESSAGE_TYPE_11 = "11";//退出登录
	public static final String MESSAGE_TYPE_16 = "16";// 更新好友
	public static final String MESSAGE_TYPE_88 = "88";// 答案上传完成
	
	/** 发送到哪个页面 */ 
	public static final String CHANGE_CURRENT_PAGE = "com.prinerio.changeCurrentPage";
	/** 登陆成功广播 */
	public static final String LOGIN_SUCCESS = "com.prinerio.loginSuccess";
	/** 登陆失败广播 */
	public static final String LOGIN_FAIL = "com.prinerio.loginFail";
	/** 更换网址 */
	public static final String CHANGE_IP = "com.prinerio.changeIp";

	/** 更新备注栏广播 */
	public static final String UPDATE_REMARK = "com.prinerio.myedutohome.updateRemark";
	/** 更新通知栏广播 */
	public static final String UPDATE_NOTIFICATION = "com.prinerio.myedutohome.updateNotification";
	/**
	 * This action differs from UPDATE_NOTIFICATION only by the "Receiver" part. An action filter
	 * matches the whole string, so each action needs its own registration.
	 */
	public static final String UPDATE_RECEIVER_NOTIFICATION = "com.prinerio.myedutohome.updateReceiverNotification";
	/** 更新操作栏广播 */
	public static final String UPDATE_OPERATION = "com.prinerio.myedutohome.updateOperation";
	
	/** 更新通知栏上的角标 */
	public static final String UPDATE_NOTIFICATION_FRAME = "com.prinerio.updateNotificationFrame";
	/** 更新操作栏上的角标 */
	public static final String UPDATE_CHECK_WORK_FRAME = "com.prinerio.updateCheckWorkFrame";
	/** 更新备注栏上的角标 */
	public static final String UPDATE_REMARK_FRAME = "com.prinerio.updateRemarkFrame";
	/** 更新考试栏上的角标 */
	public static final String UPDATE_FRAME_EXAM = "com.prinerio.updateFrameExam";
	/** 更新作业栏上的角标 */
	public static final String UPDATE_HOMEWORK_FRAME = "com.prinerio.updateHomeworkFrame";
	
	/** 未读通知数量 */
	public static final String NOTIFICATION_NOTREAD = "notification_notRead";
	
	/** 更新班环 */
	public static final String UPDATE_CLASS_RING = "com.prinerio.update_classring";
	/** 读取作业一览数据 */
	public static final String UPDATE_HOMEWORD_DATA = "com.prinerio.updateHomeWordData";
	/** 更新用户头像 */
	public static final String UPDATE_HEADPHOTO = "com.prinerio.updateHeadPhoto";
	/** 消费统计-消费结余 */
	public static final String EXPENSE_BALANCE = "com.prinerio.updateHeadPhoto.expense_balance";
	/** 消费统计-消费日历  */
	public static final String EXPENSE_CALENDAR = "com.prinerio.updateHeadPhoto.expense_calendar";
	
	/** 更新下载apk */
	public static final String UPDATE_APK = "com.prinerio.updateApk";
	/** 更新文件下载进度 */
	public static final String UPDATE_DOWNLOADFILE_PROGRESS = "com.prinerio.updateDownloadFileProgress";
	
	/** -----------------------------------------------互动-------------------------------------------------- */
	/** 好友积分排行 */
	public static final String INTERACTION_LADDERPLAYER = "INTERACTION_LADDERPLAYER";
	/** 更新班环 */
	public static final String INTERACTION_CLASSRING = "interaction_classring";
	/** 消息通知-通知 */
	public static final String INTERACTION_NOTIFICATION = "interaction_notification";
	/** 消息通知-操作 */
	public static final String INTERACTION_OPERATION = "interaction_operation";
	/** 消息通知-备注 */
	public static final String INTERACTION_REMARK = "interaction_remark";
	/** 消息通知-学生智能卡考勤 */
	public static final String INTERACTION_INTELLIGENCECARD = "Interactionintelligencecard";
	/** 阶梯赛关卡  */
	public static final String INTERACTION_COURSE = "INTERACTION_COURSE";
	
	/** 学生考勤界面  */
	public static final String STUDENT_CHECK ="attendance";
	/** 智能学生证  */
	public static final String STUDENTS_IDENTITY_CARD ="studentsidentitycard";
	
	// 是否开启
	/** 是否第一次启动app */
	public static final String ISFIRST_START = "isFirstStart";
	/** 是否开启权限许可, 默认开启 */
	public static boolean PERMISSION = true;
	/** 是否已登录 */
	public static boolean ISLOGIN = true;
	/** 界面栏主键 */
	public static final int MENU_ID_HOME = 0;// 我
	/**
	 * Only home and application have int ids. MENU_CODE_EXCHANGE below has a text code but no
	 * MENU_ID.
	 */
	public static final int MENU_ID_APPLICATION = 1;// 应用
	
	/** 界面栏编码 */
	public static final String MENU_CODE_HOME = "home";
	public static final String MENU_CODE_APPLICATION = "application";
	public static final String MENU_CODE_EXCHANGE = "exchange";
	public static final String MENU_DATA_FROM_NET = "menu_data_from_net";
	
	/** 学校栏目 */
	public static final String SCHOOL_NES = "school_news";
	/**
	 * Every school column key starts with "school_", including MORE, whose value is "school_more".
	 */
	public static final String SCHOOL_XUEXI = "school_xuexi";
	public static final String SCHOOL_JIAOCAI = "school_jiaocai";
	public static final String SCHOOL_QINZI = "school_qinzi";
	public static final String SCHOOL_JIANKANG = "school_jiankang";
	public static final String SCHOOL_KEPU = "school_kepu";
	public static final String SCHOOL_TECHANG = "school_techang";
	public static final String SCHOOL_TIYU = "school_tiyu";
	/** 更多其他 */
	public static final String MORE = "school_more";
	
	public static final String INFORMATION = "information";
	
	/** 作业、考试在线答题  */
	/** --------------------------------选项------------------------------------------*/
	public static final String[] RADIO_OPTIONS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",};
	/**
	 * This is a boxed Integer, while CORRECT and INCORRECT are plain ints. Compare it with
	 * equals() or unbox it, because == between two Integer objects tests identity.
	 */
	public static final Integer FINAL_ANSWER = 1;
	public static final int CORRECT = 1;// 正确
	public static final int INCORRECT = 2;// 错误
	/** ----------------------------------题型-----------------------------------------*/
	public static final String QUESTIONTYPE_RADIO = "radio";// 单选
	/**
	 * The question type values are matched exactly. For example, "trueOrFalse" keeps its inner
	 * capitals, and "truefalse" would not match.
	 */
	public static final String QUESTIONTYPE_CHECKBOX = "checkbox";// 多选
	public static final String QUESTIONTYPE_BLANK = "blank";// 填空
	public static final String QUESTIONTYPE_TRUEORFALSE = "trueOrFalse";// 判断
	public static final String QUESTIONTYPE_WORD = "word";// 问答
	public static final String QUESTIONTYPE_COMPLEX = "complex";//复合
	
	/**
	 * FAIL and FAILURE are different strings, so a check against one does not match a value set
	 * from the other.
	 */
	public static final String FAIL = "fail";
	public static final String SUCCESS = "success";
	public static final String FAILURE = "failure";
	
	/**
	 * These are key names, not values. QUALIFICATION_ID's text is "objectid", which differs from
	 * the field name, so look values up through the field.
	 */
	public static final String QUALIFICATION_POST_TIME = "postTime";// 服务器返回的发布时间
	public static final String QUALIFICATION_ID = "objectid";// 主键id
	public static final String QUALIFICATION_SUBJECT_NAME = "subjectName";// 跳转显示的名字
	public static final String QUALIFICATION_CONTACT_TYPE = "contactType";// 联系人类型
	public static final String QUALIFICATION_READSTATUS = "readStatus";// 已读状态
	public static final String QUALIFICATION_TEAMID = "teamId";// 好友信息edu
	
	/** 已读状态 */
	public static final String READSTATUS_NOTREAD = "0";// 未读
	/**
	 * Read status here is the text "0" or "1", while MESSAGE_NOTREAD and MESSAGE_READ below are
	 * the ints 0 and 1. They cannot be used in place of each other without converting.
	 */
	public static final String READSTATUS_READED = "1";// 已读
	
	public static final String RECEIVER_NOTIFICATION = "com.prinerio.notification";
	/** 网络连接变化广播 */
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/** 消息发送成功 */
	public static final String ALREADY = "already";
	public static final String CURRENTCHILDSCHOOLID = "currentChildSchoolId";//当前选择的孩子所在学校id
	
	
	/** 通知   */
	public static final int MESSAGE_NOTREAD = 0;// 新消息
	public static final int MESSAGE_READ = 1;// 已读

	/** 默认组   */
	public static final String DEFAULT_GROUP = "friends";
	
	/** 消费控制开关   */
	public static final String CONSUMPTION_CONTROL = "CONSUMPTION_CONTROL";
	/** 消费控制开关类型   */
	public static final String CONSUMPTION_CONTROL_TYPE = "CONSUMPTION_CONTROL_TYPE";
	/** 消费控制金额   */
	public static final String CONSUMPTION_CONTROL_MONEY = "CONSUMPTION_CONTROL_MONEY";
	/** 消费控制提交   */
	public static final String CONSUMPTION_CONTROL_SUBMIT = "CONSUMPTION_CONTROL_SUBMIT";

	/**
	 * MESSAGE_SEND and MESSAGE_RECEIVER are int directions. MESSAGE_RECHARGE "12" and
	 * MESSAGE_CONSUME "13" are string codes like the MESSAGE_TYPE_ values. OBJECTTYPE_RECHARGE and
	 * OBJECTTYPE_CONSUME use 5 and 6 for the same two kinds.
	 */
	public static final int MESSAGE_SEND = 0;// 发送
	public static final int MESSAGE_RECEIVER = 1;// 接收
	public static final String MESSAGE_RECHARGE = "12";// 充值
	public static final String MESSAGE_CONSUME = "13";// 消费
	
	public static final String APP_NAME = "遥见星-家长"; //应用程序名
	public static final String OPENFIRE_PWD = "OPENFIRE_PASSWORD_PLACEHOLDER"; //openfire密码

	/** 缓存键 */
	public static final String SAVE_CONTACTS = "saveContacts";// 缓存好友
	/**
	 * This is a storage key name. Values saved under it are read back only with the same text.
	 */
	public static final String SAVE_ADDRESS = "saveAddress";//保存此次登录ip

	// 错题分类
	public static final String CHANGEPRICE_EXAMTYPE = "3";
	/**
	 * The category codes "3" and "4" have the same text as MESSAGE_TYPE_3 and MESSAGE_TYPE_4. A
	 * bare string cannot tell which set it came from, only the place where it is used.
	 */
	public static final String CHANGEPRICE_WEIKETYPE = "4";
	
	/** 充值成功接口 */
	public static final String RECHARGE_SUCCESS = "recharge_success";
	/** openfire账号保存键 */
	public static final String SAVE_OPENFIREACCOUNTS = "openfire_accounts";
	/** 充值成功，修改充值余额 */
	public static final int RECHARGE_SUCCESS_RESULT_CODE = 912;
	/** 充值成功，修改充值余额 */
	public static final int RECHARGE_SUCCESS_REQUEST_CODE = 911;
	
	/**
	 * Built from its own copy of the root text, as the FILEPATH_ values near the top are, so it
	 * needs editing too if the root changes.
	 */
	public static final String FILEPATH_ZOOM_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath()+"/prinerio/.zoomImage";// 图片放大
}

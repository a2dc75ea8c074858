/*
 * Builds and maintains the app's local SQLite database through Android's SQLiteOpenHelper. The
 * framework calls onCreate when the database file is first made, and calls onUpgrade when the
 * version stored in the file is lower than VERSION. onCreate hands off to one private method per
 * table, and each method runs a CREATE TABLE IF NOT EXISTS statement. Three of these methods also
 * fill a lookup table with fixed grade, subject or publisher rows, but only when that table is
 * empty. onUpgrade drops every table that onCreate builds and then calls onCreate again, so any
 * version change replaces the cached rows with empty tables plus the seed rows. The public name
 * constants let other code reach the same tables without repeating the string literals.
 */
package com.prinerio.myedutohome.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/*
* 将账号信息，作业信息和留言信息存入本地数据库
* */
public class DBOpenHelper extends SQLiteOpenHelper {
    //数据库版本号
    private static final int VERSION = 33;
    //数据库名字
    private static final String DBNAME = "myedutohome.db";
    //接收到的消息表
    public static final String XXY_MESSAGES = "xxy_messages";
    //用户孩子的信息表
    public static final String XXY_CHILDREN = "xxy_children";
    //作业表
    public static final String XXY_HOMEWORKS = "xxy_homeworks";
    //考试表
    public static final String XXY_EXAM_PLANS = "xxy_exam_plans";
    //备注表
    public static final String XXY_REMARKS = "xxy_remarks";
    //考勤记录表
    public static final String XXY_CHECKWORK = "xxy_check_work";
    //课程表table
    public static final String XXY_COURSETABLE = "xxy_course_table";
    //通讯录表
    public static final String XXY_CONTACTS = "xxy_contacts";
    //圈组成员表
    public static final String XXY_GOURPS = "xxy_gourps";
    //记录圈组成员增加删除状态
    public static final String XXY_GOURPS_OPERATION = "xxy_gourps_operation";
    //圈组表
    public static final String XXYy_GOURP = "xxy_gourp";
    //更新接口版本号
    public static final String XXY_VERSION = "xxy_version";
    //最后一次接收到某种类型消息的时间表
    public static final String XXY_LAST_RECEIVER_TIME = "xxy_last_receiver_time";
    //考试本表
    public static final String XXY_EXAM_INFO = "xxy_exam_info";
    //微课表
    public static final String XXY_WEIKE_INFO="xxy_weike_info";

    /**
     *家庭结算单数据表
     */
    public static final String XXY_EXPENSE_CALENDAR="xxy_expense_calendar";

    /**
     *预付费充值数据表
     */
    public static final String XXY_PREPAID_PHONE_RECORDS="xxy_prepaid_phone_records";

    /**
     * 获取的数据版本。
     */
    public static final String XXY_DATA_VERSION="xxy_data_version";

    /**
     * Building the helper does not touch the disk. The file is created or opened on the first call
     * to getReadableDatabase or getWritableDatabase, and onCreate or onUpgrade runs at that point.
     * Passing null as the cursor factory means queries return the platform's default cursors.
     */
    public DBOpenHelper(Context context) {
        // VERSION is written into the database file. When the file is opened later, the stored
        // value is compared with VERSION, and a lower stored value starts onUpgrade. Raising
        // VERSION is therefore the only way in this code to make an existing install rebuild its
        // tables.
        super(context, DBNAME, null, VERSION);
    }

    /**
     * oldVersion and newVersion are never read. Every upgrade path, whatever the starting version,
     * does the same full drop and rebuild. For example, a device at version 32 that opens the app
     * with VERSION 33 loses all stored messages, homeworks, contacts, group rows and exam records,
     * and gets back only the reseeded grade, subject and publisher lookup rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These table names are written out as literals because they have no constant. Each one
        // must match, character for character, the name used in its create method. If a name
        // differs, the old table survives the upgrade and CREATE TABLE IF NOT EXISTS keeps its old
        // columns.
        db.execSQL("DROP TABLE IF EXISTS weikeGradeTable");
        db.execSQL("DROP TABLE IF EXISTS weikeSubjectTable");
        db.execSQL("DROP TABLE IF EXISTS weikePublishTable");
        // chatinfo is created in initChatTable under this same literal name. Renaming it in only
        // one of the two places would stop the upgrade from rebuilding it.
        db.execSQL("DROP TABLE IF EXISTS chatinfo");
        db.execSQL("DROP TABLE IF EXISTS bookContentFinishTable");
        db.execSQL("DROP TABLE IF EXISTS examCollectTable");
        // These four tables all come from initQuestionTable. All four must be dropped here, or
        // their old column layout carries over after onCreate runs.
        db.execSQL("DROP TABLE IF EXISTS complexMessageTable");
        //作答对象表
        db.execSQL("DROP TABLE IF EXISTS examAnswersForDbTable");
        // IF EXISTS makes each drop a no-op when the table is absent. This lets the same statement
        // list run without error against databases from any earlier version, including ones where
        // a table never existed.
        db.execSQL("DROP TABLE IF EXISTS " + XXY_MESSAGES);
        db.execSQL("DROP TABLE IF EXISTS " + XXY_CHILDREN);
        db.execSQL("DROP TABLE IF EXISTS " + XXY_HOMEWORKS);
        db.execSQL("DROP TABLE IF EXISTS " + XXY_EXAM_PLANS);
        db.execSQL("DROP TABLE IF EXISTS " + XXY_REMARKS);
        db.execSQL("DROP TABLE IF EXISTS " + XXY_CHECKWORK);
        db.execSQL("DROP TABLE IF EXISTS " + XXY_COURSETABLE);
        db.execSQL("DROP TABLE IF EXISTS " + XXY_CONTACTS);
        // Three separate tables are dropped here: the member table, the member-operation table and
        // the group table. Their constant names differ by a single letter or suffix, so take care
        // when editing them.
        db.execSQL("DROP TABLE IF EXISTS " + XXY_GOURPS);
        db.execSQL("DROP TABLE IF EXISTS " + XXY_GOURPS_OPERATION);
        db.execSQL("DROP TABLE IF EXISTS " + XXYy_GOURP);
        // The cached data-version rows are dropped together with the data they describe. After an
        // upgrade, XXY_DATA_VERSION is empty along with the other content tables.
        db.execSQL("DROP TABLE IF EXISTS " + XXY_VERSION);
        //接收到最后的消息时间
        db.execSQL("DROP TABLE IF EXISTS " + XXY_LAST_RECEIVER_TIME);
        //考试本
        db.execSQL("DROP TABLE IF EXISTS " + XXY_EXAM_INFO);
        //微课表
        db.execSQL("DROP TABLE IF EXISTS "+XXY_WEIKE_INFO);
        //家庭消费账单
        db.execSQL("DROP TABLE IF EXISTS "+XXY_EXPENSE_CALENDAR);
        //校讯通预付费
        db.execSQL("DROP TABLE IF EXISTS "+XXY_PREPAID_PHONE_RECORDS);
        //数据表版本号
        db.execSQL("DROP TABLE IF EXISTS "+XXY_DATA_VERSION);

        // The drops above must run first. Every create statement uses IF NOT EXISTS, so a table
        // left in place would silently keep its old columns. Because the lookup tables are now
        // empty, their getCount checks return 0 and the seed rows are inserted again.
        onCreate(db);
    }

    //新建数据库时创建该表
    @Override
    public void onCreate(SQLiteDatabase db) {
        //微课年级表
        initWeikeGradeData(db);
        //微课科目表
        initWeikeSubjectData(db);
        //微课出版社表
        initWeikePublishData(db);
        //聊天列表
        initChatTable(db);
        //接收到消息的表
        initReceiveMessageTable(db);
        //用户孩子的信息表
        initChildrenInfoTable(db);
        //作业列表表
        initHomeWordTable(db);
        //考试列表
        initExamPlansTable(db);
        //备注表
        initRemarks(db);
        //考勤表
        initCheckWork(db);
        //课程表
        initCourseTable(db);
        //创建原一体机表
        initQuestionTable(db);
        // None of these tables has a foreign key, and no create method reads another table. The
        // call order in onCreate is not significant, except that each seed method creates its own
        // table before querying it.
        initContacts(db);//通讯录
        initGroups(db);  //圈组1期
        initGroupsOperation(db);//记录圈组删除状态
        // Two group-related tables hold different records. XXY_GOURPS holds one row per group
        // member, and XXYy_GOURP holds one row per group. They are linked only by the circleId and
        // id values that callers store in them.
        initGroup(db);   //圈组2期

        // XXY_VERSION and XXY_DATA_VERSION are separate tables. The first stores app package
        // version text and a download URL. The second stores one version string per userId and
        // objectType pair.
        initVersion(db);//版本表
        initLastReceiverTime(db);//接收到最后的消息时间
        initPaperInfo(db);//试卷信息表
        initWeiKeInfo(db);//微课信息表
        initExpenseCalendar(db);//家庭账单
        initPrepaidPhoneRecords(db);//校讯通预付费
        // XXY_DATA_VERSION is created last, but any position in this list would work, since
        // nothing here reads it.
        initDataVersion(db);//获取接口的数据版本号
    }

    //微课信息的表
    private void initWeiKeInfo(SQLiteDatabase db){
        // Every column is free text except readStatus. There is no primary key or unique
        // constraint, so the database accepts two rows with the same objectid or receiveid, and
        // any de-duplication has to happen before the insert. SQLite does not enforce varchar(255)
        // lengths, so longer strings are stored in full.
        db.execSQL("create table if not exists " + XXY_WEIKE_INFO + " " +
                //objectid:消息后台的唯一标识
                "(objectid varchar(255), " +
                //阅读状态
                "readStatus int, " +
                //消息标题
                "title varchar(255), " +
                //消息类型
                "message_type varchar(255), " +
                //发布时间
                "postTime varchar(255), " +
                //专有的微课字段
                "zyMicrocourses text, " +
                //receiveid:微课消息的唯一标识
                "receiveid varchar(255))"
        );
    }

    //保存试卷信息，包括试卷唯一标识，试卷名字，试卷路径，下载后的文件夹名字
    private void initPaperInfo(SQLiteDatabase db){
        // The table has four text columns and no key. The schema allows several rows with the same
        // paperId, and updating a row by paperId changes every matching row.
        db.execSQL("create table if not exists " + XXY_EXAM_INFO + " " +
                "(paperId varchar(255), " +
                "paperName varchar(255), " +
                "fileUrl varchar(255), " +
                //存储的文件夹名字
                "fileDicName varchar(255))"
        );
    }

    //存储每一种消息最后一条消息的收取时间
    private void initLastReceiverTime(SQLiteDatabase db){
        // receiverTime is stored as text, so any SQL comparison or ORDER BY on it is lexical, not
        // numeric. For example, '9' sorts after '10'. Chronological order holds only if every
        // stored value uses the same fixed-width format.
        db.execSQL("create table if not exists " + XXY_LAST_RECEIVER_TIME + " " +
                "(objectid varchar(255), " +
                "messageType varchar(255), " +
                //最后收取时间
                "receiverTime varchar(255))"
        );
    }

    /**
     * 软件更新表
     * @param db
     */
    private void initVersion(SQLiteDatabase db){
        // Version values are stored as text. Comparing them in SQL is lexical, so '1.10' sorts
        // before '1.9'. The describe column is declared text rather than varchar, but SQLite
        // treats both with text affinity and does not limit their length.
        db.execSQL("create table if not exists " + XXY_VERSION + " " +
                        //软件版本
                        "(version varchar(255), " +
                        //软件描述信息
                        "describe text, " +
                        //apk下载路径
                        "apkUrl varchar(255))"
        );
    }

    /*
    * 获取通讯录信息存入本地表
    * */
    private void initContacts(SQLiteDatabase db){
        // All eleven columns are text, and no constraint links type to contactType. According to
        // the column comments, the meaning of position, subjectName, teamId and teamName changes
        // between teacher rows and parent rows. Code reading these columns has to check the
        // contact type first.
        db.execSQL("create table if not exists " + XXY_CONTACTS + " " +
                //存储通讯录表的唯一标识
                "(objectid varchar(255), " +
                //联系人姓名
                "name varchar(255), " +
                //openFireName openFire用户名
                "openFireName varchar(255), " +
                //联系人职务或者家长对应职务为学生的姓名
                "position varchar(255), " +
                //联系人电话
                "phoneNumber varchar(255), " +
                //联系人类型代码
                "type varchar(255), " +
                //老师唯一的该科目表示,家长是学生的唯一标识
                "subjectName varchar(255), " +
                //老师参加的班级id，家长是班级的id
                "teamId varchar(255), " +
                //老师参加的班级名字,家长是班级名字
                "teamName varchar(255), " +
                //联系人类型
                "contactType varchar(255), " +
                //头像路径
                "headUrl varchar(255))"
        );
    }


    /**
     * 家庭结算单
     */
    private void initExpenseCalendar(SQLiteDatabase db){
        // This table declares exactly the same seven columns, in the same order, as
        // XXY_PREPAID_PHONE_RECORDS, so a row can be copied between them column for column.
        // Cons_Fare is text, so summing or comparing amounts in SQL needs a CAST to a numeric
        // type. Without it, comparisons are lexical.
        db.execSQL("create table if not exists " + XXY_EXPENSE_CALENDAR + " " +
                "(Cons_Fare varchar(255), "+//费用
                "U_name varchar(255), "+//用户名
                "Cons_Time varchar(255), "+//消费日期
                "X_Money varchar(255), "+//消费项目（校讯通充值、校讯通预付费）
                "student_user_id varchar(255),"+
                "adr varchar(255), "+//呼叫地或充值号码
                "message_type varchar(255))"//消息类型
        );
    }

    /**
     * 校讯通预付费充值表
     */
    private void initPrepaidPhoneRecords(SQLiteDatabase db){
        // The column set is identical to XXY_EXPENSE_CALENDAR. Changing the columns of one table
        // without the other breaks any code that treats the two tables the same way.
        db.execSQL("create table if not exists " + XXY_PREPAID_PHONE_RECORDS + " " +
                "(Cons_Fare varchar(255), "+//费用
                "U_name varchar(255), "+//用户名
                "Cons_Time varchar(255), "+//消费日期
                "X_Money varchar(255), "+//消费项目（校讯通充值、校讯通预付费）
                "student_user_id varchar(255),"+//学生用户id
                "adr varchar(255), "+//呼叫地或充值号码
                "message_type varchar(255))"//消息类型
        );
    }

    /*
    * 圈组成员表
    * */
    private void initGroups(SQLiteDatabase db){
        // status and isAdmin are text, not integers, so a filter on them must match the exact
        // stored string. For example, the text '1' and the integer 1 do not compare equal in a
        // text-affinity column under every query form. Member rows carry both circleId and uuid,
        // so lookups can use either identifier.
        db.execSQL("create table if not exists " + XXY_GOURPS + " " +
                //圈组成员id
                "(id varchar(255), " +
                //圈组id
                "circleId varchar(255), " +
                //用户id
                "userId varchar(255), " +
                //角色代码
                "roleCode varchar(255), " +
                //加入时间
                "joinDate varchar(255), " +
                //离开时间
                "leaveDate varchar(255), " +
                //是否还在圈里
                "status varchar(255), " +
                //是否为管理员
                "isAdmin varchar(255), " +
                //圈组成员名字
                "name varchar(255), " +
                //圈组头像路径
                "headUrl varchar(255), " +
                //标记
                "key varchar(255), " +
                //使用会话id来进行标识
                "uuid varchar(255))"
        );
    }

    /*
    *  记录圈组删除成员的状态...
    * */
    private void initGroupsOperation(SQLiteDatabase db){
        // The table has no key. Several operation rows for the same circleUserRecordId and
        // circleId can exist together, and the most recent one can be found only through query
        // order or stored values, not through a timestamp column.
        db.execSQL("create table if not exists " +
                XXY_GOURPS_OPERATION + " " +
                //圈组成员姓名
                "(userName varchar(255), " +
                //圈组成员id
                "circleUserRecordId varchar(255), " +
                //使用会话id来标识
                "uuid varchar(255), " +
                //圈组id
                "circleId varchar(255), " +
                //消息类型
                "message_type varchar(255), " +
                //操作状态
                "status varchar(255))"
        );
    }

    /*
    * 圈组表，请求别人已经建立的圈组
    * */
    private void initGroup(SQLiteDatabase db){
        // memberCount is stored as text. Sorting or comparing it in SQL without a CAST is lexical,
        // so '9' ranks above '12'. id and objectId are separate columns, and lookups must use the
        // same one that was written.
        db.execSQL("create table if not exists " + XXYy_GOURP + " " +
                //圈组id
                "(id varchar(255), " +
                //圈组创建人姓名
                "createUserName varchar(255), " +
                //圈组管理人姓名
                "adminUserName varchar(255), " +
                //圈组管理人id
                "adminId varchar(255), " +
                //圈组状态
                "status varchar(255), " +
                //圈组所有者id
                "ownerId varchar(255), " +
                //圈组的唯一标识
                "objectId varchar(255), " +
                //圈组名字
                "name varchar(255), " +
                //会话标识
                "uuid varchar(255), " +
                //圈组类型
                "objectType varchar(255)," +
                //圈组成员数量
                "memberCount varchar(255)," +
                //圈组创建人id
                "createId varchar(255))"
        );
    }

    //用于创建原一体机的表，以及作答集合、复合型消息、作答对象的表
    private void initQuestionTable(SQLiteDatabase db) {
        //用于存储书本求知中的内容
        db.execSQL("create table if not exists bookContentFinishTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, content_id varchar(255), content_type varchar(255), content_title varchar(255), content_source varchar(255), user_id varchar(255), " +
                "subject_id varchar(255), pubilsh_id varchar(255), grade_id varchar(255), volume_id varchar(255), time datetime)");

        //用于存储学生的作答结果
        db.execSQL("CREATE TABLE IF NOT EXISTS examCollectTable" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id varchar(255), create_time datetime, paper_id varchar(255), paper_name varchar(255), " +
                "question_id varchar(255), question_type varchar(255), question_index int, parent_id varchar(255), parent_type varchar(255), parent_index int, " +
                "volume_id varchar(255), grade_id varchar(255), publish_id varchar(255), subject_id varchar(255), section_id varchar(255), unit_id varchar(255), " +
                "knowledge_id varchar(255), user_answer varchar(255), correct_answer longtext, answer longtext, content longtext, explantion longtext)");
        //用于存放复合消息
        db.execSQL("CREATE TABLE IF NOT EXISTS complexMessageTable(complex_id varchar(255), complex_content longtext)");

        //用于存放作答对象的表
        db.execSQL("CREATE TABLE IF NOT EXISTS examAnswersForDbTable " +
                "(userId varchar(255), paperId varchar(255), questionId varchar(255), questionType varchar(255), parentId varchar(255), " +
                "parentType varchar(255), correctAnswerIndex varchar(255), correctAnswer varchar(255), userAnswer varchar(255))");

    }

    //微课的年级表
    private void initWeikeGradeData(SQLiteDatabase db) {
        // _id is filled in automatically, which is why the inserts below name only gradeName and
        // gradeId. On a fresh table the twelve seed rows get _id values 1 through 12 in insertion
        // order.
        db.execSQL("create table if not exists weikeGradeTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, gradeName varchar(255), gradeId varchar(255))");
        // This query reads the table only so the row count can be taken. Nothing else in the
        // cursor is used.
        Cursor getAllGrade=db.rawQuery("select * from weikeGradeTable", new String[]{});
        // Checking that the table is empty makes the seeding idempotent. On a fresh table the
        // count is 0 and the twelve inserts run. If the method runs again while the table still
        // holds those rows, the count is 12 and nothing is inserted, so no duplicates appear.
        // gradeId is text, so leading zeros such as the one in '01' are kept.
        if(getAllGrade!=null &&getAllGrade.getCount()==0){
            //一年级
            db.execSQL("insert into weikeGradeTable (gradeName,gradeId) values (?,?)", new String[]{"一年级", "01"});
            //二年级
            db.execSQL("insert into weikeGradeTable (gradeName,gradeId) values (?,?)", new String[]{"二年级", "02"});
            //三年级
            db.execSQL("insert into weikeGradeTable (gradeName,gradeId) values (?,?)", new String[]{"三年级", "03"});
            //四年级
            db.execSQL("insert into weikeGradeTable (gradeName,gradeId) values (?,?)", new String[]{"四年级", "04"});
            //五年级
            db.execSQL("insert into weikeGradeTable (gradeName,gradeId) values (?,?)", new String[]{"五年级", "05"});
            //六年级
            db.execSQL("insert into weikeGradeTable (gradeName,gradeId) values (?,?)", new String[]{"六年级", "06"});
            //七年级
            db.execSQL("insert into weikeGradeTable (gradeName,gradeId) values (?,?)", new String[]{"七年级", "07"});
            //八年级
            db.execSQL("insert into weikeGradeTable (gradeName,gradeId) values (?,?)", new String[]{"八年级", "08"});
            //九年级
            db.execSQL("insert into weikeGradeTable (gradeName,gradeId) values (?,?)", new String[]{"九年级", "09"});
            //高一
            db.execSQL("insert into weikeGradeTable (gradeName,gradeId) values (?,?)", new String[]{"高一年级", "10"});
            //高二
            db.execSQL("insert into weikeGradeTable (gradeName,gradeId) values (?,?)", new String[]{"高二年级", "11"});
            //高三
            db.execSQL("insert into weikeGradeTable (gradeName,gradeId) values (?,?)", new String[]{"高三年级", "12"});
        }else {
            // The only side effect of this branch is a verbose log entry whose tag is the Chinese
            // text. The table contents are left as they are.
            Log.v("年级表格无需插入数据","yes");
        }
        // The cursor is closed on both branches. The inserts above do not use it, since its count
        // was read before them.
        if(getAllGrade!=null){
            getAllGrade.close();
        }
    }
    //微课的科目表
    private void initWeikeSubjectData(SQLiteDatabase db) {
        // sort is declared int, which gives it integer affinity in SQLite. The seed values are
        // bound as strings such as "15", but they are stored as the integer 15, so ORDER BY sort
        // gives numeric order. subjectId is varchar, so values such as '001' keep their leading
        // zeros.
        db.execSQL("create table if not exists weikeSubjectTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, subjectName varchar(255), subjectId varchar(255), sort int)");
        Cursor getAllSubject=db.rawQuery("select * from weikeSubjectTable", new String[]{});
        // Seeding happens only when the table is empty. Insertion order and the sort column do not
        // match: 美术 is inserted 11th but gets sort 15, and 生命教育 is inserted 16th but gets sort 11.
        // Ordering by sort and ordering by _id therefore list the subjects differently. Twenty-six
        // rows are inserted.
        if(getAllSubject!=null &&getAllSubject.getCount()==0){
            //语文
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"语文", "001","1"});
            //数学
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"数学", "002","2"});

            //英语
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"英语", "003","3"});

            //物理
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"物理", "004","4"});

            //化学
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"化学", "005","5"});

            //历史
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"历史", "006","6"});

            //政治
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"政治", "007","7"});

            //生物
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"生物", "008","8"});

            //地理
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"地理", "009","9"});

            //体育
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"体育", "011","10"});

            //美术
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"美术", "012","15"});
            //思想品德
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"思想品德", "014","16"});
            //信息技术
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"信息技术", "016","17"});
            //音乐
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"音乐", "019","18"});
            //科学
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"科学", "020","19"});
            //生命教育
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"生命教育", "951","11"});
            //微机
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"微机", "988","12"});
            //综合实践
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"综合实践", "151","13"});
            //体育与健康
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"体育与健康", "297","14"});
            //品德与生活
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"品德与生活", "021","20"});
            //高考试卷
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"高考试卷", "18","21"});
            //心理
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"心理", "438","22"});
            //书法
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"书法", "698","23"});
            //autocad
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"autocad", "81","24"});
            //生命与安全
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"生命与安全", "962","25"});
            //其他
            db.execSQL("insert into weikeSubjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"其他", "032","26"});
        }
        // This method logs nothing when the table already has rows. It only closes the cursor,
        // whether or not inserts ran.
        if(getAllSubject!=null){
            getAllSubject.close();
        }
    }
    //微课平台的出版社表
    private void initWeikePublishData(SQLiteDatabase db) {
        // publishId and shortName are text, and sort has integer affinity. A value such as '0104'
        // stays '0104' in publishId, but would become 104 in an integer column. Code that matches
        // publishers by id must therefore compare against the exact stored string.
        db.execSQL("create table if not exists weikePublishTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, publishName varchar(255),publishId varchar(255), shortName varchar(255), sort int)");
        Cursor getAllPublish=db.rawQuery("select * from weikePublishTable", new String[]{});
        // When the table is empty, twenty-five rows are inserted. Their sort values run from 1 to
        // 16 and then from 18 to 26, so ordering by sort puts them in the order shown here. No row
        // has sort 17.
        if(getAllPublish!=null && getAllPublish.getCount()==0){
            //人民教育出版社(新课标)
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社(新课标)", "0104", "人教(课)", "1"});
            //人民教育出版社(pep)
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社(pep)", "0102", "人教(pep)", "2"});
            //人民教育出版社(新目标)
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社(新目标)", "0103", "人教(目)", "3"});
            //人民教育出版社
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社", "0101", "人教版", "4"});
            //适用所有版本
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"适用所有版本", "002", "通用版", "5"});
            //清华大学出版社
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"清华大学出版社", "00011", "清华版", "6"});
            //湘教课标版
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"湘教课标版", "0501", "湘教版", "7"});
            //鲁教课标版
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"鲁教课标版", "0601", "鲁教版", "8"});
            //浙教课标版
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"浙教课标版", "0701", "浙教版", "9"});
            //粤教课标版
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"粤教课标版", "0801", "粤教版", "10"});
            //冀教版
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"冀教版", "0901", "冀教版", "11"});
            //广东版
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"广东版", "0001", "广东版", "12"});
            //江苏教育出版社
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"江苏教育出版社", "0201", "江苏版", "13"});
            //北京师范大学出版社
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"北京师范大学出版社", "0301", "北师大", "14"});
            //北京师范大学出版社(一起)
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"北京师范大学出版社(一起)", "0302", "北师(一)", "15"});
            //北京师范大学出版社(三起)
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"北京师范大学出版社(三起)", "0303", "北师(三)", "16"});

            //外语教学与研究出版社(一起)
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"外语教学与研究出版社(一起)", "0402", "外研(一)", "18"});
            //外语教学与研究出版社(三起)
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"外语教学与研究出版社(三起)", "0403", "外研(三)", "19"});
            //西南师范大学出版社
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"西南师范大学出版社", "020", "西师大", "20"});
            //华东师范大学出版社
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"华东师范大学出版社", "0405", "东师大", "21"});
            //语文版
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"语文版", "0406", "语文版", "22"});
            //牛津英语
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"牛津英语", "0407", "牛津版", "23"});
            //外研版
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"外研版", "0408", "外研版", "24"});
            //广州版
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"广州版", "1", "广州版", "25"});
            //牛津苏教
            db.execSQL("insert into weikePublishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"牛津苏教", "1001", "牛津(苏)", "26"});
        }
        // The cursor is closed whether or not the seed rows were written.
        if(getAllPublish!=null){
            getAllPublish.close();
        }
    }

    //创建课程表的数据表
    private void initCourseTable(SQLiteDatabase db) {
        // The whole course list of a term is stored in the single syllabus text column. Reading
        // one lesson means parsing that value in code, because SQL cannot query it column by
        // column. The table has no key on objectid, schoolyear or term.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + XXY_COURSETABLE + " " +
                //存放objectid唯一标识
                "(objectid varchar(255)," +
                //学年
                "schoolyear varchar(255)," +
                //学期
                "term varchar(255)," +
                //学校的唯一标识
                "schoolId varchar(255)," +
                //存放内容，课程列表
                "syllabus text," +
                //消息状态
                "readStatus int," +
                //班级id
                "teamId varchar(255))"
        );
    }

    //存放备注表
    private void initRemarks(SQLiteDatabase db) {
        // The table has no key. Remarks tied to one message are found by matching the messageId
        // column, and several rows may share it. readStatus is the only integer column, and
        // position is kept as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + XXY_REMARKS + " " +
                //存放objectid唯一标识
                "(objectid varchar(255)," +
                //消息id
                "messageId varchar(255)," +
                //发布者id
                "posterId varchar(255)," +
                //发布时间
                "postTime varchar(255)," +
                //发布者名字
                "posterName varchar(255)," +
                //头像地址
                "icon varchar(255)," +
                //备注内容
                "content text," +
                //备注时间
                "remarksTime varchar(255)," +
                //消息状态
                "readStatus int," +
                //孩子的位置索引
                "position varchar(255))"
        );
    }

    //存放考勤列表
    private void initCheckWork(SQLiteDatabase db) {
        // Unlike the other message tables, this one has no objectid. Rows can be told apart only
        // by stuUserId and nowDate, and nothing in the schema stops two rows with the same pair.
        // attendanceMsg holds the attendance detail as a single string.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + XXY_CHECKWORK + " " +
                //孩子的id标记
                "(stuUserId varchar(255)," +
                //存放日期
                "nowDate varchar(255)," +
                //考勤状态信息转字符串
                "attendanceMsg varchar(255)," +
                //消息阅读状态
                "readStatus int)"
        );
    }

    /**
     *
     * 考试安排的表
     * @param db
     */
    private void initExamPlansTable(SQLiteDatabase db) {
        // examType is an integer column, so numeric comparisons on it work as expected. examDate
        // and postTime are text, so ordering by them is lexical.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + XXY_EXAM_PLANS + " " +
                //设置考试安排唯一标识
                "(objectid varchar(255)," +
                //设置考试科目
                "subjectName varchar(255)," +
                //设置考试老师
                "posterId varchar(255)," +
                //设置接收考试安排时间
                "postTime varchar(255)," +
                //设置考试安排时间
                "examDate varchar(255)," +
                //考试类型：月考，周考....
                "examType int," +
                //考试安排内容
                "content text," +
                //阅读状态
                "readStatus int)"
        );
    }

    /**
     *
     * 作业列表的表
     * @param db
     */
    private void initHomeWordTable(SQLiteDatabase db) {
        // image holds one value, while imageList is a text column for a list stored as one string.
        // Both can be filled for the same homework. validDays is an integer, but postTime is text,
        // so working out an expiry date needs date parsing outside SQL.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + XXY_HOMEWORKS + " " +
                //设置作业列表唯一标记
                "(objectid varchar(255)," +
                //消息表的id
                "messageId varchar(255)," +
                //科目名字
                "subjectName varchar(255)," +
                //发布老师的id
                "posterId varchar(255)," +
                //发布老师的名字
                "posterName varchar(255)," +
                //消息接收到的时间
                "postTime varchar(255)," +
                //有效天数
                "validDays int," +
                //作业的文本内容
                "content text," +
                //作业的单个图片
                "image varchar(255)," +
                //老师作业的语音
                "speech varchar(255)," +
                //阅读状态
                "readStatus int," +
                //手机存的照片，就是多张图片
                "imageList text," +
                //作业的文档
                "document varchar(255))"
        );
    }

    //存储用户孩子的联系信息
    private void initChildrenInfoTable(SQLiteDatabase db) {
        // Each row links one child to a parent through parentUserId. A parent with several
        // children has several rows, and the schema does not enforce unique pairs. There is no
        // readStatus column, because this table stores profile data rather than messages.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + XXY_CHILDREN + " " +
                //家长的id
                "(parentUserId varchar(255)," +
                //孩子的姓名
                "name varchar(255)," +
                //孩子在openfire上的id
                "userName varchar(255)," +
                //孩子所在的学校id
                "schoolId varchar(255)," +
                //孩子所在的学校名字
                "schoolName varchar(255)," +
                //孩子所在班级的id
                "teamId varchar(255)," +
                //孩子所在班级的名字
                "teamName varchar(255)," +
                //孩子头像的地址
                "icon varchar(255))"
        );
    }

    //建聊天库表
    private void initChatTable(SQLiteDatabase db) {
        // The table name is a literal that must match the drop in onUpgrade. sendOrRead and isRead
        // are integers, so the direction and read-state codes are compared numerically. uid and
        // fid are text identifiers.
        db.execSQL("CREATE TABLE IF NOT EXISTS chatinfo " +
                //user_id
                "(uid varchar(255)," +
                //friend_id
                "fid varchar(255)," +
                //friend_name
                "friendName varchar(255)," +
                //消息内容
                "content text," +
                //消息类型（文字、图片、语音、视频、位置）
                "type varvhar(255)," +
                //date字段
                "date varchar(255)," +
                //消息状态（发出、接收）
                "sendOrRead int," +
                //已读、未读、已播、未播
                "isRead int)"
        );
    }

    //创建留言表
    private void initReceiveMessageTable(SQLiteDatabase db){
        // receiveTime is separate from postTime and is stored as text, so grouping or sorting by
        // it in SQL is lexical. imageList holds several image references packed into one text
        // value.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+XXY_MESSAGES+" " +
                //存放objectid
                "(objectid varchar(255)," +
                //消息唯一标识
                "messageId varchar(255)," +
                //发布者
                "posterName varchar(255)," +
                //发布时间
                "postTime varchar(255)," +
                //消息标题
                "title varchar(255)," +
                //消息内容
                "content text," +
                //存放在手机的照片
                "imageList text," +
                //接收到消息的时间--用于分类
                "receiveTime varchar(255)," +
                //阅读状态
                "readStatus int)"
        );
    }

    //获取的数据版本表
    private void initDataVersion(SQLiteDatabase db){
        // This table stores one data-version string per userId and objectType pair. There is no
        // unique constraint, so writing a new version without first deleting or updating the old
        // row leaves two rows for the same pair.
        db.execSQL("create table if not exists "+XXY_DATA_VERSION+" " +
                //用户id
                "(userId varchar(255), " +
                //数据类型
                "objectType varchar(255), " +
                //数据版本
                "dataVersion varchar(255))"
        );
    }

    //年级数据初始化
    private void initGradeData(SQLiteDatabase db) {
        // This builds and seeds gradeTable, which has the same shape as weikeGradeTable. The grade
        // names differ for 07 to 09: 初一, 初二 and 初三 here, against 七年级 and the others in the weike
        // table. The gradeId values match between the two tables.
        db.execSQL("create table if not exists gradeTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, gradeName varchar(255), gradeId varchar(255))");
        Cursor getAllGrade=db.rawQuery("select * from gradeTable", new String[]{});
        // Inserts run only when the table is empty, so running this method again on a seeded table
        // adds no rows.
        if(getAllGrade!=null && getAllGrade.getCount()==0){
            //一年级
            db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"一年级", "01"});
            //二年级
            db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"二年级", "02"});
            //三年级
            db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"三年级", "03"});
            //四年级
            db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"四年级", "04"});
            //五年级
            db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"五年级", "05"});
            //六年级
            db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"六年级", "06"});
            //初一
            db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"初一", "07"});
            //初二
            db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"初二", "08"});
            //初三
            db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"初三", "09"});
            //高一
            db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"高一", "10"});
            //高二
            db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"高二", "11"});
            //高三
            db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"高三", "12"});
        }
        else{
            // This is a verbose log entry only. Existing rows are left unchanged.
            Log.v("年级表格无需插入数据","yes");
        }
        // The count cursor is closed on every path.
        if(getAllGrade!=null){
            getAllGrade.close();
        }
    }
    /**
     * This builds and seeds subjectTable. It has the same columns, the same twenty-six rows and
     * the same sort values as weikeSubjectTable, so the same insertion-versus-sort ordering
     * difference applies.
     */
    private void initSubjectData(SQLiteDatabase db) {
        db.execSQL("create table if not exists subjectTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, subjectName varchar(255), subjectId varchar(255), sort int)");
        Cursor getAllSubject=db.rawQuery("select * from subjectTable", new String[]{});
        // The empty-table guard stops a second run from duplicating the twenty-six seed rows.
        if(getAllSubject!=null && getAllSubject.getCount()==0){
            //语文
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"语文", "001","1"});

            //数学
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"数学", "002","2"});

            //英语
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"英语", "003","3"});

            //物理
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"物理", "004","4"});

            //化学
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"化学", "005","5"});

            //历史
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"历史", "006","6"});

            //政治
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"政治", "007","7"});

            //生物
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"生物", "008","8"});

            //地理
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"地理", "009","9"});

            //体育
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"体育", "011","10"});

            //美术
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"美术", "012","15"});
            //思想品德
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"思想品德", "014","16"});
            //信息技术
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"信息技术", "016","17"});
            //音乐
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"音乐", "019","18"});
            //科学
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"科学", "020","19"});
            //生命教育
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"生命教育", "951","11"});
            //微机
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"微机", "988","12"});
            //综合实践
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"综合实践", "151","13"});
            //体育与健康
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"体育与健康", "297","14"});
            //品德与生活
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"品德与生活", "021","20"});
            //高考试卷
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"高考试卷", "18","21"});
            //心理
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"心理", "438","22"});
            //书法
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"书法", "698","23"});
            //autocad
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"autocad", "81","24"});
            //生命与安全
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"生命与安全", "962","25"});
            //其他
            db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"其他", "032","26"});
        }
        // The cursor is closed whether or not the seed rows were written.
        if(getAllSubject!=null){
            getAllSubject.close();
        }
    }
    /**
     * This builds and seeds publishTable. It has the same columns, the same twenty-five rows and
     * the same sort gaps as weikePublishTable, and leading-zero publishIds are kept as text.
     */
    private void initPublishData(SQLiteDatabase db) {
        db.execSQL("create table if not exists publishTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, publishName varchar(255),publishId varchar(255), shortName varchar(255), sort int)");
        Cursor getAllPublish=db.rawQuery("select * from publishTable", new String[]{});
        // Inserts run only while the table has no rows.
        if(getAllPublish!=null && getAllPublish.getCount()==0){
            //人民教育出版社(新课标)
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社(新课标)", "0104", "人教(课)", "1"});
            //人民教育出版社(pep)
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社(pep)", "0102", "人教(pep)", "2"});
            //人民教育出版社(新目标)
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社(新目标)", "0103", "人教(目)", "3"});
            //人民教育出版社
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社", "0101", "人教版", "4"});
            //适用所有版本
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"适用所有版本", "002", "通用版", "5"});
            //清华大学出版社
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"清华大学出版社", "00011", "清华版", "6"});
            //湘教课标版
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"湘教课标版", "0501", "湘教版", "7"});
            //鲁教课标版
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"鲁教课标版", "0601", "鲁教版", "8"});
            //浙教课标版
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"浙教课标版", "0701", "浙教版", "9"});
            //粤教课标版
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"粤教课标版", "0801", "粤教版", "10"});
            //冀教版
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"冀教版", "0901", "冀教版", "11"});
            //广东版
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"广东版", "0001", "广东版", "12"});
            //江苏教育出版社
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"江苏教育出版社", "0201", "江苏版", "13"});
            //北京师范大学出版社
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"北京师范大学出版社", "0301", "北师大", "14"});
            //北京师范大学出版社(一起)
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"北京师范大学出版社(一起)", "0302", "北师(一)", "15"});
            //北京师范大学出版社(三起)
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"北京师范大学出版社(三起)", "0303", "北师(三)", "16"});

            //外语教学与研究出版社(一起)
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"外语教学与研究出版社(一起)", "0402", "外研(一)", "18"});
            //外语教学与研究出版社(三起)
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"外语教学与研究出版社(三起)", "0403", "外研(三)", "19"});
            //西南师范大学出版社
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"西南师范大学出版社", "020", "西师大", "20"});
            //华东师范大学出版社
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"华东师范大学出版社", "0405", "东师大", "21"});
            //语文版
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"语文版", "0406", "语文版", "22"});
            //牛津英语
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"牛津英语", "0407", "牛津版", "23"});
            //外研版
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"外研版", "0408", "外研版", "24"});
            //广州版
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"广州版", "1", "广州版", "25"});
            //牛津苏教
            db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"牛津苏教", "1001", "牛津(苏)", "26"});
        }
        // The count cursor is released on every path, whether or not seeding happened.
        if(getAllPublish!=null){
            getAllPublish.close();
        }
    }
}

/*
 * Keeps the state of the exam in progress in static fields and wraps the local SQLite store
 * reached through DBOpenHelper for three tables: per-question user answers
 * (examAnswersForDbTable), the shared content of complex questions (complexMessageTable) and
 * collected questions (examCollectTable). Each database call opens a fresh DBOpenHelper and
 * database and closes the database in a finally block, so no connection is held between calls.
 * Answers are saved by checking for an existing row, then updating it or inserting a new one.
 * Collecting a child of a complex question first stores the parent's content once under parentId.
 * Collect writes and deletes key the row on MyApp's currentChildId, and collect writes copy
 * currentPaperId and currentPaperTitle; any of these that is unset is stored as an empty string.
 */
package com.prinerio.myedutohome.method;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DBOpenHelper;
import com.prinerio.myedutohome.model.TiKuContentEntity;
import com.prinerio.myedutohome.model.TikuUserAnswerEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the exam state is a single process-wide copy shared by every caller
 * rather than one copy per screen.
 */
public class CurrentExamData {
	/**当前试卷ID**/
	public static String currentPaperId;
	/**当前试卷Title**/
	public static String currentPaperTitle;
	/**当前试卷题目ID集合**/
	public static List<String> currentQuestionIds = new ArrayList<String>();
	/**当前试卷试题类型集合**/
	public static List<String> currentExamTestType;
	/**当前试卷拥有的子节点(带有parentId)试题ID(List<String>)按parentId(String)分组(Map<String, List<String>>)**/
	public static Map<String, List<String>> currentInComplexQuestionId = new HashMap<String, List<String>>();
	/**当前试卷:用户答案集合**/
	public static LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap = new LinkedHashMap<String, TikuUserAnswerEntity>();
	/**当前试卷:错误题目用户答案集合**/
	public static LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap = new LinkedHashMap<String, TikuUserAnswerEntity>();
	/**当前试卷:空缺答案集合**/
	public static ArrayList<String> emptyAnswerList = new ArrayList<String>();
	/**当前试题的空与填空题数量**/
	public static int currentBlankAndWordCount;
	/**当前试卷的信息**/
	public static String volumeId, gradeId, publishId, subjectId, source;
	
	/**获取本地缓存当前做题记录:condition成员列表中userId为关键值(条件语句字段顺序:userId、examId、questionId)**/
	public static String getLocalAnswer(Context context, String userId, String examId, String questionId) {
		// Stays null when any id is missing, when no row matches, or when the query fails, so
		// callers get null in all three cases.
		String userAnswer = null;
		if(userId==null || TextUtils.isEmpty(userId) || examId==null || TextUtils.isEmpty(examId) || questionId==null || TextUtils.isEmpty(questionId)) {
			return userAnswer;
		}
		// A new helper is made on every call; the cursor, database and helper are all closed in
		// finally, whatever the outcome.
		DBOpenHelper dbHelper = new DBOpenHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// Matches user, paper and question together, whereas the existence check used when
			// saving ignores the paper.
			cursor = db.rawQuery("select * from examAnswersForDbTable where userId=? and paperId=? and questionId=?", new String[]{userId, examId, questionId});
			if(cursor != null && cursor.getCount() > 0) {
				// If several rows match, each one overwrites userAnswer, so the last row in cursor
				// order wins. With one row per user and question, this is that row's answer.
				while(cursor.moveToNext()) {
					userAnswer = cursor.getString(cursor.getColumnIndex("userAnswer"));
				}
			}
		} catch (Exception e) {
			System.err.println(e.toString());
			Log.v("获取本地缓存答案数据库异常", "yes");
			// Resetting here drops any value read before the failure, so a partial read is never
			// returned.
			userAnswer = null;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
			if(dbHelper != null) {
				dbHelper.close();
			}
		}
		return userAnswer;
	}
	
	/**存储当前题目做题数据:condition成员列表中userId为关键值(条件语句字段顺序:userId、examId、questionId)**/
	public static void saveLocalAnswser(Context context, String userId, String currentQuestionId, TikuUserAnswerEntity currentAnswerTemp) {
		// Rejects a missing user id or question id, or a null entity. Nothing is written, and
		// because the method returns void the caller is not told.
		if(userId==null || TextUtils.isEmpty(userId) || currentQuestionId==null || TextUtils.isEmpty(currentQuestionId) || currentAnswerTemp==null) {
			Log.v("录入用户答案异常", "录入数据条件存在缺失");
			return;
		}
		// The existence check and the write use separate connections, so they are not one
		// transaction. Example: for user u1 and question q7 with a saved row, that row's other
		// columns are rewritten in place; with no row, a new one is inserted.
		if(isExistUserAnswerMessage(context, currentQuestionId, userId)) {
			updateAnswer(context, userId, currentQuestionId, currentAnswerTemp);
		} else {
			// The inserted row takes userId, paperId and questionId from the entity, not from the
			// arguments. The entity's ids must match userId and currentQuestionId, or a later
			// existence check will not find this row.
			insertAnswer(context, currentAnswerTemp);
		}
	}
	
	/**判断题目是否存在:condition成员列表中userId为关键值(条件语句字段顺序:userId、currentQuestionId)**/
	private static boolean isExistUserAnswerMessage(Context context, String currentQuestionId, String userId) {
		if(currentQuestionId==null || TextUtils.isEmpty(currentQuestionId)) {
			return false;
		}
		// The query runs before the try, so an error while opening or querying the database
		// reaches the caller instead of producing false.
		DBOpenHelper dbHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Looks up by user and question only. An answer to the same question saved under another
		// paper therefore counts as existing, and it will be updated, including its paperId.
		Cursor cursor = db.rawQuery("select * from examAnswersForDbTable where userId=? and questionId=?", new String[]{userId, currentQuestionId});
		try {
			if(cursor != null && cursor.getCount() > 0) {
				Log.v("记录存在", "yes");
				return true;
			} else {
				Log.v("记录不存在", "yes");
				return false;
			}
		} catch(Exception e) {
			Log.v("判断当前条件做题记录是否存在数据库异常", "yes");
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
			if(dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	/**更新本地数据库中的数据**/
	private static void updateAnswer(Context context, String userId, String currentQuestionId, TikuUserAnswerEntity currentAnswerTemp) {
		// Rewrites every stored field except userId and questionId, which form the WHERE key. A
		// null entity field is stored as an empty string; for example, a null parentId is saved as
		// "".
		DBOpenHelper dbHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			ContentValues mContentValues = new ContentValues();
			mContentValues.put("paperId", (currentAnswerTemp.getPaperId()==null ? "" : currentAnswerTemp.getPaperId()));
			mContentValues.put("questionType", (currentAnswerTemp.getQuestionType()==null ? "" : currentAnswerTemp.getQuestionType()));
			mContentValues.put("parentId", (currentAnswerTemp.getParentId()==null ? "" : currentAnswerTemp.getParentId()));
			mContentValues.put("parentType", (currentAnswerTemp.getParentType()==null ? "" : currentAnswerTemp.getParentType()));
			mContentValues.put("correctAnswer", (currentAnswerTemp.getCorrectAnswer()==null ? "" : currentAnswerTemp.getCorrectAnswer()));
			mContentValues.put("userAnswer", (currentAnswerTemp.getUserAnswer()==null ? "" : currentAnswerTemp.getUserAnswer()));
			mContentValues.put("correctAnswerIndex", (currentAnswerTemp.getCorrectAnswerIndex()==null ? "" : currentAnswerTemp.getCorrectAnswerIndex()));
			// Updates all rows for this user and question, using the same key as the existence
			// check.
			db.update("examAnswersForDbTable", mContentValues, "userId=? and questionId=?", new String[]{userId, currentQuestionId});
			Log.v("修改记录成功", "yes");
		} catch(Exception e) {
			// Failures are only logged, so the caller cannot tell that an update failed.
			Log.v("更新做题记录数据库异常", "yes");
		} finally {
			if(db != null) {
				db.close();
			}
		}
	}
	
	/**插入当前条件本地数据库数据:condition成员列表中userId为关键值(条件语句字段顺序:userId、currentQuestionId)**/
	private static void insertAnswer(Context context, TikuUserAnswerEntity currentAnswerTemp) {
		// Unlike updateAnswer, this also writes the key columns, and it takes them from the
		// entity.
		DBOpenHelper dbHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			ContentValues mContentValues = new ContentValues();
			mContentValues.put("userId", (currentAnswerTemp.getUserId()==null ? "" : currentAnswerTemp.getUserId()));
			mContentValues.put("paperId", (currentAnswerTemp.getPaperId()==null ? "" : currentAnswerTemp.getPaperId()));
			mContentValues.put("questionId", (currentAnswerTemp.getQuestionId()==null ? "" : currentAnswerTemp.getQuestionId()));
			mContentValues.put("questionType", (currentAnswerTemp.getQuestionType()==null ? "" : currentAnswerTemp.getQuestionType()));
			mContentValues.put("parentId", (currentAnswerTemp.getParentId()==null ? "" : currentAnswerTemp.getParentId()));
			mContentValues.put("parentType", (currentAnswerTemp.getParentType()==null ? "" : currentAnswerTemp.getParentType()));
			mContentValues.put("correctAnswer", (currentAnswerTemp.getCorrectAnswer()==null ? "" : currentAnswerTemp.getCorrectAnswer()));
			mContentValues.put("userAnswer", (currentAnswerTemp.getUserAnswer()==null ? "" : currentAnswerTemp.getUserAnswer()));
			mContentValues.put("correctAnswerIndex", (currentAnswerTemp.getCorrectAnswerIndex()==null ? "" : currentAnswerTemp.getCorrectAnswerIndex()));
			db.insert("examAnswersForDbTable", null, mContentValues);
			Log.v("插入记录成功", "yes");
		} catch(Exception e) {
			Log.v("插入做题记录数据库异常", "yes");
		} finally {
			if(db != null) {
				db.close();
			}
			if(dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	/**插入本地复合题数据:condition成员列表中complexId为关键值**/
	public static boolean insertComplexData(Context context, String complexId, String complexContent) {
		//判断complexId,complexContent参数是否有效
		if(complexId==null || complexContent==null) {
			// Only null is rejected; empty strings are stored as given.
			return false;
		}
		// Becomes true once insert returns without throwing.
		boolean isSuccess = false;
		DBOpenHelper dbHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			ContentValues mContentValues = new ContentValues();
			mContentValues.put("complex_id", complexId);
			mContentValues.put("complex_content", complexContent);
			// No existence check is made here; insertCollectData calls isExistComplexData before
			// it calls this method.
			db.insert("complexMessageTable", null, mContentValues);
			isSuccess = true;
			Log.v("复合题数据插入成功", "yes");
		} catch(Exception e) {
			Log.v("复合题数据插入数据库异常", e.getMessage());
		} finally {
			if(db != null) {
				db.close();
			}
			if(dbHelper != null) {
				dbHelper.close();
			}
		}
		return isSuccess;
	}
	
	/**判断本地复合题数据是否存在:condition成员列表中complexId为关键值**/
	public static boolean isExistComplexData(Context context, String complexId) {
		// False for a null id, for no matching row, or for a failure while reading the count.
		boolean isExist = false;
		if(complexId == null) {
			return isExist;
		}
		DBOpenHelper dbHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The query runs outside the try, so a failure while opening or querying the database
		// propagates instead of producing false.
		Cursor cursor = db.rawQuery("select * from complexMessageTable where complex_id=?", new String[]{complexId});
		try {
			if(cursor != null) {
				isExist = cursor.getCount()>0 ? true : false;
			}
		} catch(Exception e) {
			isExist = false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
			if(dbHelper != null) {
				dbHelper.close();
			}
		}
		return isExist;
	}
	
	/**判断本地是否收藏当前试题:condition成员列表中userId为关键值**/
	public static boolean isExistCollectExamData(Context context, String userId, String questionId) {
		// Keyed on the userId argument, while collect writes and deletes key on MyApp's
		// currentChildId. Pass that same id here so the results line up.
		boolean isCollected = false;
		DBOpenHelper dbHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from examCollectTable where user_id=? and question_id=?", new String[]{userId, questionId});
		try {
			if(cursor != null && cursor.getCount() > 0) {
				Log.v("收藏记录存在", "yes");
				isCollected = true;
			} else {
				Log.v("收藏记录不存在", "yes");
				isCollected = false;
			}
		} catch(Exception e) {
			Log.v("判断本地是否收藏当前试题异常", e.getMessage());
			// Returning from catch still runs finally, so the cursor, database and helper are
			// closed.
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
			if(dbHelper != null) {
				dbHelper.close();
			}
		}
		return isCollected;
	}
	
	/**本地收藏试题插入操作:condition成员列表中userId为关键值**/
	public static boolean insertCollectData(Context context, String currentQuestionId, int currentIndex, 
			String parentId, String parentType, int parentIndex, String complex, 
			TiKuContentEntity currentInstance, String userAnswer) {
		// Every reference argument except userAnswer must be non-null; complex is required even
		// when parentType is not "complex".
		if(currentQuestionId==null || parentId==null || parentType==null || complex==null || currentInstance==null) {
			Log.v("插入收藏数据关键变量无效", "yes");
			return false;
		}
		boolean isSuccess = false;
		/*如果是复合题并且复合题数据在本地不存在,则先插入复合题数据,插入失败则返回*/
		if(parentType.equals("complex") && !isExistComplexData(context, parentId)) {
			if(!insertComplexData(context, parentId, complex)) {
				return isSuccess;
			}
		}
		DBOpenHelper dbHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues mContentValues = new ContentValues();
		// The owner column comes from the app's current child, not from any argument; a null child
		// id is stored as "".
		mContentValues.put("user_id", (MyApp.getInstance().currentChildId==null ? "" : MyApp.getInstance().currentChildId));
		Date nowDate = new Date();
		// A timestamp to the second, formatted with the device's default locale and time zone.
		mContentValues.put("create_time", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(nowDate));
		// Paper id and title come from the static exam state, so at call time they must describe
		// the paper the question belongs to.
		mContentValues.put("paper_id", (currentPaperId==null ? "" : currentPaperId));
		mContentValues.put("paper_name", (currentPaperTitle==null ? "" : currentPaperTitle));
		mContentValues.put("question_id", (currentQuestionId==null ? "" : currentQuestionId));
		mContentValues.put("question_type", (currentInstance.getType()==null ? "" : currentInstance.getType()));
		// Question and parent indexes are stored as integers as given, with no range check.
		mContentValues.put("question_index", currentIndex);
		mContentValues.put("parent_id", (parentId==null ? "" : parentId));
		mContentValues.put("parent_type", (parentType==null ? "" : parentType));
		mContentValues.put("parent_index", parentIndex);
		mContentValues.put("volume_id", (currentInstance.getVolumeCode()==null ? "" : currentInstance.getVolumeCode()));
		mContentValues.put("grade_id", (currentInstance.getGradeCode()==null ? "" : currentInstance.getGradeCode()));
		mContentValues.put("publish_id", (currentInstance.getPublishCode()==null ? "" : currentInstance.getPublishCode()));
		mContentValues.put("subject_id", (currentInstance.getSubjectCode()==null ? "" : currentInstance.getSubjectCode()));
		mContentValues.put("section_id", (currentInstance.getSectionCode()==null ? "" : currentInstance.getSectionCode()));
		mContentValues.put("unit_id", (currentInstance.getUnitCode()==null ? "" : currentInstance.getUnitCode()));
		mContentValues.put("knowledge_id", (currentInstance.getKnowledge()==null ? "" : currentInstance.getKnowledge()));
		mContentValues.put("user_answer", (userAnswer==null ? "" : userAnswer));
		mContentValues.put("correct_answer", (currentInstance.getCorrectAnswer()==null ? "" : currentInstance.getCorrectAnswer()));
		mContentValues.put("answer", (currentInstance.getAnswer()==null ? "" : currentInstance.getAnswer()));
		mContentValues.put("content", (currentInstance.getContent()==null ? "" : currentInstance.getContent()));
		mContentValues.put("explantion", (currentInstance.getExplanation()==null ? "" : currentInstance.getExplanation()));
		try {
			// Always inserts, so collecting an already-collected question adds another row;
			// isExistCollectExamData and updateCollectData handle that case.
			db.insert("examCollectTable", null, mContentValues);
			isSuccess = true;
			Log.v("试题数据收藏成功", "yes");
		} catch(Exception e) {
			Log.v("试题数据收藏异常", e.getMessage());
		} finally {
			if(db != null) {
				db.close();
			}
			if(dbHelper != null) {
				dbHelper.close();
			}
		}
		return isSuccess;
	}
	
	/**本地收藏试题修改操作:condition成员列表中userId为关键值**/
	public static boolean updateCollectData(Context context, String currentQuestionId, int currentIndex, 
			String parentId, String parentType, int parentIndex, String complex, 
			TiKuContentEntity currentInstance, String userAnswer) {
		// Takes the same inputs and column mapping as insertCollectData, but never stores complex
		// content and does not rewrite user_id or question_id, which are the WHERE key.
		if(currentQuestionId==null || parentId==null || parentType==null || complex==null || currentInstance==null) {
			Log.v("修改收藏数据关键变量无效", "yes");
			return false;
		}
		boolean isSuccess = false;
		DBOpenHelper dbHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues mContentValues = new ContentValues();
		Date nowDate = new Date();
		// create_time is reset to now, so it records the last change rather than the first
		// collection.
		mContentValues.put("create_time", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(nowDate));
		mContentValues.put("paper_id", (currentPaperId==null ? "" : currentPaperId));
		mContentValues.put("paper_name", (currentPaperTitle==null ? "" : currentPaperTitle));
		mContentValues.put("question_type", (currentInstance.getType()==null ? "" : currentInstance.getType()));
		mContentValues.put("question_index", currentIndex);
		mContentValues.put("parent_id", (parentId==null ? "" : parentId));
		mContentValues.put("parent_type", (parentType==null ? "" : parentType));
		mContentValues.put("parent_index", parentIndex);
		mContentValues.put("volume_id", (currentInstance.getVolumeCode()==null ? "" : currentInstance.getVolumeCode()));
		mContentValues.put("grade_id", (currentInstance.getGradeCode()==null ? "" : currentInstance.getGradeCode()));
		mContentValues.put("publish_id", (currentInstance.getPublishCode()==null ? "" : currentInstance.getPublishCode()));
		mContentValues.put("subject_id", (currentInstance.getSubjectCode()==null ? "" : currentInstance.getSubjectCode()));
		mContentValues.put("section_id", (currentInstance.getSectionCode()==null ? "" : currentInstance.getSectionCode()));
		mContentValues.put("unit_id", (currentInstance.getUnitCode()==null ? "" : currentInstance.getUnitCode()));
		mContentValues.put("knowledge_id", (currentInstance.getKnowledge()==null ? "" : currentInstance.getKnowledge()));
		mContentValues.put("user_answer", (userAnswer==null ? "" : userAnswer));
		mContentValues.put("correct_answer", (currentInstance.getCorrectAnswer()==null ? "" : currentInstance.getCorrectAnswer()));
		mContentValues.put("answer", (currentInstance.getAnswer()==null ? "" : currentInstance.getAnswer()));
		mContentValues.put("content", (currentInstance.getContent()==null ? "" : currentInstance.getContent()));
		mContentValues.put("explantion", (currentInstance.getExplanation()==null ? "" : currentInstance.getExplanation()));
		try{
			// Matches the row by current child and question. If no row matches, nothing changes
			// and isSuccess is still true.
			db.update("examCollectTable", mContentValues, "user_id=? and question_id=?", new String[]{(MyApp.getInstance().currentChildId==null ? "" : MyApp.getInstance().currentChildId), currentQuestionId});
			isSuccess = true;
			Log.v("修改试题数据收藏成功", "yes");
		} catch(Exception e) {
			Log.v("修改试题数据收藏异常", e.getMessage());
		} finally {
			if(db != null) {
				db.close();
			}
			if(dbHelper != null) {
				dbHelper.close();
			}
		}
		return isSuccess;
	}
	
	/**本地收藏试题删除操作:condition成员列表中userId为关键值**/
	public static boolean deleteCollectData(Context context, String currentQuestionId) {
		// Deletes every row for the current child and this question, so duplicate rows from
		// repeated inserts are removed together; zero matches still reports success.
		boolean isDeleteSuccess = false;
		DBOpenHelper dbHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.delete("examCollectTable", "user_id=? and question_id=?", new String[]{
				(MyApp.getInstance().currentChildId==null ? "" : MyApp.getInstance().currentChildId), 
				currentQuestionId});
			isDeleteSuccess = true;
			Log.v("删除试题数据收藏成功", "yes");
		} catch(Exception e) {
			Log.v("删除试题数据收藏异常", e.getMessage());
		} finally {
			if(db != null) {
				db.close();
			}
			if(dbHelper != null) {
				dbHelper.close();
			}
		}
		return isDeleteSuccess;
	}
}

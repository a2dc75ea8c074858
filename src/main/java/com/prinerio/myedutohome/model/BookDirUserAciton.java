/*
 * Records that a user finished a piece of book content in two places: a SQLite table reached
 * through DBOpenHelper, and a static in-memory list shared by every caller. addVideoFinishAction
 * reads fields from a WeiKeHome item, records the finish through addFinishAction, and then inserts
 * or updates that user's row in videoInfoCacheTable. addFinishAction looks up the content/user
 * pair in bookContentFinishTable, refreshes the time of an existing row or inserts a full new row,
 * and then passes the id to addFinishId. isHaveAction and cleanFinishList let callers test and
 * reset the list. Database exceptions inside the try blocks are logged and swallowed, so callers
 * get no failure signal.
 */
package com.prinerio.myedutohome.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prinerio.myedutohome.db.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 记录用户点读浏览的行为
 */
public class BookDirUserAciton {

    /**
     * Static and shared across the process. addFinishId fills it with beans that carry only an id
     * and a type, and it keeps at most one bean per non-null id.
     */
    public static ArrayList<BookDirectory.BookDirContentBean> finishList=new ArrayList<>();

    /**
     * addVideoFinishAction passes its own "video" literal rather than reading this field, so
     * changing the value here does not change what that path stores.
     */
    public static String VIDEOTYPE="video";

    public static  String QUESTIONTYPE="paper";

    /**
     * Returns true only when the list exists and holds at least one entry. A null list counts as
     * no action.
     */
    public static boolean isHaveAction(){

        if (finishList!=null&&finishList.size()>0){

            return true;
        }

         return  false;
    }

    /**
     * Recreates the list if it is null before clearing it, so finishList is always non-null and
     * empty afterwards.
     */
    public static void cleanFinishList(){

        if (finishList==null)
        {
            finishList=new ArrayList<>();
        }
        finishList.clear();
    }

    /**
     * Upserts one finish row keyed by content id plus user id, then records the id in memory. When
     * a row already exists, only its time column is refreshed, so title, source and the other
     * columns keep the values from the first call.
     */
    public static void addFinishAction(Context context,String contentId,String contentType,String contentTitle, String contentSource,
                                       String subjectId,String pubilshId,String GradeId,String volumeId,String userId){


        // The database is opened outside the try. A failure to open therefore propagates to the
        // caller and also skips addFinishId.
        DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {

            Log.v("插入行为记录", "yes");

            // isExistActionInfo opens and closes its own helper and connection. It returns false
            // on any query error, and that false sends this method down the insert path.
            if (isExistActionInfo(context,contentId,userId)){

                ContentValues videoInfoContentValues=new ContentValues();
                Date nowDate=new Date();
                // A 24-hour timestamp with seconds, formatted in the device's default time zone
                // and locale.
                videoInfoContentValues.put("time",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowDate));
                db.update("bookContentFinishTable",videoInfoContentValues,"content_id=? and user_id=?",new String[]{contentId,userId});
                Log.v("更新行为记录成功", "yes");

            }else{

                ContentValues finishContentValues = new ContentValues();
                finishContentValues.put("content_id",contentId);
                finishContentValues.put("content_type",contentType);
                finishContentValues.put("content_title",contentTitle);
                finishContentValues.put("content_source",contentSource);
                finishContentValues.put("user_id",userId);
                finishContentValues.put("subject_id",subjectId);
                finishContentValues.put("pubilsh_id",pubilshId);
                finishContentValues.put("grade_id",GradeId);
                finishContentValues.put("volume_id",volumeId);
                Date nowDate=new Date();
                finishContentValues.put("time",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowDate));
                // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so a
                // failed insert does not reach the catch block below.
                db.insert("bookContentFinishTable",null,finishContentValues);
                Log.v("插入行为记录成功", "yes");

            }

        }catch (Exception ex){

            Log.v("记录行为信息数据库异常", "yes");

        }finally {

            // The connection is closed before its helper, in both the success and the exception
            // paths.
            if (db!=null){
                db.close();
            }

            if (dbOpenHelper!=null){

                dbOpenHelper.close();
            }

        }

        // This runs after the finally block, so the in-memory list is updated even when the
        // database step threw inside the try.
        addFinishId(contentId,contentType);



    }

    /**
     * Does nothing but log when videoData is null. Null getters become empty strings, so the
     * stored columns hold "" rather than NULL. Steps run in order: this method opens its
     * connection, then addFinishAction records the finish on its own connection, then the video
     * cache row is upserted. For an existing video row, only watch_time is overwritten.
     */
    public static void addVideoFinishAction(Context context,String watchTime,String videoId,WeiKeHome videoData,String userId){

        if (videoData!=null) {

            DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

            String videoName=videoData.getVideoName()==null?"":videoData.getVideoName();
            // The menu name is used as the content source, and the same value is stored again as
            // menu_name in the video row.
            String videoSource=videoData.getMenuName()==null?"":videoData.getMenuName();
            String subjectId=videoData.getSubjectCode()==null?"":videoData.getSubjectCode();
            String publishId=videoData.getPublishCode()==null?"":videoData.getPublishCode();
            String gradeId=videoData.getGradeCode()==null?"":videoData.getGradeCode();
            String volumeId=videoData.getVolumeCode()==null?"":videoData.getVolumeCode();


            addFinishAction(context,videoId,"video",videoName,videoSource,subjectId,publishId,gradeId,volumeId,userId);

            try {

                // isExistVideoInfo returns false on any query error, which leads to an insert
                // here.
                if (isExistVideoInfo(context,videoId,userId)){

                    ContentValues videoInfoContentValues=new ContentValues();
                    videoInfoContentValues.put("watch_time",watchTime);
                    db.update("videoInfoCacheTable",videoInfoContentValues,"video_id=? and user_id=?",new String[]{videoId,userId});
                    Log.v("更新视频记录成功", "yes");

                }else{

                    ContentValues videoInfoContentValues = new ContentValues();
                    videoInfoContentValues.put("video_id",videoId);
                    videoInfoContentValues.put("video_name",videoName);
                    videoInfoContentValues.put("video_ImageUrl",videoData.getThumbnailUrl()==null?"":videoData.getThumbnailUrl());
                    videoInfoContentValues.put("video_Url",videoData.getHttpUrl()==null?"":videoData.getHttpUrl());
                    videoInfoContentValues.put("menu_id",videoData.getMenuId()==null?"":videoData.getMenuId());
                    videoInfoContentValues.put("menu_name",videoData.getMenuName()==null?"":videoData.getMenuName());
                    videoInfoContentValues.put("pubilsh_id",publishId);
                    videoInfoContentValues.put("volume_id",volumeId);
                    videoInfoContentValues.put("grade_id",gradeId);
                    videoInfoContentValues.put("subject_id",subjectId);
                    videoInfoContentValues.put("watch_time",watchTime);
                    videoInfoContentValues.put("total_time",videoData.getTotalTime()==null?"":videoData.getTotalTime());
                    videoInfoContentValues.put("user_id",userId);
                    db.insert("videoInfoCacheTable",null,videoInfoContentValues);
                    Log.v("插入视频记录成功", "yes");

                }

            }catch (Exception ex){

                Log.v("记录视频信息数据库异常", "yes");

            }finally {

                if (db!=null){
                    db.close();
                }

                if (dbOpenHelper!=null){

                    dbOpenHelper.close();
                }

            }

        }else{
            Log.v("保存的行为数据为空", "yes");
        }

    }

    /**
     * Counts rows matching both videoId and userId and returns true when there is at least one. It
     * returns false when there are no rows or when any exception occurs. It uses its own helper
     * and connection and closes both before returning.
     */
    private static boolean isExistVideoInfo(Context context,String videoId,String userId){

        boolean isExist;
        DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        try {

            String sqlstr="select * from videoInfoCacheTable where video_id=? and user_id=?";
            Cursor cursor=db.rawQuery(sqlstr, new String[]{videoId,userId});
            if(cursor!=null&&cursor.getCount()>0){
                isExist=true;
                Log.v("当前行为已经缓存", "yes");
            }else{
                isExist=false;
                Log.v("当前行为未被缓存", "yes");
            }

            if (cursor!=null){
                cursor.close();
            }

        }catch (Exception ex){

            isExist=false;
            Log.v("判断视频是否存在数据库处理异常", "yes");

        }finally {

            if (db!=null){

                db.close();
            }

            if (dbOpenHelper!=null){

                dbOpenHelper.close();
            }

        }
        return isExist;
    }

    /**
     * Performs the same existence check as isExistVideoInfo, but against bookContentFinishTable
     * keyed by content_id and user_id. It also returns false on any exception.
     */
    private static boolean isExistActionInfo(Context context,String contentId,String userId){

        boolean isExist;
        DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        try {

            String sqlstr="select * from bookContentFinishTable where content_id=? and user_id=?";
            Cursor cursor=db.rawQuery(sqlstr, new String[]{contentId,userId});
            if(cursor!=null&&cursor.getCount()>0){
                isExist=true;
                Log.v("当前行为已经缓存", "yes");
            }else{
                isExist=false;
                Log.v("当前行为未被缓存", "yes");
            }

            if (cursor!=null){
                cursor.close();
            }

        }catch (Exception ex){

            isExist=false;
            Log.v("判断行为id是否存在数据库处理异常", "yes");

        }finally {

            if (db!=null){

                db.close();
            }

            if (dbOpenHelper!=null){

                dbOpenHelper.close();
            }

        }
        return isExist;
    }

    /**
     * Appends a bean with this id and type unless an entry with an equal id is already present.
     * The first type recorded for an id wins: adding ("a","video") and then ("a","paper") leaves a
     * single entry whose type is video.
     */
    public static void addFinishId(String id,String type){


        if (finishList==null){
            finishList=new ArrayList<>();
        }

        if (finishList.size()>0){

            boolean isExist=false;

            for (int i = 0; i <finishList.size() ; i++) {
                BookDirectory.BookDirContentBean checkBean=finishList.get(i);
                // Beans with a null id never match, so repeated calls with a null id each append a
                // new entry.
                if (checkBean.getId()!=null&&checkBean.getId().equals(id)){
                    isExist=true;
                    break;
                }
            }

            if (isExist!=true) {

                Log.v("完成条目记录成功", "yes");
                BookDirectory.BookDirContentBean itemBean =new BookDirectory.BookDirContentBean();
                itemBean.setId(id);
                itemBean.setType(type);
                finishList.add(itemBean);

            }else{

                Log.v("完成条目已被记录", "yes");
            }


        }else{

            Log.v("完成条目记录成功", "yes");
            BookDirectory.BookDirContentBean itemBean =new BookDirectory.BookDirContentBean();
            itemBean.setId(id);
            itemBean.setType(type);
            finishList.add(itemBean);

        }


    }
}

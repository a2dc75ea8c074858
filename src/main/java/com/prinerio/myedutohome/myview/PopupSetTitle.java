/*
 * A dialog that asks for a title and saves a recording. A blank title shows a prompt and keeps the
 * dialog open. Otherwise it hands the points, title, user id and times to ReadWriteFileUtil,
 * copies the background image, and zips the sound, point, image and background files into a file
 * named from the end date. It then deletes the loose files and closes, with a failure toast
 * instead if any step throws.
 */
package com.prinerio.myedutohome.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.MyArrayList;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myedutohome.utils.CopyFileUtil;
import com.prinerio.myedutohome.utils.DateFormatUtil;
import com.prinerio.myedutohome.utils.ReadWriteFileUtil;
import com.prinerio.myedutohome.utils.ZipUtil;
import com.ralrafen.yjeduforparent.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * 用户点击"结束",自定义dialog
 *
 */
public class PopupSetTitle extends Dialog {
    private Button btn_save;
    private EditText et_settitle;

    /**
     * All parameters are final because the click listener reads them when the button is pressed.
     */
    public PopupSetTitle(final MyArrayList mPointList, final String filePath,
                         final Date startRecordDate, final Date endRecordDate,
                         final long totalTime,final Context context, final String backfroundImgFileName) {
        super(context);

        setContentView(R.layout.popup_settitle);

        btn_save = (Button)this.findViewById(R.id.btn_save);
        et_settitle = (EditText)this.findViewById(R.id.et_settitle);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty title is rejected; a title of spaces is accepted.
                if(et_settitle.getText().toString().equals("")){
                    Toast.makeText(getContext(), "请输入标题", Toast.LENGTH_SHORT).show();
                }else{
                    try {

                        // Start and end times are passed as epoch milliseconds from Date.getTime,
                        // along with the current user id from MyApp.
                        ReadWriteFileUtil.writePointDataToFile(mPointList, filePath,
                                et_settitle.getText().toString(), MyApp.getInstance().currentUserId,
                                        startRecordDate.getTime(), endRecordDate.getTime(),
                                totalTime,context);

                        ArrayList<File> files = new ArrayList<File>();
                        // The files to pack come from fixed Constants paths, not from filePath.
                        File soundFile = new File(Constants.soundFilePath);
                        File pointFile = new File(Constants.pointFilePath);
                        File imgFile = new File(Constants.imgFilePath);
                        // The background image is copied to a fixed path and packed only if the
                        // copy left a file there.
                        CopyFileUtil.copySingleFile(backfroundImgFileName,Constants.bgImgFilePath);
                        File bgImgFile = new File(Constants.bgImgFilePath);
                        files.add(soundFile);
                        files.add(pointFile);
                        files.add(imgFile);
                        if(bgImgFile.exists())
                            files.add(bgImgFile);
                        // Archive path is the zip directory plus a name formatted from
                        // endRecordDate.
                        String s = Constants.zipFileDir+DateFormatUtil.getFormatFileName(endRecordDate);
                        ZipUtil.zipFilesWithPassword(s,files);
                        Toast.makeText(getContext(),"成功录制!",Toast.LENGTH_SHORT).show();
                        // The loose files are deleted only after zipping succeeds; a thrown
                        // exception leaves them in place.
                        pointFile.delete();
                        soundFile.delete();
                        imgFile.delete();
                        if(bgImgFile.exists()){
                            bgImgFile.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(),"保存失败!",Toast.LENGTH_SHORT).show();
                    }

                    // Runs after both success and failure, so a failed save also closes the
                    // dialog.
                    dismiss();
                }
            }
        });
    }

}

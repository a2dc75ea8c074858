/*
 * Span placed on an inline image; when touched, it opens BrowseImageActivity with the image's
 * local file path. It finds the file the same way MyImageGetter does: in the selected paper's
 * images folder if xxy_exam_info has a row for that paper, otherwise in the download cache. Both
 * lookups use the last segment of the source. If the file is absent or its header fails to decode,
 * a short toast is shown instead.
 */
package com.prinerio.myedutohome.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.PaperTableInfo;
import com.prinerio.myedutohome.utils.Constants;
import com.ralrafen.yjeduforparent.BrowseImageActivity;

import java.io.File;
import java.util.List;

/**
 * 放置图片span类
 */
public class MyTouchableSpan extends TouchableSpan {

    private String source;

    private Context mContext;

    private DataBaseTool dbTool;

    public MyTouchableSpan(Context context, String source) {
        this.source = source;
        mContext = context;
        dbTool = new DataBaseTool(context);
    }

    @Override
    public boolean onTouch(View widget, MotionEvent m) {

        String myFileName = source.substring(source.lastIndexOf("/") + 1);
        List<PaperTableInfo> li_paper = dbTool.selectData("xxy_exam_info", new String[]{"paperId"}, new String[]{MyApp.getInstance().currentSelectPaperId}, PaperTableInfo.class);
        if (li_paper != null && li_paper.size() > 0) {
            String fileName = Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/" + myFileName;
            File file = new File(fileName);

            if (file.exists()) {
                // The viewer opens only for a file whose header decodes.
                if (!isImageCanBeUse(file.getAbsolutePath())) {
                    Intent intent = new Intent(mContext, BrowseImageActivity.class);
                    intent.putExtra("path", file.getAbsolutePath());
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "图片正在努力加载", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "图片正在努力加载", Toast.LENGTH_SHORT).show();
            }
        } else {
            inNet();
        }
        // Returns true on every path, reporting the touch as handled whether or not the viewer
        // opened.
        return true;
    }

    /**
     * Same lookup, in the download cache only; it never starts a download and only reports that
     * the image is still loading.
     */
    private void inNet() {
        String fileName = source.substring(source.lastIndexOf("/") + 1);
        File file = new File(Constants.FILEPATH_CACHE + "/" + fileName);
        if (file.exists()) {
            if (!isImageCanBeUse(file.getAbsolutePath())) {
                Intent intent = new Intent(mContext, BrowseImageActivity.class);
                intent.putExtra("path", file.getAbsolutePath());
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "图片正在努力加载", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "图片正在努力加载", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Left empty, so the span changes nothing about how the text it covers is drawn.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
    }

    /**
     * 判断图片是否损坏，损坏时返回true
     */
    private boolean isImageCanBeUse(String imgPath) {
        // A failed header decode sets isDamageImg to false, and the method returns its negation,
        // true.
        boolean isDamageImg;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        if (options.mCancel || options.outWidth == -1
                || options.outHeight == -1) {
            isDamageImg = false;
        } else {
            isDamageImg = true;
        }
        return !isDamageImg;
    }
}

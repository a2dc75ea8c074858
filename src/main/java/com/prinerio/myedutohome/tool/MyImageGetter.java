/*
 * Supplies drawables for the img tags of an HTML fragment that is shown in a text view. Image
 * sizes are read once, with Jsoup, from the fragment's width and height attributes. getDrawable
 * first looks in the folder of the currently selected paper, found through the xxy_exam_info
 * table. If that paper has no row, it falls back to a cache folder, starts at most one background
 * download per source at a time, and returns a placeholder meanwhile. When a download ends, the
 * whole fragment is parsed again on the main thread with a fresh getter and set back on the view,
 * so the cached file is picked up.
 */
package com.prinerio.myedutohome.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.PaperTableInfo;
import com.prinerio.myedutohome.myview.MyMovementMethodTextView;
import com.prinerio.myedutohome.utils.Constants;
import com.ralrafen.yjeduforparent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MyImageGetter implements Html.ImageGetter {

    /**
     * Nine-patch placeholder shown while an image is missing from the cache or its cached file
     * cannot be read.
     */
    private final int WAITIMGRESID = R.drawable.paper_loading_default_icon;

    private Context mContext;

    private MyHtml myHtml;

    /**
     * View whose text holds the images; it is rebuilt when a download finishes.
     */
    private View v;

    private String content;

    /**
     * Maps each img src to its width and height with any "px" removed; only tags that carry both
     * attributes have an entry.
     */
    private HashMap<String, ImgSpanAttrSetClass> mImgSpanMessageSet;

    private DataBaseTool dbTool;

    //下载用的线程池
    private static Executor executor = Executors.newFixedThreadPool(5);

    //为了防止同一个图片同一时间链接过度，设置的一个下载地址集合
    private static ArrayList<String> downloadAddressList = new ArrayList<String>();

    /**
     * The size map is built at once from content, so content must not be null; the same content
     * and view are later handed to download tasks so they can render the text again.
     */
    public MyImageGetter(Context c, View v, String content) {
        this.mContext = c;
        this.myHtml = new MyHtml(mContext);
        this.v = v;
        this.content = content;
        mImgSpanMessageSet = jsoupResolveHtml(content);
        dbTool = new DataBaseTool(c);
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable localDrawable;
        // Only the last path segment is kept, so "img/q1/pic.png" becomes "pic.png", and different
        // URLs that end in the same name share one file.
        String myFileName = source.substring(source.lastIndexOf("/") + 1);

        // The row for the paper currently selected in MyApp decides whether images come from the
        // exam folder or from the download cache.
        List<PaperTableInfo> li_paper = dbTool.selectData("xxy_exam_info", new String[]{"paperId"}, new String[]{MyApp.getInstance().currentSelectPaperId}, PaperTableInfo.class);

        if (li_paper != null && li_paper.size() > 0) {
            String fileName = Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/" + myFileName;
            File file = new File(fileName);

            localDrawable = Drawable.createFromPath(file.getAbsolutePath());
            // If the file is absent or cannot be decoded, createFromPath gives null and the method
            // returns null. No download is tried for a paper that has a row.
            if (localDrawable != null) {
                ImgSpanAttrSetClass imgSpanAttrSetClass = mImgSpanMessageSet.get(source);
                // Width and height are treated as dp here and converted to pixels. A value that is
                // not an integer, such as "50%", falls back to the intrinsic size.
                if (imgSpanAttrSetClass != null && imgSpanAttrSetClass.height != null && imgSpanAttrSetClass.height.length() > 0 && imgSpanAttrSetClass.width != null && imgSpanAttrSetClass.width.length() > 0) {
                    String width = imgSpanAttrSetClass.width.replaceAll("px", "");
                    String height = imgSpanAttrSetClass.height.replaceAll("px", "");

                    if (width != null && width.length() > 0 && height != null && height.length() > 0) {
                        try {
                            localDrawable.setBounds(0, 0, Tool.dip2px(mContext, Integer.parseInt(width)), Tool.dip2px(mContext, Integer.parseInt(height)));
                        } catch (NumberFormatException e) {
                            localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
                        }
                    } else {
                        localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
                    }
                } else {
                    localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
                }
                return localDrawable;
            }
        } else {
            // No row for the selected paper, so the image is treated as remote.
            return inNet(source);
        }

        return null;
    }

    private Drawable inNet(String source) {
        Drawable localDrawable;
        // The cache file is named after the URL's last segment, which is the same path TakePicture
        // writes to.
        String fileName = Constants.FILEPATH_CACHE + "/" + source.substring(source.lastIndexOf("/") + 1);
        File file = new File(fileName);

        if (!file.exists()) {
            // The shared list is the lock for every check-and-add and remove step, so getters that
            // render the same source at the same time start only one download.
            synchronized (downloadAddressList) {
                if (downloadAddressList.contains(source)) {
                    Log.v("无需重复下载", "yes");
                } else {
                    downloadAddressList.add(source);
                    // When the task finishes it renders this view again with this content, which
                    // calls getDrawable again and finds the cached file.
                    executor.execute(new TakePicture(source, content, v));
                }
            }
            localDrawable = returnWaitDrawable(source);
        } else {
            // The check returns true for a file whose header cannot be decoded; the placeholder is
            // shown instead.
            if (isImageCanBeUse(fileName)) {
                Log.v("损坏文件", "yes");
                localDrawable = returnWaitDrawable(source);
            } else {
                localDrawable = Drawable.createFromPath(file.getAbsolutePath());
                if (localDrawable != null) {
                    ImgSpanAttrSetClass imgSpanAttrSetClass = mImgSpanMessageSet.get(source);
                    if (imgSpanAttrSetClass != null && imgSpanAttrSetClass.height != null && imgSpanAttrSetClass.height.length() > 0 && imgSpanAttrSetClass.width != null && imgSpanAttrSetClass.width.length() > 0) {
                        String width = imgSpanAttrSetClass.width.replaceAll("px", "");
                        String height = imgSpanAttrSetClass.height.replaceAll("px", "");

                        if (width != null && width.length() > 0 && height != null && height.length() > 0) {
                            try {
                                // Unlike the exam-folder path, cached images use the attribute
                                // values directly as pixels, without dip2px.
                                localDrawable.setBounds(0, 0, Integer.parseInt(width), Integer.parseInt(height));
                            } catch (NumberFormatException e) {
                                localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
                            }
                        } else {
                            localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
                        }
                    } else {
                        localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
                    }
                } else {
                    // The header decoded but the full load still failed, so no drawable is given
                    // for this image.
                    localDrawable = null;
                }
            }
        }

        return localDrawable;
    }

    //返回一个等待图片的对象
    private Drawable returnWaitDrawable(String source) {
        // Depends on the placeholder resource decoding to a bitmap, because returnNinePathDrawble
        // gives null otherwise.
        NinePatchDrawable waitDrawable = returnNinePathDrawble(WAITIMGRESID);
        ImgSpanAttrSetClass imgSpanAttrSetClass = mImgSpanMessageSet.get(source);
        if (imgSpanAttrSetClass != null && imgSpanAttrSetClass.height != null && imgSpanAttrSetClass.height.length() > 0 && imgSpanAttrSetClass.width != null && imgSpanAttrSetClass.width.length() > 0) {
            String width = imgSpanAttrSetClass.width.replaceAll("px", "");
            String height = imgSpanAttrSetClass.height.replaceAll("px", "");
            if (width != null && width.length() > 0 && height != null && height.length() > 0) {
                try {
                    // The placeholder takes the declared pixel size, which is the same size the
                    // cached image gets later.
                    waitDrawable.setBounds(0, 0, Integer.parseInt(width), Integer.parseInt(height));
                } catch (NumberFormatException e) {
                    waitDrawable.setBounds(0, 0, waitDrawable.getIntrinsicWidth(), waitDrawable.getIntrinsicHeight());
                }
            } else {
                waitDrawable.setBounds(0, 0, waitDrawable.getIntrinsicWidth(), waitDrawable.getIntrinsicHeight());
            }
        } else {
            waitDrawable.setBounds(0, 0, waitDrawable.getIntrinsicWidth(), waitDrawable.getIntrinsicHeight());
        }
        return waitDrawable;
    }

    /**
     * Downloads one source into the cache folder on the pool and then renders the view again. On
     * success and on exception it removes the source from downloadAddressList, so a later
     * getDrawable call can start the download again.
     */
    class TakePicture implements Runnable {
        private String content;

        private View v;

        private String source;

        private InputStream is = null;

        public TakePicture(String source, String content, View v) {
            this.source = source;
            this.content = content;
            this.v = v;
        }

        @Override
        public void run() {
            try {
                String fileName = Constants.FILEPATH_CACHE + "/" + source.substring(source.lastIndexOf("/") + 1);
                File file = new File(fileName);
                // Any earlier copy, damaged or not, is deleted before fetching so the new file
                // replaces it.
                if (file.exists()) {
                    file.delete();
                }
                URL url = new URL(source);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set, to 8 seconds; no read timeout is set here.
                conn.setConnectTimeout(8000);
                conn.setRequestMethod("GET");
                is = conn.getInputStream();
                if (conn.getResponseCode() == 200) {
                    // The image is decoded into memory and written back as PNG at quality 100
                    // under its original file name, so a JPEG source is stored as PNG data.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    BitmapFactory.decodeStream(is);
                    System.out.println("加载完成!");
                    if (bitmap == null) {
                        throw new IOException("image could not be decoded");
                    }
                    FileOutputStream fos = new FileOutputStream(fileName);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } finally {
                        fos.close();
                    }
                    Log.v("下载图片成功", "yes");
                    updateUI(v, content);
                } else {
                    Log.v("下载图片异常", "连接服务器异常");
                    updateUI(v, content);
                }
                // Removed after the UI update is posted; on success the file is already on disk,
                // so the posted render finds it and does not download again.
                synchronized (downloadAddressList) {
                    if (downloadAddressList.contains(source)) {
                        downloadAddressList.remove(source);
                    }
                }
            } catch (Exception e1) {
                Log.v("下载图片异常", "yes");
                // A failure also clears the entry, so the next render starts the download again.
                synchronized (downloadAddressList) {
                    if (downloadAddressList.contains(source)) {
                        downloadAddressList.remove(source);
                    }
                }
            } finally {
                try {
                    if (is != null) {
                        is.close();
                        is = null;
                    }
                } catch (IOException e) {
                    Log.v("流释放异常", e.toString());
                }
            }
        }
    }

    /**
     * 首先判断图片的属性集合
     */
    private HashMap<String, ImgSpanAttrSetClass> jsoupResolveHtml(String imgHtmlString) {
        // Collects every img tag. A tag is recorded only when src, width and height are all
        // non-empty, and a later tag with the same src replaces the earlier entry. Example: <img
        // src="a.png" width="100px" height="50px"> maps a.png to width "100" and height "50".
        Elements eles = Jsoup.parse(imgHtmlString).getElementsByTag("img");
        HashMap<String, ImgSpanAttrSetClass> imgMessageMap = new HashMap<String, ImgSpanAttrSetClass>();
        for (Element ele : eles) {
            String source = ele.attr("src");
            String width = ele.attr("width");
            String height = ele.attr("height");
            if (source != null && source.length() > 0) {
                ImgSpanAttrSetClass cacheAttrSet = new ImgSpanAttrSetClass();
                cacheAttrSet.setSource(source);
                if (width != null && width.length() > 0 && height != null && height.length() > 0) {
                    cacheAttrSet.setWidth(width.replaceAll("px", ""));
                    cacheAttrSet.setHeight(height.replaceAll("px", ""));
                    imgMessageMap.put(source, cacheAttrSet);
                } else {
                    Log.v("无设置高度标签的img标签", "yes");
                }
            } else {
                Log.v("无效的img标签", "yes");
            }
        }

        return imgMessageMap;
    }

    /**
     * Holds one img tag's source and its size strings as read from the markup, with "px" already
     * removed.
     */
    public class ImgSpanAttrSetClass {
        private String source;
        private String width;
        private String height;

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }

    /**
     * Builds the whole spanned text again with a new MyImageGetter, which reads the sizes again
     * and resolves every image again. The work is posted to the main looper because views may only
     * be changed on the UI thread.
     */
    private synchronized void updateUI(final View v, final String content) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // This branch also stores the spanned text on the view through setMySpanned.
                if (v instanceof MyMovementMethodTextView) {
                    Spanned itemSpanned = myHtml.fromHtml(content, new MyImageGetter(mContext, v, content), new MyTagHandler(mContext));
                    ((MyMovementMethodTextView) v).setMyMovementMethod((MyMovementMethod) MyMovementMethod.getInstance());
                    ((MyMovementMethodTextView) v).setMySpanned(itemSpanned);
                    ((MyMovementMethodTextView) v).setText(itemSpanned);
                } else if (v instanceof TextView) {
                    ((TextView) v).setText(myHtml.fromHtml(content, new MyImageGetter(mContext, v, content), new MyTagHandler(mContext)));
                    ((TextView) v).setMovementMethod(MyMovementMethod.getInstance());
                } else if (v instanceof RadioButton) {
                    ((RadioButton) v).setText(myHtml.fromHtml(content, new MyImageGetter(mContext, v, content), new MyTagHandler(mContext)));
                    ((RadioButton) v).setMovementMethod(MyMovementMethod.getInstance());
                }
                // Runs for any view type, including one that matched no branch.
                v.invalidate();
            }
        });
    }

    /**
     * 返回一个NinePathDrawble对象 return null if the resource cannot be decoded
     *
     * @param nineDrawableId nine drawable resource id
     * @return NinePathDrawble
     */
    private NinePatchDrawable returnNinePathDrawble(int nineDrawableId) {
        // Wraps the decoded bitmap with its nine-patch chunk so the placeholder stretches to
        // whatever bounds it is given.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), nineDrawableId);
        return bitmap != null ? new NinePatchDrawable(bitmap, bitmap.getNinePatchChunk(), null, null) : null;
    }

    /**
     * 判断图片是否损坏，损坏时返回true
     */
    private boolean isImageCanBeUse(String imgPath) {
        // Reads only the header through inJustDecodeBounds, so no pixels are allocated; -1 in
        // either dimension means no header could be decoded.
        boolean isDamageImg;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        if (options.mCancel || options.outWidth == -1
                || options.outHeight == -1) {
            isDamageImg = true;
            Log.v("图片损坏", "yes");
        } else {
            isDamageImg = false;
        }
        return isDamageImg;
    }
}

/*
 * Provides a file-name suffix check and background image compression. Both compression methods
 * submit work to one shared single-thread executor, so jobs run one after another in submission
 * order, never in parallel. Each job compresses a source image to the destination path that urlMap
 * gives for it. It then reports to the caller's Handler with a message whose what is the caller's
 * code and whose obj is a list of destination paths.
 */
package com.prinerio.myedutohome.tool;

import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yaojianwechat.tool.CompressImg;
import com.yaojianwechat.tool.FormatTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Tools {
    private static Executor executors = Executors.newSingleThreadExecutor();


    /**
     * Returns true at the first suffix that matches, e.g. "a.jpg" with {".png", ".jpg"}. An empty
     * array returns false. Matching is case-sensitive.
     */
    public static boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
        boolean returnValue = false;
        for (String aEnd : fileEndings) {
            if (checkItsEnd.endsWith(aEnd)) {
                returnValue = true;
                break;
            }
        }

        return returnValue;
    }

    /**
     * 压缩给定的图片列表
     *
     * @param li_imageUrl 要压缩的图片url列表
     * @param urlMap 原图片的路径和压缩后图片路径的映射
     * @param handler 用于准备完成之后发给主线程的handler
     * @param what 用于给主线程区分消息类型
     */
    public static void zoomImage(final List<String> li_imageUrl, final Map<String, String> urlMap, final Handler handler, final int what) {
        // Runs on the worker thread. The handler delivers the result to the thread that owns its
        // looper.
        executors.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (li_imageUrl.size() > 0) {
                        List<String> li_zoomImage = new ArrayList<String>();
                        for (int i = 0; i < li_imageUrl.size(); i++) {
                            String filePath = li_imageUrl.get(i);
                            // A destination that already exists is skipped and not added to the
                            // result, so the message lists only images compressed by this call.
                            File file = new File(urlMap.get(filePath));
                            if (file.exists()) {
                                continue;
                            } else {
                                new File(filePath);
                                if (li_imageUrl.get(i).startsWith("http://") || li_imageUrl.get(i).startsWith("https://")) {
                                    // Remote URLs are swapped for the file ImageLoader cached on
                                    // disk. From here on the urlMap lookups use that cache path as
                                    // the key, so the map needs an entry for it.
                                    filePath = ImageLoader.getInstance().getDiscCache().get(li_imageUrl.get(i)).getPath();
                                }
                                FormatTools.getInstance().saveMyBitmap(urlMap.get(filePath), CompressImg.getimage(filePath), 100);
                                li_zoomImage.add(urlMap.get(filePath));
                            }
                        }
                        handler.sendMessage(handler.obtainMessage(what, li_zoomImage));
                    } else {
                        handler.sendMessage(handler.obtainMessage(what, new ArrayList<String>()));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // Any failure sends an empty list, dropping the paths compressed so far.
                    handler.sendMessage(handler.obtainMessage(what, new ArrayList<String>()));
                }
            }
        });
    }

    /**
     * 压缩给定的图片
     *
     * @param imageFile 要压缩的图片
     * @param li_imageUrl 用于压缩完成后将其压缩成后的路径添加进来
     * @param urlMap 原图片的路径和压缩后图片路径的映射
     * @param handler 用于准备完成之后发给主线程的handler
     * @param what 用于给主线程区分消息类型
     */
    public static void zoomTakePic(final File imageFile, final List<String> li_imageUrl, final Map<String, String> urlMap, final Handler handler, final int what) {
        executors.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing or zero-length file adds nothing, but the list is still sent.
                    if (imageFile != null && imageFile.exists() && imageFile.length() != 0) {
                        String newPath = urlMap.get(imageFile.getAbsolutePath());
                        File file = new File(newPath);
                        if (!file.exists()) {
                            FormatTools.getInstance().saveMyBitmap(newPath, CompressImg.getimage(imageFile.getAbsolutePath()), 100);
                        }
                        // The destination is added to the caller's own list even when the file
                        // already existed, and that same list object is what gets sent.
                        li_imageUrl.add(newPath);
                    }

                } catch (Exception e) {
                    handler.sendMessage(handler.obtainMessage(what, new ArrayList<String>()));
                } finally {
                    // The finally block always sends the list. After an exception an empty-list
                    // message goes out first, so the handler receives two messages.
                    handler.sendMessage(handler.obtainMessage(what, li_imageUrl));
                }
            }
        });
    }
}

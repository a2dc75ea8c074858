/*
 * Photo step of the card filing flow. The user takes a picture or picks one from the gallery, the
 * image is cropped and previewed, and its file path is kept in path, which Next hands to
 * FilingForMakeCardActivityLast as the "bitmap" extra. Camera shots are written to a timestamped
 * file under Constants.INDEIVIDUAL_PIC, and that file name is kept across activity recreation.
 * Cropping first tries the system crop intent, whose returned bitmap is saved as a PNG in the
 * cache folder. If that intent cannot be launched, it falls back to the Crop library, which writes
 * a square crop over the same timestamped file. onActivityResult dispatches each of these results
 * by request code.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.prinerio.myedutohome.myview.IndividualCustomDialog;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;
import com.yaojianwechat.tool.FormatTools;
import com.yaojianwechat.utils.TimeRender;

import java.io.File;

public class FilingForMakeCardActivityThree extends BaseFragmentActivity implements
    View.OnClickListener {

    private Button btn_next;
    private LinearLayout line_back;
    private RelativeLayout rl_pick;

    /**
     * Request codes for the gallery and camera intents; the system crop uses 2.
     */
    private final int IMAGE_REQUEST_CODE = 0;
    private final int CAMERA_REQUEST_CODE = 1;
    /**
     * Regenerated each time the camera is opened; the camera output, the system crop source and
     * the Crop library destination all use this name.
     */
    private String IMAGE_FILE_NAME = System.currentTimeMillis() + "facesImage.jpg";
    private ImageView iv_head;
    private IndividualCustomDialog.Builder builder;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_filingformakecard_three);
        super.onCreate(savedInstanceState);
        // The camera app may run long enough for this activity to be destroyed; restoring the name
        // keeps the camera result pointing at the file the camera wrote.
        if (savedInstanceState != null) {
            IMAGE_FILE_NAME = savedInstanceState.getString("IMAGE_FILE_NAME",
                    IMAGE_FILE_NAME);
        }
        btn_next = (Button) this.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        line_back = (LinearLayout) this.findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        rl_pick = (RelativeLayout) this.findViewById(R.id.rl_pick);
        rl_pick.setOnClickListener(this);
        iv_head = (ImageView) this.findViewById(R.id.iv_head);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("IMAGE_FILE_NAME", IMAGE_FILE_NAME);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_back:
                this.finish();
                break;
            case R.id.rl_pick:
                shouwDialog();
                break;
            case R.id.btn_next:
                Intent intent = new Intent(FilingForMakeCardActivityThree.this,
                        FilingForMakeCardActivityLast.class);
                // path is sent as is, so it is null if no photo has been set yet.
                intent.putExtra("bitmap", path);
                startActivity(intent);
                break;

        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requests 9162 and 6709 go to the Crop library helpers; 6709 is passed on whatever its
        // result code, so handleCrop can report errors.
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == 6709) {
            handleCrop(resultCode, data);
        }

        // 截取
        else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                setImageToView(data);
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // Request 4 expects an image file path in the "content" extra; the preview and path
            // change only if that file decodes to a bitmap.
            String imgPath = data.getStringExtra("content");
            if (!TextUtils.isEmpty(imgPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                if (bitmap != null) {
                    iv_head.setImageBitmap(bitmap);
                    path = imgPath;
                }
            }
        } else if (requestCode == IMAGE_REQUEST_CODE && resultCode == -1) {
            startPhotoZoom(data.getData());
        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == -1) {
            // The camera was given the SD card file as output only when a card was present, so
            // without one there is no file to crop.
            if (Tool.isHaveSDCard()) {
                startPhotoZoom(Uri.fromFile(new File(Constants.INDEIVIDUAL_PIC, IMAGE_FILE_NAME)));
            } else {
                Toast.makeText(FilingForMakeCardActivityThree.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
            }
        }

    }

    private void beginCrop(Uri source) {
        // The Crop library writes its output over the same timestamped file the camera used.
        Uri destination = Uri.fromFile(new File(Constants.INDEIVIDUAL_PIC, IMAGE_FILE_NAME));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // Crop.getOutput is read twice, once to show the image and once to keep its file path
            // for the upload.
            iv_head.setImageURI(Crop.getOutput(result));
            path = Crop.getOutput(result).getPath();
        } else if (resultCode == 404) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void startPhotoZoom(Uri uri) {
        try {
            // If launching this action throws, the catch falls back to the Crop library with the
            // same URI.
            Intent i = new Intent("com.android.camera.action.CROP");
            i.setDataAndType(uri, "image/*");
            i.putExtra("crop", "true");
            i.putExtra("aspectX", 2.2);
            i.putExtra("aspectY", 3);
            i.putExtra("outputX", 320);
            i.putExtra("outputY", 320);
            // return-data asks for the cropped bitmap in the result's "data" extra, which
            // setImageToView reads.
            i.putExtra("return-data", true);
            startActivityForResult(i, 2);// 这里就将裁剪后的图片的Bitmap返回了
        } catch (Exception e) {
            beginCrop(uri);
            e.printStackTrace();
        }
    }

    private void setImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            String newPath = null;
            if (photo != null) {
                // The name is the current time formatted as MMddHHmmsssss plus ".png"; an existing
                // file with that name is not overwritten, otherwise the bitmap is saved with
                // quality 80.
                newPath = Constants.FILEPATH_CACHE + "/" + TimeRender.getDate("MMddHHmmsssss")
                        + ".png";
                File file = new File(newPath);
                if (!file.exists()) {
                    FormatTools.getInstance().saveMyBitmap(newPath, photo, 80);
                }
            }
            // When the extras hold no bitmap, path becomes null and the preview is cleared.
            path = newPath;
            iv_head.setImageBitmap(photo);
        }
    }

    public void shouwDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.choose_pic_layout, null);
        builder = new IndividualCustomDialog.Builder(this);
        builder.setContentView(view);
        final IndividualCustomDialog dialog = builder.create();
        dialog.show();

        LinearLayout choose_from_camre = (LinearLayout) view
                .findViewById(R.id.choose_from_camre);
        LinearLayout choose_from_gallery = (LinearLayout) view
                .findViewById(R.id.choose_from_gallery);

        // 拍照
        choose_from_camre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A fresh name for each capture keeps every shot in its own file; without an SD
                // card no output file is requested at all.
                IMAGE_FILE_NAME = System.currentTimeMillis() + "facesImage.jpg";
                if (Tool.isHaveSDCard()) {
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Constants.INDEIVIDUAL_PIC, IMAGE_FILE_NAME)));
                }
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                dialog.dismiss();
            }

        });

        // 从相册中选择
        choose_from_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*"); // 设置文件类型
                intentFromGallery
                        .setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentFromGallery,
                        IMAGE_REQUEST_CODE);
                dialog.dismiss();
            }

        });
    }

}

/*
 * Collects the details for a student card filing: school, class and student name taken from MyApp,
 * a sex choice, an ID card number and a photo. The photo comes either from the gallery through the
 * system crop screen, with the Crop library as a fallback, or from ScreenActivity as a file path.
 * Every route ends by putting a file path in path and showing the image in iv_head. Next runs
 * checkEmpty and hands the path, card number, sex and child id to FilingForMakeCardActivityLast.
 * When that screen returns OK, this one also returns OK and closes.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;
import com.yaojianwechat.tool.FormatTools;
import com.yaojianwechat.utils.TimeRender;

import java.io.File;
import java.text.ParseException;

public class FilingForMakeCardActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private TextView tx_selelct;
    private ImageView iv_takephoto, iv_head;
    private Button btn_next, btn_contacts;
    private LinearLayout line_back;
    private TextView tx_schoolName;
    private TextView tx_className;

    private EditText edt_studentName;
    private RadioButton sexman;
    private RadioButton sexwomen;

    private EditText edt_card_num;
    /**
     * File path of the chosen photo; while it is empty, checkEmpty blocks Next.
     */
    private String path;

    private final int IMAGE_REQUEST_CODE = 0;
    private final int CAMERA_REQUEST_CODE = 1;
    /**
     * The timestamp is fixed when the activity is created, so every Crop library crop in one
     * instance writes to the same file name.
     */
    private String IMAGE_FILE_NAME = System.currentTimeMillis() + "facesImage.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_filingformakecard);
        // Keeps the soft keyboard hidden on entry so it does not cover the prefilled fields.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏键盘
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public void initView() {
        btn_next = (Button) findViewById(R.id.btn_nexts);
        btn_contacts = (Button) findViewById(R.id.btn_connects);
        line_back = (LinearLayout) findViewById(R.id.line_back);

        tx_schoolName = (TextView) findViewById(R.id.tx_school);
        tx_className = (TextView) findViewById(R.id.tx_class);
        edt_studentName = (EditText) findViewById(R.id.tx_stuname);
        sexman = (RadioButton) findViewById(R.id.sex_man);
        sexwomen = (RadioButton) findViewById(R.id.sex_women);
        tx_selelct = (TextView) findViewById(R.id.tx_select);
        iv_takephoto = (ImageView) findViewById(R.id.iv_takephoto);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        edt_card_num = (EditText) findViewById(R.id.edt_card_num);

        tx_selelct.setOnClickListener(this);
        iv_takephoto.setOnClickListener(this);

        btn_contacts.setOnClickListener(this);
        line_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);

    }

    public void initData() {
        tx_className.setText(MyApp.getInstance().currentChildTeamName);
        tx_schoolName.setText(MyApp.getInstance().currentChildSchoolName);
        edt_studentName.setText(MyApp.getInstance().currentChildNames);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.tx_select:
                // The gallery result comes back under IMAGE_REQUEST_CODE and is sent on to
                // startPhotoZoom.
                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*"); // 设置文件类型
                intentFromGallery
                        .setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentFromGallery,
                        IMAGE_REQUEST_CODE);

                break;
            case R.id.iv_takephoto:
                // 拍照
                Intent intent = new Intent(this, ScreenActivity.class);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);

                break;
            case R.id.btn_nexts:
                try {
                    // checkEmpty shows a toast for the first field that fails, and nothing is sent
                    // then.
                    if (checkEmpty()) {

                        Intent intent3 = new Intent(this, FilingForMakeCardActivityLast.class);
                        intent3.putExtra("bitmap", path);
                        intent3.putExtra("cardNumber", edt_card_num.getText().toString());
                        // The user type is always "0" on this screen, and the id is the current
                        // child's.
                        intent3.putExtra("userType", "0");
                        intent3.putExtra("id", MyApp.getInstance().currentChildId);
                        // "1" for male and "2" otherwise; checkEmpty has already made sure one of
                        // the two buttons is checked.
                        intent3.putExtra("sex", sexman.isChecked() ? "1" : "2");
                        startActivityForResult(intent3, 99);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_connects:
                dialFunc();
                break;
        }
        super.onClick(v);
    }

    /**
     * 回调方法，获取选择图片的uri，并传值到裁剪的方法去
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9162 && resultCode == RESULT_OK) {/*相册选择回调图片原文件*/
            beginCrop(data.getData());
        } else if (requestCode == 6709) {/*裁剪原文件回调*/
            handleCrop(resultCode, data);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {/*系统裁剪回调*/
            // The system crop returns its bitmap inline in the extras, so a null intent is
            // skipped.
            if (data != null) {
                setImageToView(data);
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {// 自定义拍照
            String imgPath = data.getStringExtra("content");
            if (!TextUtils.isEmpty(imgPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                if (bitmap != null) {
                    iv_head.setImageBitmap(bitmap);
                    path = imgPath;
                }
            }
        } else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {// 调用系统的图片剪辑功能
            startPhotoZoom(data.getData());
        } else if (requestCode == CAMERA_REQUEST_CODE) {// 拍照回调
            if (data != null) {
                String imgPath = data.getStringExtra("content");
                if (!TextUtils.isEmpty(imgPath)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                    if (bitmap != null) {
                        iv_head.setImageBitmap(bitmap);
                        path = imgPath;
                    }
                }
            }
        } else if (requestCode == 99 && resultCode == RESULT_OK) {
            // Passes the final screen's success back to this activity's caller.
            setResult(RESULT_OK);
            finish();
        }
    }

    /*
     * 裁剪图片
     */
    private void beginCrop(Uri source) {
        // The cropped copy goes to Constants.INDEIVIDUAL_PIC under IMAGE_FILE_NAME, and asSquare
        // keeps a 1:1 aspect.
        Uri destination = Uri.fromFile(new File(Constants.INDEIVIDUAL_PIC,
                IMAGE_FILE_NAME));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            iv_head.setImageURI(Crop.getOutput(result));
            // path is taken from the output Uri's file path, so it stays a plain file path like
            // the other routes.
            path = Crop.getOutput(result).getPath();
        } else if (resultCode == 404) {
            Toast.makeText(this, Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The method of cutting pictures
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        //intent选择需要的系统启动类型
        try {
            // Asks for a 320 by 320 crop returned inline under the "data" extra; setImageToView
            // reads it back under request code 2.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // crop为true是设置在开启的图片裁剪管理器
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 2.2);
            intent.putExtra("aspectY", 3);
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            // 系统裁剪不可用时改用自带裁剪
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
                // The cache file is named by a timestamp and saved at quality 80 only if that file
                // does not exist yet.
                newPath = Constants.FILEPATH_CACHE + "/"
                        + TimeRender.getDate("MMddHHmmsssss") + ".png";
                File file = new File(newPath);
                if (!file.exists()) {
                    // 将图片保存到本地
                    FormatTools.getInstance().saveMyBitmap(newPath, photo, 80);
                }
            }
            // path is set even when no bitmap came back; it is then null, which makes checkEmpty
            // reject Next.
            path = newPath;
            iv_head.setImageBitmap(photo);
        }
    }

    /**
     * java 数据验证
     *
     * @return true验证通过，false验证失败
     * @throws ParseException
     */
    public boolean checkEmpty() throws ParseException {
        boolean is = false;
        // IDCardValidate is called before any field check, so it runs, and can throw
        // ParseException, even when an earlier field is empty; an empty return means valid,
        // anything else is shown as the toast.
        String isCardNum = Tool.IDCardValidate(edt_card_num.getText()
                .toString());

        // Checks run in a fixed order and only the first failure shows a toast; e.g. with no photo
        // and a bad card number, only the photo message appears.
        if (TextUtils.isEmpty(tx_schoolName.getText())) {
            Toast.makeText(FilingForMakeCardActivity.this, "\u5b66\u6821\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff01",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(tx_className.getText())) {
            Toast.makeText(FilingForMakeCardActivity.this, "\u73ed\u7ea7\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff01",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(edt_studentName.getText())) {
            Toast.makeText(FilingForMakeCardActivity.this, "\u5b66\u751f\u540d\u5b57\u4e0d\u80fd\u4e3a\u7a7a\uff01",
                    Toast.LENGTH_SHORT).show();
        } else if (sexman.isChecked() == false && sexwomen.isChecked() == false) {
            Toast.makeText(FilingForMakeCardActivity.this, "\u8bf7\u9009\u62e9\u6027\u522b\uff01",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(path)) {
            Toast.makeText(FilingForMakeCardActivity.this, "\u8bf7\u7559\u4e0b\u7167\u7247\uff01",
                    Toast.LENGTH_SHORT).show();
        } else if (!isCardNum.equals("")) {
            Toast.makeText(FilingForMakeCardActivity.this, isCardNum,
                    Toast.LENGTH_SHORT).show();
        } else {

            is = true;

        }

        return is;
    }

    // 拨打电话的方法

    private void dialFunc() {
        // A fixed tel URI used with ACTION_CALL, which places the call directly rather than
        // opening the dialer; starting it is left to Tool.startOtherActivity.
        Uri telUri =
                Uri.parse("tel:4000000000");

        Intent returnIt =
                new Intent(Intent.ACTION_CALL, telUri);
        Tool.startOtherActivity(this, returnIt);
    }


}

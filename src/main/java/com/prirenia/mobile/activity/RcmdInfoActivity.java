/*
 * Shows and edits the referrer profile held in OtherConfApp.rcmdPojo: nickname, WeChat id and
 * avatar. onCreate fills the views from that shared object and wires the rows to onClick. Nickname
 * and WeChat edits go to ProfileUpdateActivity, and onActivityResult writes the returned text into
 * the views. An avatar change runs a chain in which each step starts from the callback of the one
 * before: capture or album pick, then crop through CropImageUtils, then compress, then uploadIcon.
 * A successful upload writes the new image URL back into rcmdPojo.head and redisplays it.
 */
package com.prirenia.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.deyx.framework.util.AndroidUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.HttpURLManager;
import com.prirenia.mobile.util.CropImageUtils;
import com.prirenia.mobile.util.Encrypt;
import com.prirenia.mobile.util.SpUtil;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.util.ToastUtils;
import com.prirenia.yiyi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for setTitle, gotoActivity, showToast and the inherited loadingDialog
 * field.
 */
public class RcmdInfoActivity extends BaseActivity {

    private TextView tvNickName;

    /** 图像 */
    protected ImageView ivPhoto;
    protected Uri uriPhoto;

    /**
     * Bottom sheet with the camera, album and cancel choices, kept hidden until the avatar row is
     * tapped.
     */
    protected View viewPhoto;
    /**
     * Shown and hidden together with viewPhoto.
     */
    protected View viewCancel;

    private TextView tvWeixin;//微信

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcmd_info);
        setTitle(R.string.info_title, R.drawable.ic_back, 0, RcmdInfoActivity.this);
        this.ivPhoto = (ImageView) findViewById(R.id.iv_user_icon);
        this.tvNickName = (TextView) findViewById(R.id.tv_nickname);
        this.tvWeixin = (TextView) findViewById(R.id.tv_weixin);
        // When no referrer data is loaded, the views keep their layout defaults. The click
        // handlers below are wired either way.
        if (OtherConfApp.rcmdPojo != null) {
            tvNickName.setText(OtherConfApp.rcmdPojo.nickname);
            tvWeixin.setText(OtherConfApp.rcmdPojo.wechat);
            // 显示用户头像
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .showImageForEmptyUri(R.drawable.ic_photo)
                    .showImageOnFail(R.drawable.ic_photo)
                    .build();
            // The same options are built again in updateIcon. An empty or failing URL falls back
            // to ic_photo.
            ImageLoader.getInstance().displayImage(OtherConfApp.rcmdPojo.head, ivPhoto,
                    options);
        }

        findViewById(R.id.rlyt_nickname).setOnClickListener(this);
        findViewById(R.id.rlyt_weixin).setOnClickListener(this);
        findViewById(R.id.rlyt_qr_code).setOnClickListener(this);
        findViewById(R.id.tv_swithc).setOnClickListener(this);
        viewPhoto = findViewById(R.id.ll_photo);
        viewCancel = findViewById(R.id.v_cancel);
        findViewById(R.id.rlyt_photo).setOnClickListener(this);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_photos).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        viewCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_swithc:
                Intent switchIntent = new Intent(RcmdInfoActivity.this, LoginActivity.class);
                switchIntent.putExtra("isSwitch", true);
                gotoActivity(switchIntent);
                break;
            case R.id.rlyt_photo:
                // Slides the picker in. The camera, album and cancel cases all reverse this with
                // keypad_hidden and GONE.
                viewPhoto.startAnimation(AnimationUtils.loadAnimation(this, R.anim.keypad_show));
                viewPhoto.setVisibility(View.VISIBLE);
                viewCancel.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_camera:
                // The picker is hidden right after the camera or album is launched, so it is
                // already closed when the result comes back.
                CropImageUtils.getInstance().takePhoto(this);
                viewPhoto.startAnimation(AnimationUtils
                        .loadAnimation(this, R.anim.keypad_hidden));
                viewPhoto.setVisibility(View.GONE);
                viewCancel.setVisibility(View.GONE);
                break;
            case R.id.tv_photos:
                CropImageUtils.getInstance().openAlbum(this);
                viewPhoto.startAnimation(AnimationUtils
                        .loadAnimation(this, R.anim.keypad_hidden));
                viewPhoto.setVisibility(View.GONE);
                viewCancel.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                viewPhoto.startAnimation(AnimationUtils
                        .loadAnimation(this, R.anim.keypad_hidden));
                viewPhoto.setVisibility(View.GONE);
                viewCancel.setVisibility(View.GONE);
                break;
            case R.id.rlyt_nickname:
                intent = new Intent(RcmdInfoActivity.this, ProfileUpdateActivity.class);
                intent.putExtra("profile", tvNickName.getText());
                // The profileType value doubles as the request code, so onActivityResult can tell
                // a nickname result (2002) from a WeChat result (2000).
                intent.putExtra("profileType", 2002);
                gotoActivity(intent, 2002);
                break;
            case R.id.rlyt_weixin:
                Intent weixinIntent = new Intent(this, ProfileUpdateActivity.class);
                weixinIntent.putExtra("profile", tvWeixin.getText());
                weixinIntent.putExtra("profileType", 2000);
                gotoActivity(weixinIntent, 2000);
                break;
            case R.id.rlyt_qr_code:
                gotoActivity(QRCodeActivity.class);
                break;
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Results other than RESULT_OK are dropped without reaching super.
        if (resultCode == Activity.RESULT_OK) {
            // Every OK result is passed to CropImageUtils along with its requestCode. The
            // callbacks chain a capture or album pick into cropping, and a finished crop into
            // compress and upload.
            CropImageUtils.getInstance().onActivityResult(this, requestCode, resultCode, data, new CropImageUtils.OnResultListener() {
                @Override
                public void takePhotoFinish(String path) {
                    CropImageUtils.getInstance().cropPicture(RcmdInfoActivity.this, path);
                }

                @Override
                public void selectPictureFinish(String path) {
                    CropImageUtils.getInstance().cropPicture(RcmdInfoActivity.this, path);
                }

                @Override
                public void cropPictureFinish(String path) {
                    // The cropped file path is stored under user_icon_file_path before compress,
                    // which may then rewrite that same file.
                    SpUtil.putString(RcmdInfoActivity.this, "user_icon_file_path", path);
                    compress(path, 300);
                }
            });
            switch (requestCode) {
                case 2002:
                    // A result without data leaves the shown text unchanged.
                    if (data != null) {
                        String nickname = data.getStringExtra("profile");
                        tvNickName.setText(nickname);
                    }
                    break;
                case 2000:
                    if (data != null) {
                        String wechat = data.getStringExtra("profile");
                        tvWeixin.setText(wechat);
                    }
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Shrinks the cropped image in place when it is larger than 200 KiB (204800 bytes), then
     * uploads it; smaller files go up unchanged. Any exception, including a missing file, is
     * printed and stops before the upload.
     */
    private void compress(String path, int windth) {
        try {
            InputStream is;
            is = new FileInputStream(new File(path));
            if (is.available() > 200 * 1024) {
                BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                // The first pass reads only the pixel size into outWidth and outHeight, without
                // allocating a bitmap.
                bmpFactoryOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, bmpFactoryOptions);
                // the bounds pass consumed the stream, so open it again for the real decode
                is.close();
                is = new FileInputStream(new File(path));
                int winwidth = windth;// 最大分辨率
                int height = winwidth * bmpFactoryOptions.outHeight / bmpFactoryOptions.outWidth;
                // Example with windth 300 and a 1200x900 source: height = 300*900/1200 = 225 and
                // widthRatio = ceil(1200/300.0) = 4, so the decode samples every fourth pixel and
                // yields about 300x225.
                int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (winwidth + 0.0));

                bmpFactoryOptions.outWidth = winwidth;
                bmpFactoryOptions.outHeight = height;
                bmpFactoryOptions.inSampleSize = widthRatio;
                bmpFactoryOptions.inJustDecodeBounds = false;
                Bitmap bmpt = BitmapFactory.decodeStream(is, null, bmpFactoryOptions);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The result overwrites the original file as a PNG at quality 100, so the path
                // handed to uploadIcon now names the smaller image.
                bmpt.compress(Bitmap.CompressFormat.PNG, 100, baos);
                bmpt.recycle();

                File fileOut = new File(path);

                FileOutputStream out = new FileOutputStream(fileOut);
                out.write(baos.toByteArray());
                out.flush();

                baos.close();
                out.close();
            }
            is.close();
            // Reached from both the resized branch and the small-file branch; the upload reads the
            // file at path.
            uploadIcon(path);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the avatar to the URL registered as set_head, showing a spinner until a callback
     * dismisses it.
     */
    private void uploadIcon(String path) {
        loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
        loadingDialog.show();
        HttpUtils http = new HttpUtils();
        String URL = HttpURLManager.getInstance().getURLPath("set_head");
        RequestParams params = getParams(path);

        http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String message) {
                // The dialog is dismissed on failure as well, so a network error never leaves the
                // spinner up.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                showToast(R.string.net_request_err);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                try {
                    // Expects a JSON body with an integer code. When code is 0 it also needs the
                    // string keys msg and pic, and a missing key lands in the catch.
                    JSONObject jsonobj = new JSONObject(response.result);
                    int code = jsonobj.getInt("code");
                    // A nonzero code leaves the old avatar with no message to the user.
                    if (code == 0) {
                        String msg = jsonobj.getString("msg");
                        String pic = jsonobj.getString("pic");
                        if (OtherConfApp.rcmdPojo != null) {
                            // Updating rcmdPojo.head means later reads of the shared object get
                            // the new avatar URL.
                            OtherConfApp.rcmdPojo.head = pic;
                        }
                        updateIcon(pic);
                        ToastUtils.showShort(RcmdInfoActivity.this, msg);
                    }
                } catch (JSONException e) {
                    showToast(R.string.net_request_err);
                }

            }
        });
    }

    /**
     * Shows the uploaded image from its server URL, with ic_photo for an empty or failed load.
     */
    private void updateIcon(String pic) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.ic_photo)
                .showImageOnFail(R.drawable.ic_photo)
                .build();
        ImageLoader.getInstance().displayImage(pic, ivPhoto,
                options);
    }

    /**
     * Builds the request body from the account credentials, fixed client identifiers, device and
     * network data, a timestamp and the image file.
     */
    private RequestParams getParams(String path) {
        RequestParams params = new RequestParams();
        String uid = UserConfApp.getUid(RcmdInfoActivity.this);
        String pwd = UserConfApp.getPwd(RcmdInfoActivity.this);
        params.addBodyParameter("uid", uid);
        // The stored password is passed through Encrypt.getMD5Str rather than sent as stored.
        params.addBodyParameter("pwd", Encrypt.getMD5Str(pwd));

        params.addBodyParameter("bid", "yiyi");
        params.addBodyParameter("cp", "Android");
        params.addBodyParameter("cv", AndroidUtil.getVersionName(RcmdInfoActivity.this));
        params.addBodyParameter("pkgname", getPackageName());
        params.addBodyParameter("imei", SystemUtil.getImei(RcmdInfoActivity.this));
        params.addBodyParameter("imsi", SystemUtil.getImsi(RcmdInfoActivity.this));
        params.addBodyParameter("netmode", SystemUtil.getNetworkName(RcmdInfoActivity.this));
        // Timestamp in whole seconds: 12345678 ms becomes "12345".
        params.addBodyParameter("ts", String.valueOf(System.currentTimeMillis() / 1000));

        File file = new File(path);
        if (file != null) {
            // Adding a File parameter makes xUtils send the request as multipart.
            params.addBodyParameter("pic", file);
        }
        return params;
    }

}

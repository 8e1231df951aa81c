/*
 * Loads, shows and submits an identity verification form with name, ID number, ICCID and four
 * photo slots. On create it fetches the saved record through AuthInfoProtocol, and updateUI fills
 * the form; a status of "1" or "2" locks the text fields and the photo slots. Tapping a slot
 * stores its name in curPic and opens a camera-or-gallery dialog. onActivityResult passes the
 * picture to compress, which writes it to that slot's cache file and puts the file path in the
 * slot view's tag. The title-right button checks the fields and the first three tags, posts
 * everything in one multipart request, and fetches the record again when the reply's code is 0.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.log.NLog;
import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.util.AndroidUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.AuthInfoPojo;
import com.prirenia.mobile.protocol.AuthInfoProtocol;
import com.prirenia.mobile.protocol.HttpURLManager;
import com.prirenia.mobile.util.Encrypt;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.util.ToastUtils;
import com.prirenia.mobile.view.MyDialog;
import com.prirenia.yiyi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthIdActivity extends BaseActivity {

    private EditText etName, etPhone, etIdentity, etIccid;
    /**
     * Each view's tag stays null until compress stores the local file path of a picked image, and
     * submission reads those tags as the files to send. Images loaded from the server in updateUI
     * set no tag, so they must be picked again before a new submission.
     */
    private ImageView ivIdPic1, ivIdPic2, ivIdPic3, ivIdPic4;
    private TextView tvSubEdit;

    /**
     * Built on the first showChosPics call and reused for every later slot tap.
     */
    private MyDialog dialog;
    /**
     * Holds the camera's output file or the gallery's content uri; onActivityResult reads it back
     * to pass to compress.
     */
    private Uri uriPhoto;//拍照、相册、剪裁
    /**
     * Ends with a separator, so path + curPic + ".jpg" yields e.g. ".../yz_pic/id_pic2.jpg". Each
     * slot owns one file, and every new pick overwrites it.
     */
    private String path = AppConfigure.getDir("cache") + File.separator + "yz_pic" + File.separator;
    /**
     * Name of the slot last tapped, "id_pic1" to "id_pic4"; it picks both the cache file name and
     * the view that compress updates.
     */
    private String curPic;
    private RelativeLayout mRl;
    private DisplayImageOptions options;
    /**
     * Cleared by updateUI for status "1" or "2"; while false, slot taps and submission are
     * ignored.
     */
    private boolean ennable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_id);
        // The directory must exist before the camera writes into it and before compress opens a
        // FileOutputStream there.
        new File(path).mkdirs(); // 照片缓存目录
        setTitle(getString(R.string.act_auth_title), R.drawable.ic_back, getString(R.string.auth_sub), this);

        tvSubEdit = (TextView) findViewById(R.id.tv_title_right);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etIdentity = (EditText) findViewById(R.id.et_identity);
        etIccid = (EditText) findViewById(R.id.et_iccid);
        ivIdPic1 = (ImageView) findViewById(R.id.iv_identity_1);
        ivIdPic2 = (ImageView) findViewById(R.id.iv_identity_2);
        ivIdPic3 = (ImageView) findViewById(R.id.iv_identity_3);
        ivIdPic4 = (ImageView) findViewById(R.id.iv_identity_4);

        ivIdPic1.setOnClickListener(this);
        ivIdPic2.setOnClickListener(this);
        ivIdPic3.setOnClickListener(this);
        ivIdPic4.setOnClickListener(this);

        // Used only for server images in updateUI; locally picked images in compress are displayed
        // without these options.
        this.options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.bg_default_banner)
                .showImageOnFail(R.drawable.bg_default_banner)
                .build();

        request();
    }

    /**
     * Status "1" shows auth_ing on the title-right view, and status "2" blanks it and reveals
     * tv_status; both lock the text fields. Any other status leaves everything editable. The
     * fields are filled for every status, but a slot keeps its layout image when its URL is empty.
     */
    private void updateUI(AuthInfoPojo pojo) {
        if ("1".equals(pojo.data.status)) {
            tvSubEdit.setText(R.string.auth_ing);
            ennable = false;
            etName.setEnabled(false);
            etIdentity.setEnabled(false);
            etIccid.setEnabled(false);
        } else if ("2".equals(pojo.data.status)) {
            tvSubEdit.setText("");
            ennable = false;
            etName.setEnabled(false);
            etIdentity.setEnabled(false);
            etIccid.setEnabled(false);
            findViewById(R.id.tv_status).setVisibility(View.VISIBLE);
        } else {
            tvSubEdit.setText(R.string.auth_sub);
        }

        etName.setText(pojo.data.name);
        etIdentity.setText(pojo.data.id_no);
        etIccid.setText(pojo.data.iccid);

        if (!TextUtils.isEmpty(pojo.data.pic1)) {
            ImageLoader.getInstance().displayImage(pojo.data.pic1, ivIdPic1, options);
        }
        if (!TextUtils.isEmpty(pojo.data.pic2)) {
            ImageLoader.getInstance().displayImage(pojo.data.pic2, ivIdPic2, options);
        }
        if (!TextUtils.isEmpty(pojo.data.pic3)) {
            ImageLoader.getInstance().displayImage(pojo.data.pic3, ivIdPic3, options);
        }
        if (!TextUtils.isEmpty(pojo.data.pic4)) {
            ImageLoader.getInstance().displayImage(pojo.data.pic4, ivIdPic4, options);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog's camera, gallery and close buttons also register this activity as listener,
        // so their clicks arrive here too.
        switch (v.getId()) {
            case R.id.iv_identity_1:
                // curPic is set after the dialog is shown, but showing does not block, so it is
                // set before the user can press camera or gallery.
                if (ennable) {
                    showChosPics(1);
                    curPic = "id_pic1";
                }
                break;
            case R.id.iv_identity_2:
                if (ennable) {
                    showChosPics(2);
                    curPic = "id_pic2";
                }
                break;
            case R.id.iv_identity_3:
                if (ennable) {
                    showChosPics(3);
                    curPic = "id_pic3";
                }
                break;
            case R.id.iv_identity_4:
                if (ennable) {
                    showChosPics(4);
                    curPic = "id_pic4";
                }
                break;
            case R.id.iv_title_left:
                onBackPressed();
                break;
            case R.id.iv_close_pic:
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog.dismiss();
                }
                break;
            // The camera writes the full-size shot straight into the slot's cache file; compress
            // later reads that file and rewrites it in place.
            case R.id.iv_camera: {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                uriPhoto = Uri.fromFile(new File(path + curPic + ".jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriPhoto);
                startActivityForResult(intent, 2001);
                dialog.cancel();
                dialog.dismiss();
            }
            break;
            // The gallery reply carries its own content uri in the result intent, so no output
            // file is passed here.
            case R.id.iv_photo: {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 2003);
                dialog.cancel();
                dialog.dismiss();
            }
            break;
            case R.id.tv_title_right: {
                // Checks run in order (name, ID, then tags of slots 1, 2 and 3); the first one
                // that fails shows its toast and stops. ICCID, phone and slot 4 are not checked.
                if (ennable) {

                    if (etName.length() == 0) {
                        showToast(R.string.auth_name_input);
                        return;
                    }
                    if (etIdentity.length() == 0) {
                        showToast(R.string.auth_id_input);
                        return;
                    }
                    if (ivIdPic1.getTag() == null) {
                        showToast(R.string.flow_identity_pic2);
                        return;
                    }
                    if (ivIdPic2.getTag() == null) {
                        showToast(R.string.flow_identity_pic3);
                        return;
                    }
                    if (ivIdPic3.getTag() == null) {
                        showToast(R.string.flow_identity_pic1);
                        return;
                    }

                    action();

                }
                break;
            }
        }
    }

    /**
     * loadingDialog stays up until one of the upload callbacks dismisses it. Only slots 1 to 3 are
     * sent, so the fourth picture is never uploaded. The tags are known non-null here because
     * onClick checked them.
     */
    private void action() {

        loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
        loadingDialog.show();
        File[] data = {
                new File(String.valueOf(ivIdPic1.getTag())),
                new File(String.valueOf(ivIdPic2.getTag())),
                new File(String.valueOf(ivIdPic3.getTag())),
        };

        uploadIcon(data);
    }

    private void uploadIcon(File[] files) {
        HttpUtils http = new HttpUtils();
        // The request goes to the "/id_auth" path resolved by HttpURLManager, and the reply body
        // arrives as a String.
        String url = HttpURLManager.getInstance().getURLPath("/id_auth");
        RequestParams params = getParams(files);

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            // 上传失败
            @Override
            public void onFailure(HttpException error, String message) {
                // Both callbacks dismiss the loading dialog first, so it never outlives the
                // request.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                showToast(R.string.net_request_err);
            }

            // 上传成功
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                String json = responseInfo.result;

                // A body that is not JSON, or that lacks "code" or "msg", throws JSONException and
                // shows the generic error toast.
                try {
                    JSONObject jsonobj = new JSONObject(json);
                    int code = jsonobj.getInt("code");
                    String msg = jsonobj.getString("msg");
                    // On code 0 the record is fetched again, so the form shows the new status,
                    // which may lock it. The server's msg is shown for every parsed reply.
                    if (code == 0) {
                        request();
                    }
                    ToastUtils.showShort(AuthIdActivity.this, msg);
                } catch (JSONException e) {
                    ToastUtils.showShort(AuthIdActivity.this, "出错了..");
                }
            }
        });
    }

    /**
     * Combines the form values with the account (uid and the MD5 of the stored password) and with
     * client and device details. ts is in whole seconds, e.g. 12345678 ms gives "12345".
     */
    private RequestParams getParams(File[] files) {

        RequestParams params = new RequestParams();

        String uid = UserConfApp.getUid(this);
        String pwd = UserConfApp.getPwd(this);

        params.addBodyParameter("uid", uid);
        params.addBodyParameter("id_no", etIdentity.getText().toString());
        params.addBodyParameter("iccid", etIccid.getText().toString());
        params.addBodyParameter("name", etName.getText().toString());
        params.addBodyParameter("pwd", Encrypt.getMD5Str(pwd));
        params.addBodyParameter("bid", "yiyi");
        params.addBodyParameter("cp", "Android");
        params.addBodyParameter("cv", AndroidUtil.getVersionName(this));
        params.addBodyParameter("pkgname", getPackageName());
        params.addBodyParameter("imei", SystemUtil.getImei(this));
        params.addBodyParameter("imsi", SystemUtil.getImsi(this));
        params.addBodyParameter("netmode", SystemUtil.getNetworkName(this));
        params.addBodyParameter("ts", String.valueOf((System.currentTimeMillis()) / 1000L));

        // Files are named by index, pic1 to pic3. A null entry is skipped without renumbering, so
        // it would leave a gap.
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file != null) {
                params.addBodyParameter("pic" + (i + 1), file);
            }
        }

        return params;

    }

    /**
     * The dialog background depends on the slot: 3 uses auth_step_02, 4 uses auth_step_03, and 1,
     * 2 or any other number use auth_step_01. The same switch runs on first build and on reuse, so
     * the background always matches the slot just tapped.
     */
    private void showChosPics(int pic) {
        try {
            if (dialog == null) {
                dialog = new MyDialog(this, R.layout.dialog_iot_identity);
                mRl = (RelativeLayout) dialog.findViewById(R.id.rl_bg);
                dialog.findViewById(R.id.iv_camera).setOnClickListener(this);
                dialog.findViewById(R.id.iv_photo).setOnClickListener(this);
                dialog.findViewById(R.id.iv_close_pic).setOnClickListener(this);

                switch (pic) {
                    case 3:
                        mRl.setBackgroundResource(R.drawable.auth_step_02);
                        break;
                    case 4:
                        mRl.setBackgroundResource(R.drawable.auth_step_03);
                        break;
                    default:
                        mRl.setBackgroundResource(R.drawable.auth_step_01);
                        break;
                }
            } else {
                switch (pic) {
                    case 3:
                        mRl.setBackgroundResource(R.drawable.auth_step_02);
                        break;
                    case 4:
                        mRl.setBackgroundResource(R.drawable.auth_step_03);
                        break;
                    default:
                        mRl.setBackgroundResource(R.drawable.auth_step_01);
                        break;
                }
            }

            // A finishing activity gets no dialog; any exception here is only printed.
            if (!isFinishing()) {
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void request() {
        loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
        loadingDialog.show();
        // Fetches the stored record for the saved uid and password; the reply lands in one of the
        // three callbacks below.
        new AuthInfoProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), new IProviderCallback<AuthInfoPojo>() {

            @Override
            public void onSuccess(AuthInfoPojo pojo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                // reason ends as null on success or when a failed reply has no msg. A reply with a
                // non-zero code and a msg toasts that msg without touching the form. A null pojo
                // toasts net_request_err.
                String reason = null;
                if (pojo != null) {
                    if (!TextUtils.isEmpty(pojo.msg)) {
                        reason = pojo.msg;
                    }
                    if (pojo.code == 0) {
                        reason = null;
                        updateUI(pojo);
                    }
                } else {
                    reason = getString(R.string.net_request_err);
                }
                showToast(reason);
            }

            @Override
            public void onFailed(int code, String msg, Object obj) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                // A failure code of -6 shows net_error; every other failure shows net_request_err.
                if (code == -6) {
                    showToast(R.string.net_error);
                } else {
                    showToast(getString(R.string.net_request_err));
                }
            }

            @Override
            public void onCancel() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }

        }).send();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result does nothing, so the slot keeps its earlier picture and
        // tag.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The gallery uri replaces uriPhoto, so compress reads from the chosen image
                // instead of a cache file.
                case 2003:
                    Uri uri = data.getData();
                    if (uri != null) {
                        uriPhoto = uri;
                        compress(uriPhoto, 500);
                    }
                    break;
                // uriPhoto was set in onClick to the slot's cache file, which the camera has just
                // written.
                case 2001:
                    if (uriPhoto != null) {
                        compress(uriPhoto, 500);
                    }
                    break;
                // Result of the crop started by startPhotoZoom, which wrote into the slot's cache
                // file.
                case 2005:
                    if (uriPhoto != null) {
                        compress(uriPhoto, 500);
                    }
                    break;
            }
        }
    }

    /**
     * Asks a crop activity to write its output into the slot's cache file as JPEG. With
     * return-data false, the result comes back through that file rather than the intent, under
     * request code 2005.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // 是否返回小图片
        intent.putExtra("return-data", false);

        uriPhoto = Uri.fromFile(new File(path + curPic + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriPhoto);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 2005);
    }

    /**
     * Copies or shrinks the picture at uriPhoto into the cache file named after curPic, then shows
     * it and tags the matching view. The windth argument is not read. Any exception leaves the
     * view and its tag unchanged and is told to the user.
     */
    private void compress(Uri uriPhoto, int windth) {
        try {
            InputStream is = getContentResolver().openInputStream(uriPhoto);

            Uri uri;

            NLog.d("yg_test", "*******available******" + is.available());

            // Inputs reporting more than 204800 bytes are decoded downsampled and re-encoded;
            // smaller ones are copied byte for byte.
            if (is.available() > 200 * 1024) {

                //First decode with inJustDecodeBounds=true to check dimensions
                final BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                // A bounds-only decode reads the dimensions without allocating pixels, but it
                // consumes the stream, so a second stream is opened below for the real decode.
                bmpFactoryOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, bmpFactoryOptions);

                int winwidth = AndroidUtil.getWindowWith(this);
                // Example: a 3000x4000 image on a 1080-wide window gives height 4000*1080/3000 =
                // 1440 and inSampleSize ceil(3000/1080.0) = ceil(2.78) = 3.
                int height = bmpFactoryOptions.outHeight * winwidth / bmpFactoryOptions.outWidth;
                int inSampleSize = (int) Math.ceil(bmpFactoryOptions.outWidth / (winwidth + 0.0));

                NLog.d("yg_test", "*******inSampleSize******" + inSampleSize);

                bmpFactoryOptions.outWidth = winwidth;
                bmpFactoryOptions.outHeight = height;
                bmpFactoryOptions.inSampleSize = inSampleSize;

                bmpFactoryOptions.inJustDecodeBounds = false;

                InputStream is2 = getContentResolver().openInputStream(uriPhoto);
                // If the image cannot be decoded, bmpt is null; the helper compress swallows its
                // own error, but bmpt.recycle then throws into the outer catch and shows
                // auth_pic_err.
                Bitmap bmpt = BitmapFactory.decodeStream(is2, null, bmpFactoryOptions);
                is2.close();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Starts at quality 100 and lets the helper step down until the JPEG fits the 200
                // KiB limit.
                compress(baos, bmpt, 100);
                bmpt.recycle();

                // Both input reads have finished before this file is opened, which matters when
                // the source is this same cache file after a camera shot.
                uri = Uri.fromFile(new File(path + curPic + ".jpg"));
                File fileOut = new File(uri.getPath());
                FileOutputStream out = new FileOutputStream(fileOut);
                out.write(baos.toByteArray());
                out.flush();
                baos.close();
                out.close();
                is.close();
            } else {
                // Read before the output is opened: a camera shot is this very file.
                byte[] buf = new byte[is.available()];
                // A source that reports zero available bytes writes an empty file and still tags
                // the slot.
                is.read(buf);
                uri = Uri.fromFile(new File(path + curPic + ".jpg"));
                File fileOut = new File(uri.getPath());
                FileOutputStream out = new FileOutputStream(fileOut);

                out.write(buf);
                out.flush();
                out.close();
                is.close();
            }

            // Any curPic other than the first three names, null included, updates slot 4. The tag
            // stores the plain file path that action turns into a File.
            if (TextUtils.equals(curPic, "id_pic1")) {
                ImageLoader.getInstance().displayImage(uri.toString(), ivIdPic1);
                ivIdPic1.setTag(uri.getPath());
            } else if (TextUtils.equals(curPic, "id_pic2")) {
                ImageLoader.getInstance().displayImage(uri.toString(), ivIdPic2);
                ivIdPic2.setTag(uri.getPath());
            } else if (TextUtils.equals(curPic, "id_pic3")) {
                ImageLoader.getInstance().displayImage(uri.toString(), ivIdPic3);
                ivIdPic3.setTag(uri.getPath());
            } else {
                ImageLoader.getInstance().displayImage(uri.toString(), ivIdPic4);
                ivIdPic4.setTag(uri.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.auth_pic_err);
        }
    }

    /**
     * Each call clears baos and encodes at the given quality. If the result exceeds 204800 bytes,
     * it calls itself at 10 lower, e.g. 100, 90, 80, until one fits. The recursive return value is
     * ignored, but all calls share the same baos, so the caller sees the last encoding.
     */
    private ByteArrayOutputStream compress(ByteArrayOutputStream baos, Bitmap bmpt, int quality) {
        try {
            baos.reset();
            bmpt.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            NLog.d("yg_test", "*******compress****** %s : %s", quality, baos.size());

            if (baos.size() > 200 * 1024) {
                compress(baos, bmpt, quality - 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return baos;
    }

}

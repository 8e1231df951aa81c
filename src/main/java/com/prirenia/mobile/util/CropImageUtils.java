package com.prirenia.mobile.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像图片：拍照、相册选图、居中裁成正方形，结果都是缓存目录里的文件路径
 */
public class CropImageUtils {
	/** 请求码，避开调用页面自己用的请求码 */
	private static final int REQUEST_TAKE_PHOTO = 3101;
	private static final int REQUEST_OPEN_ALBUM = 3102;
	/** 裁剪后的最大边长 */
	private static final int MAX_SIDE = 1080;

	private static CropImageUtils instance;
	/**
	 * Set by onActivityResult and used at most once by cropPicture.
	 */
	private OnResultListener mListener;

	public interface OnResultListener {
		void takePhotoFinish(String path);

		void selectPictureFinish(String path);

		void cropPictureFinish(String path);
	}

	/**
	 * Lazy and unsynchronized, so call it from a single thread.
	 */
	public static CropImageUtils getInstance() {
		if (instance == null)
			instance = new CropImageUtils();
		return instance;
	}

	/** 拍照，相机返回缩略图 */
	public void takePhoto(Activity activity) {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
	}

	/** 从相册选图 */
	public void openAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_OPEN_ALBUM);
	}

	/** 取图片中间的正方形另存，完成后回调 cropPictureFinish */
	public void cropPicture(Activity activity, String path) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the size, without allocating pixels.
			opts.inJustDecodeBounds = true;
			decode(path, opts);
			int side = Math.min(opts.outWidth, opts.outHeight);
			// Integer division, and the decoder may round down to a power of two, so the side can
			// still exceed MAX_SIDE. Example: 2500 gives 2, about 1250.
			opts.inSampleSize = side > MAX_SIDE ? side / MAX_SIDE : 1;
			opts.inJustDecodeBounds = false;
			Bitmap src = decode(path, opts);
			// Recomputed from the decoded bitmap, because sampling changed the size.
			side = Math.min(src.getWidth(), src.getHeight());
			Bitmap crop = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2,
					side, side);
			File out = newFile(activity, "crop");
			save(crop, out);
			// Cleared before the callback, so a later crop without a new pick does not call the
			// same listener again.
			OnResultListener listener = mListener;
			mListener = null;
			if (listener != null)
				listener.cropPictureFinish(out.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 只处理本类发出的请求，其它请求码直接忽略 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
			OnResultListener listener) {
		// Cancelled or empty results are dropped without any callback.
		if (resultCode != Activity.RESULT_OK || data == null)
			return;
		try {
			switch (requestCode) {
			case REQUEST_TAKE_PHOTO:
				mListener = listener;
				// The capture intent has no output URI, so only the small thumbnail in the "data"
				// extra is saved.
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				File photoFile = newFile(activity, "photo");
				save(photo, photoFile);
				listener.takePhotoFinish(photoFile.getPath());
				break;
			case REQUEST_OPEN_ALBUM:
				mListener = listener;
				File albumFile = newFile(activity, "album");
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(albumFile);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				in.close();
				out.close();
				listener.selectPictureFinish(albumFile.getPath());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Bitmap decode(String path, BitmapFactory.Options opts) throws Exception {
		InputStream in = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return bitmap;
	}

	private File newFile(Activity activity, String prefix) {
		// The timestamp gives each result its own file; the .png name matches the format used by
		// save.
		return new File(activity.getCacheDir(), prefix + "_" + System.currentTimeMillis() + ".png");
	}

	private void save(Bitmap bitmap, File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}

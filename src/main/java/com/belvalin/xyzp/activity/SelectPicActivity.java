/*
 * Lets the user take a photo or pick one from the gallery, copies the image into a new JPEG file
 * in the app's cache directory, and returns that file's path in the "photo_path" extra with
 * RESULT_OK. onClick launches the camera or the gallery with a request code, and onActivityResult
 * uses that code to choose how to read the returned data.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选头像：拍照或从相册选，图片存到缓存目录，路径以 "photo_path" 回给调用页
 */
public class SelectPicActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These request codes let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cance).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			break;
		// Any other clicked view, including the cancel button, closes the screen without setting a
		// result.
		default:
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result leaves the screen open so the user can choose again.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// The millisecond timestamp in the name gives successive picks distinct files in the cache
		// directory.
		File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		try {
			OutputStream out = new FileOutputStream(file);
			if (requestCode == TAKE_PHOTO) {
				// 没给相机输出文件，它在 "data" 里回传照片缩略图
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				InputStream in = getContentResolver().openInputStream(data.getData());
				byte[] buf = new byte[8192];
				// read returns -1 at the end of the stream, which ends the loop, and each chunk of
				// up to 8192 bytes is written as soon as it is read.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("photo_path", file.getPath()));
			finish();
		} catch (Exception e) {
			// On any failure the screen stays open with no result set, so the caller receives no
			// path.
			toast("图片读取失败");
		}
	}
}

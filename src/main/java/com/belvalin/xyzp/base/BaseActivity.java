/*
 * Base class for the app's screens, giving them short toasts, an alert box, a progress dialog, a
 * login check, tab paging and resume submission. showProgressDialog and removeProgressDialog share
 * one progressDialog field, so a new dialog replaces the old one, and onDestroy clears it.
 * toudiResume shows that dialog while it posts to the server, then reports the outcome as a toast.
 */
package com.belvalin.xyzp.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.CheckLogin;
import com.loopj.android.http.RequestParams;

/**
 * 界面基类：提示、进度框、登录判断、投递简历
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * This field refers to at most one dialog at a time, and null means none has been shown since
	 * the last removal.
	 */
	private ProgressDialog progressDialog;

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 提示框 */
	public void messageshow(String msg) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
	}

	public String getStr(EditText et) {
		return et.getText().toString();
	}

	public void showProgressDialog(String msg) {
		removeProgressDialog();
		// The dialog has a null title, an indeterminate spinner, and can be cancelled with the
		// back key. A cancelled dialog stays referenced until the next remove call, which simply
		// dismisses it again.
		progressDialog = ProgressDialog.show(this, null, msg, true, true);
	}

	public void removeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public boolean checkIsLogin() {
		return new CheckLogin().checkIsLogin();
	}

	/** 标题栏返回（布局里 android:onClick="doBack"） */
	public void doBack(View v) {
		finish();
	}

	/** 隐藏网页的缩放按钮 */
	public void setZoomControlHide(WebView view) {
		view.getSettings().setDisplayZoomControls(false);
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/** 标签页：滑动翻页时选中对应标签，点标签时翻到对应页 */
	public void setTabs(int pagerId, int groupId, final Fragment... fragments) {
		// Page i corresponds to child i of the group, so the group must hold at least one child,
		// all of them RadioButtons, in the same order as fragments.
		final ViewPager viewPager = (ViewPager) findViewById(pagerId);
		final RadioGroup radioGroup = (RadioGroup) findViewById(groupId);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter keeps the fragments it has created in the FragmentManager,
				// and it calls getItem only for a position it has no fragment for.
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		// When the user swipes to a page, the matching button is checked, and RadioGroup's single
		// choice unchecks the previous button.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
			}
		});
		// Clicking a button turns to its page, and afterwards the first button is checked to match
		// the pager's starting page 0.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			// The index is copied into a final local so that each listener keeps its own index.
			final int index = i;
			radioGroup.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
		}
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}

	/** 打开选择页，结果在 onActivityResult 里 */
	public void startActivityForResulttouxiang(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 投递简历 type：1兼职 2岗位（全职/实习/见习） 3校招项目 4宣讲会，id 为所投对象
	 */
	public void toudiResume(String type, String id) {
		// The dialog stays up until one of the three callbacks below runs.
		showProgressDialog("正在投递");
		RequestParams params = new RequestParams();
		params.put("userId", ManagApplication.getUser_2().getUserId());
		params.put("type", type);
		params.put("id", id);
		ManagApplication.getApp().getPost(this, "/appPerson/toudiResume", params, new AndroidCallBack.HttpCallback() {
			public void onBack(String json) {
				removeProgressDialog();
				try {
					// Shows the server's "msg" field. A reply that cannot be parsed shows no
					// toast, and a missing field gives an empty toast.
					toast(new org.json.JSONObject(json).optString("msg"));
				} catch (Exception e) {
				}
			}

			public void onError(String msg) {
				// The error and timeout callbacks both close the dialog and then show the message
				// they receive.
				removeProgressDialog();
				toast(msg);
			}

			public void overtime(String msg) {
				removeProgressDialog();
				toast(msg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog before super.onDestroy keeps a showing dialog from outliving the
		// activity's window.
		removeProgressDialog();
		super.onDestroy();
	}
}

/*
 * Builds the user's profile screen, but only when CheckLogin reports a logged-in user; otherwise
 * it starts LoginActivity for a result and returns no view. On the logged-in path it fills
 * nickname, username and head image from the user held by ManagApplication, then shows a progress
 * dialog. It then requests the interview-invitation and message counts plus a download-page
 * address. The count badges start from the fragment arguments and are then overwritten by the
 * server counts, both here and on every later resume. Each clickable row opens its own screen, or
 * LoginActivity with a distinct "toflag" when checkIsLogin() fails.
 */
package com.belvalin.xyzp.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.activity.CollectionpositionActivity;
import com.belvalin.xyzp.activity.EditMyInfoActivity;
import com.belvalin.xyzp.activity.LoginActivity;
import com.belvalin.xyzp.activity.MSYQActivity;
import com.belvalin.xyzp.activity.MyResumeActivity;
import com.belvalin.xyzp.activity.MyfollowActivity;
import com.belvalin.xyzp.activity.ResumeZwjsActivity;
import com.belvalin.xyzp.activity.SetupActivity;
import com.belvalin.xyzp.activity.ShareListSetActivity;
import com.belvalin.xyzp.activity.WDTDActivity;
import com.belvalin.xyzp.activity.XzMessageActivity;
import com.belvalin.xyzp.bean.ShareInfo;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.special.ResideMenu.ResideMenu;
import com.belvalin.xyzp.utils.CheckLogin;
import com.belvalin.xyzp.utils.UpdateManager;

import org.json.JSONObject;

/**
 * Acts as the shared click listener for the seven profile rows; setListener() registers it and
 * onClick(View) tells the rows apart by object identity.
 */
public class MineFragment extends BaseFragmentnotactivity implements
		android.view.View.OnClickListener {

	private UpdateManager mUpdateManager;
	private RadioGroup rg;
	private long mExitTime;

	private RadioButton rb1, rb2, rb3, rb4, rb5;

	private View parentView;

	private TextView text1, text2, text3;
	private RecommendedFragment fragment1;
	private MySchoolFragment fragment2;
	private static FragmentManager fMgr;
	Context context;
	/**
	 * Request code used when onCreateView sends a logged-out user to LoginActivity with toflag
	 * "13".
	 */
	public static final int STATE_JOININMYSCHOOL = 11;
	private LinearLayout LinearLayout1;
	private LinearLayout LinearLayout2;
	private LinearLayout LinearLayout3;
	private LinearLayout LinearLayout4;
	private LinearLayout LinearLayout5;
	private LinearLayout LinearLayout6;
	private LinearLayout LinearLayout7;
	/**
	 * Download-page address filled in asynchronously by getURLdata(); it stays null until that
	 * response is parsed, and the share row passes whatever it holds at click time.
	 */
	private String url = null;

	// 定义浮动菜单栏对象
	public ResideMenu resideMenu;
	private static final int STATE_UpdatePhone = 1;
	private boolean is_closed = false;
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView headIv = null;
	/**
	 * Kept as a field rather than a local because onClick, onResume and both count callbacks all
	 * show, update or hide this message-count badge.
	 */
	TextView tv_noxxtzMessNum = null;
	/**
	 * Created lazily by showProgressDialog and reused afterwards; every callback of the count
	 * request cancels it.
	 */
	public ProgressDialog mProgressDialog;
	/**
	 * Holds the last message given, so showProgressDialog(null) reuses the previous text instead
	 * of clearing it.
	 */
	private String mProgressMessage = "数据加载中...";

	/**
	 * On the logged-out path parentView is still null on first creation, so null is returned;
	 * onResume checks for that before touching any view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CheckLogin ck = new CheckLogin();
		if (ck.checkIsLogin()) {
			parentView = inflater.inflate(R.layout.mine_info, container, false);
			// Must run after inflation, since inteview() looks up every view inside parentView.
			inteview();

			LinearLayout1 = (LinearLayout) parentView
					.findViewById(R.id.mine_mytoudi);
			LinearLayout2 = (LinearLayout) parentView
					.findViewById(R.id.mine_myconllent);
			LinearLayout3 = (LinearLayout) parentView
					.findViewById(R.id.mine_myfollow);
			LinearLayout4 = (LinearLayout) parentView
					.findViewById(R.id.mine_mynotice);
			LinearLayout5 = (LinearLayout) parentView
					.findViewById(R.id.mine_myshare);
			LinearLayout6 = (LinearLayout) parentView
					.findViewById(R.id.mine_mysetup);
			LinearLayout7 = (LinearLayout) parentView
					.findViewById(R.id.mine_mysuggestions);
			// Needs all seven rows looked up first; registering a listener on an unfound row would
			// throw.
			setListener();
		} else {
			Intent intent = new Intent();
			intent.putExtra("toflag", "13");
			intent.setClass(getActivity(), LoginActivity.class);
			startActivityForResult(intent, STATE_JOININMYSCHOOL);
		}

		return parentView;
	}

	/**
	 * Does nothing when no dialog has been created yet, so callbacks can call it unconditionally;
	 * repeated calls on an already cancelled dialog are harmless.
	 */
	public void removeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
		}
	}

	/**
	 * The dialog can be cancelled with the back key but not by touching outside it. A new key
	 * listener is installed on each call, replacing the previous one.
	 */
	public void showProgressDialog(String message) {
		if (message != null) {
			mProgressMessage = message;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setProgressStyle(R.style.progress_layout_wrap);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.setMessage(mProgressMessage);
		mProgressDialog.show();
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Pressing back while loading finishes the whole hosting activity. Returning false
				// still lets the dialog handle the key, so a cancelable dialog also closes.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					getActivity().finish();
				}
				return false;
			}
		});

	}

	private static final String TEST_FILE_NAME = "Universal Image Loader @#&=+-_.,!()~'%20.png";

	/**
	 * Wires the head, resume and invitation views, fills the user fields, starts both network
	 * requests, and sets both badges first from arguments and then from the server. The user from
	 * ManagApplication.getUser_2() is dereferenced without a check, relying on onCreateView having
	 * passed CheckLogin.
	 */
	private void inteview() {
		final TextView tv_nickname = (TextView) parentView
				.findViewById(R.id.tv_nickname);
		TextView tv_username = (TextView) parentView
				.findViewById(R.id.tv_username);
		final TextView tv_nomsyqMessNum = (TextView) parentView
				.findViewById(R.id.me_invatenum_tv);
		tv_noxxtzMessNum = (TextView) parentView.findViewById(R.id.me_num_tv);
		headIv = (ImageView) parentView.findViewById(R.id.image_icon);
		headIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkIsLogin()) {

					Intent intent = new Intent();
					intent.setClass(getActivity(), EditMyInfoActivity.class);
					startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.putExtra("toflag", "1");
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		TextView tv_myresume = (TextView) parentView
				.findViewById(R.id.tv_myresume);
		tv_myresume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkIsLogin()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyResumeActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("toflag", "3");
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		TextView tv_faceinvate = (TextView) parentView
				.findViewById(R.id.tv_faceinvate);
		tv_faceinvate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkIsLogin()) {
					startActivity(new Intent(getActivity(), MSYQActivity.class));
					// Opening the invitation screen hides the message-count badge locally; the
					// next onResume refresh sets it again from the server.
					tv_noxxtzMessNum.setVisibility(View.GONE);
				} else {
					Intent intent = new Intent();
					intent.putExtra("toflag", "4");
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		String nickname = ManagApplication.getUser_2().getNickname();
		String username = ManagApplication.getUser_2().getUsername();
		tv_nickname.setText(nickname);
		tv_username.setText(username);
		String headstr = ManagApplication.getUser_2().getHead();
		showImg(headstr, headIv);
		// Shown before both requests start, but only the count request's callbacks dismiss it;
		// getURLdata() never touches the dialog.
		showProgressDialog("数据加载中");
		getURLdata();
		// The arguments must carry "invateNum" and "messageNum" as integer strings, because
		// parseInt throws on null or non-digits. For example "3" shows the badge with text 3,
		// while "0" hides it.
		String invateNum = this.getArguments().getString("invateNum"); // 面试邀请消息数量
		if (Integer.parseInt(invateNum) > 0) {
			tv_nomsyqMessNum.setText(invateNum);
			tv_nomsyqMessNum.setVisibility(View.VISIBLE);
		} else {
			tv_nomsyqMessNum.setVisibility(View.GONE);
		}

		String messageNum = this.getArguments().getString("messageNum"); // 消息数量
		if (Integer.parseInt(messageNum) > 0) {
			tv_noxxtzMessNum.setText(messageNum);
			tv_noxxtzMessNum.setVisibility((View.VISIBLE));
		} else {
			tv_noxxtzMessNum.setVisibility((View.GONE));
		}

		// Re-asks the server for the same two counts, so the argument values only show until this
		// response replaces them.
		RequestParams paramsMeAllNum = new RequestParams();
		paramsMeAllNum.put("userId",
				ManagApplication.getUser_2().getUserId());
		ManagApplication.getApp().getPost(
				getActivity(),
				"/appPerson/invateAndMessage",
				paramsMeAllNum,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onBack(String json) {
						// A missing "object" or a non-numeric count throws into the catch, leaving
						// whatever badge state was already set. The finally block removes the
						// dialog on success and on failure alike.
						try {
							JSONObject jsonObject = new JSONObject(json);

							JSONObject jsonObjectData = jsonObject
									.optJSONObject("object");
							String invateNum = jsonObjectData
									.optString("invateNum"); // 面试邀请消息数量
							if (Integer.parseInt(invateNum) > 0) {
								tv_nomsyqMessNum.setText(invateNum);
								tv_nomsyqMessNum.setVisibility(View.VISIBLE);
							} else {
								tv_nomsyqMessNum.setVisibility(View.GONE);
							}

							String messageNum = jsonObjectData
									.optString("messageNum"); // 消息数量
							if (Integer.parseInt(messageNum) > 0) {
								tv_noxxtzMessNum.setText(messageNum);
								tv_noxxtzMessNum.setVisibility((View.VISIBLE));
							} else {
								tv_noxxtzMessNum.setVisibility((View.GONE));
							}

							if (Integer.parseInt(invateNum) == 0
									&& Integer.parseInt(messageNum) == 0) {
							}

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							removeProgressDialog();
						}
					}

					@Override
					public void onError(String msg) {
						// The response can arrive after the fragment has detached; getActivity()
						// is then null, so the toast is skipped, but the dialog is still removed.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
									.show();
						}
						removeProgressDialog();
					}

					@Override
					public void overtime(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
									.show();
						}
						removeProgressDialog();
					}
				});

	}

	/*************************
	 * 显示图片
	 *************************/
	private void showImg(String strUrl, ImageView imageView) {
		// A null or empty address, or a failed load, shows the xz_head drawable. Images are cached
		// in memory and on disk, and RGB_565 decodes at 2 bytes per pixel instead of 4 for
		// ARGB_8888.
		String imageUrl = strUrl;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.xz_head) // 显示图片失败时显示的图片
				.showImageForEmptyUri(R.drawable.xz_head) // 图片url为空时显示的图片
				.cacheInMemory(true) // 是否缓存内存
				.cacheOnDisk(true) // 是否缓存sd卡
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}

	private void setListener() {
		LinearLayout1.setOnClickListener(this);
		LinearLayout2.setOnClickListener(this);
		LinearLayout3.setOnClickListener(this);
		LinearLayout4.setOnClickListener(this);
		LinearLayout5.setOnClickListener(this);
		LinearLayout6.setOnClickListener(this);
		LinearLayout7.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Row order: 1 deliveries, 2 saved positions, 3 follows, 4 messages, 5 share, 6 setup, 7
		// suggestions. The logged-out toflags are 5, 10, 6, 7, none, 12 and 12.
		if (view == LinearLayout1) {
			if (checkIsLogin()) {

				startActivity(new Intent(getActivity(), WDTDActivity.class));

			} else {
				Intent intent = new Intent();
				intent.putExtra("toflag", "5");
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

		} else if (view == LinearLayout2) {
			if (checkIsLogin()) {

				Intent intent = new Intent();
				intent.setClass(getActivity(),
						CollectionpositionActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("toflag", "10");
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

		} else if (view == LinearLayout3) {
			if (checkIsLogin()) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), MyfollowActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("toflag", "6");
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

		} else if (view == LinearLayout4) {
			if (checkIsLogin()) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), XzMessageActivity.class);
				startActivity(intent);
				// Clearing the badge here is local only; the server count comes back on the next
				// resume refresh.
				tv_noxxtzMessNum.setVisibility((View.GONE));
			} else {
				Intent intent = new Intent();
				intent.putExtra("toflag", "7");
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

		} else if (view == LinearLayout5) {

			// The share row skips the login check, and it forwards url even when getURLdata() has
			// not answered yet or failed, in which case the extra is null.
			Intent intent = new Intent();
			intent.setClass(getActivity(), ShareListSetActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} else if (view == LinearLayout6) {
			if (checkIsLogin()) {
				// finish() only schedules the activity's teardown, so getActivity() is still valid
				// for starting SetupActivity on the next lines.
				getActivity().finish();
				Intent intent1 = new Intent();
				intent1.setClass(getActivity(), SetupActivity.class);
				startActivity(intent1);
			} else {
				Intent intent = new Intent();
				intent.putExtra("toflag", "12");
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

		} else if (view == LinearLayout7) {
			if (checkIsLogin()) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), ResumeZwjsActivity.class);
				intent.putExtra("from", "mySuggestions");
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("toflag", "12");
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Returns true only when a user object exists and its userId is neither null nor empty; for
	 * example, a user with userId "" counts as logged out.
	 */
	public boolean checkIsLogin() {
		boolean result = false;

		if (ManagApplication.getUser_2() != null
				&& ManagApplication.getUser_2().getUserId() != null
				&& !"".equals(ManagApplication.getUser_2().getUserId())) {
			result = true;
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the Umeng analytics session for the hosting activity on every
		// resume, before the guard, so logged-out visits are counted too.
		MobclickAgent.onResume(getActivity());
		// parentView is null when onCreateView took the login path, and nothing may be refreshed
		// without a logged-in user.
		if (parentView == null || !checkIsLogin()) {
			return;
		}

		// Looked up again on each resume because, unlike the message badge, the invitation badge
		// is not kept in a field.
		final TextView tv_nomsyqMessNum = (TextView) parentView
				.findViewById(R.id.me_invatenum_tv);

		// The same count request as in inteview() runs on every resume while the profile is
		// shown, so the badges are refreshed after returning from the message or invitation screens.
		RequestParams paramsMeAllNum = new RequestParams();
		paramsMeAllNum.put("userId",
				ManagApplication.getUser_2().getUserId());
		ManagApplication.getApp().getPost(
				getActivity(),
				"/appPerson/invateAndMessage",
				paramsMeAllNum,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onBack(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);

							JSONObject jsonObjectData = jsonObject
									.optJSONObject("object");
							String invateNum = jsonObjectData
									.optString("invateNum"); // 面试邀请消息数量
							if (Integer.parseInt(invateNum) > 0) {
								tv_nomsyqMessNum.setText(invateNum);
								tv_nomsyqMessNum.setVisibility(View.VISIBLE);
							} else {
								tv_nomsyqMessNum.setVisibility(View.GONE);
							}

							String messageNum = jsonObjectData
									.optString("messageNum"); // 消息数量
							if (Integer.parseInt(messageNum) > 0) {
								tv_noxxtzMessNum.setText(messageNum);
								tv_noxxtzMessNum.setVisibility((View.VISIBLE));
							} else {
								tv_noxxtzMessNum.setVisibility((View.GONE));
							}

							if (Integer.parseInt(invateNum) == 0
									&& Integer.parseInt(messageNum) == 0) {
							}

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Cancels the dialog shown in inteview() if it is still open; when it
							// is already gone this call has no visible effect.
							removeProgressDialog();
						}
					}

					@Override
					public void onError(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
									.show();
						}
						removeProgressDialog();
					}

					@Override
					public void overtime(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
									.show();
						}
						removeProgressDialog();
					}
				});

	}

	/**
	 * 获得下载页url的地址
	 */

	private void getURLdata() {
		RequestParams paramsPayrange = new RequestParams();

		ManagApplication.getApp().getshoyeChanpinFun(
				getActivity(),
				"/appPerson/queryVerConfiguration?typeVer=1",
				paramsPayrange, new AndroidCallBack.HttpCallback() {

					@Override
					public void onBack(String json) {
						try {
							JSONObject jsonObject1 = new JSONObject(json);
							JSONObject Object = jsonObject1
									.getJSONObject("object");

							// optString yields an empty string when "downloadPage" is absent,
							// while a missing "object" throws via getJSONObject and leaves url
							// unchanged.
							url = Object.optString("downloadPage");
							ShareInfo siInfo = new ShareInfo();
							siInfo.setUrlString(url);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void overtime(String msg) {
						if (getActivity() != null) {
							// Unlike onError, a timeout shows a fixed network-timeout text instead
							// of the message passed to the callback.
							Toast.makeText(getActivity(), "网络连接超时",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	private static final int REQUEST_CODE = 200;

}

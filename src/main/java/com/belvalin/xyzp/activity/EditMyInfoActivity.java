/*
 * Shows the signed-in user's profile card as an editable form with name, phone, email, ID card
 * number, sex, school, major, education, school start and end dates, and an avatar. getData fills
 * the school list from a local SQLite table, fetches the major tree and the education list from
 * the server, and then loads the current profile into the form views. Each picker row opens a
 * selection activity for a result, and onActivityResult stores the returned ids in fields that
 * registerSubmit later sends. On save, onClick validates the inputs in a fixed order. If a new
 * photo was picked, touxiangupload uploads it on a worker thread and the handler calls
 * registerSubmit once the image url is known.
 */
package com.belvalin.xyzp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.bean.User;
import com.belvalin.xyzp.countdowntime.UserSharedPreferences;
import com.belvalin.xyzp.image.StringUtils;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;
import com.belvalin.xyzp.utils.DateTimePickDialogUtil;
import com.belvalin.xyzp.utils.HttpFileUpTool;
import com.belvalin.xyzp.utils.IdcardValidator;
import com.belvalin.xyzp.utils.SQLdm;
import com.belvalin.xyzp.view.weight.RoundImageView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the form state in fields shared by the view builders, the picker results and the network
 * callbacks. Selections are kept as id strings next to their display labels, so the labels can
 * change without touching what is submitted.
 */
public class EditMyInfoActivity extends BaseActivity implements View.OnClickListener {
	// 性别
	private static final int STATE_SELECTSEX = 11;
	private RelativeLayout sexLinearLayout = null;
	/**
	 * Rebuilt with its two fixed entries each time the sex row is tapped, then passed whole to the
	 * picker as the "list" extra.
	 */
	private ArrayList<Map<String, Object>> sexList = null;
	/**
	 * Comes from the sex picker or from the loaded profile. registerSubmit sends an empty value as
	 * an unencoded "9".
	 */
	private String selectSexId = "";

	// 选校
	private static final int STATE_SELECTSCHOOL = 12;
	private RelativeLayout schoolLinearLayout = null;
	/**
	 * Filled from the local univs table in getData. Each map holds "id" and "name" strings.
	 */
	private ArrayList<Map<String, Object>> schoolList = null;
	/**
	 * Must be non-empty for save to pass validation. getData loads it from schoolid and maps a
	 * JSON null to empty.
	 */
	private String selectSchoolId = "";

	// 选专业
	private static final int STATE_SELECTPRL = 13;
	private RelativeLayout prlLinearLayout = null;
	/**
	 * Three-level tree built from getProfessionData. Each map has "id", "name" and a "data" list
	 * holding the next level; third-level maps have no "data".
	 */
	private ArrayList<Map<String, Object>> prlList = null;
	/**
	 * Leaf, or third-level, major id. Only this one is submitted; twoSelectId and oneSelectId go
	 * back to the picker so it can reopen on the same branch.
	 */
	private String selectPrlId = "";
	private String twoSelectId = "";
	private String oneSelectId = "";

	// 学历选择
	private static final int STATE_SELECTEDUCATION = 14;
	private RelativeLayout educationLinearLayout = null;
	private ArrayList<Map<String, Object>> educationList = null;
	/**
	 * Education id from the picker or the profile. It is sent on save but is not required by
	 * validation.
	 */
	private String selectEducationId = "";

	/**
	 * Request code whose OK result reloads everything through getData.
	 */
	private static final int STATE_UpdatePhone = 16;

	// 填写个人信息
	private final int SUCCEED = 1, IMGLOADERROR = 2;
	/**
	 * Both date fields show dates as yyyy年MM月dd日, the form registerSubmit parses back into
	 * yyyy-MM-dd.
	 */
	private EditText startDateTime;
	private EditText endDateTime;

	// 身份证验证
	static final IdcardValidator iv = new IdcardValidator();

	/**
	 * Re-read from ManagApplication.getUser_2 whenever a form is built. Only its username and head
	 * are used here.
	 */
	private User user;

	// 编辑简历模式相关
	private LayoutInflater inflater = null;
	/**
	 * Flipped by setShowView; true means the form was rebuilt through initInCompile. doback and
	 * the SUCCEED message use it to choose between rebuilding and finishing.
	 */
	private boolean isShowSetInfo = false;
	/**
	 * Container meant to hold one inflated form. setShowView empties it before a new form is
	 * added.
	 */
	private LinearLayout LayoutView = null;
	private ImageView common_compile;
	private ImageView common_save;
	private RoundImageView my_Icon;
	private TextView sex_view;
	private EditText nickname_view;
	private EditText phone_view;
	private EditText email_view;
	private TextView school_view;
	private TextView prl_view;
	private TextView education_view;
	private EditText et_pcrcid;
	/**
	 * Keep the last known dates so a rebuilt form shows them again. getData sets them from the
	 * profile, and the date click handlers refresh them before opening the picker.
	 */
	private String initStartDateTime = "";
	private String initEndDateTime = "";

	/**
	 * Set from the profile's objectid read as a long, so a missing value becomes "0". It is sent
	 * Base64-encoded on save.
	 */
	private String objectId = "";
	private String my_sex = "";
	
	/**
	 * Local path of a newly picked photo. When it is non-empty, save uploads the photo before
	 * submitting.
	 */
	private String imgPath = "";
	/**
	 * Avatar name or url. It starts as the cached user's head, is replaced by the loaded profile's
	 * head and then by an upload result, and registerSubmit sends it.
	 */
	private String imgName = "";
	
	/**
	 * Created only when an upload starts, so it stays null on saves without a new photo.
	 */
	private ProgressDialog pd = null;
	
	private CheckBox phone;
	private TextView changePhone;
	private boolean phonebangding = false;
	
	/**
	 * The "from" extra. The value "我的简历" makes doback return RESULT_OK with result "1" to the
	 * caller.
	 */
	private String fromString = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_me_info);
		fromString = getIntent().getStringExtra("from");
		// inteView must run first, because it creates the lists and views that getData clears and
		// its callbacks fill.
		inteView();
		getData();
	}
	// 3：头像上传成功，继续提交资料
	private Handler handler = new Handler(){
		// The handler is created during construction on the main thread, so messages sent from the
		// upload thread run here on the UI thread, where views and dialogs may be touched.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCEED:
				// After a save, only a rebuilt edit form is switched back; otherwise the form
				// stays as it is.
				if (isShowSetInfo) {
					setShowView();
				} 
				break;
			case IMGLOADERROR:
				toast("提交失败,上传图片失败");
				pd.cancel();
				break;
			// The upload thread sends 3 once imgName holds the returned url. The upload dialog is
			// closed before registerSubmit shows its own progress.
			case 3:
				pd.cancel();
				registerSubmit();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Replaces the form by clearing the container and flipping isShowSetInfo. Both branches
	 * inflate the same layout with editing on, but only the initInMyprofile path also sets the
	 * title.
	 */
	protected void setShowView() {
		LayoutView.removeAllViews();
		if (isShowSetInfo) {
			isShowSetInfo = false;
			initInMyprofile();
		} else {
			isShowSetInfo = true;
			initInCompile();
		}
	}

	@Override
	public void doBack(View v) {
		// The title-bar back button takes the same path as the hardware back key.
		doback();
	}
	
	/**
	 * Back is handled in onKeyUp on ACTION_UP, so the back key runs doback just as doBack does
	 * for the title-bar button.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP){
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0){
				doback();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * In the rebuilt state, back returns to the first form and only a second back finishes the
	 * activity.
	 */
	public void doback(){
		if (isShowSetInfo) {
			setShowView();
		} else {
			if(fromString!=null&&fromString.equals("我的简历")){
				Intent intent = new Intent();
				intent.putExtra("result", "1");
				setResult(RESULT_OK,intent);
			}
			finish();
		}
	}
	private void inteView() {
		// The lists are created here, before getData runs, so the clear calls in getData and its
		// callbacks never meet null.
		inflater = LayoutInflater.from(this);

		sexList = new ArrayList<Map<String, Object>>();
		schoolList = new ArrayList<Map<String, Object>>();
		prlList = new ArrayList<Map<String, Object>>();
		educationList = new ArrayList<Map<String, Object>>();

		LayoutView = (LinearLayout) findViewById(R.id.my_profile_view);
		common_compile = (ImageView) findViewById(R.id.common_compile_id);
		common_compile.setOnClickListener(this);
		common_save = (ImageView) findViewById(R.id.common_achieve_id);
		common_save.setOnClickListener(this);
		initInMyprofile();
	}

	/**
	 * 初始化我的简历和编辑模式控件
	 */
	private void initInMyprofile() {
		TextView simple_title = (TextView) findViewById(R.id.title_name);
		simple_title.setText("编缉名片信息");
		common_compile.setVisibility(View.GONE);
		common_save.setVisibility(View.VISIBLE);
		View convertView = inflater.inflate(R.layout.xz_me_infomaterial, null);
		// Passing true makes every field editable even in this first form.
		isCompile(convertView,true);
	}

	private void isCompile(View convertView, boolean isChecked) {
		// Reads the application's current user each time a form is built, and resets imgName to
		// that user's head.
		user = ManagApplication.getUser_2();
		my_Icon = (RoundImageView) convertView.findViewById(R.id.my_icon_id);
		my_Icon.setOnClickListener(this);
		// The listener is attached either way; isChecked alone decides whether the avatar responds
		// to taps.
		my_Icon.setClickable(isChecked);
		
		changePhone = (TextView) convertView.findViewById(R.id.changePhone);
		changePhone.setVisibility(View.GONE);
		
		imgName = user.getHead();

		nickname_view = (EditText) convertView.findViewById(R.id.me_nickname_id);
		nickname_view.setEnabled(isChecked);
		// Read-only look: TYPE_NULL keeps the keyboard away, while the cleared background and
		// right alignment make the field read like a label.
		if (!isChecked) {
			nickname_view.setInputType(android.text.InputType.TYPE_NULL);
			nickname_view.setBackgroundResource(0);
			nickname_view.setGravity(Gravity.RIGHT);
		}else{
			nickname_view.setGravity(Gravity.LEFT);
			// Input type 1 is InputType.TYPE_CLASS_TEXT, so editing brings back an ordinary text
			// keyboard.
			nickname_view.setInputType(1);
		}
		nickname_view.setClickable(isChecked);
		sex_view = (TextView) convertView.findViewById(R.id.my_sex_id);
		school_view = (TextView) convertView.findViewById(R.id.me_school);
		prl_view = (TextView) convertView.findViewById(R.id.me_prel);
		education_view = (TextView) convertView
				.findViewById(R.id.me_education);
		phone_view = (EditText) convertView.findViewById(R.id.me_phone_id);
		et_pcrcid = (EditText) convertView.findViewById(R.id.me_pcrc_id);
		
		// Shows the cached username until the profile response from getData overwrites the phone
		// field.
		phone_view.setText(user.getUsername());
		phone_view.setEnabled(isChecked);
		if (!isChecked) {
			phone_view.setInputType(android.text.InputType.TYPE_NULL);
			phone_view.setBackgroundResource(0);
			phone_view.setGravity(Gravity.RIGHT);
		}else{
			phone_view.setGravity(Gravity.LEFT);
			phone_view.setInputType(1);
		}
		phone_view.setClickable(isChecked);
		email_view = (EditText) convertView.findViewById(R.id.me_email_id);

		email_view.setEnabled(isChecked);
		if (!isChecked) {
			email_view.setInputType(android.text.InputType.TYPE_NULL);
			email_view.setBackgroundResource(0);
			email_view.setGravity(Gravity.RIGHT);
		}else{
			email_view.setGravity(Gravity.LEFT);
			email_view.setInputType(1);
		}
		email_view.setClickable(isChecked);
		sexLinearLayout = (RelativeLayout) convertView
				.findViewById(R.id.sexLinearLayout);
		sexLinearLayout.setOnClickListener(this);
		sexLinearLayout.setClickable(isChecked);
		schoolLinearLayout = (RelativeLayout) convertView
				.findViewById(R.id.schoolLinearLayout);
		schoolLinearLayout.setOnClickListener(this);
		schoolLinearLayout.setClickable(isChecked);
		prlLinearLayout = (RelativeLayout) convertView
				.findViewById(R.id.prlLinearLayout);
		prlLinearLayout.setOnClickListener(this);
		prlLinearLayout.setClickable(isChecked);
		educationLinearLayout = (RelativeLayout) convertView
				.findViewById(R.id.educationLinearLayout);
		educationLinearLayout.setOnClickListener(this);
		educationLinearLayout.setClickable(isChecked);

		startDateTime = (EditText) convertView.findViewById(R.id.inputDate);
		endDateTime = (EditText) convertView.findViewById(R.id.inputDate2);

		// A rebuilt form shows the dates kept from earlier instead of blank fields.
		startDateTime.setText(initStartDateTime);
		endDateTime.setText(initEndDateTime);
		startDateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shown text is stored first, so the picker opens at the current date and a
				// later rebuild keeps the value.
				initStartDateTime = startDateTime.getText().toString();
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						EditMyInfoActivity.this, initStartDateTime, true);
				dateTimePicKDialog.dateTimePicKDialog(startDateTime);
			}
		});
		endDateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initEndDateTime = endDateTime.getText().toString();
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						EditMyInfoActivity.this, initEndDateTime, true);
				dateTimePicKDialog.dateTimePicKDialog(endDateTime);
			}
		});

		// The new form becomes the container's child; setShowView has emptied the container just
		// before on rebuilds.
		LayoutView.addView(convertView);
	}

	/**
	 * Same layout and editable state as initInMyprofile, but the title is left unchanged.
	 */
	private void initInCompile() {
		common_compile.setVisibility(View.GONE);
		common_save.setVisibility(View.VISIBLE);
		View convertView = inflater.inflate(R.layout.xz_me_infomaterial, null);
		isCompile(convertView,true);
	}

	/**
	 * 头像
	 * 
	 * @param strUrl
	 * @param imageView
	 */
	private void showImg(String strUrl, ImageView imageView) {
		// Loads through the shared image loader with memory and disk caching. An empty url shows
		// the default head drawable, and RGB_565 uses two bytes per pixel.
		String imageUrl = strUrl;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xz_head).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the photo picker. inSampleSize 2 decodes at half width and height, so a
		// 1080x1920 photo becomes 540x960, a quarter of the pixels. The photo is only previewed
		// here; the upload waits for save.
		if (resultCode == RESULT_OK && requestCode == 1) {
			imgPath = data.getStringExtra("photo_path");
			if (StringUtils.hasLength(imgPath)) {
				BitmapFactory.Options opts = new BitmapFactory.Options(); 
				opts.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(imgPath,opts);
				my_Icon.setImageBitmap(bitmap);
			}
		}
		// Each picker result stores the id even when no name came back, but the label changes only
		// for a non-empty name.
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTSEX) {
			selectSexId = data.getStringExtra("selectId");
			String selectSexName = data.getStringExtra("selectName");
			if (!(selectSexName == null || "".equals(selectSexName))) {
				sex_view.setText(selectSexName);
			}
		}
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTSCHOOL) {
			selectSchoolId = data.getStringExtra("selectId");
			String selectSchoolName = data.getStringExtra("selectName");
			if (!(selectSchoolName == null || "".equals(selectSchoolName))) {
				school_view.setText(selectSchoolName);
			}
		}
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTPRL) {
			// The major picker returns each of the three levels under its own key.
			selectPrlId = data.getStringExtra("threeSelectId");
			twoSelectId = data.getStringExtra("twoSelectId");
			oneSelectId = data.getStringExtra("oneSelectId");
			String selectPrlName = data.getStringExtra("selectName");
			if (!(selectPrlName == null || "".equals(selectPrlName))) {
				prl_view.setText(selectPrlName);
			}
		}
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTEDUCATION) {
			selectEducationId = data.getStringExtra("selectId");
			String selectEducationName = data.getStringExtra("selectName");
			if (!(selectEducationName == null || "".equals(selectEducationName))) {
				education_view.setText(selectEducationName);
			}
		}
		// Reload everything after the phone-change screen reports OK.
		if (resultCode == RESULT_OK && requestCode == STATE_UpdatePhone) {
			getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_compile_id:
			// Switches only from the first form; tapping again while editing does nothing.
			if (!isShowSetInfo) {
				setShowView();
			}
			break;
		case R.id.common_achieve_id:
			// The checks run in this order, and the first failure shows its message and stops.
			// Sex, education and the dates are not checked before submitting.
			String nickname = getStr(nickname_view);
			String phone = getStr(phone_view);
			String email = getStr(email_view);
			String pcrcidString = getStr(et_pcrcid);
			if (!(StringUtils.hasLength(nickname))) {
				toast("姓名不能为空");
			} else if (!(nickname.length() < 12)) {
				toast("姓名不超过12位");
			} else if (!(StringUtils.hasLength(phone))) {
				toast("手机号码不能为空");
			} else if (!(isMobileNO(phone))) {
				toast("请输入正确的手机号码");
			} else if (!(pcrcidString != null && !("".equals(pcrcidString.trim())))) {
				toast("请输入身份证号码");
			} else if (!((pcrcidString.trim().length() == 15 || pcrcidString
					.trim().length() == 18)
					&& iv.isValidatedAllIdcard(pcrcidString.trim()))) {
				toast("请输入正确格式的身份证号");
			} else if (!(isEmail(email))) {
				toast("请输入正确的邮箱");
			} else if (!(StringUtils.hasLength(selectSchoolId))) {
				toast("请选择院校");
			} else if (!(StringUtils.hasLength(selectPrlId))) {
				toast("请选择专业");
			}else if (StringUtils.hasLength(imgPath)) {
				pd = new ProgressDialog(this);
				pd.setMessage("努力加载中...");
				pd.show();
				touxiangupload();
			} else{
				registerSubmit();
			}
			break;
		case R.id.my_icon_id:
			// 上传图片或者头像
			Intent intent_picture = new Intent(EditMyInfoActivity.this,SelectPicActivity.class);
			startActivityForResulttouxiang(intent_picture, 1);
			break;
		case R.id.sexLinearLayout:
			// Cleared first so the two fixed entries are not added again on every tap.
			sexList.clear();
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("id", "1");
			map1.put("name", "男");
			sexList.add(map1);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("id", "2");
			map2.put("name", "女");
			sexList.add(map2);

			Intent intent = new Intent();
			intent.putExtra("title", "性别");
			intent.putExtra("selectId", selectSexId);
			intent.putExtra("list", sexList);
			intent.setClass(this, SelectOneLevelActivity.class);
			startActivityForResulttouxiang(intent, STATE_SELECTSEX);
			break;
		case R.id.schoolLinearLayout:
			Intent schoolIntent = new Intent();
			schoolIntent.putExtra("title", "学校");
			schoolIntent.putExtra("from", "编辑名片");
			schoolIntent.putExtra("selectId", selectSchoolId);
			schoolIntent.putExtra("list", schoolList);
			schoolIntent.putExtra("from", "from");
			schoolIntent.setClass(EditMyInfoActivity.this,
					SelectOneLevelWithsearchActivity.class);
			startActivityForResulttouxiang(schoolIntent, STATE_SELECTSCHOOL);
			break;
		case R.id.prlLinearLayout:
			Intent prlIntent = new Intent();
			prlIntent.putExtra("title", "专业");
			prlIntent.putExtra("from", "编辑名片");
			// Hands all three stored levels to the picker so it can open at the current selection.
			prlIntent.putExtra("oneSelectId", oneSelectId);
			prlIntent.putExtra("twoSelectId", twoSelectId);
			prlIntent.putExtra("threeSelectId", selectPrlId);
			prlIntent.putExtra("list", prlList);
			prlIntent.setClass(this, SelectThreeLevelActivity.class);
			startActivityForResulttouxiang(prlIntent, STATE_SELECTPRL);
			break;
		case R.id.educationLinearLayout:
			Intent educationIntent = new Intent();
			educationIntent.putExtra("title", "学历");
			educationIntent.putExtra("from", "编辑名片");
			educationIntent.putExtra("selectId", selectEducationId);
			educationIntent.putExtra("list", educationList);
			educationIntent.setClass(this, SelectOneLevelActivity.class);
			startActivityForResulttouxiang(educationIntent,
					STATE_SELECTEDUCATION);
			break;
		default:
			break;
		}
	}

	/**
	 * 是否是手机号码
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// This takes 11 digits starting with 1 and then 3 to 9. For example, "13812345678"
		// matches. String.matches requires the whole string to match.
		String telRegex = "[1][3456789]\\d{9}";
		// Empty or null input is rejected before any matching.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * 是否是邮箱地址
	 * 
	 * @param email
	 * @return
	 */
	public boolean isEmail(String email) {
		String str = "^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 验证是否是数字
	 * 
	 * @param str
	 * @return
	 */
	public boolean isNumeric(String str) {
		// The * allows zero digits, so an empty string counts as numeric.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}
	
	/**
	 * 上传头像
	 */
	public void touxiangupload() {
		// Runs the upload off the main thread and reports by message: 3 for a non-empty url, and
		// IMGLOADERROR for an empty response, an empty url or an IOException. The loop over drr
		// runs once, for imgPath.
		try {
			new Thread(new Runnable() {
				public void run() {
					// Looper.prepare gives the worker thread a looper; the Looper.loop at the end
					// then keeps the thread waiting after the upload.
					Looper.prepare();
					try {// 提交信息
						Map<String, File> files = new HashMap<String, File>();
						Map<String, String> params = new HashMap<String, String>();
						List<String> drr = new ArrayList<String>();
						drr.add(imgPath);
						for (int i = 0; i < drr.size(); i++) {
							String path = drr.get(i);
							// The photo field carries the local path, and the file part is named
							// imgurls.
							params.put("photo", path);
							files.put("imgurls", new File(path));
							try {
								String st = HttpFileUpTool.post(params, files);
								if (st != null && !"".equals(st)) {
									// The url is read from the "url" member of the response's
									// "object".
									JSONObject jsonObjectData = new JSONObject(st).optJSONObject("object");
									imgName = jsonObjectData.optString("url");
									// Sends message 3 only for a non-empty url; an empty url is
									// reported as a failed upload.
									if (!imgName.equals("")
											&& imgName != null) {
										handler.sendEmptyMessage(3);
									} else {
										handler.sendEmptyMessage(IMGLOADERROR);
									}
								} else {
									handler.sendEmptyMessage(IMGLOADERROR);
								}
							} catch (IOException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(IMGLOADERROR);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Looper.loop();
				}
			}).start();
		} catch (Exception e) {
		}
	}
	
	private void getData() {
		// Shows a progress dialog, reads the schools synchronously, then starts three server
		// requests. Only the profile request's callbacks remove the dialog; the major and
		// education callbacks only fill their lists or show a toast.
		showProgressDialog("数据加载中");
		schoolList.clear();
		SQLdm s = new SQLdm();
		SQLiteDatabase db = s.openDatabase(getApplicationContext());
		// Every row of univs becomes one map, with id and name read as strings by column name.
		Cursor cursor = db.rawQuery("select * from univs ", null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			String name = cursor.getString(cursor.getColumnIndex("name"));// 名称
			String id = cursor.getString(cursor.getColumnIndex("id"));
			map.put("id", id);
			map.put("name", name);
			schoolList.add(map);
		}
		// The cursor and the database are closed before the network calls begin.
		cursor.close();
		db.close();

		RequestParams paramsPrl = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(
				EditMyInfoActivity.this,
				"/MobileTerminal/getProfessionData",
				paramsPrl, new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {

							// Cleared inside the callback, so a repeated getData, such as after
							// STATE_UpdatePhone, replaces the list instead of appending to it.
							prlList.clear();
							JSONObject jsonObject = new JSONObject(json);
							JSONObject jsonObjectData = jsonObject
									.getJSONObject("object");
							JSONArray jsonArrayData = jsonObjectData
									.getJSONArray("codetable");
							for (int i = 0; i < jsonArrayData.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObjectItem = jsonArrayData
										.getJSONObject(i);
								// First-level items keep their id and name in codetable1 and their
								// children in codetablelist2. Second-level items use codetable2
								// and codetablelist3, and third-level items carry pid and pname
								// directly. For example,
								// {codetable1:{pid:"1",pname:"A"},codetablelist2:[]} becomes id
								// "1", name "A" and an empty data list.
								JSONObject joitem = jsonObjectItem
										.getJSONObject("codetable1");
								String id = joitem.optString("pid");
								String name = joitem.optString("pname");
								map.put("id", id);
								map.put("name", name);

								List<Map<String, Object>> twolist = new ArrayList<Map<String, Object>>();
								JSONArray twoJSONArray = jsonObjectItem
										.getJSONArray("codetablelist2");
								for (int ii = 0; ii < twoJSONArray.length(); ii++) {
									Map<String, Object> twomap = new HashMap<String, Object>();
									JSONObject twoJsonObjectItem = twoJSONArray
											.getJSONObject(ii);
									JSONObject twojoitem = twoJsonObjectItem
											.getJSONObject("codetable2");

									String twoid = twojoitem.optString("pid");
									String twoname = twojoitem
											.optString("pname");
									twomap.put("id", twoid);
									twomap.put("name", twoname);

									List<Map<String, Object>> threelist = new ArrayList<Map<String, Object>>();
									JSONArray threeJSONArray = twoJsonObjectItem
											.getJSONArray("codetablelist3");
									for (int iii = 0; iii < threeJSONArray
											.length(); iii++) {
										Map<String, Object> threemap = new HashMap<String, Object>();
										JSONObject threeJsonObjectItem = threeJSONArray
												.getJSONObject(iii);
										String threeid = threeJsonObjectItem
												.optString("pid");
										String threename = threeJsonObjectItem
												.optString("pname");
										threemap.put("id", threeid);
										threemap.put("name", threename);
										threelist.add(threemap);
									}
									twomap.put("data", threelist);
									twolist.add(twomap);
								}
								map.put("data", twolist);
								prlList.add(map);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(EditMyInfoActivity.this, "错误",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(EditMyInfoActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}
				});

		RequestParams paramsEducation = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(
				EditMyInfoActivity.this,
				"/MobileTerminal/getEducation",
				paramsEducation, new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {
							educationList.clear();
							JSONObject jsonObject = new JSONObject(json);
							JSONArray jsonArray = jsonObject.getJSONArray("object");
							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
								// The id is read as a long and turned into a string, so a missing
								// id becomes "0".
								String id = String.valueOf(jsonObjectItem.optLong("id"));
								String name = jsonObjectItem.optString("name");
								map.put("id", id);
								map.put("name", name);
								educationList.add(map);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(EditMyInfoActivity.this, "错误",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(EditMyInfoActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}
				});
		RequestParams params = new RequestParams();
		// Requests the profile of the current user id; its response fills the form and the id
		// fields.
		params.put("id",ManagApplication.getUser_2().getUserId());
		ManagApplication.getApp().getPost(this, "/appPerson/myInfo",params, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsonArray = jsonObject.getJSONArray("object");
					// Only the first element of the object array is used.
					JSONObject jsonObjectData = jsonArray.getJSONObject(0);

					String id = String.valueOf(jsonObjectData.optLong("id"));
					String name = String.valueOf(jsonObjectData.optString("name"));
					objectId = String.valueOf(jsonObjectData.optLong("objectid"));
					String head =  jsonObjectData.optString("head");
					String schoolid;
					// optString returns the text "null" for a JSON null, so that text is mapped to
					// empty, which keeps the school check in onClick meaningful.
					if (jsonObjectData.optString("schoolid")==null||"null".equals(jsonObjectData.optString("schoolid"))){
						schoolid = "";
					}else {
						schoolid = jsonObjectData.optString("schoolid");
					}
					String school = jsonObjectData.optString("school");
					String phone = jsonObjectData.optString("phone");
					String prcrid = jsonObjectData.optString("prcrid");
					String sex;
					// isNull is true both for a missing key and for a JSON null, and either case
					// gives an empty value.
					if(jsonObjectData.isNull("sex")){
						sex = "";
					}else{
						sex = jsonObjectData.optString("sex");
					}
					String schoolintime;
					if (jsonObjectData.optString("schoolintime")==null||"null".equals(jsonObjectData.optString("schoolintime"))){
						schoolintime = "";
					}else {
						schoolintime = jsonObjectData.optString("schoolintime");
					}
					String schoolendtime;
					if (jsonObjectData.optString("schoolendtime")==null||"null".equals(jsonObjectData.optString("schoolendtime"))){
						schoolendtime = "";
					}else {
						schoolendtime = jsonObjectData.optString("schoolendtime");
					}

					String email;
					if(jsonObjectData.isNull("email")){
						email = "";
					}else{
						email = jsonObjectData.optString("email");
					}
					String professional = jsonObjectData.optString("professional");
					String professionalid;
					if (jsonObjectData.optString("professionalid")==null||"null".equals(jsonObjectData.optString("professionalid"))){
						professionalid = "";
					}else {
						professionalid = jsonObjectData.optString("professionalid");
					}

					String education = jsonObjectData.optString("education");
					String educationid;
					if (jsonObjectData.optString("educationid")==null||"null".equals(jsonObjectData.optString("educationid"))){
						educationid = "";
					}else {
						educationid = jsonObjectData.optString("educationid");
					}

					String objectid = jsonObjectData.optString("objectid");

					String pparentid;
					if(jsonObjectData.isNull("twolevelprl")){
						pparentid = "";
					}else{
						pparentid = jsonObjectData.optString("twolevelprl");
					}
					String twolevelprlname = jsonObjectData.optString("twolevelprlname");
					String ppparentid;
					if(jsonObjectData.isNull("onelevelprl")){
						ppparentid = "";
					}else{
						ppparentid = jsonObjectData.optString("onelevelprl");
					}
					String onelevelprlname = jsonObjectData.optString("onelevelprlname");

					// Stored so the major picker can reopen at the saved branch; selectPrlId is
					// set again below with the same value.
					selectPrlId = professionalid;
					twoSelectId = pparentid;
					oneSelectId = ppparentid;
					
					nickname_view.setText(name);
					imgName = head;
					// imgName now holds the profile's head, which is what a save without a new
					// photo submits.
					showImg(imgName,my_Icon);

					// Sex "1" shows 男, "2" shows 女, and anything else shows 不限, while the raw
					// value stays in selectSexId for saving.
					if ("1".equals(sex)) {
						sex_view.setText("男");
					} else if ("2".equals(sex)) {
						sex_view.setText("女");
					}else{
						sex_view.setText("不限");
					}
					selectSexId = sex;

					phone_view.setText(phone);
					
					email_view.setText(email);

					et_pcrcid.setText(prcrid);

					selectSchoolId = schoolid;
					// The text "null" that comes from a JSON null is shown as an empty label.
					school_view.setText("null".equals(school) ? "" : school);

					selectPrlId = professionalid;
					prl_view.setText("null".equals(professional) ? "" : professional);

					selectEducationId = educationid;
					education_view.setText("null".equals(education) ? ""
							: education);

					// A server value in yyyy-MM-dd HH:mm:ss form is shown as yyyy年MM月dd日. A parse
					// failure jumps to the catch and skips the rest, including
					// removeProgressDialog.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
					if (!(schoolintime == null || "".equals(schoolintime))) {
						String sdfSchoolintime = sdf1.format(sdf
								.parse(schoolintime));
						initStartDateTime = sdfSchoolintime;
					}
					if (!(schoolendtime == null || "".equals(schoolendtime))) {
						String sdfSchoolendtime = sdf1.format(sdf
								.parse(schoolendtime));
						initEndDateTime = sdfSchoolendtime;
					}

					startDateTime.setText(initStartDateTime);
					endDateTime.setText(initEndDateTime);

					toast(jsonObject.optString("msg"));
					removeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String msg) {
				toast(msg);
				removeProgressDialog();
			}

			@Override
			public void overtime(String msg) {
				toast(msg);
				removeProgressDialog();
			}
		});
	}

	public void registerSubmit() {
		// Sends the form to saveMyInfo with most values Base64-encoded by Base64Util. The response
		// replaces the application's user and the stored auto-login data.
		showProgressDialog("正在提交");
		RequestParams params = new RequestParams();
		params.put("id", ManagApplication.getUser_2().getUserId());
		params.put("objectId", Base64Util.encodeString(objectId));
		// A null head is sent as empty, and a missing sex falls back to an unencoded "9".
		params.put("head", imgName != null&&imgName != "null" ? Base64Util.encodeString(imgName) : "");
		params.put("sex",selectSexId != null&&!"".equals(selectSexId) ? Base64Util.encodeString(selectSexId) : "9");
		params.put("name", Base64Util.encodeString(getStr(nickname_view).trim()));
		params.put("phone", Base64Util.encodeString(getStr(phone_view).trim()));
		params.put("email", Base64Util.encodeString(getStr(email_view).trim()));
		params.put("schoolId", Base64Util.encodeString(selectSchoolId));
		params.put("professionalId",Base64Util.encodeString(selectPrlId));
		params.put("prcrid",Base64Util.encodeString(getStr(et_pcrcid)));
		// mobilestatus is always sent as an encoded "0".
		params.put("mobilestatus", Base64Util.encodeString("0".toString()));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat parseSdf = new SimpleDateFormat("yyyy年MM月dd日");
		String begintime = "";
		String endtime = "";
		// Formatting happens only after both dates parse, so if either field fails, both times are
		// sent as encoded empty strings.
		try {
			Date beginDate = parseSdf.parse(getStr(startDateTime));
			Date endDate = parseSdf.parse(getStr(endDateTime));
			begintime = sdf.format(beginDate);
			endtime = sdf.format(endDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		params.put("schoolintime", Base64Util.encodeString(begintime));
		params.put("schoolendtime", Base64Util.encodeString(endtime));
		params.put("educationId",Base64Util.encodeString(selectEducationId));

		ManagApplication.getApp().getPost(this, "/appPerson/saveMyInfo",params, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					JSONObject object = new JSONObject(json);
					// The saved profile in the response rebuilds the application user, with an
					// empty type and online key.
					JSONObject jsonObjectData = object.optJSONObject("object");
					String head = jsonObjectData.optString("head");
					String nickname = jsonObjectData.optString("name");
					String userId = jsonObjectData.optString("id");
					String username = jsonObjectData.optString("username");
					String objectId = jsonObjectData.optString("objectid");
					String schoolid = jsonObjectData.optString("school");
					String type = "";
					String onlineKey = "";

					User user = new User(username, "", type, head,
							onlineKey, nickname, userId, objectId,
							schoolid);
					ManagApplication.setUser(user);
					UserSharedPreferences.autoLand(
							EditMyInfoActivity.this, true, user);
					
					toast(object.optString("msg"));
					removeProgressDialog();
				} catch (Exception e) {
				} finally {
					// 未上传头像时不会创建 pd
					if (pd != null) {
						pd.cancel();
					}
					// This runs in finally, so SUCCEED is sent after every onBack even when
					// parsing fails; the handler then switches back only from the edit form.
					handler.sendEmptyMessage(SUCCEED);
				}
			}

			@Override
			public void overtime(String msg) {
				toast(msg);
				removeProgressDialog();
			}

			@Override
			public void onError(String msg) {
				toast(msg);
				removeProgressDialog();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen's resume and pause to the analytics agent, paired with the matching
		// lifecycle calls.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

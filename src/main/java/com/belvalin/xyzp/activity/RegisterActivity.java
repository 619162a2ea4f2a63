/*
 * Collects a school, an ID card number, a mobile number, an SMS code and a password, checks them
 * locally, and posts them to the server to create an account. The school list is read from a local
 * SQLite table at creation and handed to a picker screen, whose reply sets selectSchoolId.
 * Requesting a code starts a 120-second countdown that locks the request button. A successful
 * registration returns the new user's fields to the caller through the launching intent with
 * RESULT_OK. Both buttons check school, ID card and phone in the same order and stop at the first
 * failure with a toast.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;
import com.belvalin.xyzp.utils.IdcardValidator;
import com.belvalin.xyzp.utils.MyDbHelper;
import com.belvalin.xyzp.utils.SQLdm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
   private TextView et_school=null;
   private EditText et_pcrcid=null;
   private EditText et_username=null;
   private EditText et_password=null;
   private EditText et_yanzhengma=null;
   private CheckBox agreementIsCheck=null;
   private TextView toRegister=null;
   private TextView  yanzhengma=null;
   private LinearLayout btn_register=null;
   private LinearLayout btn_huojuyanzhengma=null;
	/**
	 * Each entry maps "id" and "name" to strings; getschoolData fills it and it is passed whole to
	 * the picker as an extra.
	 */
	private ArrayList<Map<String, Object>> schoolList=null;
	/**
	 * Empty until the picker returns; both buttons refuse to proceed while it is null or empty.
	 */
	private String selectSchoolId="";
	/**
	 * Static, so one validator is shared by all instances; both buttons use it for the ID card
	 * check.
	 */
	static final IdcardValidator iv = new IdcardValidator();
   /**
    * The intent that launched this activity; register() writes the new user's fields into it and
    * returns it as the result.
    */
   private  Intent getIntent=null;
   /**
    * Request code for the school picker, matched in onActivityResult.
    */
   private final static int STATE_SELECTSCHOOL = 1;
   @Override
   protected void onCreate(Bundle savedInstanceState){
           super.onCreate(savedInstanceState);
           setContentView( R.layout.xz_register);
           getIntent=getIntent();
           
           myDbhelp = new MyDbHelper(getApplicationContext());
          
           // initView must run first because it creates schoolList, which getschoolData then
           // clears and fills; swapping the two calls would use a null list.
           initView();
           getschoolData();
   }
   private void initView() {
	   ((TextView) findViewById(R.id.title_name)).setText("注册");
	   ImageView xz_return = (ImageView) findViewById(R.id.xz_return);
	   xz_return.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	   // 120000 ms total with 1000 ms ticks, so the request button stays locked for two minutes
	   // after each code request.
	   time = new TimeCount(120000, 1000);
	   
	   et_pcrcid=(EditText)findViewById(R.id.et_pcrcid);
	   et_school=(TextView)findViewById(R.id.et_school);
	   et_username=(EditText)findViewById(R.id.et_username);
	   et_password=(EditText)findViewById(R.id.et_password);
	   et_yanzhengma=(EditText)findViewById(R.id.et_yanzhengma_register);
	   agreementIsCheck=(CheckBox)findViewById(R.id.agreementIsCheck);
	   toRegister=(TextView)findViewById(R.id.toRegister);
	   yanzhengma=(TextView)findViewById(R.id.textView_huojuyanzhengma_regiter);
	   et_school.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("title", "学校");
			intent.putExtra("selectId", selectSchoolId);
			intent.putExtra("from", "regist");
			intent.putExtra("list", schoolList);
			intent.setClass(RegisterActivity.this, SelectOneLevelWithsearchActivity.class);
			// Sends the current selection and the full list so the picker can mark and search
			// them; STATE_SELECTSCHOOL is the code onActivityResult checks for.
			startActivityForResulttouxiang(intent, STATE_SELECTSCHOOL); 
		}
	});
     //获取验证码
	   btn_huojuyanzhengma=(LinearLayout)findViewById(R.id.btn_huojuyanzhengma_regiter);
	   btn_huojuyanzhengma.setOnClickListener( new View.OnClickListener() {

       @Override
       public void onClick( View v){
    	   
    	   String usernameVal = getStr(et_username);
    	   String pcrcidString=getStr(et_pcrcid);
    	   // Computed before the checks below, so it runs even when the field is empty.
    	   boolean validateResult = iv.isValidatedAllIdcard(pcrcidString.trim());
    	   if(selectSchoolId==null||"".equals(selectSchoolId)){
    		   toast("请选择你所在的院校");
    	   }else if(pcrcidString==null||"".equals(pcrcidString.trim())){
    		   toast("请输入身份证号码");
    	   }else if(pcrcidString.trim().length()!=15&&pcrcidString.trim().length()!=18 || !validateResult){
    		   toast("请输入正确格式的身份证号");
    	   }else if(usernameVal==null||"".equals(usernameVal.trim())){
    		   toast("请输入手机号");
    	   }else {
    		   // The regex in isMobileNO already implies 11 characters; both conditions must hold.
    		   if(usernameVal.trim().length()!=11||!isMobileNO(usernameVal)){
    			   toast("请输入正确格式的手机号");
    		   }else{
    			   // The countdown starts before the request is sent, so the button locks whether
    			   // or not the server call succeeds.
    			   time.start();  
    			   getCode();   
    		   }
    		   
    	   }
    	   
       }

});
	   
	   //点击服务条框，去服务条款界面
	  
	   toRegister.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("title","服务条款");
			// The terms page address comes from the application object rather than being fixed
			// here.
			intent.putExtra("url", ManagApplication.getApp().getUserAgreementUrl());
			intent.setClass(RegisterActivity.this, WebViewActivity.class);
			startActivity(intent);
			
		}
	});
	   btn_register=(LinearLayout)findViewById(R.id.btn_register);
	   btn_register.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			String usernameVal = getStr(et_username);
			String passwordVal=getStr(et_password);
			String yanzhengmaString=getStr(et_yanzhengma);
			String pcrcidString=getStr(et_pcrcid);
			boolean isChecked=agreementIsCheck.isChecked();
			if(selectSchoolId==null||"".equals(selectSchoolId)){
	    		   toast("请选择你所在的院校");
	    	}else if(pcrcidString==null||"".equals(pcrcidString.trim())){
	    		   toast("请输入身份证号码");
	    	}else if(pcrcidString.trim().length()!=15&&pcrcidString.trim().length()!=18 || !iv.isValidatedAllIdcard(pcrcidString.trim())){
	    		   toast("请输入正确格式的身份证号");
	    	}else if(usernameVal==null||"".equals(usernameVal.trim())){
	    		   toast("请输入手机号");
	    	}else if(usernameVal.trim().length()!=11||!isMobileNO(usernameVal)){
				   toast("请输入正确格式的手机号");
			} else if(yanzhengmaString==null||"".equals(yanzhengmaString.trim())){
				toast("请输入验证码");
			}else if(yanzhengmaString.trim().length()!=6){
				toast("请输入6位验证码");
			}else if(passwordVal==null||"".equals(passwordVal.trim())){
				toast("请输入密码");
			}else if(passwordVal.trim().length()<6||passwordVal.trim().length()>20){
				toast("请输入6位以上20位以内的密码");
			}else if(!isChecked){
				toast("您还未同意校园招聘服务平台服务条款");
			}else{
				register();
			}
		}
	});	 
    schoolList=new ArrayList<Map<String,Object>>();
 
   }
   /**
    * This expects exactly 11 digits: a leading 1, then 3 to 9, then nine more digits. An
    * empty or null input returns false.
    */
   public static boolean isMobileNO(String mobiles) {
       String telRegex = "[1][3456789]\\d{9}";
       if (TextUtils.isEmpty(mobiles)) return false;
       else
           return mobiles.matches(telRegex);
   }
   /**
    * Countdown that drives the code button; created in initView and started by the code button's
    * handler.
    */
   TimeCount time;
   private void getCode(){
	   showProgressDialog("正在提交");
   	String usernameVal = getStr(et_username).trim();
   	RequestParams params = new RequestParams();
   	// Only the trimmed phone number is sent, encoded with Base64Util; the response body is never
   	// read.
   	params.put("phone", Base64Util.encodeString(usernameVal));
    ManagApplication.getApp().getPost(this, "/appPerson/registerCode", params,new AndroidCallBack.HttpCallback() {
		
		@Override
		public void onBack(String json) {

			try {
				// Any reply that reaches onBack is treated as success, and finally removes the
				// dialog whatever happens.
				toast("获取验证码成功");
			} catch (Exception e) {

			} finally {
				removeProgressDialog();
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
   
   private void register(){
	   showProgressDialog("正在提交");
	   	String usernameVal = getStr(et_username).trim();
	   	String passwordVal=getStr(et_password).trim();
	   	String yanzhengmaString=getStr(et_yanzhengma).trim();
	   	String pcrcidString=getStr(et_pcrcid).trim();
	   	RequestParams params = new RequestParams();
	   	params.put("username", Base64Util.encodeString(usernameVal));
	    // The password goes through encodePwdString, while every other field uses encodeString.
	    params.put("password", Base64Util.encodePwdString(passwordVal));
	   	params.put("schoolId", Base64Util.encodeString(selectSchoolId));
	    params.put("registerCode",Base64Util.encodeString(yanzhengmaString));
	   	// The ID card number is sent under the key prcrid.
	   	params.put("prcrid",Base64Util.encodeString(pcrcidString));
	    ManagApplication.getApp().getPost(this, "/appPerson/register", params,new AndroidCallBack.HttpCallback() {
			
			@Override
			public void onBack(String json) {

				try {
					JSONObject jsonObject=new JSONObject(json);
					// If the reply has no "object" entry, jsonObjectData is null and the next line
					// throws. The catch swallows it, so the activity stays open and finally
					// removes the dialog.
					JSONObject jsonObjectData=jsonObject.optJSONObject("object");
					String head=jsonObjectData.optString("head");
					String nickname=jsonObjectData.optString("name");
					String userId=jsonObjectData.optString("id");
					String username=jsonObjectData.optString("username");
					String objectId=jsonObjectData.optString("objectid");
					String schoolId=jsonObjectData.optString("school");
					// Written into the launching intent so the caller receives them; flag "1" is
					// set on every success.
					getIntent.putExtra("head", head);
                    getIntent.putExtra("nickname", nickname);
                    getIntent.putExtra("userId", userId);
                    getIntent.putExtra("username", username);
                    getIntent.putExtra("flag", "1");
                    getIntent.putExtra("objectId", objectId);
                    getIntent.putExtra("schoolId", schoolId);
					toast(jsonObject.optString("msg"));
                    // setResult comes before finish so the caller sees RESULT_OK with these
                    // extras.
                    setResult(RESULT_OK,getIntent);
					finish();
				} catch (Exception e) {
					
				} finally {
					removeProgressDialog();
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
   /**
    * Fetches the school list from the server into schoolList as id/name maps. Each id is built
    * from the numeric "id" field turned into a string, so an entry without an id gives "0".
    */
   private void getData(){
		showProgressDialog("数据加载中");
		RequestParams paramsSchool = new RequestParams();
	    ManagApplication.getApp().getshoyeChanpinFun(this, "/MobileTerminal/getSchoolData", paramsSchool,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onBack(String json) {
						try{
						   schoolList.clear();
						   JSONArray jsonArray=new JSONObject(json).getJSONArray("object");
						   for(int i = 0;i < jsonArray.length();i++){
							   Map<String, Object> map = new HashMap<String, Object>();
							   JSONObject jsonObjectItem=jsonArray.getJSONObject(i);
							   String id=String.valueOf(jsonObjectItem.optLong("id"));
							   String name = jsonObjectItem.optString("name");
							   map.put("id", id);
							   map.put("name", name);
							   schoolList.add(map);
						   }
						   removeProgressDialog();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(RegisterActivity.this, "错误", Toast.LENGTH_SHORT).show();
						removeProgressDialog();
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(RegisterActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
						removeProgressDialog();
					}
				});
	}
   private MyDbHelper myDbhelp;
	/**
	 * Reads every row of the univs table from the database SQLdm opens, building id/name maps in
	 * cursor order. It runs on the calling thread, and both the cursor and the database are closed
	 * before the dialog is dismissed.
	 */
	private void getschoolData() {
		showProgressDialog("数据加载中");
		schoolList.clear();
		String name;
        String id;
        SQLdm s=new SQLdm();
        SQLiteDatabase db = s.openDatabase(getApplicationContext());
        Cursor cursor = db.rawQuery("select * from univs ", null);
        while(cursor.moveToNext()){
        	Map<String, Object> map = new HashMap<String, Object>();
        	// Columns are looked up by name, so the table must have columns called name and id.
        	name = cursor.getString( cursor.getColumnIndex( "name"));
			id = cursor.getString( cursor.getColumnIndex( "id" ));
			map.put("id", id);
			map.put("name", name);
			schoolList.add(map);
        }
        cursor.close();
        db.close();
		removeProgressDialog();
	}
	@Override
   protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
       // Replies from other requests, or pickers closed without RESULT_OK, are ignored.
       if ( resultCode == RESULT_OK&&requestCode==STATE_SELECTSCHOOL) {
       	// The id is taken even when the returned name is empty, so selectSchoolId can change while
       	// the label keeps its old text.
       	selectSchoolId=data.getStringExtra("selectId");
           String selectSchoolName=data.getStringExtra("selectName");

	           if(selectSchoolName!=null&&!"".equals(selectSchoolName)){
	           	// The name 不限 clears the label instead of showing it.
	           	if("不限".equals(selectSchoolName)){
	           	   et_school.setText("");
	           	}else{
	           	   et_school.setText(selectSchoolName);
	           	}
	           }
        	   
           }

       }
	/**
	 * Inner class so its callbacks can reach the activity's button and label fields.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		public void onFinish() {//计时完毕时触发
			yanzhengma.setText("重新获取验证码");
			btn_huojuyanzhengma.setClickable(true);//重新获得点击
			btn_huojuyanzhengma.setBackgroundResource(R.drawable.xz_mytoudi_passed);
		}

		public void onTick(long millisUntilFinished) {//计时过程显示
		    // Clickability is switched off on every tick and restored only in onFinish.
		    btn_huojuyanzhengma.setClickable(false);
			// Whole seconds left, rounded down: with 119400 ms remaining the label starts with
			// 119.
			yanzhengma.setText(millisUntilFinished / 1000 + "秒后重新获取");
			btn_huojuyanzhengma.setBackgroundResource(R.drawable.xzdetailstapb);
		}
	}
   @Override
   public void onResume() {
      super.onResume();
      // Umeng session tracking, paired with the call in onPause below.
      MobclickAgent.onResume(this);
   }


   @Override
   public void onPause() {
      super.onPause();
      MobclickAgent.onPause(this);
   }


}

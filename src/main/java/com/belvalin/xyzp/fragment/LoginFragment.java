/*
 * Login screen: validates a phone number and password, posts them to the login method, and on
 * success stores the user and opens MainActivity. initView wires the clear buttons, the register
 * link and two text watchers. onClick checks the fields in order and calls getResitPost. Its
 * callback reads the nested data object for the user details and the top-level respcode for the
 * outcome. Only a respcode of "1" saves the user to ManagApplication and UserSharedPreferences.
 */
package com.belvalin.xyzp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.activity.MainActivity;
import com.belvalin.xyzp.bean.User;
import com.belvalin.xyzp.countdowntime.UserSharedPreferences;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.SimpleTextWatcher;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements
        View.OnClickListener {

    Context _context;
    EditText mEtUserName;
    EditText mEtPassword;
    View mIvClearUserName;
    View mIvClearPassword;
    LinearLayout mBtnLogin;
    /**
     * Rebuilt from each login reply, whether or not the login succeeded.
     */
    User user = null;
    private TextView title_name = null;
    private TextView login_zhuce = null;

    /**
     * Hold the last values submitted from onClick.
     */
    private String name = "";
    private String password = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initView();
    }

    public void initView() {
        _context = getApplicationContext();
        mEtUserName = (EditText) findViewById(R.id.et_username);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mIvClearUserName = findViewById(R.id.iv_clear_username);

        mIvClearPassword = findViewById(R.id.iv_clear_password);
        mBtnLogin = (LinearLayout) findViewById(R.id.btn_login);
        mIvClearUserName.setOnClickListener(this);
        mIvClearPassword.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);

        mEtUserName.addTextChangedListener(mUserNameWatcher);
        mEtPassword.addTextChangedListener(mPassswordWatcher);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("登  录");

        login_zhuce = (TextView) findViewById(R.id.login_zhuce);
        login_zhuce.setText("注 册");
        login_zhuce.setVisibility(View.VISIBLE);
        login_zhuce.setTextColor(getResources().getColor(R.color.login_zhuce));
        login_zhuce.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_zhuce:
                // The register link starts RegisteredFragment as an activity through an Intent.
                Intent intent = new Intent(this, RegisteredFragment.class);
                startActivity(intent);
                break;
            case R.id.iv_clear_username:
                mEtUserName.getText().clear();
                mEtUserName.requestFocus();
                break;
            case R.id.iv_clear_password:
                mEtPassword.getText().clear();
                mEtPassword.requestFocus();
                break;
            case R.id.btn_login:
                // The phone number is trimmed but the password is not, so a password of only
                // spaces passes the empty check.
                name = mEtUserName.getText().toString().trim();
                password = mEtPassword.getText().toString();

                // Checks run in order and stop at the first failure with one toast: empty phone,
                // then a phone that is not 11 characters, then an empty password.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "手机号不能为空!", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                if (name.length() != 11) {
                    Toast.makeText(this, "手机号码不正确!", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
                    break;
                }

                getResitPost(name, password);
                break;
            default:
                break;
        }
    }

    private final TextWatcher mUserNameWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The clear icons track their fields: visible while the field has text, INVISIBLE when
            // it is empty.
            mIvClearUserName.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE
                    : View.VISIBLE);
        }
    };
    private final TextWatcher mPassswordWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            mIvClearPassword.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE
                    : View.VISIBLE);
        }
    };

    public void getResitPost(String name, String password) {
        RequestParams params = new RequestParams();
        params.put("method", "login");
        params.put("username", name);
        params.put("password", password);
        // Posts with an empty path; the "method" parameter "login" names the call.
        ManagApplication.getApp().getPost(this, "", params,
                new AndroidCallBack.HttpCallback() {
                    @Override
                    public void onBack(String json) {
                        try {
                            JSONObject object = new JSONObject(json);
                            // The user details sit in "data", which is read as a string and parsed
                            // again. A missing or non-object data field throws, and the catch ends
                            // the callback with no toast.
                            JSONObject objects = new JSONObject(object.optString("data"));
                            String type = objects.optString("type");
                            String head = objects.optString("head");
                            String onlineKey = objects.optString("onlineKey");
                            String nickname = objects.optString("nickname");
                            String userId = objects.optString("userId");
                            String company = objects.optString("company");

                            // respcode, respmessage and school come from the top level of the
                            // reply, not from data.
                            String respmessage = object.optString("respmessage");
                            String respcode = object.optString("respcode");
                            String schoolId = object.optString("school");

                            // Built from the submitted name and password, so the stored user
                            // carries the credentials as typed.
                            user = new User(name, password, type, head, onlineKey, nickname, userId,company,schoolId);

                            if (respcode.equals("1")) {
                                // 仅在登录成功时保存用户并开启自动登录
                                ManagApplication.setUser(user);
                                UserSharedPreferences.autoLand(
                                        LoginFragment.this, true, user);
                                toast(respmessage);
                                Intent intent = new Intent();
                                intent.setClass(LoginFragment.this,
                                        MainActivity.class);
                                // CLEAR_TOP finishes the activities above an existing MainActivity
                                // in the task, so in that case back does not return to this
                                // screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                // On failure only the server's message is shown, and the form
                                // stays as typed.
                                toast(respmessage);
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void overtime(String msg) {

                    }
                });
    }

}

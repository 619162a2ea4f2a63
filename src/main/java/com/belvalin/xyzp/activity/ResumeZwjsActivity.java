/*
 * Handles a single text screen that works in one of two modes, chosen by the "from" extra. By
 * default (fromtag 1) it edits the user's self-introduction and saves it to
 * /appPerson/saveSumeInfo. When "from" is "mySuggestions" (fromtag 2), the title and hint change
 * and the text is posted as feedback to /MobileTerminal/addFeedBack. In both modes the Save icon
 * trims the text and requires 4 to 200 characters, then a progress dialog is shown and the
 * Base64-encoded parameters, with the current user's object id, are sent. Only the
 * self-introduction mode returns RESULT_OK to its caller.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;

public class ResumeZwjsActivity extends BaseActivity implements View.OnClickListener {
    private EditText TextView_me_Position = null;
    private TextView title_name = null;
    private ImageView common_save = null;
    /**
     * Holds the "zwjs" extra, which pre-fills the text field when present.
     */
    private String objectId = null;
    private ImageView finishImageView = null;
    // 自我介绍
    private String ziwojiashaoString = null;
    private String from = null;
    /**
     * Decides both the validation messages and which submit method the Save click calls.
     */
    private int fromtag = 1;// 1自我介绍 2,意见反馈

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xz_self_introduction);
        Intent intent = getIntent();
        TextView_me_Position = (EditText) findViewById(R.id.self_introduction);
        title_name = (TextView) findViewById(R.id.title_name);
        objectId = intent.getStringExtra("zwjs");
        from = intent.getStringExtra("from");
        if (objectId != null) {
            TextView_me_Position.setText(intent.getStringExtra("zwjs"));
            TextView_me_Position.setText(objectId);
        }
        // Any other "from" value, or none, keeps the self-introduction mode.
        if (from != null && !from.equals("") && from.equals("mySuggestions")) {
            title_name.setText("意见反馈");
            TextView_me_Position.setHint("请输入不超多200个字的意见反馈");
            fromtag = 2;
        }
        inteView();
    }

    /**
     * Overridden with an empty body, so calls routed to doBack here do nothing; the return icon
     * closes the screen through onClick instead.
     */
    @Override
    public void doBack(View v) {
    };

    private void inteView() {
        finishImageView = (ImageView) findViewById(R.id.xz_return);
        finishImageView.setOnClickListener(this);
        common_save = (ImageView) findViewById(R.id.common_achieve_id);
        common_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.xz_return:
            finish();
            break;
        case R.id.common_achieve_id:
            // Trimmed before measuring, so surrounding spaces do not count toward the limits.
            ziwojiashaoString = TextView_me_Position.getText().toString().trim();
            if (fromtag == 1) {
                // Three characters are rejected and four are accepted; 200 is accepted and 201 is
                // rejected. The feedback branch applies the same limits.
                if (ziwojiashaoString.length() < 4) {
                    toast("请输入4个字以上的自我介绍");
                    return;
                } else if (ziwojiashaoString.length() > 200) {
                    toast("请输入200个字以下的自我介绍");
                    return;
                }
                // 提交到服务器
                registerSubmit(ziwojiashaoString);
            } else if (fromtag == 2) {
                if (ziwojiashaoString.length() < 4) {
                    toast("请输入4个字以上的意见反馈");
                    return;
                } else if (ziwojiashaoString.length() > 200) {
                    toast("请输入200个字以下的意见反馈");
                    return;
                }
                // 提交到服务器
                mySuggestionsSubmit(ziwojiashaoString);
            }

            break;
        default:
            break;
        }
    }

    /**
     * Saves the text as the current user's self-introduction; the user comes from
     * ManagApplication.getUser_2, not from an intent extra.
     */
    public void registerSubmit(String zwjString) {
        showProgressDialog("正在提交");
        RequestParams params = new RequestParams();
        params.put("id",
                Base64Util.encodeString(ManagApplication.getUser_2()
                        .getObjectId()));
        // Flag "1" is sent with the description; its meaning depends on the server.
        params.put("flag", Base64Util.encodeString("1"));
        params.put("myselfdesc", Base64Util.encodeString(zwjString));
        ManagApplication.getApp().getPost(ResumeZwjsActivity.this,
                "/appPerson/saveSumeInfo", params, new AndroidCallBack.HttpCallback() {
                    @Override
                    public void onBack(String t) {
                        try {
                            // The response body is not read, so any reply reaching onBack is
                            // reported as a successful save.
                            toast("保存成功！");
                            removeProgressDialog();
                            Intent intent = new Intent();
                            // Returns "result" = "1" with RESULT_OK so the calling screen can tell
                            // that the introduction was saved.
                            intent.putExtra("result", "1");
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (Exception e) {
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
     * Sends the feedback under the current user's id through getshoyeChanpinFun rather than
     * getPost, the call used for the self-introduction.
     */
    public void mySuggestionsSubmit(String zwjString) {
        showProgressDialog("正在提交");
        RequestParams params = new RequestParams();
        params.put("userid",
                Base64Util.encodeString(ManagApplication.getUser_2()
                        .getObjectId()));
        params.put("feedbackcontent", Base64Util.encodeString(zwjString));
        ManagApplication.getApp().getshoyeChanpinFun(ResumeZwjsActivity.this,
                "/MobileTerminal/addFeedBack", params, new AndroidCallBack.HttpCallback() {
                    @Override
                    public void onBack(String t) {
                        try {
                            toast("保存成功！");
                            removeProgressDialog();
                            // Closes without calling setResult, so the caller gets no result data
                            // from the feedback mode.
                            finish();
                        } catch (Exception e) {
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
        // Umeng analytics pairs this with the onPause call below to time the page.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

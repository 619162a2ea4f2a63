/*
 * Shows the download address received in the "url" extra. Tapping the share row passes a fixed
 * recommendation message and that address to ThreeShareUtil.shareContent.
 */
package com.belvalin.xyzp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.onkeyshare.ThreeShareUtil;

/**
 * 分享应用：显示 "url" 传来的下载页地址，点分享一栏把它分享出去
 */
public class ShareListSetActivity extends BaseActivity {
	/**
	 * The address is kept in a field so that the click listener uses the value read in onCreate.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_list_set);
		url = getIntent().getStringExtra("url");
		((TextView) findViewById(R.id.share_item_right_text)).setText(url);
		findViewById(R.id.share_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThreeShareUtil.shareContent(ShareListSetActivity.this, "向您推荐校园招聘客户端，下载地址：", url);
			}
		});
	}
}

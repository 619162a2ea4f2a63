/*
 * Shows the followed career talks, companies and job fairs as three pages, tied through
 * BaseActivity.setTabs to the tab buttons of radioGroup_myfollow.
 */
package com.belvalin.xyzp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.fragment.My_follow_careertalk_Fragment;
import com.belvalin.xyzp.fragment.My_follow_company_Fragment;
import com.belvalin.xyzp.fragment.My_follow_zph;

/**
 * 我的关注：宣讲会、企业、招聘会三页，长按一项取消关注
 */
public class MyfollowActivity extends BaseActivity {
	/**
	 * Page i belongs to the i-th child of the radio group, so reordering one list means reordering
	 * the other.
	 */
	private Fragment[] fragments = { new My_follow_careertalk_Fragment(), new My_follow_company_Fragment(), new My_follow_zph() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_my_follow);
		setTabs(R.id.myfollow_viewPager, R.id.radioGroup_myfollow, fragments);
	}
}

/*
 * Shows a company's home screen as four swipeable pages: introduction, open positions, career
 * talks and campus recruiting. BaseActivity.setTabs ties these pages to the tab buttons of the
 * layout.
 */
package com.belvalin.xyzp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.fragment.Company_home_campusinvite_Fragment;
import com.belvalin.xyzp.fragment.Company_home_careertalk_Fragment;
import com.belvalin.xyzp.fragment.Company_home_introduction_Fragment;
import com.belvalin.xyzp.fragment.Company_home_inviteposition_Fragment;

/**
 * 企业主页：简介、招聘职位、宣讲会、校招项目四页，各页从本页的 "id" 取企业编号
 */
public class CompanyhomeActivity extends BaseActivity {
	/**
	 * The array order must match the order of the buttons in radioGroup1, because setTabs maps
	 * page index i to button i.
	 */
	private Fragment[] fragments = { new Company_home_introduction_Fragment(), new Company_home_inviteposition_Fragment(),
			new Company_home_careertalk_Fragment(), new Company_home_campusinvite_Fragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_company_home);
		// This must come after setContentView, because setTabs looks up both ids in the inflated
		// layout.
		setTabs(R.id.company_viewPager, R.id.radioGroup1, fragments);
	}
}

/*
 * Shows six pages about the logged-in user's school. Before BaseActivity.setTabs wires the pages
 * to the tab buttons, every page fragment gets the same argument bundle carrying the user's school
 * id.
 */
package com.belvalin.xyzp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.fragment.xqmatch_me_new_Fragment;
import com.belvalin.xyzp.fragment.xqrecommend_company_new_Fragment;
import com.belvalin.xyzp.fragment.xqxjh_new_Fragment;
import com.belvalin.xyzp.fragment.xqxxtz_new_Fragment;
import com.belvalin.xyzp.fragment.xqxzxm_new_Fragment;
import com.belvalin.xyzp.fragment.xqzph_new_Fragment;
import com.belvalin.xyzp.quicknews.ManagApplication;

/**
 * 我的学校：招聘会、宣讲会、校招项目、与我匹配、推荐企业、通知六页，学校取登录用户的 schoolId
 */
public class MyschoolnewActivity extends BaseActivity {
	private Fragment[] fragments = { new xqzph_new_Fragment(), new xqxjh_new_Fragment(), new xqxzxm_new_Fragment(),
			new xqmatch_me_new_Fragment(), new xqrecommend_company_new_Fragment(), new xqxxtz_new_Fragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_home_myschool_new);
		// 宣讲会、校招项目、推荐企业三页按参数里的 schoolId 过滤
		Bundle args = new Bundle();
		// The school id is read once when the screen is created, so the pages keep this value for
		// the life of the screen.
		args.putString("schoolId", ManagApplication.getUser_2().getSchoolId());
		for (Fragment fragment : fragments) {
			// All six fragments share this one Bundle instance. setArguments has to run before
			// setTabs attaches the fragments.
			fragment.setArguments(args);
		}
		setTabs(R.id.school_viewPager, R.id.radioGroup1, fragments);
	}
}

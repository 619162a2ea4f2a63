package com.belvalin.xyzp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
	private ViewPager school_viewPager;
	private RadioGroup radioGroup;
	private Fragment[] fragments = { new xqzph_new_Fragment(), new xqxjh_new_Fragment(), new xqxzxm_new_Fragment(),
			new xqmatch_me_new_Fragment(), new xqrecommend_company_new_Fragment(), new xqxxtz_new_Fragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_home_myschool_new);
		findViewById(R.id.back_school_new).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 宣讲会、校招项目、推荐企业三页按参数里的 schoolId 过滤
		Bundle args = new Bundle();
		args.putString("schoolId", ManagApplication.getUser_2().getSchoolId());
		for (Fragment fragment : fragments) {
			fragment.setArguments(args);
		}
		school_viewPager = (ViewPager) findViewById(R.id.school_viewPager);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		school_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		// 滑动翻页时选中对应标签，点标签时翻到对应页
		school_viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
			}
		});
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			final int index = i;
			radioGroup.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					school_viewPager.setCurrentItem(index);
				}
			});
		}
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}
}

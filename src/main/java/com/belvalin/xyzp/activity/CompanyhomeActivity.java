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
import com.belvalin.xyzp.fragment.Company_home_campusinvite_Fragment;
import com.belvalin.xyzp.fragment.Company_home_careertalk_Fragment;
import com.belvalin.xyzp.fragment.Company_home_introduction_Fragment;
import com.belvalin.xyzp.fragment.Company_home_inviteposition_Fragment;

/**
 * 企业主页：简介、招聘职位、宣讲会、校招项目四页，各页从本页的 "id" 取企业编号
 */
public class CompanyhomeActivity extends BaseActivity {
	private ViewPager company_viewPager;
	private RadioGroup radioGroup;
	private Fragment[] fragments = { new Company_home_introduction_Fragment(), new Company_home_inviteposition_Fragment(),
			new Company_home_careertalk_Fragment(), new Company_home_campusinvite_Fragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_company_home);
		findViewById(R.id.back_company_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		company_viewPager = (ViewPager) findViewById(R.id.company_viewPager);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		company_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
		company_viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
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
					company_viewPager.setCurrentItem(index);
				}
			});
		}
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}
}

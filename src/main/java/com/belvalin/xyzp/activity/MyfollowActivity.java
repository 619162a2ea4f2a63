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
import com.belvalin.xyzp.fragment.My_follow_careertalk_Fragment;
import com.belvalin.xyzp.fragment.My_follow_company_Fragment;
import com.belvalin.xyzp.fragment.My_follow_zph;

/**
 * 我的关注：宣讲会、企业、招聘会三页，长按一项取消关注
 */
public class MyfollowActivity extends BaseActivity {
	private ViewPager myfollow_viewPager;
	private RadioGroup radioGroup_myfollow;
	private Fragment[] fragments = { new My_follow_careertalk_Fragment(), new My_follow_company_Fragment(), new My_follow_zph() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_my_follow);
		findViewById(R.id.back_my_follow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		myfollow_viewPager = (ViewPager) findViewById(R.id.myfollow_viewPager);
		radioGroup_myfollow = (RadioGroup) findViewById(R.id.radioGroup_myfollow);
		myfollow_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
		myfollow_viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) radioGroup_myfollow.getChildAt(position)).setChecked(true);
			}
		});
		for (int i = 0; i < radioGroup_myfollow.getChildCount(); i++) {
			final int index = i;
			radioGroup_myfollow.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myfollow_viewPager.setCurrentItem(index);
				}
			});
		}
		((RadioButton) radioGroup_myfollow.getChildAt(0)).setChecked(true);
	}
}

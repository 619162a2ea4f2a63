/*
 * Image pager that shows pictures fetched from the server. The "id" and "type" extras are posted
 * as a queryImages request, and each entry in the response's data array becomes a map whose
 * imagepath holds a download address built from the returned file name. Once the list is filled, a
 * ViewPagerDetailAdapter is set on the HackyViewPager and the indicator reads page 1 of the list
 * size; selecting a page updates it to that 1-based page number. The current page index is saved
 * with the instance state and read back into pagerPosition when the screen is recreated.
 */
package com.belvalin.xyzp.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.ViewPagerDetailAdapter;
import com.belvalin.xyzp.animations.HackyViewPager;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轮播图
 *
 */
public class ViewPagerActivity extends BaseFragment {
	/**
	 * Shared by the page listener, which reads its size, and the response callback, which fills it
	 * before building the adapter.
	 */
	private List<Map<String, Object>> list=null;
	private ViewPager mViewPager;
	private static final String STATE_POSITION = "STATE_POSITION";
	private int pagerPosition;
	private ViewPagerDetailAdapter adpter;
	private TextView pager_view=null;
	private String id;//参数
	private String type="";//获取图片的类型参数
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.prageview);
    	id=getIntent().getStringExtra("id");
    	type = getIntent().getStringExtra("type");
    	pager_view =(TextView) findViewById(R.id.pager_view);
        list=new ArrayList<>();
        // The cast requires the layout's view_pager to be a HackyViewPager.
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				 // arg0 is 0-based, so selecting the third of five images passes 3 and 5 to
				 // viewpager_indicator.
				 CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1,list.size());
				 pager_view.setText(text);
			}
        	
        });

        if (savedInstanceState != null) {
            // Reads back the index stored under STATE_POSITION by onSaveInstanceState.
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        initView();
}
    
	private void initView() {
		
		getProductList();

	}
	
	//获取轮播图片列表
	public void getProductList() {
		RequestParams params = new RequestParams();
		params.put("method", "queryImages");
		params.put("type", type);
		params.put("id", id);
		ManagApplication.getApp().getshoyeChanpinFun(getApplicationContext(), "", params,new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {// 返回的数据
				try {
					JSONObject object = new JSONObject(json);
					// optString returns the data field as text, whether it arrives as a string or
					// as an array, and JSONArray then parses that text.
					JSONArray rootJson=new JSONArray(object.optString("data"));
					for(int i=0;i<rootJson.length();i++){
						Map<String, Object> map=new HashMap<String, Object>();
						// Each returned imagepath is appended as the storeFileName query value of
						// a fixed download address.
						map.put("imagepath", "http://images.example/filemanage/downloadShowImage.do?storeFileName="+rootJson.getJSONObject(i).optString("imagepath"));
						list.add(map);
					}
					// A new adapter is built after each response; entries are appended to list,
					// which is not cleared first.
					adpter=new ViewPagerDetailAdapter(ViewPagerActivity.this, list);
					mViewPager.setAdapter(adpter);
					CharSequence text = getString(R.string.viewpager_indicator, 1,list.size());
					pager_view.setText(text);
				} catch (Exception e) {
				}
			}

			@Override
			public void onError(String error) {// 请求错误
			}

			@Override
			public void overtime(String msg) {// 请求超时

			}
		});
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The value is read back in onCreate on the next creation.
        outState.putInt(STATE_POSITION, mViewPager.getCurrentItem());
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	System.gc();
    }
    

}

/*
 * Lists places near a location in a pull-to-refresh list. onCreateView reads the id and
 * coordinates from the fragment arguments, binds FoodBererageListAdapter to the shared list, and
 * calls getqueryTour. That request's reply replaces the list contents and notifies the adapter.
 * Pull-down repeats the request after a 3-second delay, while pull-up only closes its indicator.
 */
package com.belvalin.xyzp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.FoodBererageListAdapter;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntertainmentFragment extends Fragment  {
	String id;
	private PullToRefreshLayout ptrl;
	private ListView pullListView;
	private FoodBererageListAdapter adapter;
	/**
	 * Shared with the adapter, which is notified after each reply rather than rebuilt.
	 */
	private List<Map<String, Object>> list = null;



    /**
     * Page number sent with each request. Nothing here changes it, so every request asks for page
     * 1.
     */
    private int page = 1;
    private int pageSize = 6;

    private String latitude = "";
    private String longitude = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_dang_qian_fragment,container, false);
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}

		// Arguments must be set, because a null bundle throws here. Absent keys leave id or the
		// coordinates null, and those nulls are then sent as request parameters.
		Bundle bundle = getArguments();
		id = bundle.getString("name");
        latitude = bundle.getString("latitude");
        longitude = bundle.getString("longitude");

		ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener());

		list = new ArrayList<>();
		pullListView = (ListView) view.findViewById(R.id.listview);
		adapter = new FoodBererageListAdapter(getActivity(), list);
		pullListView.setAdapter(adapter);

		// The list was created empty just above, so the else branch runs and the first request
		// starts on every view creation.
		if (list.size() != 0 && list != null) {
			System.out.println("66");
		}else{
			getqueryTour();
		}
		return view;

	}
	
	public void getqueryTour() {
		RequestParams params = new RequestParams();
		params.put("method", "queryCompanyList");
		params.put("id", id);
		params.put("type", "1");
		params.put("page", page);
        params.put("lat",latitude);
        params.put("lng",longitude);
		params.put("pageSize", pageSize);

		ManagApplication.getApp().getshoyeChanpinFun(getActivity(), "", params,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {
							JSONObject object = new JSONObject(json);
							// The "data" field is read as a string and parsed again as an array,
							// so it must hold JSON array text. Otherwise the catch returns without
							// touching the list.
							JSONArray rootJson = new JSONArray(object
									.optString("data"));
							// 重新加载时替换旧数据
							list.clear();
							for (int i = 0; i < rootJson.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("personAvgPrice", rootJson
										.getJSONObject(i).optString(
												"personAvgPrice"));
								map.put("id", rootJson.getJSONObject(i)
										.optString("id"));
								// The logo becomes a full image address by appending the stored
								// file name to a fixed download prefix.
								map.put("logo", "http://images.example/filemanage/downloadShowImage.do?storeFileName="+rootJson.getJSONObject(i).optString("logo"));
								map.put("commentAvgScore", rootJson
										.getJSONObject(i).optString(
												"commentAvgScore"));
								map.put("distance", rootJson
										.getJSONObject(i).optString(
												"distance"));
								map.put("description", rootJson
										.getJSONObject(i).optString(
												"description"));
								map.put("name", rootJson.getJSONObject(i)
										.optString("name"));

									list.add(map);

							}
							// The adapter holds this same list, so one notify shows the replaced
							// rows.
							adapter.notifyDataSetChanged();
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
	
	/**
     * 下拉刷新与上拉加载监听
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

            // 下拉
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The header closes before the new request is sent. The reply arrives later
                    // and replaces the rows.
                    pullToRefreshLayout.refreshFinish(0);
                    getqueryTour();
                }
            }.sendEmptyMessageDelayed(0, 3000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

            // 上拉
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // No further page is fetched; the footer just closes after three seconds.
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 3000);
        }
    }
}

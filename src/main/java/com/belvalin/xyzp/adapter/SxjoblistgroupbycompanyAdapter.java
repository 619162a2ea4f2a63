/*
 * Shows one row per company, each with a nested ListView of that company's jobs taken from the
 * map's "list" entry. The nested list shows at most three jobs and reveals a "more" bar when there
 * are more. The nested ListView sits inside an outer list, so setListViewHeightBasedOnChildren
 * fixes its height after its adapter is set, and all its rows appear without scrolling of their
 * own. A tap on the company name, a job row or the more bar starts an activity through the
 * SxMainActivity passed in, always with request code 1: company home, job detail built by
 * jobdetailintent, or the company's full job list.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.activity.CompanyhomeActivity;
import com.belvalin.xyzp.activity.SxJobdetailActivity;
import com.belvalin.xyzp.activity.SxMainActivity;
import com.belvalin.xyzp.activity.SxjoblistgroupbycompanyActivity;
import com.belvalin.xyzp.utils.Options;
import com.belvalin.xyzp.utils.ToWeek;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;

public class SxjoblistgroupbycompanyAdapter extends BaseAdapter {
	private List<Map<String, Object>> list = null;
	private KJBitmap kjb = new KJBitmap();
	private Context context;
	private SxMainActivity smMainActivity;
	private LayoutInflater inflater;
	private SxJobListIncompanyAdapter adapter;
	private ToWeek toWeek;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = Options.getListOptions();

	/**
	 * The context inflates rows and builds intents, while smMainActivity launches those intents
	 * for a result. The constructor also empties the shared Universal Image Loader memory and disk
	 * caches.
	 */
	public SxjoblistgroupbycompanyAdapter(Context context,
			List<Map<String, Object>> list, SxMainActivity smMainActivity) {
		this.context = context;
		this.list = list;
		this.smMainActivity = smMainActivity;
		inflater = LayoutInflater.from(context);
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.xz_sx_main_joblistgroupbycompany_item, null);

			holder = new ViewHolder();
			holder.sx_main_joblist_companyname = (TextView) convertView
					.findViewById(R.id.sx_main_joblist_companyname);
			holder.sx_main_joblist_groupbycompany_more = (TextView) convertView
					.findViewById(R.id.sx_main_joblist_groupbycompany_more);

			holder.sx_main_joblist_groupbycompany = (ListView) convertView
					.findViewById(R.id.sx_main_joblist_groupbycompany);
			holder.sx_main_more_groupbycompany = (LinearLayout) convertView
					.findViewById(R.id.sx_moreL);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String companyid = (String) map.get("companyid");
		String companyname = (String) map.get("name");
		holder.sx_main_joblist_companyname.setText(companyname);
		holder.sx_main_joblist_groupbycompany_more.setText("更多");
		// This local list hides the field of the same name and holds the company's jobs. The value
		// must be an ArrayList of job maps, or the cast throws.
		final List<Map<String, Object>> list = (ArrayList<Map<String, Object>>) map
				.get("list");

		List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
		// With more than three jobs, only the first three are copied and the more bar is shown.
		// For example, five jobs give three rows plus the bar, while exactly three jobs give all
		// three rows and no bar.
		boolean flag = list.size() > 3;
		if (flag) {
			holder.sx_main_more_groupbycompany.setVisibility(View.VISIBLE);
			for (int i = 0; i < 3; i++) {
				newList.add(list.get(i));
			}
		} else {
			holder.sx_main_more_groupbycompany.setVisibility(View.GONE);
			newList = list;
		}

		// Item clicks look jobs up in the full list. Nested positions only run from 0 to 2, so
		// they index the same maps that are shown.
		final List<Map<String, Object>> newList1 = list;
		// A new nested adapter is built on every bind, and the field keeps only the latest one.
		// The height must be measured after setAdapter, because the measuring step reads the
		// adapter back from the ListView.
		adapter = new SxJobListIncompanyAdapter(context, newList);
		holder.sx_main_joblist_groupbycompany.setAdapter(adapter);
		setListViewHeightBasedOnChildren(holder.sx_main_joblist_groupbycompany);

		// All three listeners are set again on every bind, so a recycled row's handlers capture
		// the current company id and job list instead of a previous item's.
		holder.sx_main_joblist_companyname
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,
								CompanyhomeActivity.class);
						Bundle b = new Bundle();
						b.putString("id", companyid);
						intent.putExtras(b);
						smMainActivity.startActivityForResult(intent, 1);
					}
				});

		holder.sx_main_joblist_groupbycompany
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						smMainActivity.startActivityForResult(
								jobdetailintent(position, newList1), 1);
					}
				});

		holder.sx_main_more_groupbycompany
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,
								SxjoblistgroupbycompanyActivity.class);
						Bundle b = new Bundle();
						b.putString("id", companyid);
						intent.putExtras(b);
						smMainActivity.startActivityForResult(intent, 1);
					}
				});
		return convertView;
	}

	/**
	 * Copies fourteen fields of the chosen job into string extras for SxJobdetailActivity. Each of
	 * these keys must be present with a non-null value, since toString is called on every one.
	 */
	public Intent jobdetailintent(int position,
			List<Map<String, Object>> sxApplylist) {
		Intent intent = new Intent(smMainActivity, SxJobdetailActivity.class);
		Bundle bun = new Bundle();
		bun.putString("applyid", sxApplylist.get(position).get("applyid")
				.toString());
		bun.putString("applystatus", sxApplylist.get(position)
				.get("applystatus").toString());
		bun.putString("jobid", sxApplylist.get(position).get("jobid")
				.toString());
		bun.putString("jobplace", sxApplylist.get(position).get("jobplace")
				.toString());
		bun.putString("jobcreatedate", sxApplylist.get(position)
				.get("jobcreatedate").toString());
		bun.putString("jobnumber", sxApplylist.get(position).get("jobnumber")
				.toString());
		bun.putString("companyname", sxApplylist.get(position)
				.get("companyname").toString());
		bun.putString("companylogo", sxApplylist.get(position)
				.get("companylogo").toString());
		bun.putString("jobgender", sxApplylist.get(position).get("jobgender")
				.toString());
		bun.putString("jobrequired", sxApplylist.get(position)
				.get("jobrequired").toString());
		bun.putString("companyid", sxApplylist.get(position).get("companyid")
				.toString());
		bun.putString("jobname", sxApplylist.get(position).get("jobname")
				.toString());
		bun.putString("applydate", sxApplylist.get(position).get("applydate")
				.toString());
		bun.putString("countnum", sxApplylist.get(position).get("countnum")
				.toString());
		intent.putExtras(bun);
		return intent;
	}

	/**
	 * listview 自适应高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// A ListView without an adapter keeps its current height.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh, with no convertView, and measured with unspecified
			// constraints, so its natural height is what gets added.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. For example, three rows of 60 px with a 1 px divider
		// give 180 + 1 × 2 = 182 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		((ViewGroup.MarginLayoutParams) params).setMargins(2, 2, 2, 2);
		// The params must be MarginLayoutParams, because they are cast to set a 2 px margin on
		// every side. Setting them back applies the new height.
		listView.setLayoutParams(params);

	}

	class ViewHolder {
		public TextView sx_main_joblist_companyname = null;
		public TextView sx_main_joblist_groupbycompany_more = null;
		public LinearLayout sx_main_more_groupbycompany = null;
		public ListView sx_main_joblist_groupbycompany = null;

	}

}

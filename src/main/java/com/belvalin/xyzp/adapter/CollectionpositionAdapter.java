/*
 * Shows saved job positions in rows from xz_job_item and lays an expired marker over positions
 * whose deadline has passed. The current time arrives as a string at construction and is kept in
 * the public rightNowTime field. getView parses that string and each position's getShixiao value
 * with the same pattern and compares the two. Rows are reused through a ViewHolder tag.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.bean.Position;
import com.belvalin.xyzp.bean.RightNowTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CollectionpositionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Position> contents;
	RightNowTime time;
	/**
	 * Current time as text in yyyy-MM-dd HH:mm:ss form. Every row's expiry check compares against
	 * this one value, which stays fixed until the field is reassigned.
	 */
	public String rightNowTime="";
	public CollectionpositionAdapter(Context context, ArrayList<Position> contexts,String time) {
		super();
		this.context = context;
		this.contents = contexts;
		this.rightNowTime=time;
	}

	@Override
	public int getCount() {
		return contents != null ? contents.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xz_job_item, null);
			holder = new ViewHolder();
			// 职位名称
			holder.fulltime_job = (TextView) convertView
					.findViewById(R.id.job_name);
			// 公司名称
			holder.fulltime_company = (TextView) convertView
					.findViewById(R.id.company_name);
			// 薪酬
			holder.fulltime_pay = (TextView) convertView
					.findViewById(R.id.pay);
			// 日期
			holder.fulltime_date = (TextView) convertView
					.findViewById(R.id.date);
			holder.shixiaoLayout = (LinearLayout) convertView
					.findViewById(R.id.shixiao_LinearLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		time = new RightNowTime();
		holder.fulltime_job.setText(contents.get(position).getJob());
		holder.fulltime_company.setText(contents.get(position).getCompany());
		holder.fulltime_pay.setText(contents.get(position).getPay());
		holder.fulltime_date.setText(contents.get(position).getDate());
		// 判断求职职位是否失效
		String shixiao = contents.get(position).getShixiao();
		boolean isShixiao = false;
		// Expiry is checked only when the position has a deadline; without one, isShixiao stays
		// false and the overlay is hidden.
		if (shixiao != null&&rightNowTime!="null") {
			try {
				// 拿出当前时间 再与数据库中的时间比大小
				SimpleDateFormat sdfdatecom = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Both strings must fit the pattern; a ParseException leaves isShixiao false. A
				// position is expired only when the current time is strictly after its deadline,
				// so equal times still count as valid and one second later the overlay shows.
				Date datenetnowtime = sdfdatecom.parse(rightNowTime);
				Date dateshixiaotime = sdfdatecom.parse(shixiao);
				if (datenetnowtime.after(dateshixiaotime)) {
					isShixiao = true;
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The overlay is shown for expired positions and hidden otherwise, so a recycled row
		// does not keep it for a later unexpired position.
		if (isShixiao) {
			holder.shixiaoLayout.setVisibility(View.VISIBLE);
		} else {
			holder.shixiaoLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Subview references for one job row, including the expiry overlay layout.
	 */
	class ViewHolder {
		public TextView fulltime_job = null;
		public TextView fulltime_company = null;
		public TextView fulltime_pay = null;
		public TextView fulltime_date = null;
		public LinearLayout shixiaoLayout = null;
	}

}

/*
 * Binds a list of JobDetail records to rows inflated from xz_job_detail, one full job description
 * per row. getView inflates a row only when none is offered for reuse, caches its subviews in a
 * ViewHolder stored as the row's tag, and on every call refills them from the record at that
 * position. The company logo is loaded through a KJBitmap instance with drawable fallbacks, and
 * the pay text gets a colored tail. The list passed in is held by reference, so addcontent and the
 * caller work on the same list.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.bean.JobDetail;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

public class AdapterForLinearLayout extends BaseAdapter {


	private Context context;
	private ArrayList<JobDetail> contents;
	/**
	 * One KJBitmap instance per adapter loads the logos for all rows.
	 */
	private KJBitmap kjb = new KJBitmap();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public AdapterForLinearLayout(Context context, ArrayList<JobDetail> contents) {
		super();
		this.context = context;
		this.contents = contents;
		//缓存清除
	    ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return contents != null ? contents.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions; because addcontent only appends, the ids of rows already shown stay
		// the same.
		return position;
	}

	/**
	 * Appends to the held list without notifying, so the caller has to call notifyDataSetChanged
	 * before the new rows appear.
	 */
	public void addcontent(ArrayList<JobDetail> content) {
		contents.addAll(content);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// With no row to reuse, the layout is inflated and its views are looked up once; later
		// calls get them back through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xz_job_detail, null);
			holder = new ViewHolder();
			
			holder.job_detail_company_logo = (ImageView) convertView
					.findViewById(R.id.job_detail_company_logo);
			// 职位名称
			holder.job_name = (TextView) convertView
					.findViewById(R.id.job_detail_jobname);
			// 公司名称
			holder.job_company_name = (TextView) convertView
					.findViewById(R.id.job_detail_companyname);
			// 薪酬
			holder.job_pay = (TextView) convertView
					.findViewById(R.id.job_detail_jobpay);
			//职位描述
			holder.job_detail_describe= (TextView) convertView
					.findViewById(R.id.job_detail_describe);
			//薪酬计量
			holder.job_pay_measure= (TextView) convertView
					.findViewById(R.id.job_detail_paymeasurement);
			
			// 人数限制
			holder.job_persons_number = (TextView) convertView
					.findViewById(R.id.job_persons_number);
			//招聘单位信息
			holder.job_put_organization = (TextView) convertView
					.findViewById(R.id.job_put_organization);
			//性别限制
			holder.job_sex_limit = (TextView) convertView
					.findViewById(R.id.job_sex_limit);
			//岗位
			holder.job_type = (TextView) convertView
					.findViewById(R.id.job_detail_jobtype);
			//详细
			holder.job_working_address = (TextView) convertView
					.findViewById(R.id.job_working_address);
			//地区
			holder.job_working_city = (TextView) convertView
					.findViewById(R.id.job_detail_jobcity);
			
			holder.job_detail_describe_jobduties= (TextView) convertView
					.findViewById(R.id.job_detail_describe_jobduties);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String logopath=contents.get(position).companylogo;
		// Clears any background left on the logo view by the record it showed before.
		holder.job_detail_company_logo.setBackgroundResource(0);
		boolean isScrolling = false;
		// A null, empty or single-space path counts as no logo and shows xz_qiye; any other path
		// is handed to KJBitmap, with base_article_bigimage as the placeholder.
		if (logopath!=null&&!logopath.equals(" ")&&!logopath.equals("")) {
			if(!isScrolling){
				kjb.displayWithLoadBitmap(holder.job_detail_company_logo, logopath, R.drawable.base_article_bigimage);
			}else{
		    kjb.displayCacheOrDefult(holder.job_detail_company_logo,logopath,R.drawable.xz_qiye);
			}
		}else{
			holder.job_detail_company_logo.setImageResource(R.drawable.xz_qiye);
		}
		holder.job_name.setText(contents.get(position).job_name);
		holder.job_company_name.setText(contents.get(position).job_company_name);
		//长度大于2时，末尾三个字符变色
		String jobpay=contents.get(position).job_pay;
		if (jobpay.length()>2) {
			SpannableStringBuilder builder = new SpannableStringBuilder(jobpay);
		
			ForegroundColorSpan paycolorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.paycolor));
			// The span covers the last three characters. For "80/day" (length 6), indices 3 to 6
			// cover "day"; at length 3 the whole string is colored. SPAN_EXCLUSIVE_EXCLUSIVE keeps
			// the color off text inserted at either edge.
			builder.setSpan(paycolorSpan, jobpay.length()-3,
					jobpay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.job_pay.setText(builder);
			 //薪酬计量
			holder.job_pay_measure.setText(contents.get(position).job_pay_measure);
		}else {
			// Pay strings of two characters or fewer are shown unstyled, and the measurement label
			// is removed from the layout with GONE.
			holder.job_pay.setText(jobpay);
			holder.job_pay_measure.setVisibility(View.GONE);
		}
	
		holder.job_detail_describe.setText(contents.get(position).job_detail_describe);
	//人数限制
		
		holder.job_persons_number.setText(contents.get(position).job_persons_number);
		//招聘单位信息
		holder.job_put_organization.setText(contents.get(position).job_put_organization);
		//性别限制
		holder.job_sex_limit.setText(contents.get(position).job_sex_limit);
		//岗位
		holder.job_type.setText(contents.get(position).job_type);
		//详细
		holder.job_working_address.setText(contents.get(position).job_working_address);
		//地区
		holder.job_working_city.setText(contents.get(position).job_working_city);
		//岗位职责
		holder.job_detail_describe_jobduties.setText(contents.get(position).job_detail_describe_jobduties);
		
		return convertView;
	}

	/**
	 * Subview references for one inflated row, kept in that row's tag so findViewById runs once
	 * per row.
	 */
	class ViewHolder {
		public TextView job_name = null;
		public TextView job_company_name = null;
		public TextView job_pay = null;
		public TextView job_pay_measure = null;
		public TextView job_type = null;
		public TextView job_working_city = null;
		public TextView job_persons_number = null;
		public TextView job_sex_limit = null;
		public TextView job_working_address = null;
		public TextView job_put_organization = null;
		public TextView job_working_time = null;
		public TextView job_detail_describe = null;
		public TextView job_detail_describe_jobduties = null;
		public ImageView job_detail_company_logo = null;
	}
 
	
}

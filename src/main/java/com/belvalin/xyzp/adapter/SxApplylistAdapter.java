/*
 * Binds a list of maps describing job applications to rows that show a job name, company name,
 * status label and application date. Rows are recycled through a ViewHolder kept in the view's
 * tag, and each bind overwrites all four texts. Each map is expected to hold String values under
 * jobname, companyname, applystatus and applydate. Constructing the adapter empties the shared
 * ImageLoader memory and disk caches.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.utils.Options;
import com.belvalin.xyzp.utils.ToWeek;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;

public class SxApplylistAdapter extends BaseAdapter{

	private Context				 context;
	private LayoutInflater 		 inflater;
	private List<Map<String, Object>> list = null;
	private ToWeek toWeek;
	/** 创建用于加载网络图片的对象 */
	private KJBitmap kjb = new KJBitmap();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = Options.getListOptions();
	public SxApplylistAdapter(Context context,
			List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		// Runs on every construction and goes through the singleton, so the whole app's
		// ImageLoader caches are emptied each time this adapter is created.
		ImageLoader.getInstance().clearMemoryCache();  
        ImageLoader.getInstance().clearDiskCache();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView index the list directly.
		return list!= null?list.size():0;
	}
	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		Map<String, Object> map = list.get(position);
		ViewHolder viewholder ;
		//listview缓存机制
		if (view == null) {
			view = inflater.inflate(R.layout.xz_sx_job_apply_item, null);
			viewholder = new ViewHolder();
			viewholder.jobname 				= (TextView) view.findViewById(R.id.sx_main_applylist_jobname);
			viewholder.companyname			= (TextView) view.findViewById(R.id.sx_main_applylist_companyname);
			viewholder.applystutas 			= (TextView) view.findViewById(R.id.sx_main_applylist_jobstutas);
			viewholder.applytime 			= (TextView) view.findViewById(R.id.sx_main_applylist_time);
			view.setTag(viewholder);	
		}
		else{
			viewholder = (ViewHolder) view.getTag();
		}
		//把json的字段查找出来
		String jobname   = (String) map.get("jobname");
		String applystatus = (String) map.get("applystatus");
		// Codes "1" to "4" map to fixed labels, and any other value, including "0" or "", shows
		// 已申请. A null status throws here because equals is called on it.
		if(applystatus.equals("1")){
			viewholder.applystutas.setText("已通过");
		}else if(applystatus.equals("2")){
			viewholder.applystutas.setText("被拒绝");
		}else if(applystatus.equals("3")){
			viewholder.applystutas.setText("已撤销");
		}else if(applystatus.equals("4")){
			viewholder.applystutas.setText("已签约");
		}else {
			viewholder.applystutas.setText("已申请");
		}
		String applydate = (String) map.get("applydate");
		try {
			// Parsing and then formatting trims the value to its date. parse reads only a leading
			// yyyy-MM-dd and ignores trailing text such as a time. Parsing is lenient, so month 13
			// rolls into January of the next year.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(applydate);
            applydate = sdf.format(date);
		} catch (Exception e) {
			// When the value is null or not a date, the exception is printed and the raw string is
			// shown unchanged.
			e.printStackTrace();
		}
		
		String companyname   = (String) map.get("companyname");
		
		viewholder.jobname.setText(jobname);
		viewholder.applytime.setText(applydate);
		viewholder.companyname.setText(companyname);
		return view;
	}

	/**
	 * Holds the four text views of a row, looked up once at inflation and reused through the
	 * view's tag.
	 */
	class ViewHolder {
		public TextView jobname = null;
		public TextView companyname = null;
		public TextView applystutas = null;
		public TextView applytime = null;
	}
	
}

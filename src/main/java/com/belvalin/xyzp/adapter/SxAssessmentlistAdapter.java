/*
 * Binds assessment records to rows of the xz_sx_assessment_item layout. Each record is a map with
 * "content", "companyname" and "assessmentdate" strings. getView reuses inflated rows through a
 * ViewHolder kept in the view tag, trims the date to yyyy-MM-dd and fills three text views.
 * isEnabled returns false for every position, so rows cannot be selected or clicked.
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

public class SxAssessmentlistAdapter extends BaseAdapter{
	private List<Map<String, Object>> list = null;
	private KJBitmap kjb = new KJBitmap();
	private Context context;
	private LayoutInflater inflater;
	private ToWeek toWeek;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = Options.getListOptions();
	
	@Override
	public boolean isEnabled(int position){
		return false;
	}
	/**
	 * Creating the adapter empties both the memory and disk caches of the Universal Image Loader
	 * singleton, which every user of that loader shares.
	 */
	public SxAssessmentlistAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		ImageLoader.getInstance().clearMemoryCache();
	    ImageLoader.getInstance().clearDiskCache();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, Object> map = list.get(position);

		ViewHolder holder = null;
		// Only a newly inflated row looks up its views; a recycled row gets the holder back from
		// its tag, so the tag has to be set before the row is first returned.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.xz_sx_assessment_item, null);

			holder = new ViewHolder();
			holder.sx_main_applylist_jobname = (TextView) convertView
					.findViewById(R.id.sx_main_applylist_companyname);
			holder.timeTextView =(TextView) convertView
					.findViewById(R.id.sx_main_assessment_time);
			holder.contentTextView =(TextView) convertView
			.findViewById(R.id.sx_main_assessment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String  content = (String) map.get("content");
		String  companyname = (String) map.get("companyname");
		String assessmentdate = (String)map.get("assessmentdate");
		// The parse-then-format round trip keeps only the date part. A value that starts with a
		// yyyy-MM-dd date followed by a time parses from its leading date and comes back as the
		// date alone. If parsing fails, including when the key is missing, the stack trace is
		// printed and the original string is shown unchanged.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(assessmentdate);
			assessmentdate = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		holder.sx_main_applylist_jobname.setText(companyname);
		holder.timeTextView.setText(assessmentdate);
		holder.contentTextView.setText(content);
		return convertView;
	}

	class ViewHolder {
		public TextView sx_main_applylist_jobname = null;
		public TextView timeTextView = null;
		public TextView contentTextView = null;

	}
}

/*
 * Renders comment rows from maps, each with an avatar, a nickname, a time, the content text and a
 * five-image rating. Values are read by the keys head, content, nickname, commenttime and score
 * and cast to String. getView inflates tanjing_item only when no row is offered for reuse and
 * caches its views in a ViewHolder tag. An avatar name is appended to a fixed download URL and
 * loaded through KJBitmap. The score string decides which of three drawables each of the five
 * images shows.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.view.weight.RoundImageView;

import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;

public class CommentsListAdapter extends BaseAdapter {

	/**
	 * Created once in the constructor from the given context and reused for every inflation.
	 */
	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes the caller makes to the list show up once the adapter is
	 * notified.
	 */
	private List<Map<String, Object>> list=null;
	private KJBitmap kjb = new KJBitmap();

	
	private Context context;
	public CommentsListAdapter(Context context,List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {

		// A null list gives zero rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The map for this position is fetched before the row is prepared, and each value is read
		// below with a String cast.
		Map<String, Object> map=list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.tanjing_item, null);
			holder = new ViewHolder();
			
			holder.iv_face = (RoundImageView)convertView.findViewById(R.id.iv_face);

			// 姓名
			holder.tanjing_name = (TextView) convertView.findViewById(R.id.tanjing_name);
			// 时间
			holder.tanjing_time = (TextView) convertView.findViewById(R.id.tanjing_time);

			// The five rating images are looked up once per inflated row, then restyled on every
			// bind by the score branches.
			holder.home_image1 = (ImageView)convertView.findViewById(R.id.home_image1);
			holder.home_image2 = (ImageView)convertView.findViewById(R.id.home_image2);
			holder.home_image3 = (ImageView)convertView.findViewById(R.id.home_image3);
			holder.home_image4 = (ImageView)convertView.findViewById(R.id.home_image4);
			holder.home_image5 = (ImageView)convertView.findViewById(R.id.home_image5);
			
			
			holder.home_image1 = (ImageView)convertView.findViewById(R.id.home_image1);
			//内容
			holder.tanjing_content = (TextView) convertView.findViewById(R.id.tanjing_content);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String head=(String)map.get("head");
		// A null or empty head skips the avatar load and leaves iv_face as it is. Any other value
		// becomes the file name at the end of the download URL.
		if("".equals(head)||head==null){
			
		}else{
			// The one kjb instance serves the avatars of every row.
			kjb.display(holder.iv_face, "http://files.example/filemanage/downloadShowImage.do?storeFileName="+head);
		}
		
		String content=(String)map.get("content");
		// Content, nickname and time are set on every bind, so a recycled row shows this map's
		// text; a missing key passes null to setText, which shows empty text.
		holder.tanjing_content.setText(content);
		
		String nickname=(String)map.get("nickname");
		holder.tanjing_name.setText(nickname);
		
		String commenttime=(String)map.get("commenttime");
		holder.tanjing_time.setText(commenttime);
		
		// The integer half of the score gives how many leading images get xingixng_quan. An odd
		// score puts xingxing_ban on the next image, and the rest get xingxing_bai. For "7",
		// images 1 to 3 get xingixng_quan, image 4 gets xingxing_ban and image 5 gets
		// xingxing_bai.
		String commentAvgScore=(String)map.get("score");
		// Only the exact strings "0" to "10" match. Any other value, such as "4.5" or " 3", falls
		// through every branch and leaves the five images as they were last set.
		if (commentAvgScore.equals("0")) {
			holder.home_image1.setImageResource(R.drawable.xingxing_bai);
			holder.home_image2.setImageResource(R.drawable.xingxing_bai);
			holder.home_image3.setImageResource(R.drawable.xingxing_bai);
			holder.home_image4.setImageResource(R.drawable.xingxing_bai);
			holder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (commentAvgScore.equals("1")) {
			holder.home_image1.setImageResource(R.drawable.xingxing_ban);
			holder.home_image2.setImageResource(R.drawable.xingxing_bai);
			holder.home_image3.setImageResource(R.drawable.xingxing_bai);
			holder.home_image4.setImageResource(R.drawable.xingxing_bai);
			holder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (commentAvgScore.equals("2")) {
			holder.home_image1.setImageResource(R.drawable.xingixng_quan);
			holder.home_image2.setImageResource(R.drawable.xingxing_bai);
			holder.home_image3.setImageResource(R.drawable.xingxing_bai);
			holder.home_image4.setImageResource(R.drawable.xingxing_bai);
			holder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (commentAvgScore.equals("3")) {
			holder.home_image1.setImageResource(R.drawable.xingixng_quan);
			holder.home_image2.setImageResource(R.drawable.xingxing_ban);
			holder.home_image3.setImageResource(R.drawable.xingxing_bai);
			holder.home_image4.setImageResource(R.drawable.xingxing_bai);
			holder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (commentAvgScore.equals("4")) {
			holder.home_image1.setImageResource(R.drawable.xingixng_quan);
			holder.home_image2.setImageResource(R.drawable.xingixng_quan);
			holder.home_image3.setImageResource(R.drawable.xingxing_bai);
			holder.home_image4.setImageResource(R.drawable.xingxing_bai);
			holder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (commentAvgScore.equals("5")) {
			holder.home_image1.setImageResource(R.drawable.xingixng_quan);
			holder.home_image2.setImageResource(R.drawable.xingixng_quan);
			holder.home_image3.setImageResource(R.drawable.xingxing_ban);
			holder.home_image4.setImageResource(R.drawable.xingxing_bai);
			holder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (commentAvgScore.equals("6")) {
			holder.home_image1.setImageResource(R.drawable.xingixng_quan);
			holder.home_image2.setImageResource(R.drawable.xingixng_quan);
			holder.home_image3.setImageResource(R.drawable.xingixng_quan);
			holder.home_image4.setImageResource(R.drawable.xingxing_bai);
			holder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (commentAvgScore.equals("7")) {
			holder.home_image1.setImageResource(R.drawable.xingixng_quan);
			holder.home_image2.setImageResource(R.drawable.xingixng_quan);
			holder.home_image3.setImageResource(R.drawable.xingixng_quan);
			holder.home_image4.setImageResource(R.drawable.xingxing_ban);
			holder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (commentAvgScore.equals("8")) {
			holder.home_image1.setImageResource(R.drawable.xingixng_quan);
			holder.home_image2.setImageResource(R.drawable.xingixng_quan);
			holder.home_image3.setImageResource(R.drawable.xingixng_quan);
			holder.home_image4.setImageResource(R.drawable.xingixng_quan);
			holder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (commentAvgScore.equals("9")) {
			holder.home_image1.setImageResource(R.drawable.xingixng_quan);
			holder.home_image2.setImageResource(R.drawable.xingixng_quan);
			holder.home_image3.setImageResource(R.drawable.xingixng_quan);
			holder.home_image4.setImageResource(R.drawable.xingixng_quan);
			holder.home_image5.setImageResource(R.drawable.xingxing_ban);
		} else if (commentAvgScore.equals("10")) {
			// Score "10" is the only case where all five images get xingixng_quan and none get
			// xingxing_bai.
			holder.home_image1.setImageResource(R.drawable.xingixng_quan);
			holder.home_image2.setImageResource(R.drawable.xingixng_quan);
			holder.home_image3.setImageResource(R.drawable.xingixng_quan);
			holder.home_image4.setImageResource(R.drawable.xingixng_quan);
			holder.home_image5.setImageResource(R.drawable.xingixng_quan);
		}
		return convertView;
	}
	/**
	 * View references for one inflated comment row; home_image1 to home_image5 are the rating
	 * images in the order the score fills them.
	 */
	class ViewHolder {
		public RoundImageView iv_face = null;
		public TextView tanjing_name = null;
		public TextView tanjing_content = null;
		public ImageView home_image1 = null;
		public ImageView home_image2 = null;
		public ImageView home_image3 = null;
		public ImageView home_image4 = null;
		public ImageView home_image5 = null;
		public TextView tanjing_time = null;
	}
	
}

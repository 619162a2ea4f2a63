/*
 * Lists Category items in a menu, marking the one whose id equals cateobjectId and showing a count
 * badge on each row whose count is positive. getView reuses rows through a ViewHolder tag and
 * resets both the selection look and the badge on every bind. setNumber changes a category's count
 * in place and refreshes the list, so the badge follows the new count.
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
import com.belvalin.xyzp.bean.Category;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<Category> itemList;
	/**
	 * Id of the selected category. setCateobjectId does not refresh the list, so a new selection
	 * appears only when rows are bound again.
	 */
	private String cateobjectId;
	public String getCateobjectId() {
		return cateobjectId;
	}
	public void setCateobjectId(String cateobjectId) {
		this.cateobjectId = cateobjectId;
	}
	public CategoryListAdapter(Context context, ArrayList<Category> items,String cateobjectId){
		super();
		this.context = context;
		this.itemList = items;
		this.cateobjectId= cateobjectId;
	}
	 
	@Override
	public int getCount() {
		return itemList != null ? itemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		 
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Category category = itemList.get(position);
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_category_item, null);

			holder = new ViewHolder();
			// 分类名称
			holder.category_name = (TextView)convertView.findViewById(R.id.category_name);
			// 计数
			holder.category_count = (TextView)convertView.findViewById(R.id.category_count);
			holder.categer_liearlayout = (LinearLayout)convertView.findViewById(R.id.categer_liearlayout);

			holder.chooseImg = convertView.findViewById(R.id.chooseImg);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Both branches set the visibility and the background, so a recycled row never keeps the
		// highlight of the category it showed before.
		if(category.getId().equals(cateobjectId)){
			holder.chooseImg.setVisibility(View.VISIBLE);
			holder.categer_liearlayout.setBackgroundColor(context.getResources().getColor(R.color.cager_bg));
		}else{
			holder.chooseImg.setVisibility(View.GONE);
			holder.categer_liearlayout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		//有计数时显示角标
		int count = itemList.get(position).getCount();
		if(count > 0){
			holder.category_count.setText(String.valueOf(count));
			holder.category_count.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the badge's space in the layout when there is no
			// count.
			holder.category_count.setVisibility(View.INVISIBLE);
		}
 
		holder.category_name.setText(category.getName());
		
		return convertView;
	}
	
	
	/**
	 * Adds or subtracts one from the count of every item whose id equals typeid, notifying once
	 * per match. The count has no lower bound: 0 becomes -1, and any count of 0 or less hides the
	 * badge in getView.
	 */
	public void setNumber(String typeid,boolean isadd){
		for(int i = 0; i<itemList.size(); i++){
			if(typeid.equals(itemList.get(i).getId())){
				if(isadd){
					int count = itemList.get(i).getCount();
					count++;
					itemList.get(i).setCount(count);
					notifyDataSetChanged();
				}else{
					int count = itemList.get(i).getCount();
					count--;
					itemList.get(i).setCount(count);
					notifyDataSetChanged();
				}
			}
		}
	}
	
	class ViewHolder {
		public TextView category_name = null;
		public TextView category_count = null;
		public View  chooseImg = null;
		public LinearLayout categer_liearlayout = null;

	}

}

/*
 * Shows a paged list of jobs matched to the current user, filtered by salary range, major and
 * position type. Creating the view calls getResumeData, which asks the server whether the user has
 * a full resume. If the reply's msg is "0", the list is hidden and the filter rows are disabled.
 * Otherwise getListData loads page 0 and getdata loads the three filter option lists, then
 * requests the list again. Each filter row opens a selection activity with its stored ids and
 * option list, and the result stores the new ids and reloads from page 0. Pull-down and pull-up
 * change the shared pageIndex, which decides whether a reply replaces or extends contents.
 */
package com.belvalin.xyzp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.activity.FulltimedetailActivity;
import com.belvalin.xyzp.activity.JZDetailActivity;
import com.belvalin.xyzp.activity.NoviciatedetailActivity;
import com.belvalin.xyzp.activity.PracticedetailActivity;
import com.belvalin.xyzp.activity.SelectOneLevelActivity;
import com.belvalin.xyzp.activity.SelectThreeLevelActivity;
import com.belvalin.xyzp.adapter.FulltimeAdapter;
import com.belvalin.xyzp.bean.Position;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class xqmatch_me_new_Fragment extends Fragment {

	private TextView job_type, job_Payrange, job_schoolmajor;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches each one to decide
	 * which filter field the returned ids go into.
	 */
	private static final int STATE_SELECTJOBTYPE = 1;// 类型
	private static final int STATE_SELECTPRL = 2;// 专业
	private static final int STATE_SELECTPayrange = 3;

	private LinearLayout job_Schoolmajor, xz_select_job_payrange;

	/**
	 * Zero-based page number sent to the server. At 0 each reply clears contents before adding
	 * rows; above 0 rows are appended. The failure callbacks in getListData lower it again, but
	 * never below 0.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	/**
	 * Shared by list parsing, which writes each item's type here in turn, and by item clicks,
	 * which read the clicked row's type into it before choosing a detail screen.
	 */
	private String jobtype = "1";
	private String userid = "";
	private ListView listView;
	private FulltimeAdapter adapter;
	private TextView messageTextView = null;
	/**
	 * Holds the msg string from the resume check; only the value "0" blocks the matching list.
	 */
	private String messageTrue = "0";
	LinearLayout xz_select_job_position = null;
	// 职位类型
	public ArrayList<Map<String, Object>> jobTypeList = null;// Arraylist中装map，Map中含有id，name，data
	/**
	 * Position type ids by level: selectJobTypeId is level one, selectJobTypeOneId level two and
	 * selectJobTypeTwoId level three. All three empty means no position filter.
	 */
	private String selectJobTypeOneId = "";
	private String selectJobTypeTwoId = "";
	private String selectJobTypeId = "";

	// 专业
	private ArrayList<Map<String, Object>> prlList = null;
	/**
	 * Major ids by level, one step off from their names: selectPrlId is level one, oneSelectId
	 * level two and twoSelectId level three. All empty means no major filter.
	 */
	private String selectPrlId = "";
	private String twoSelectId = "";
	private String oneSelectId = "";

	// 薪资范围
	public ArrayList<Map<String, Object>> PayrangeList; 
	/**
	 * Empty means no salary filter; it is also reset to empty when the picker returns "不限".
	 */
	private String selectPayrangeID = "";
	private LinearLayout selectbar = null;

	/**
	 * Backing list of the adapter. Item clicks index it by list position, so it must change only
	 * together with notifyDataSetChanged.
	 */
	private ArrayList<Position> contents;
	private PullToRefreshLayout ptrl;

	@Override
	public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xz_matchme_job_school, null);
		messageTextView = (TextView) view.findViewById(R.id.match_me_tocst);
		job_type = (TextView) view.findViewById(R.id.job_type);

		job_Payrange = (TextView) view.findViewById(R.id.job_pay);// 薪资范围

		job_schoolmajor = (TextView) view.findViewById(R.id.job_schoolmajor);
		// The three option lists are created empty here, so a filter row tapped before its reply
		// has arrived opens its picker with an empty list.
		jobTypeList = new ArrayList<Map<String, Object>>();
		prlList = new ArrayList<Map<String, Object>>();
		PayrangeList = new ArrayList<Map<String, Object>>();

		contents = new ArrayList<Position>();

		// 下拉刷新的监听器
		ptrl = ((PullToRefreshLayout) view.findViewById(R.id.View_matchme));
		ptrl.setOnRefreshListener(new MyListener());

		selectbar = (LinearLayout) view.findViewById(R.id.xz_select_jobbar);
		// 获取ListView对象
		listView = (ListView) view.findViewById(R.id.listView_matchme);

		// 使用自定义的Adapter
		adapter = new FulltimeAdapter(getActivity(), contents);
		listView.setAdapter(adapter);
		// Routes by the clicked row's type: "1" opens FulltimedetailActivity, "2"
		// PracticedetailActivity and "3" NoviciatedetailActivity. Any other value, including the
		// "0" that a missing type parses to, opens JZDetailActivity. Every route passes the job id
		// and the date string that getListData trimmed.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String idValue = (contents.get(position)).getJobid();
				String job_publish_time = contents.get(position).getDate();
				jobtype = contents.get(position).getJobtype();
				if (jobtype.equals("1")) {
					Intent intent = new Intent(getActivity(), FulltimedetailActivity.class);
					intent.putExtra("id", idValue);
					intent.putExtra("publish_time", job_publish_time.toString());
					startActivity(intent);
				} else if (jobtype.equals("2")) {
					Intent intent = new Intent(getActivity(), PracticedetailActivity.class);
					intent.putExtra("id", idValue);
					intent.putExtra("publish_time", job_publish_time.toString());
					startActivity(intent);
				} else if (jobtype.equals("3")) {
					Intent intent = new Intent(getActivity(), NoviciatedetailActivity.class);
					intent.putExtra("id", idValue);
					intent.putExtra("publish_time", job_publish_time.toString());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), JZDetailActivity.class);
					intent.putExtra("id", idValue);
					intent.putExtra("publish_time", job_publish_time.toString());
					startActivity(intent);
				}

			}
		});
		// =======================================================专业
		job_Schoolmajor = (LinearLayout) view.findViewById(R.id.xz_select_job_Schoolmajor);
		// Opens the three-level picker with the stored major levels under oneSelectId, twoSelectId
		// and threeSelectId. It returns them under the same keys, and onActivityResult reads them
		// back into the offset-named fields.
		job_Schoolmajor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent prlIntent = new Intent();
				prlIntent.putExtra("title", "专业");
				prlIntent.putExtra("oneSelectId", selectPrlId);
				prlIntent.putExtra("twoSelectId", oneSelectId);
				prlIntent.putExtra("threeSelectId", twoSelectId);
				prlIntent.putExtra("list", prlList);
				prlIntent.setClass(getActivity(), SelectThreeLevelActivity.class);
				startActivityForResult(prlIntent, STATE_SELECTPRL);
			}
		});

		// =====================================================薪资范围
		xz_select_job_payrange = (LinearLayout) view.findViewById(R.id.xz_select_job_payrange);
		// Opens the one-level picker with the stored salary id; the reply arrives under
		// STATE_SELECTPayrange.
		xz_select_job_payrange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "薪资范围");
				intent.putExtra("selectId", selectPayrangeID);
				intent.putExtra("list", PayrangeList);
				intent.setClass(getActivity(), SelectOneLevelActivity.class);
				startActivityForResult(intent, STATE_SELECTPayrange);

			}
		});

		// ===================================================职位类型
		xz_select_job_position = (LinearLayout) view.findViewById(R.id.xz_select_jobtypeL);
		// Same three-level picker as the major row, but with the position type ids and
		// jobTypeList; the reply arrives under STATE_SELECTJOBTYPE.
		xz_select_job_position.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent prlIntent = new Intent();
				prlIntent.putExtra("title", "职位类型");
				prlIntent.putExtra("oneSelectId", selectJobTypeId);
				prlIntent.putExtra("twoSelectId", selectJobTypeOneId);
				prlIntent.putExtra("threeSelectId", selectJobTypeTwoId);
				prlIntent.putExtra("list", jobTypeList);
				prlIntent.setClass(getActivity(), SelectThreeLevelActivity.class);
				startActivityForResult(prlIntent, STATE_SELECTJOBTYPE);
			}
		});

		// Starts the whole load chain; nothing else runs a request until the user interacts.
		getResumeData();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	ManagApplication managApp;

	/**
	 * Posts the current user's id to /appPerson/resumeFull. Only its msg field is read, and that
	 * field decides whether matching jobs are loaded at all.
	 */
	private void getResumeData() {
		managApp = new ManagApplication();
		userid = ManagApplication.getUser_2().getUserId();
		RequestParams paramsXjhList = new RequestParams();
		paramsXjhList.put("userId", userid);
		ManagApplication.getApp().getPost(getActivity(), "/appPerson/resumeFull", paramsXjhList, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					// Clears the list on page 0 before the resume check is even parsed, so a
					// blocked user sees no leftover rows.
					if (pageIndex == 0) {
						contents.clear();
					}
					JSONObject response = new JSONObject(json);
					String jsonObject1 = response.optString("msg");
					messageTrue = jsonObject1;
					// A missing msg gives "" from optString, which is not "0", so it takes the
					// loading branch.
					if (messageTrue.equals("0")) {
						messageTextView.setVisibility(View.VISIBLE);
						xz_select_job_position.setClickable(false);
						job_Schoolmajor.setClickable(false);
						xz_select_job_payrange.setClickable(false);
						// Hides the pull-to-refresh container that holds the list, leaving
						// messageTextView as the visible content.
						ptrl.setVisibility(View.GONE);
					} else {
						// The list request goes out here and again at the end of getdata, so two
						// replies for page 0 arrive; each clears contents first.
						getListData();
						getdata();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void overtime(String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Builds the matching request from the current filter state and page, then fills contents from
	 * the reply. It is called on first load, after every filter change, and by both refresh
	 * gestures.
	 */
	private void getListData() {
		managApp = new ManagApplication();
		userid = ManagApplication.getUser_2().getUserId();
		RequestParams paramsXjhList = new RequestParams();
		paramsXjhList.put("id", userid);
		paramsXjhList.put("pageIndex", pageIndex);
		paramsXjhList.put("pageSize", pageSize);

		// 薪资范围
		paramsXjhList.put("salary", selectPayrangeID);

		// 专业
		String professional = "";
		// A level is sent only when at least one of the three ids is set. With selectPrlId "5" and
		// the others empty, professional becomes "5,,", keeping each level in its fixed slot.
		boolean idNull = selectPrlId.equals("") & oneSelectId.equals("") & twoSelectId.equals("");
		if (!idNull) {
			professional = selectPrlId + "," + oneSelectId + "," + twoSelectId;
		}
		paramsXjhList.put("professional", professional);

		// 职位类型
		String positiontype = "";
		// Same joining for position type: levels "2", "7" and "" give "2,7,".
		boolean idjobtypeNull = selectJobTypeId.equals("") & selectJobTypeOneId.equals("")
				& selectJobTypeTwoId.equals("");
		if (!idjobtypeNull) {
			positiontype = selectJobTypeId + "," + selectJobTypeOneId + "," + selectJobTypeTwoId;
		}
		paramsXjhList.put("position", positiontype);

		ManagApplication.getApp().getPost(getActivity(), "/appPerson/likeJobList", paramsXjhList, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {

					// Decided when the reply arrives, so it uses the pageIndex at that moment
					// rather than the one the request was sent with.
					if (pageIndex == 0) {
						contents.clear();
					}
					
					JSONObject response = new JSONObject(json);
					// getJSONObject and getJSONArray throw when the key is missing, which jumps to
					// the catch block with no rows added.
					JSONObject resultObject = response.getJSONObject("object");

					JSONArray json_menu = resultObject.getJSONArray("likeJobList");

					for (int i = 0; i < json_menu.length(); i++) {
						JSONObject obj = json_menu.getJSONObject(i);

						// optLong yields 0 for a missing or non-numeric id, so such rows carry the
						// id "0".
						String id = String.valueOf(obj.optLong("id"));

						// Overwrites the shared jobtype field once per row; after the loop it
						// holds the last row's type.
						jobtype = String.valueOf(obj.optLong("type"));

						String name = String.valueOf(obj.optString("name"));

						String companyname = obj.optString("companyname");

						// The city name is read but not stored in the Position.
						obj.optString("cityname");

						String salaryrange = obj.optString("pname");

						String time = obj.optString("time");

						// Strings longer than 10 characters keep their first 11, because delete
						// starts at index 11. A 19-character value becomes 11 characters, and an
						// 11-character value is left whole.
						StringBuffer timeString = new StringBuffer(time);
						if (timeString.length() > 10) {
							timeString = timeString.delete(11, timeString.length());
						}

						time = timeString.toString();

						Position pos = new Position();
						pos.setJobid(id);
						pos.setJob(name);
						pos.setCompany(companyname);
						pos.setPay(salaryrange);
						pos.setDate(time);
						pos.setJobtype(jobtype);

						contents.add(pos);
					}

					adapter.notifyDataSetChanged();

					// Uses the ListView's count, which the adapter reports after the notify above;
					// an empty result shows the no-match text.
					if (listView.getCount() == 0) {
						messageTextView.setText("暂无匹配岗位");
						messageTextView.setVisibility(View.VISIBLE);
					} else {
						messageTextView.setVisibility(View.GONE);
					}
					// On later pages it moves the view to one row past the first visible row, 1
					// pixel from the top, instead of leaving the scroll position as it was.
					if (pageIndex != 0) {
						listView.setSelectionFromTop(listView.getFirstVisiblePosition() + 1, 1);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Rows added before the failing item stay in contents, so the adapter is still
					// notified and they are shown.
					adapter.notifyDataSetChanged();
					if (listView.getCount() == 0) {
						messageTextView.setText("暂无匹配岗位");
						messageTextView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onError(String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
				// Undoes the increment that onLoadMore made before the request, so the next
				// load-more asks for the same page again.
				if (pageIndex > 0) {
					pageIndex--;
				}
			}

			@Override
			public void overtime(String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
				}
				if (pageIndex > 0) {
					pageIndex--;
				}
			}
		});
	}

	/**
	 * Sends three independent requests with empty params for salary ranges, majors and position
	 * types. Each callback clears and rebuilds only its own list, so replies may arrive in any
	 * order. The last step requests the matching list.
	 */
	private void getdata() {
		// =============薪资范围
		RequestParams paramsPayrange = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(getActivity(), "/MobileTerminal/getIncreasedScopeData",
				paramsPayrange, new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {
							// Cleared before parsing so repeated calls don't duplicate entries. A
							// parse failure partway through leaves the entries read so far.
							PayrangeList.clear();

							JSONObject response = new JSONObject(json);
							JSONArray json_PayrangeList = response.getJSONArray("object");
							for (int i = 0; i < json_PayrangeList.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();

								JSONObject obj = json_PayrangeList.getJSONObject(i);
								String id = String.valueOf(obj.optLong("id"));
								String name = obj.optString("name");

								map.put("id", id);
								map.put("name", name);
								PayrangeList.add(map);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void overtime(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
						}
					}
				});
		// =================专业
		RequestParams paramsPrl = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(getActivity(), "/MobileTerminal/getProfessionData", paramsPrl,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {
							prlList.clear();

							// 解析一级专业
							JSONObject response = new JSONObject(json);
							// Expected shape: object.codetable is an array of entries with
							// codetable1 {pid, pname} and codetablelist2. Each codetablelist2
							// entry has codetable2 {pid, pname} and codetablelist3, an array of
							// {pid, pname}. A missing nested key throws and stops the parse at
							// that point.
							JSONObject resultObject = response.getJSONObject("object");
							JSONArray jsonArrayOne = resultObject.getJSONArray("codetable");
							for (int i = 0; i < jsonArrayOne.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								// 一级专业信息
								JSONObject jsonObjectOne = jsonArrayOne.getJSONObject(i);
								JSONObject oneIntemJsonObject = jsonObjectOne.getJSONObject("codetable1");
								String id = oneIntemJsonObject.optString("pid");
								String name = oneIntemJsonObject.optString("pname");
								map.put("id", id);
								map.put("name", name);

								// 解析二级专业
								List<Map<String, Object>> twolist = new ArrayList<Map<String, Object>>();
								// Each level's children go under "data" in its map, which is the
								// shape the three-level picker receives.
								JSONArray jsonArrayTwo = jsonObjectOne.getJSONArray("codetablelist2");
								for (int ii = 0; ii < jsonArrayTwo.length(); ii++) {
									Map<String, Object> twomap = new HashMap<String, Object>();
									// 二级专业

									JSONObject jsonObjectTwo = jsonArrayTwo.getJSONObject(ii);
									JSONObject twoIntemJsonObject = jsonObjectTwo.getJSONObject("codetable2");
									String twoid = twoIntemJsonObject.optString("pid");
									String twoname = twoIntemJsonObject.optString("pname");
									twomap.put("id", twoid);
									twomap.put("name", twoname);

									// 解析三级专业id pname
									List<Map<String, Object>> threelist = new ArrayList<Map<String, Object>>();
									JSONArray jsonArraythree = jsonObjectTwo.getJSONArray("codetablelist3");
									for (int iii = 0; iii < jsonArraythree.length(); iii++) {
										Map<String, Object> threemap = new HashMap<String, Object>();

										// 三级专业id pname
										JSONObject jsonObjectthree = jsonArraythree.getJSONObject(iii);
										String threeid = jsonObjectthree.optString("pid");
										String threename = jsonObjectthree.optString("pname");
										threemap.put("id", threeid);
										threemap.put("name", threename);
										threelist.add(threemap);
									}
									twomap.put("data", threelist);
									twolist.add(twomap);
								}
								map.put("data", twolist);
								prlList.add(map);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void overtime(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
						}
					}
				});
		// =================================专业结束==================

		// =============职位类型
		RequestParams paramsposition = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(getActivity(), "/MobileTerminal/getStationTypeData",
				paramsposition, new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {
							// Same nested shape and parse as the major tree, here filling
							// jobTypeList; a partial tree remains if an entry fails.
							jobTypeList.clear();

							// 解析一级职位
							JSONObject response = new JSONObject(json);
							JSONObject resultObject = response.getJSONObject("object");
							JSONArray jsonArrayOne = resultObject.getJSONArray("codetable");
							for (int i = 0; i < jsonArrayOne.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								// 一级职位信息
								JSONObject jsonObjectOne = jsonArrayOne.getJSONObject(i);
								JSONObject oneIntemJsonObject = jsonObjectOne.getJSONObject("codetable1");
								String id = oneIntemJsonObject.optString("pid");
								String name = oneIntemJsonObject.optString("pname");
								map.put("id", id);
								map.put("name", name);

								// 解析二级职位
								List<Map<String, Object>> twolist = new ArrayList<Map<String, Object>>();
								JSONArray jsonArrayTwo = jsonObjectOne.getJSONArray("codetablelist2");
								for (int ii = 0; ii < jsonArrayTwo.length(); ii++) {
									Map<String, Object> twomap = new HashMap<String, Object>();
									// 二级职位
									JSONObject jsonObjectTwo = jsonArrayTwo.getJSONObject(ii);
									JSONObject twoIntemJsonObject = jsonObjectTwo.getJSONObject("codetable2");
									String twoid = twoIntemJsonObject.optString("pid");
									String twoname = twoIntemJsonObject.optString("pname");
									twomap.put("id", twoid);
									twomap.put("name", twoname);

									// 解析三级职位id pname
									List<Map<String, Object>> threelist = new ArrayList<Map<String, Object>>();
									JSONArray jsonArraythree = jsonObjectTwo.getJSONArray("codetablelist3");
									for (int iii = 0; iii < jsonArraythree.length(); iii++) {
										Map<String, Object> threemap = new HashMap<String, Object>();

										// 三级职位id pname
										JSONObject jsonObjectthree = jsonArraythree.getJSONObject(iii);
										String threeid = jsonObjectthree.optString("pid");
										String threename = jsonObjectthree.optString("pname");
										threemap.put("id", threeid);
										threemap.put("name", threename);
										threelist.add(threemap);
									}
									twomap.put("data", threelist);
									twolist.add(twomap);
								}
								map.put("data", twolist);
								jobTypeList.add(map);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void overtime(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
						}
					}
				});
		// =================================职位类型==================

		// 获取匹配岗位列表
		getListData();
	}

	/**
	 * Each branch runs only for RESULT_OK with its own request code, and reads the returned
	 * Intent's extras directly. The label is replaced only when selectName is non-empty, but the
	 * ids are always taken. Every branch resets to page 0 so the reply replaces the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// =========================薪资范围=============================
		if (resultCode == Activity.RESULT_OK && requestCode == STATE_SELECTPayrange) {
			String selectPayrangeName = data.getStringExtra("selectName");
			if (null != selectPayrangeName && !"".equals(selectPayrangeName)) {
				job_Payrange.setText(selectPayrangeName);
			}
			// Choosing "不限" sends an empty salary parameter whatever selectId came back.
			if ("不限".equals(selectPayrangeName)) {
				selectPayrangeID = "";
			} else {
				selectPayrangeID = data.getStringExtra("selectId");
			}
			pageIndex = 0;
			getListData();
		}
		// =========================专业=============================
		if (resultCode == Activity.RESULT_OK && requestCode == STATE_SELECTPRL) {
			// The returned keys shift down one field name here, matching how the click handler
			// sent them.
			selectPrlId = data.getStringExtra("oneSelectId");
			oneSelectId = data.getStringExtra("twoSelectId");
			twoSelectId = data.getStringExtra("threeSelectId");

			String selectPayrangeName = data.getStringExtra("selectName");
			if (null != selectPayrangeName && !"".equals(selectPayrangeName)) {
				job_schoolmajor.setText(selectPayrangeName);
			}
			pageIndex = 0;
			getListData();
		}
		// =========================职位类型=============================
		if (resultCode == Activity.RESULT_OK && requestCode == STATE_SELECTJOBTYPE) {
			selectJobTypeId = data.getStringExtra("oneSelectId");
			selectJobTypeOneId = data.getStringExtra("twoSelectId");
			selectJobTypeTwoId = data.getStringExtra("threeSelectId");

			String selectPayrangeName = data.getStringExtra("selectName");
			if (null != selectPayrangeName && !"".equals(selectPayrangeName)) {
				job_type.setText(selectPayrangeName);
			}
			pageIndex = 0;
			getListData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 下拉刷新 上拉加载更多
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pageIndex = 0;
					// With pageIndex at 0, the reply clears contents and shows the first page
					// fresh.
					getListData();
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The page number advances before the request and is rolled back if the
					// request fails, but not if it returns nothing.
					pageIndex++;
					getListData();
					// Signals completion while the request is still in flight. A failed page is
					// undone later by the decrement in getListData's failure callbacks.
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

	}

}

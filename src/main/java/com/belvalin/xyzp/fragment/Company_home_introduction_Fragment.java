/*
 * Fragment that shows the company's introduction as HTML in a WebView. onCreateView inflates the
 * layout and captures the company id from the activity intent. onActivityCreated finds the WebView
 * and requests the companyInfoForSynopsis endpoint, whose first object element supplies the
 * introduction text. A pair of helpers can reformat such text by inserting line breaks after
 * selected Chinese full stops.
 */
package com.belvalin.xyzp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 描述：企业简介界面
 */
public class Company_home_introduction_Fragment extends Fragment {
	private String introduction;
	private WebView webView;
	private TextView tv_text;
	private String companyID="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.xz_company_introduction,
				container, false);
		companyID=getActivity().getIntent().getStringExtra("id");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Looked up through the activity's view tree rather than through the fragment's own
		// inflated view.
		webView = (WebView) getActivity().findViewById(R.id.company_home_introduction_webView);
		getData();
	}

	// 简介内容
	private void getData() {
		RequestParams paramsjzDetail = new RequestParams();
		paramsjzDetail.put("id", companyID);
		ManagApplication.getApp().getshoyeChanpinFun(getActivity(),"/MobileTerminal/companyInfoForSynopsis", paramsjzDetail, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {

                    JSONObject jsonObject=new JSONObject(json);
                    JSONArray jsonArray=jsonObject.getJSONArray("object");
                    // Only the first element is used. An empty array makes getJSONObject(0) throw,
                    // and the catch leaves the WebView unloaded.
                    JSONObject jsonObjectData=jsonArray.getJSONObject(0);
					introduction=jsonObjectData.optString("introduction");
                    // Passes null for both the base URL and the history URL, and loads the string
                    // as text/html in UTF-8.
                    webView.loadDataWithBaseURL(null, introduction, "text/html", "UTF-8", null);
				} catch (Exception e) {
					e.printStackTrace();
				}


			}

			@Override
			public void onError(String msg) {
				if (getActivity() == null) return;
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void overtime(String msg) {
				if (getActivity() == null) return;
				Toast.makeText(getActivity(),"网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 方法名称：分割字符串
	 */
	public String IntroductionParagraph(String introduction) {
		String inpString = introduction;
		char target = '。';
		char[] inp_c = inpString.toCharArray();
		int indexlengh=0;
		// The first pass counts the '。' characters so the index array can be sized exactly; the
		// second pass records their positions.
		for (int i = 0; i < inp_c.length; i++) {
			char s = inp_c[i];
			if (s == target) {
				indexlengh++;
			}
		}
		int t=0;
		int[] indexS = new int[indexlengh];
		for (int i = 0; i < inp_c.length; i++) {
			char s = inp_c[i];
			if (s == target) {
				indexS[t] = i;
				t++;
			}
		}
		// With at most one full stop, the text is returned unchanged.
		if(indexS.length > 1) {
			// Visits every second full stop, starting with the second (indices 1, 3, 5 and so on).
			// With three stops only index 1 is processed, since i=3 equals the length.
			for (int i = 1; i <= indexS.length; i = i + 2) {
				if (i == indexS.length || indexS[i] + 2 >= inp_c.length) {

				} else {

					int a = indexS[i] + 1;
					// Reads two places past the '。'; a '。' that is the last or second-to-last
					// character is skipped by the check above.
					char s = inp_c[a + 1];
					String ab = String.valueOf(s);
					inpString = Stringinsert(inpString, ab + "\n  ", a);
				}
			}

			return inpString;

		}else {
			return inpString;
		}
	}

	/**
	 * t must lie in 0..a.length()-1, or substring throws. Example: ("abc", "XY", 1) gives "aXYc".
	 */
	public String Stringinsert(String a,String b,int t){
		String insertString= "";
		insertString=a.substring(0,t)+b+a.substring(t+1,a.length()); //用字符串b替换a中下标为t的字符，返回字符串insertString
		return insertString;

	}
}

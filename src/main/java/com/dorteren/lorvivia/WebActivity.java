package com.dorteren.lorvivia;

import android.os.Bundle;
import android.webkit.WebView;

import com.dorteren.lorvivia.common.MyBase2Activity;

/**
 * The server's detail page of the information item "id", or of the school "id" when "type" is
 * "school".
 */
public class WebActivity extends MyBase2Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		int id = getIntent().getIntExtra("id", 0);
		String title = getIntent().getStringExtra("title");
		boolean isschool = "school".equals(getIntent().getStringExtra("type"));
		if (title == null) {
			title = isschool ? "学校简介" : "详情";
		}
		setthetittle(title);
		WebView webView = (WebView) findViewById(R.id.wv_web);
		// The pages lie two folders below baseUrl, where the "../../" images of class news resolve.
		if (isschool) {
			webView.loadUrl(Global.baseUrl + "QD/Page/School.aspx?iOrgID=" + id);
		} else {
			webView.loadUrl(Global.baseUrl + "QD/Page/Info.aspx?iID=" + id);
		}
	}
}

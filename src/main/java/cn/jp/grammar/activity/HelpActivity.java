/*
 * Builds the help screen: a titled page with a back button, a feedback button that opens
 * FadebackActivity, the app name and version read through AppUtil.getAppInfo, and a fixed help
 * text. Both texts are shown as HTML through Html.fromHtml.
 */
package cn.jp.grammar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jp.grammar.R;
import cn.jp.grammar.bean.AppInfoBean;
import cn.jp.grammar.util.AppUtil;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);

		TextView txtTitle = (TextView) findViewById(R.id.txTitle);
		txtTitle.setText(R.string.help);

		ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setImageResource(R.drawable.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 意见反馈按钮
		Button btnFadeback = (Button) findViewById(R.id.btnFadeback);
		btnFadeback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpActivity.this, FadebackActivity.class);
				startActivity(intent);
			}
		});
		
		TextView appInfo = (TextView) findViewById(R.id.appInfo);
		AppInfoBean appInfoBean = AppUtil.getAppInfo(this);
		// The <br> puts the version on its own line after the name, prefixed with V.
		String info = appInfoBean.getAppName() + "<br>V" + appInfoBean.getVersionName();
		appInfo.setText(Html.fromHtml(info));
		
		TextView helpInfo = (TextView) findViewById(R.id.helpInfo);
		StringBuffer buffer = new StringBuffer();
		buffer.append("<p>");
		// HTML collapses plain leading spaces, so &nbsp; is used to indent each line.
		buffer.append(" &nbsp;&nbsp;本应用从接续、用法等方面学习106条一级语法。").append("每10条语法作为一个单元，分阶段学习。").append("每条语法都进行了详细的解释，并配有例句。").append("<br>");
		buffer.append(" &nbsp;&nbsp;支持收藏夹功能，以加强记忆。").append("<br>");
		buffer.append(" &nbsp;&nbsp;支持横竖屏，无需联网，可离线使用。").append("<br>");
		buffer.append(" &nbsp;&nbsp;非常感谢您的使用！");
		buffer.append("</p>");
		// Html.fromHtml turns the <p> and <br> tags into paragraph and line breaks in the
		// TextView.
		helpInfo.setText(Html.fromHtml(buffer.toString()));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reapplied on every start so settings changed elsewhere take effect when the user returns
		// here.
		AppUtil.applyConfig(this);
	}
}

/*
 * Collects a feedback text from the user and hands it to a mail app through the system chooser.
 * onCreate wires two buttons: the back button only closes the screen, and the submit button checks
 * the text, builds an ACTION_SEND intent for a fixed receiver with a subject made of the feedback
 * title, app name and version, and then finishes. onStart reapplies the app configuration each
 * time the screen becomes visible.
 */
package cn.jp.grammar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jp.grammar.R;
import cn.jp.grammar.bean.AppInfoBean;
import cn.jp.grammar.util.AppUtil;

public class FadebackActivity extends Activity {
	/**
	 * Read only when submit is clicked, so the text sent is whatever the user has typed up to that
	 * moment.
	 */
	private EditText evSuggestion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.fadeback);
        
        //Set the title
        TextView txTitle = (TextView) findViewById(R.id.txTitle);
        txTitle.setText(R.string.fadeback);
        
        //Set the back button
        ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setImageResource(R.drawable.back);
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				FadebackActivity.this.finish();
			}
        });
		
		TextView txInfo = (TextView) findViewById(R.id.txInfo);
		txInfo.setText("感谢您的使用。如果您在使用过程中有任何问题或者建议，请发送给我。");
		
		evSuggestion = (EditText) findViewById(R.id.evSuggestion);
		
		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String suggestion = evSuggestion.getText().toString();
				// An empty field shows a prompt and keeps the screen open, with nothing sent.
				if(suggestion == null || "".equals(suggestion)) {
					Toast.makeText(FadebackActivity.this, R.string.msg_input_fadeback, Toast.LENGTH_SHORT).show();
					return;
				}
				
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				// The message/rfc822 type asks the chooser to offer apps that handle mail.
				intent.setType("message/rfc822");
				String emailReciever = "feedback@mail.example";
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailReciever });
				AppInfoBean appInfo = AppUtil.getAppInfo(FadebackActivity.this);
				
				// The title, app name and version are joined with a colon after the title and " v"
				// before the version.
				String subject = getString(R.string.fadeback) + ":" + appInfo.appName + " v" + appInfo.versionName;
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, suggestion);
				startActivity(Intent.createChooser(intent, "发送..."));		
				
				// Closes the form right after the chooser is launched, so coming back from the
				// mail app does not show it again.
				finish();
			}
        });
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		AppUtil.applyConfig(FadebackActivity.this);
	}

}

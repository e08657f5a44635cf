/*
 * Long-press menu for a chat message, opened with the message type, text subtype and list position
 * in its intent. It picks a layout for that message and returns one result code per chosen action,
 * always echoing the position back so the caller knows which message it applies to. For voice
 * messages, it also shows and flips the stored earpiece or speaker mode.
 */
package com.bc.shuifu.activity.chat.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.utils.SharedUtils;
import com.easemob.chat.EMMessage;

/**
 * @function 消息长按事件栏
 */
public class ContextMenu extends BaseActivity {

	/**
	 * Message position from the caller, or -1 when the extra is missing; returned unchanged with
	 * every result.
	 */
	private int position;

	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_FORWARD = 3;
	public static final int RESULT_CODE_OPEN = 4;
	public static final int RESULT_CODE_DWONLOAD = 5;
	public static final int RESULT_CODE_TO_CLOUD = 6;
	public static final int RESULT_CODE_EXIT_GROUP = 7;
	public static final int RESULT_CODE_COLLECT = 8;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int textType = EMMessage.Type.TXT.ordinal();
		int type = getIntent().getIntExtra("type", -1);
		int txtType = getIntent().getIntExtra("txtType", -1);

		// Text messages pick a layout by subtype: cards and red envelopes share the location menu,
		// articles use the image menu, and other text uses the text menu. A type that matches no
		// branch, such as the default -1, sets no layout at all.
		if (type == EMMessage.Type.TXT.ordinal()) {
			switch (txtType){
				case ChatBaseActivity.TXT_TYPE_CARD:
					setContentView(R.layout.context_menu_for_location);
					break;
				case ChatBaseActivity.TXT_TYPE_ARTICLE:
					setContentView(R.layout.context_menu_for_image);
					break;
				case ChatBaseActivity.TXT_TYPE_RED:
					setContentView(R.layout.context_menu_for_location);
					break;
				default:
					setContentView(R.layout.context_menu_for_text);
					break;
			}
		} else if (type == EMMessage.Type.LOCATION.ordinal()) {
			setContentView(R.layout.context_menu_for_image);
		} else if (type == EMMessage.Type.IMAGE.ordinal()) {
			setContentView(R.layout.context_menu_for_image);
		} else if (type == EMMessage.Type.VOICE.ordinal()) {
			setContentView(R.layout.context_menu_for_voice);

			TextView tvEar = (TextView) findViewById(R.id.tvEar);
			// The label offers the mode opposite to the stored one: with VOICE_IN stored it shows
			// the voice-out text, and with any other value it shows the voice-in text.
			String voiceTag = SharedUtils.getInstance().getTagSp("TAG_VOICE");
			if (voiceTag.equals("VOICE_IN")) {
				tvEar.setText(getString(R.string.menu_voice_out));
			} else {
				tvEar.setText(getString(R.string.menu_voice_in));
			}

		} else if (type == EMMessage.Type.VIDEO.ordinal()) {
			setContentView(R.layout.context_menu_for_video);
		} else if(type ==ChatBaseActivity.CONTEXT_MENU_TYPE_FILE){
			setContentView(R.layout.context_menu_for_file);
		}
		position = getIntent().getIntExtra("position", -1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	public void copy(View view) {
		setResult(RESULT_CODE_COPY, new Intent().putExtra("position", position));
		finish();
	}

	public void delete(View view) {
		setResult(RESULT_CODE_DELETE, new Intent().putExtra("position", position));
		finish();
	}

	public void forward(View view) {
		setResult(RESULT_CODE_FORWARD, new Intent().putExtra("position", position));
		finish();
	}

	public void collect(View view) {
		setResult(RESULT_CODE_COLLECT, new Intent().putExtra("position", position));
		finish();
	}

	public void open(View v) {
		String voiceTag;
		// Flips the stored voice mode: VOICE_IN becomes VOICE_OUT, and any other value becomes
		// VOICE_IN. The new value is saved before the result returns, so the label reads it the
		// next time the menu opens.
		if (SharedUtils.getInstance().getTagSp("TAG_VOICE").equals("VOICE_IN")) {
			voiceTag = "VOICE_OUT";
		} else {
			voiceTag = "VOICE_IN";
		}
		SharedUtils.getInstance().saveJsonByTag("TAG_VOICE", voiceTag);
		setResult(RESULT_CODE_OPEN, new Intent().putExtra("position", position));
		finish();
	}
}

package com.bc.shuifu.task_thread;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

/**
 * 验证码倒计时：每执行一次向 handler 发一条消息（what = type，arg1 = 剩余秒数），从 seconds 数到 0 后停止
 */
public class CountDownThread extends TimerTask {

	private final Handler handler;
	private final int type;
	private int seconds;

	/**
	 * @param handler 接收倒计时消息
	 * @param seconds 起始秒数
	 * @param type    消息的 what（如 1 短信、2 语音）
	 */
	public CountDownThread(Handler handler, int seconds, int type) {
		this.handler = handler;
		this.seconds = seconds;
		this.type = type;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage(type, seconds, 0);
		handler.sendMessage(msg);
		if (seconds <= 0) {
			cancel();
		}
		seconds--;
	}
}

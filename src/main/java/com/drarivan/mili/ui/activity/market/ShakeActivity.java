/*
 * Turns a physical shake into a points draw. The accelerometer listener is registered only between
 * onResume and onPause; a sample with x, y or z beyond the threshold, more than a second after the
 * last accepted one, vibrates the phone and posts SENSOR_SHAKE to mHandler. The handler wobbles
 * the top image and calls accountLogic.shake, and handleStateMessage then shows the points won and
 * the draws left, or that none are left today.
 */
package com.drarivan.mili.ui.activity.market;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.logic.IAccountLogic;
import com.drarivan.mili.model.net.response.ShakeResponse;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.util.ToastUtil;

public class ShakeActivity extends XBaseActivity {
	private static final String TAG = "ShakeActivity";
	private ImageView mShakeTopIv;
	private SensorManager mSensorManager;
	private Vibrator mVibrator;
	/**
	 * what code used only between the sensor listener and mHandler, apart from the reply codes in
	 * handleStateMessage.
	 */
	private static final int SENSOR_SHAKE = 10;
	private Button mBackBtn;
	private TextView mShakeTv;
	private IAccountLogic accountLogic;
	/** When the last draw was sent: samples within a second of it belong to the same shake. */
	private long mLastShakeTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		initView();
		initData();
	}

	private void initView() {
		mShakeTopIv = (ImageView) findViewById(R.id.shake_top_iv);
		mShakeTv = (TextView) findViewById(R.id.shake_text_tv);
		mBackBtn = (Button) findViewById(R.id.shake_back_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mSensorManager != null) {
			// Registered here and unregistered in onPause, so samples arrive only while the screen
			// is in the foreground.
			mSensorManager.registerListener(sensorEventListener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(sensorEventListener);
		}
	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			Log.i(TAG, "x轴方向的重力加速度" + x
					+ "；y轴方向的重力加速度" + y
					+ "；z轴方向的重力加速度" + z);
			// acceleration threshold that counts as a shake
			int medumValue = 19;
			// The first sample above the threshold fires a draw; the further samples of the same
			// shake, within a second of it, send no more requests.
			if ((Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) && System.currentTimeMillis() - mLastShakeTime > 1000) {
				// The time is stored as soon as a draw fires: after one at 5000 ms, samples at
				// 5400 and 6000 are ignored and one at 6001 can fire again, since the gap must
				// exceed 1000.
				mLastShakeTime = System.currentTimeMillis();
				// Short 200 ms vibration as feedback that the shake counted.
				mVibrator.vibrate(200);
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	};
	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the activity,
	 * where the animation and the draw request then run.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SENSOR_SHAKE:
				shakeView(mShakeTopIv);
				accountLogic.shake();
				break;
			}
		}
	};

	/**
	 * Loads R.anim.shake anew on every call and starts it on the given image.
	 */
	private void shakeView(ImageView iv) {
		Animation shakeAnim = AnimationUtils.loadAnimation(this,R.anim.shake);
		iv.startAnimation(shakeAnim);
	}

	@Override
	public void handleStateMessage(Message msg) {
		switch (msg.what) {
		case 10000019:
			ShakeResponse response = (ShakeResponse) msg.obj;
			if (response != null) {
				// Runs before the points check, so user info is refreshed after every reply; the
				// stored user_id defaults to 0 when absent.
				accountLogic.getUserInfo(XSharePrefencesManager.get("user_id", 0));
				// A reply without points means today's draws are used up, and the text says so.
				if (response.getRespbody().getPoints() <= 0) {
					mShakeTv.setText("今天抽奖次数用完了哦");
					ToastUtil.showMessage("今天抽奖次数用完了哦");
				}else{
					// The toast and the text word the same numbers differently: with 5 points and
					// 2 draws left the toast reads "获得积分：5分，还剩余2次机会".
					ToastUtil.showMessage("获得积分："
							+ response.getRespbody().getPoints()
							+ "分，还剩余"
							+ response.getRespbody().getShake_count()
							+ "次机会");
					mShakeTv.setText("获得积分："
							+ response.getRespbody().getPoints()
							+ "分，还剩"
							+ response.getRespbody().getShake_count()
							+ "次哦");
				}
			}
			break;
		// The other reply code carries a message string that is shown as is.
		case 10000020:
			ToastUtil.showMessage((String) msg.obj);
			break;
		}
	}

	public IAccountLogic getAccountLogic() {
		return accountLogic;
	}

	/**
	 * Must be set before the first shake, since mHandler calls accountLogic.shake without a check.
	 */
	public void setAccountLogic(IAccountLogic accountLogic) {
		this.accountLogic = accountLogic;
	}
}

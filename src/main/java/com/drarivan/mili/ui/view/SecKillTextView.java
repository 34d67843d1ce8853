package com.drarivan.mili.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.util.TimeUtil;

public class SecKillTextView extends TextView implements Runnable{

	/**
	 * Set to true by run(); false once the event has ended or the owner stops the countdown.
	 */
	private boolean run = false;
	Paint mPaint;
	
	private long start_time,end_time;
	private long times[];
	private int status;
	
	public SecKillTextView(Context context) {
		super(context);
	}

	public SecKillTextView(Context context, AttributeSet attrs) {  
		super(context,attrs);
		mPaint = new Paint();
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.SecKillTextView);  
		a.recycle();
	}

	public SecKillTextView(Context context, AttributeSet attrs, int defStyle) {  
		super(context, attrs, defStyle);
		mPaint = new Paint();
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.SecKillTextView);
		a.recycle();
	}  
	
	/**
	 * 设置时间
	 * @param start_time
	 * @param end_time
	 */
	public void setTimes(long start_time,long end_time){
		this.start_time = start_time;
		this.end_time = end_time;
	}
	
	public boolean isRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
		if(!run){
			removeCallbacks(this);
		}
	}

	@Override
	public void run() {
		// A tick already waiting is dropped, so repeated starts keep a single loop.
		removeCallbacks(this);
		run = true;
		// status 0 counts down to start_time, status 1 counts down to end_time, and anything else
		// shows the ended text.
		status = TimeUtil.checkSecKillTime(start_time, end_time);
		String strTime = "";
		//status	0:秒杀未开始	1:秒杀中	其他:秒杀结束
		if(status==0){
			// times is read as days, hours, minutes and seconds at indexes 0 to 3.
			times = TimeUtil.getSecKillTime(start_time);
			strTime = times[0]+"天"+times[1]+"时"+times[2]+"分"+times[3]+"秒后开始";
		}else if(status==1){
			times = TimeUtil.getSecKillTime(end_time);
			strTime = times[0]+"天"+times[1]+"时"+times[2]+"分"+times[3]+"秒后结束";
		}else{
			strTime = "活动已结束";
			run = false;
		}
		this.setText(strTime);
		// Reposts itself every second until the event has ended. The first run() must be posted
		// or called by the owner.
		if(run){
			this.postDelayed(this, 1000);
		}
	}
}

/*
 * A started service, since onBind returns null. It adds one ImageView as its own window in
 * onCreate and removes it in onDestroy, so the icon lives exactly as long as the service.
 */
package com.overlay;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syviNia.eScanLite.MainActivity;
import com.syviNia.eScanLite.R;

/**
 * While it runs, the app's icon floats over other apps; tapping it opens MainActivity.
 */
public class ChatHeadService extends Service {

	private WindowManager windowManager;
	private ImageView chatHead;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		chatHead = new ImageView(this);
		chatHead.setImageResource(R.drawable.escan_logo);
		chatHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChatHeadService.this, MainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
		// Android O and later reject TYPE_PHONE for app overlays and require
		// TYPE_APPLICATION_OVERLAY. Both types need the draw-over-other-apps permission.
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// Anchored at the top-left corner, and with no x/y offsets set it stays there.
		params.gravity = Gravity.TOP | Gravity.START;
		windowManager.addView(chatHead, params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		windowManager.removeView(chatHead);
	}
}

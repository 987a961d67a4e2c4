/*
 * Wraps one shared RESClient streaming session for an Activity. getInstance hands out a single
 * instance and rebinds it to the latest Activity. prepare must run first: it builds the client,
 * sets screen orientation, registers this object as the TextureView's surface listener and starts
 * a three-second send-buffer check on a Handler. The start, swap and preview methods act only
 * while a client exists, and the surface callbacks start, resize and stop the preview. stop and
 * stopAudioOnly cancel the check, clear the client field and destroy the old client on a
 * background thread once its speed reads zero.
 */
package com.fenroza.yunshang.mobile.activity.live;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.view.TextureView;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.widget.AspectTextureView;

import me.lake.librestreaming.client.RESClient;
import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.model.RESConfig;

/**
 * 推流器
 */
public class BaseStreamingPusher implements RESConnectionListener,
		TextureView.SurfaceTextureListener {
	/**
	 * Used for orientation and toasts; replaced on every getInstance call after the first.
	 */
	private Activity ctx;
	private int filtermode = 1;
	/**
	 * Default push address, kept when prepare receives null or an empty string.
	 */
	private String rtmpaddr = "rtmp://192.168.1.244/live/aaa";
	/**
	 * Passed to setRequestedOrientation; because the instance is shared, a negative orientation in
	 * prepare keeps whatever an earlier call set.
	 */
	private int DIRECTION = 1;
	private Handler mainHander;
	private RESClient resClient;

	/*
	 * 单例
	 */
	private static BaseStreamingPusher streampusher;

	private BaseStreamingPusher(Activity activity) {
		this.ctx = activity;
	}

	/**
	 * Later calls keep the existing instance, its client and settings, and only swap in the new
	 * Activity.
	 */
	public static BaseStreamingPusher getInstance(Activity activity) {
		if (streampusher == null) {
			streampusher = new BaseStreamingPusher(activity);
		} else {
			streampusher.ctx = activity;
		}

		return streampusher;
	}

	/**
	 * 准备阶段
	 */
	public void prepare(AspectTextureView surfaceView, String rtmpaddr,
			int filtermode, int orientation) {
		// rtmpaddr 不能为空
		if ((rtmpaddr != null) && !("".equals(rtmpaddr))) {
			this.rtmpaddr = rtmpaddr;
		}
		// Zero or negative keeps the previous mode, e.g. prepare(v, addr, 0, 1) leaves the default
		// 1.
		if (filtermode > 0) {
			this.filtermode = filtermode;
		}
		if (orientation >= 0) {
			this.DIRECTION = orientation;
		}

		// Each call replaces the field with a fresh client.
		resClient = new RESClient();
		// 设置屏幕方向
		ctx.setRequestedOrientation(DIRECTION);
		// 设置直播视频实例
		if (surfaceView != null) {
			surfaceView.setKeepScreenOn(true);
			// The preview starts only when the surface becomes available, through
			// onSurfaceTextureAvailable.
			surfaceView.setSurfaceTextureListener(this);
		}

		// 核心数据
		RESConfig resConfig = RESConfig.obtain();

		// 1:设置FilterMode
		resConfig.setFilterMode(this.filtermode);
		// 2：设置推流地址.
		resConfig.setRtmpAddr(this.rtmpaddr);

		// 准备相关的会话动作
		if (!resClient.prepare(resConfig)) {
			// Nulling the field makes the null guards in start, preview and stop skip; the buffer
			// check is never scheduled.
			resClient = null;
			Toast.makeText(ctx, "RESClient prepare failed", Toast.LENGTH_LONG)
					.show();
			return;
		}

		// 每3秒检查一次发送缓冲区
		mainHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Re-posting before the check keeps it repeating every 3000 ms until stop removes
				// the messages; 0.05 means five percent or less of the buffer free.
				this.sendEmptyMessageDelayed(0, 3000);

				if (resClient.getSendBufferFreePercent() <= 0.05) {
					Toast.makeText(ctx, "sendbuffer is full,netspeed is low!",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		mainHander.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * 开启直播
	 */
	public void start() {
		// 开启正常直播上传
		if (resClient != null) {
			resClient.startStreaming();
		}

	}

	/**
	 * 开始仅音频推流
	 */
	public void startAudioOnly() {
		if (resClient != null) {
			resClient.startAudioOnlyStreaming();
		}

	}

	/**
	 * 停止推流
	 */
	public void stop() {
		if (mainHander != null) {
			// Pending checks are removed before the field is cleared so none runs without a
			// client.
			mainHander.removeCallbacksAndMessages(null);
		}

		// 销毁相关会话资源
		if (resClient != null) {
			// Copying to a local and clearing the field first makes every other method see no
			// client while the old one winds down.
			final RESClient client = resClient;
			resClient = null;
			client.stopStreaming();
			// Waits for getAVSpeed to read 0, then destroys the client, off the calling thread.
			new Thread() {
				public void run() {
					while (client.getAVSpeed() != 0) {
					}
					if (client != null) {
						client.destroy();
					}
				}
			}.start();
		}
	}

	/**
	 * 停止仅音频推流
	 */
	public void stopAudioOnly() {
		if (mainHander != null) {
			mainHander.removeCallbacksAndMessages(null);
		}

		// 销毁相关会话资源
		if (resClient != null) {
			final RESClient client = resClient;
			resClient = null;
			client.stopAudioOnlyStreaming();
			new Thread() {
				public void run() {
					while (client.getAVSpeed() != 0) {
					}
					if (client != null) {
						client.destroy();
					}
				}
			}.start();
		}
	}

	/**
	 * 切换摄像头
	 */
	public void swapCamera() {
		if (resClient != null) {
			resClient.swapCamera();
		}

	}

	/**
	 * 更新预览尺寸
	 */
	public void updatePreview(int width, int height) {
		if (resClient != null) {
			resClient.updatePreview(width, height);
		}
	}

	@Override
	public void onOpenConnectionResult(int result) {
		// Any non-zero result is reported as a failed start.
		if (result != 0) {
			Toast.makeText(ctx, "startfailed", Toast.LENGTH_SHORT).show();
		}
	}

	// errno==9,restarting
	@Override
	public void onWriteError(int errno) {
		// Only errno 9 is handled, by stopping and restarting the stream; other codes are ignored.
		if (errno == 9) {
			resClient.stopStreaming();
			resClient.startStreaming();
			Toast.makeText(ctx, "errno==9,restarting", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onCloseConnectionResult(int result) {
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		if (resClient != null) {
			resClient.startPreview(surface, width, height);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		if (resClient != null) {
			resClient.updatePreview(width, height);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (resClient != null) {
			resClient.stopPreview(true);
		}

		// Returning false tells TextureView not to release the SurfaceTexture itself.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}
}

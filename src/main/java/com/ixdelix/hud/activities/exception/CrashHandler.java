/*
 * Installs itself as the process-wide default uncaught exception handler and keeps the previous
 * one. On a crash it appends the device model, OS release, exception and each stack frame to a
 * per-day file under external storage and to the Crash_ERROR logger. The writing happens on a new
 * thread while the crashing thread waits on a latch for at most three seconds, and then the crash
 * is handed to the saved handler. init must be called once with a context before any crash for
 * this to take effect; getInstance creates the single instance lazily.
 */
package com.ixdelix.hud.activities.exception;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lidroid.xutils.util.LogUtils;
import com.ixdelix.hud.utils.LogFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * UncaughtException处理类，当程序发生Uncaught异常的时候由该类来接管程序,并记录错误日志.
 *
 * @need 用户需要在Application中添加如下代码:<br>
 *       CrashHandler crashHandler = CrashHandler.getInstance();<br>
 *       // 注册crashHandler<br>
 *       crashHandler.init(getApplicationContext());
 */
public class CrashHandler implements UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";

	public static final boolean DEBUG = true;
	private static LogFileUtil Crassh_Error = LogFileUtil.getLogger("Crash_ERROR");

	// 程序的Context对象
	private Context mContext;

	// 系统默认的UncaughtException处理类
	private UncaughtExceptionHandler mDefaultHandler;

	private Map<String, String> infos = new HashMap<String, String>();

	private String folderName;

	private String deviceID;
	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	// CrashHandler实例
	private static CrashHandler INSTANCE;

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		if (INSTANCE == null)
			INSTANCE = new CrashHandler();
		return INSTANCE;
	}

	/**
	 * 初始化
	 *
	 */
	public void init(Context ctx) {
		System.out.println("sdfasdfasdfasfd==init");
		mContext = ctx;
		// Saved before replacing, so uncaughtException can still hand crashes on to the handler
		// that was in place.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	private TelephonyManager tm;
	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		System.out.println("sdfasdfasdfasfd==");
		// handleException returns false on every path, so the crash goes to the saved handler
		// whenever one exists; the sleep-and-kill branch runs only when none was saved.
		if (!handleException(thread,ex) && mDefaultHandler != null) {
			LogUtils.i("获取到错误信息3");
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				LogUtils.i("获取到错误信息2");
				// Sleep一会后结束程序
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

	/**
	 * 自定义错误处理,收集错误信息并写入日志文件.
	 *
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Thread thread, final Throwable ex) {
		if (ex == null) {
			LogUtils.i("获取错误信息空");
			return false;
		}else{
			final StackTraceElement[] stack = ex.getStackTrace();
			ex.getMessage();
			// Counted down by the writer thread once the file is closed, whether or not the write
			// succeeded.
			final CountDownLatch written = new CountDownLatch(1);
			new Thread(new Runnable() {
				public void run() {

					FileOutputStream fos = null;
					// Looper.prepare gives the writer thread a message queue; Looper.loop at the
					// end blocks this thread, so the latch must be counted down before it.
					Looper.prepare();
					LogUtils.i("获取到错误信息1");
					// The file name carries only the day, so every crash on the same day lands in
					// one file, opened in append mode below.
					SimpleDateFormat sdf = new SimpleDateFormat("yy_MM_dd");
					Date dt =  new Date(System.currentTimeMillis());
					String sDateTime = sdf.format(dt);
					final String fileName = "DebugError" + sDateTime+".log";
					folderName = Environment.getExternalStorageDirectory() + File.separator
							+"IxdeLix"+ File.separator
							+"logs"+ File.separator
							+"DebugError";
					File folder = new File(folderName);
					folder.mkdirs();
					File file = new File(folderName,fileName);
					try {
						fos = new FileOutputStream(file, true);
						String device_model= android.os.Build.MODEL;//手机型号
						String SDK= android.os.Build.VERSION.RELEASE;//系统版本
						// Each entry header is timestamped to the millisecond, with the
						// milliseconds written straight after the seconds and no separator.
						SimpleDateFormat sdf2 = new SimpleDateFormat("yy_MM_dd HH:mm:ssSSS");
						String data=sdf2.format(new Date());
						data=data+" Crash Exception: device model:"+device_model+"   SDK:"+SDK+"-----------";
						fos.write(data.getBytes());
						fos.write((ex.toString() + "\r\n").getBytes());
						Crassh_Error.log(data);
						Crassh_Error.log(ex.toString());
						if (stack != null) {
							for (int i = 0; i < stack.length; i++) {
								fos.write( (stack[i].toString() + "\r\n").getBytes());
								Crassh_Error.log(stack[i].toString());
							}
						}
						fos.flush();
					}catch (Exception e) {
						LogUtils.i("展示错误弹窗 catch");
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (Exception e2) {
						}
					}
					written.countDown();
					Looper.loop();
				}
			}).start();
			// The crash is passed on only once the log is written, or after 3 s.
			try {
				written.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		}

		return false;
	}

}

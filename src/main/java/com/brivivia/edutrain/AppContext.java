/*
 * Application object created before any activity. onCreate points ApiUserCenter and the Polyv
 * video client at the server_url resource, starts the shared image loader, registers a location
 * listener, sets the video download folder and then reads the saved login. Login fields live in
 * the private SharedPreferences file "config". The in-memory login flag mirrors whether a user id
 * is stored there, and saveLoginInfo and cleanLoginInfo keep the two in step. Other objects are
 * serialized to files in the app's private file area through saveObject and readObject.
 */
package com.brivivia.edutrain;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.utils.StringUtil;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 全局应用程序类：保存登录信息、缓存对象，启动定位和视频客户端
 */
public class AppContext extends Application {
	/**
	 * Name of the SharedPreferences file that every property read or written here goes through.
	 */
	private static final String CONFIG = "config";

	public LocationClient mLocationClient;
	/**
	 * Text view the location listener writes into; it stays null until other code assigns it, and
	 * the listener skips it while it is null.
	 */
	public TextView mTv;
	public int iType;

	private boolean login = false;
	private AppLocation appLocation;

	@Override
	public void onCreate() {
		super.onCreate();
		// The same server address goes to both the API client and the video client, so changing
		// the resource moves both.
		String server = getString(R.string.server_url);
		ApiUserCenter.setHost(server);
		// ImageLoader is a process-wide singleton, and this check skips a second initialisation.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		// 定位：结果写入GPSActivity的文本框，登录时上报位置
		mLocationClient = new LocationClient(this);
		appLocation = new AppLocation(this);
		// isLogin() is read when each fix arrives, so a user who logs in later starts passing
		// fixes to appLocation without the listener being registered again.
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (mTv != null) {
					mTv.setText("时间：" + location.getTime() + "\n纬度：" + location.getLatitude() + "\n经度："
							+ location.getLongitude());
				}
				if (isLogin()) {
					appLocation.setLatitude(location.getLatitude());
					appLocation.setLongitude(location.getLongitude());
					appLocation.logMsg();
				}
			}
		});
		// 视频下载目录
		File dir = getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable; the fallback is
		// the internal files directory itself, not an EduTrain/download folder under it.
		dir = dir == null ? getFilesDir() : new File(dir, "EduTrain/download");
		// mkdirs creates any missing parent folders and does nothing when the folder already
		// exists.
		dir.mkdirs();
		PolyvSDKClient client = PolyvSDKClient.getInstance();
		client.setDownloadDir(dir);
		client.setServer(server);
		// Runs last so the login flag reflects what an earlier session stored.
		initLoginInfo();
	}

	/**
	 * 初始化用户登录信息
	 */
	public void initLoginInfo() {
		// A missing user.uid key reads as the empty string through getProperty, so a fresh install
		// starts logged out.
		login = !StringUtil.isEmpty(getLoginInfo().getUser_id());
	}

	public boolean isLogin() {
		return login;
	}

	/**
	 * 保存登录信息
	 */
	public void saveLoginInfo(User.Users user, String account) {
		// Each setProperty call commits on its own, so five synchronous writes happen here, and
		// the flag is set only after all of them.
		setProperty("user.uid", user.getUser_id());
		setProperty("user.name", user.getName());
		setProperty("user.photo", user.getPic());
		setProperty("user.points", user.getPoints());
		setProperty("user.mobile", account);
		login = true;
	}

	/**
	 * 获取登录信息，未登录时用户编号为空
	 */
	public User.Users getLoginInfo() {
		// Builds a new object from the stored values on every call; user.mobile is not copied into
		// it.
		User.Users user = new User.Users();
		user.setUser_id(getProperty("user.uid"));
		user.setName(getProperty("user.name"));
		user.setPic(getProperty("user.photo"));
		user.setPoints(getProperty("user.points"));
		return user;
	}

	/**
	 * 清除登录信息
	 */
	public void cleanLoginInfo() {
		// user.mobile is left in the file; only the four profile keys are removed.
		getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit().remove("user.uid").remove("user.name")
				.remove("user.photo").remove("user.points").commit();
		login = false;
	}

	public void setProperty(String key, String value) {
		getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public void ModifyProperty(String key, String value) {
		setProperty(key, value);
	}

	/**
	 * A missing key gives "" rather than null.
	 */
	private String getProperty(String key) {
		return getSharedPreferences(CONFIG, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * 保存对象到应用的文件目录
	 */
	public boolean saveObject(Serializable ser, String file) {
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name, so the latest saved object
			// wins.
			oos = new ObjectOutputStream(openFileOutput(file, Context.MODE_PRIVATE));
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				// A failure while closing is ignored and does not change the result already
				// returned.
				if (oos != null)
					oos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取对象，文件不存在或不可读时返回null
	 */
	public Serializable readObject(String file) {
		// Checked first so that a missing file returns null without printing a stack trace.
		if (!getFileStreamPath(file).exists())
			return null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(openFileInput(file));
			// A stream that fails to deserialize, or holds a class that cannot be loaded, also
			// ends in null through the catch.
			return (Serializable) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (ois != null)
					ois.close();
			} catch (Exception e) {
			}
		}
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty PackageInfo spares callers a null check; its fields stay at their defaults,
			// such as versionCode 0.
			return new PackageInfo();
		}
	}

	/**
	 * 手机IMEI，取不到时用ANDROID_ID
	 */
	public String getMobileIMEI() {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure here, including a SecurityException when the phone-state permission is
			// missing, is swallowed so that the fallback below runs.
			imei = tm.getDeviceId();
		} catch (Exception e) {
		}
		if (StringUtil.isEmpty(imei)) {
			imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	/**
	 * 判断当前版本是否兼容目标版本的方法
	 */
	public static boolean isMethodsCompat(int versionCode) {
		// Example: on a device running API 21, isMethodsCompat(19) is true and isMethodsCompat(23)
		// is false.
		return android.os.Build.VERSION.SDK_INT >= versionCode;
	}
}

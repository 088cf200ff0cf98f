/*
 * Shows the user's profile screen, with a layout for logged-in users and one for guests, and opens
 * the matching screen for each menu row. When the user is logged in, onResume fills the name,
 * points and avatar from the cached login info, then refreshes the points from the server on a
 * worker thread. Tapping the avatar changes it in stages: pick a source, take a photo or pick from
 * the album, crop the image, then upload it. Each stage is started through startActivityForResult
 * and continued in onActivityResult. Fields such as origUri, protraitPath, protraitFile and
 * protraitBitmap carry state between these stages and between the worker threads and their
 * main-thread handlers.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.entity.UserCenter;
import com.brivivia.edutrain.entity.headimg;
import com.brivivia.edutrain.utils.DebugLog;
import com.brivivia.edutrain.utils.FileUtils;
import com.brivivia.edutrain.utils.ImageUtil;
import com.brivivia.edutrain.utils.ImageUtils;
import com.brivivia.edutrain.utils.StringUtil;
import com.brivivia.edutrain.utils.StringUtils;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.CircleBitmapDisplayer;
import com.brivivia.edutrain.widget.Dialog;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyActivity extends BaseActivity {
	/**
	 * Shared Universal Image Loader singleton, used only to load the avatar URL into iv_my_head
	 * with the options built in onCreate.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	 // 裁剪输出尺寸
    private static final int CROP = 200;
    private RelativeLayout rl_my_record,rl_my_order,rl_my_collection,rl_my_cours,rl_my_download,rl_my_feedback,rl_my_score,rl_my_site;
    private LinearLayout ll_my_nologin,ll_my_login;
    private Button btn_my_login,btn_my_reg;
    private TextView tv_my_points,tv_my_name,tv_my_buy;
    private ImageView iv_my_head;
    private User.Users user;
    private AppContext appContext;
    /**
     * Written by the upload worker thread in uploadNewPhoto and read afterwards by its handler to
     * show the new avatar.
     */
    private Bitmap protraitBitmap;
    /**
     * Set together with protraitPath by getUploadTempFile, so a crop must have been started before
     * uploadNewPhoto can find the file.
     */
    private File protraitFile;
    private String protraitPath;
    /**
     * Computed once when the class loads, from the external storage root, and used as the folder
     * for cropped avatars.
     */
    private static final String FILE_SAVEPATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/EduTrain/Portrait/";// 头像保存路径
    /** 本地相机拍摄时的头像URI */
    private Uri origUri;
    /** 裁切后的头像URI */
    private Uri cropUri;
    private LoadingDialog loading;
    protected String strUserPhoto;
    private String strGuid;
    private String strToken;
    // 本地拍摄的原始照片路径
    private String theLarge;
    /** 相册 */
    public static final int ACTION_TYPE_ALBUM = 0;
    /** 拍照 */
    public static final int ACTION_TYPE_PHOTO = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		// The options use a placeholder image while the avatar loads and when it fails, and cache
		// it in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_img)
				.showImageOnFail(R.drawable.user_img).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer(5))
				.build();
		init();
	}
	private void initData(){
		userCenterData();
	}
	/**
	 * Runs from onCreate and again on every onResume. It looks up the views, attaches one shared
	 * listener and shows either the login or the guest layout, so the screen follows login changes
	 * made on other screens.
	 */
	private void init() {
		ll_my_nologin=(LinearLayout) findViewById(R.id.ll_my_nologin);
		ll_my_login=(LinearLayout) findViewById(R.id.ll_my_login);
		iv_my_head=(ImageView) findViewById(R.id.iv_my_head);
		btn_my_login = (Button) findViewById(R.id.btn_my_login);
		btn_my_reg = (Button) findViewById(R.id.btn_my_reg);
		rl_my_record = (RelativeLayout) findViewById(R.id.rl_my_record);
		rl_my_order = (RelativeLayout) findViewById(R.id.rl_my_order);
		rl_my_collection = (RelativeLayout) findViewById(R.id.rl_my_collection);
		rl_my_cours = (RelativeLayout) findViewById(R.id.rl_my_cours);
		rl_my_download = (RelativeLayout) findViewById(R.id.rl_my_download);
		rl_my_feedback = (RelativeLayout) findViewById(R.id.rl_my_feedback);
		rl_my_score = (RelativeLayout) findViewById(R.id.rl_my_score);
		rl_my_site = (RelativeLayout) findViewById(R.id.rl_my_site);
		tv_my_points = (TextView) findViewById(R.id.tv_my_points);
		tv_my_name= (TextView) findViewById(R.id.tv_my_name);
		ButtonListener buttonListener = new ButtonListener();
		btn_my_login.setOnClickListener(buttonListener);
		btn_my_reg.setOnClickListener(buttonListener);
		rl_my_record.setOnClickListener(buttonListener);
		rl_my_order.setOnClickListener(buttonListener);
		rl_my_collection.setOnClickListener(buttonListener);
		rl_my_cours.setOnClickListener(buttonListener);
		rl_my_download.setOnClickListener(buttonListener);
		rl_my_feedback.setOnClickListener(buttonListener);
		rl_my_score.setOnClickListener(buttonListener);
		rl_my_site.setOnClickListener(buttonListener);
	    iv_my_head.setOnClickListener(buttonListener);
	    if (appContext.isLogin()){
	    	ll_my_nologin.setVisibility(View.GONE);
	    	ll_my_login.setVisibility(View.VISIBLE);
	    }else{
	    	ll_my_nologin.setVisibility(View.VISIBLE);
	    	ll_my_login.setVisibility(View.GONE);
	    }
	}
	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.e("start onStart~~~");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.e("start onRestart~~~");
	}
	@Override
	public void onResume() {
        super.onResume();
        // Profile data and the server refresh run only for a logged-in user, because initMyData
        // and userCenterData both read user fields.
        if (appContext.isLogin()){
        	user = appContext.getLoginInfo();
        	init();
        	initMyData();
        	initData();
        	DebugLog.e("start onResume islogin");
        }else{
        	init();
        	DebugLog.e("start onResume nologin");
        }
        DebugLog.e("start onResume~~~");
	}
	
	@Override
	public void onPause() {
        super.onPause();
        DebugLog.e("start onPause~~~");
	}
	@Override
	public void onStop() {
        super.onStop();
        DebugLog.e("start onStop~~~");
	}
	
	 @Override
	public void onDestroy() {
		super.onDestroy();
        DebugLog.e("start onDestroy~~~");
     }
	/**
	 * Fetches the user center on a background thread and hands the result to a Handler made here
	 * on the main thread, so the views are only touched in handleMessage. The codes are: what 1
	 * when the server code is 10000, what 0 for any other server code, and what -1 when an
	 * AppException is thrown.
	 */
	private void userCenterData(){
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what==1 && msg.obj!=null) {
					UserCenter userCenter=(UserCenter) msg.obj;
						tv_my_points.setText(userCenter.data.getPoints());
				}else if (msg.what == 0 && msg.obj != null) {
					UserCenter userCenter=(UserCenter) msg.obj;
					// A what-0 result shows the server message only if its code is 10001 or
					// higher, so any lower non-10000 code is dropped silently.
					if(userCenter.getCode()>=10001){
						ToastUtil.showToast(getBaseContext(), userCenter.getMsg());
					}
				} else if (msg.what == -1 && msg.obj != null) {
					((AppException) msg.obj).makeToast(MyActivity.this);
				}
			}
		};
		new Thread(){
			public void run() {
				Message msg=new Message();
				try {	
					UserCenter userCenter=ApiUserCenter.getUserCenter(user.getUser_id());
					if(userCenter.getCode()==10000){
						msg.what = 1;
						msg.obj = userCenter;
					}else{
						msg.what = 0;
						msg.obj = userCenter;
					}
				} catch (AppException e) {
						e.printStackTrace();
						msg.what=-1;
						msg.obj=e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Fills the header from the login info cached in AppContext, without a network call. The
	 * avatar loads only when the pic URL is not empty, so otherwise the layout's default image
	 * stays.
	 */
	private void initMyData(){
		if(!StringUtil.isEmpty(user.getPic())){
			imageLoader.displayImage(user.getPic(), iv_my_head, options);
		}
		tv_my_name.setText(user.getName());
		tv_my_points.setText(user.getPoints());
	}
	/**
	 * 更换头像选择对话框
	 */
	private void initImage(){
		// confirm gets back the tapped label, and it is matched by string equality with these same
		// labels, so a label changed here must also change in confirm.
		String[] item= {"拍照","从手机相册选择"};
		Dialog.showListDialog(this, "更换头像",item,new Dialog.DialogItemClickListener() {
			
			@Override
			public void confirm(String result) {
				if (result.equals("拍照")){
					goToSelectPicture(ACTION_TYPE_PHOTO);
				}else if (result.equals("从手机相册选择")){
					goToSelectPicture(ACTION_TYPE_ALBUM);
				}
			}
		});
	}

	// ==========================================================
	// 拍照和相册获取图片
	// ==========================================================
	/** 选择图片来源 */
	private void goToSelectPicture(int position) {
		switch (position) {
		case ACTION_TYPE_ALBUM:
			startImagePick();
			break;
		case ACTION_TYPE_PHOTO:
			startTakePhoto();
			break;
		default:
			break;
		}

	}

	/**
	 * 从相册选择图片
	 * 
	 */
	private void startImagePick() {
		// Below KitKat the generic ACTION_GET_CONTENT picker is used, and from KitKat on
		// ACTION_PICK on the external images store. Both use request code 2 instead of
		// ACTION_TYPE_ALBUM, because code 0 is already taken by the crop result.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
		}
	}

	/**
	 * 相机拍照
	 * 
	 */
	private void startTakePhoto() {
		// savePath stays empty when external storage is not mounted, and the empty check below
		// then stops with a toast.
		String savePath="";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/EduTrain/Camera/";
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}
		// 没有挂载SD卡，无法保存文件
		if (StringUtils.isEmpty(savePath)) {
			ToastUtil.showToast(getApplicationContext(),"无法保存照片，请检查SD卡是否挂载");
			return;
		}
		// The file name gets a 14-digit second-resolution timestamp, giving EduTrain_ followed by
		// those digits and .jpg.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String fileName = "EduTrain_" + timeStamp + ".jpg";// 照片命名
		File out = new File(savePath, fileName);
		Uri uri = Uri.fromFile(out);
		// The camera intent returns no URI for EXTRA_OUTPUT, so the target is kept in origUri for
		// onActivityResult to pass on to the crop step.
		origUri = uri;
		theLarge = savePath + fileName;// 该照片的绝对路径
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, ACTION_TYPE_PHOTO);
	}

	/**
	 * 生成裁剪后头像的保存文件
	 */
	private Uri getUploadTempFile(Uri uri) {
		// Returns null after a toast when storage is not mounted, and startActionCrop then passes
		// that null as EXTRA_OUTPUT.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			ToastUtil.showToast(getApplicationContext(),"无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
		// 裁剪后保存到文件中
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		
		// The path is first resolved as a non-standard URI. If that gives nothing, it is looked up
		// through the content resolver helper, and only the extension of the result is used.
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

		// 如果是标准Uri
		if (StringUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(this, uri);
		}
		String ext = FileUtils.getFileFormat(thePath);
		// For example, a source ending in .png gives EduTrain_crop_ plus the timestamp plus .png,
		// while a source with no extension falls back to .jpg.
		ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
		// 照片命名
		String cropFileName = "EduTrain_crop_" + timeStamp + "." + ext;
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);
		// Sets protraitPath, protraitFile and cropUri as a side effect, and uploadNewPhoto later
		// reads the first two.
		this.cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}

	/**
	 * 裁剪图片
	 * 
	 * @param data
	 *            原始图片
	 */
	private void startActionCrop(Uri data) {
		// Starts the system crop action on the chosen image with a 1:1 frame. With CROP at 200 the
		// output is 200 by 200 pixels, written to the file made by getUploadTempFile, and the
		// result comes back as request code 0.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);// 输出图片大小
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		// 去除黑边
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 0);
	}

	/**
	 * 回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		// Only successful results go on; a cancelled camera, album or crop ends the chain here
		// with no message.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request codes form a chain: 1 (camera) and 2 (album) both lead to a crop, and 0
			// (crop) leads to the upload.
			case 0:
				/**
				 * 上传新照片
				 */
				uploadNewPhoto();
				break;
			case ACTION_TYPE_PHOTO:
				 // 拍摄照片
				startActionCrop(origUri);
				break;
			case 2:
				 // 相册选择照片
				startActionCrop(imageReturnIntent.getData());// 裁剪
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 上传新照片
	 */
	private void uploadNewPhoto() {
		
		// Handler made on the main thread. What 1 means the server code was 1: show its message,
		// store the returned file path as user.photo and show the cropped bitmap rounded. What 0
		// shows the server message, and what -1 lets the exception show its own toast.
		final Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				if( loading != null )
					loading.dismiss();
				if (msg.what == 1 && msg.obj != null) {
					headimg res = (headimg) msg.obj;
					// 提示信息
					ToastUtil.showToast(MyActivity.this,res.getMsg());
					
					// 保存
					appContext.setProperty("user.photo",res.data.getFilepath());
					
					// 显示新头像
					Bitmap bmp = ImageUtil.toRoundBitmap(
							protraitBitmap);
					iv_my_head.setImageBitmap(bmp);
				} else if (msg.what == 0 && msg.obj != null) {
					ToastUtil.showToast(MyActivity.this, ((headimg) msg.obj).getMsg());
				} else if (msg.what == -1 && msg.obj != null) {
					((AppException) msg.obj).makeToast(MyActivity.this);
				}
			}
		};
		// 显示启动对话框
		if( loading != null ){
			loading.setLoadText("正在上传头像···");
			loading.show();
		}
		new Thread() {
			public void run() {
				// The cropped file is read back as a thumbnail no larger than CROP on each side.
				// If the path is empty, the file is missing or decoding gives null, no message is
				// sent, so the handler never runs.
				if (!StringUtil.isEmpty(protraitPath) && protraitFile.exists()) {
					protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath,
							CROP, CROP);
				}
				if (protraitBitmap != null) {
					Message msg = new Message();
					try {
						headimg res = ApiUserCenter.updatePortrait(appContext,user.getUser_id(),user.getName(),
								protraitFile);
						// Upload success here is server code 1, unlike the 10000 used by the user
						// center call. Only on success is the bitmap also saved locally under a
						// name from FileUtils.getFileName.
						if (res != null && res.getCode() == 1) {
							String filename = FileUtils.getFileName("");
							ImageUtils.saveImage(MyActivity.this,filename, protraitBitmap);
						}
						// A null response counts as what 0, with a null obj, so the handler shows
						// nothing for it.
						msg.what = res != null && res.getCode() == 1 ? 1 : 0;
						msg.obj = res;
					} catch (AppException e) {	
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					} catch (IOException e) {
						e.printStackTrace();
					}
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * One listener handles every clickable view by view id. Most rows first check login and send
	 * guests to LoginActivity with iType 1. The login and register buttons and the settings row
	 * open their screens directly.
	 */
	private class ButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle=new Bundle();
			switch (v.getId()) {
			case R.id.rl_my_record:
				if(!appContext.isLogin()){
					intent.setClass(MyActivity.this, LoginActivity.class);
					bundle.putInt("iType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					intent.setClass(MyActivity.this, MyStudyRecordActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_my_download:
				if(!appContext.isLogin()){
					intent.setClass(MyActivity.this, LoginActivity.class);
					bundle.putInt("iType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					intent.setClass(MyActivity.this, MyDownloadTypeActivity.class);
					startActivity(intent);
				}
				break;
			// For a logged-in user the avatar opens the source chooser, the first step of the
			// take-crop-upload chain.
			case R.id.iv_my_head:
				if(!appContext.isLogin()){
					intent.setClass(MyActivity.this, LoginActivity.class);
					bundle.putInt("iType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					initImage();
				}
				break;
			case R.id.btn_my_login:
				intent.setClass(MyActivity.this, LoginActivity.class);
				bundle.putInt("iType", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.btn_my_reg:
				intent.setClass(MyActivity.this, RegisterActivity.class);
				bundle.putInt("iType", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.rl_my_order:
				if(!appContext.isLogin()){
					intent.setClass(MyActivity.this, LoginActivity.class);
					bundle.putInt("iType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					intent.setClass(MyActivity.this, MyOrderActivity.class);
					startActivity(intent);
				}
				break;
			// This row opens MyMessageActivity, and the rl_my_cours row below opens
			// MyCollectionActivity.
			case R.id.rl_my_collection:
				if(!appContext.isLogin()){
					intent.setClass(MyActivity.this, LoginActivity.class);
					bundle.putInt("iType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					intent.setClass(MyActivity.this, MyMessageActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_my_cours:
				if(!appContext.isLogin()){
					intent.setClass(MyActivity.this, LoginActivity.class);
					bundle.putInt("iType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					intent.setClass(MyActivity.this, MyCollectionActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_my_score:
				if(!appContext.isLogin()){
					intent.setClass(MyActivity.this, LoginActivity.class);
					bundle.putInt("iType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					intent.setClass(MyActivity.this, MyIntegralActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_my_feedback:
				if(!appContext.isLogin()){
					intent.setClass(MyActivity.this, LoginActivity.class);
					bundle.putInt("iType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					intent.setClass(MyActivity.this, FeedbackActivity.class);
					startActivity(intent);
				}
				break;
			// Settings needs no login, so guests reach it as well.
			case R.id.rl_my_site:
				intent.setClass(MyActivity.this, MySetActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}

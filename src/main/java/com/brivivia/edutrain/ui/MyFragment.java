/*
 * Builds the content of one tab on the course info screen and picks the layout from the "key"
 * argument. The details tab ("xiangqing" or no key) fills in course fields, the teacher image and
 * the call and buy buttons. "xiangguan" lists the course's videos and asks the server whether a
 * tapped video may play. "pinglun" lists comments for the current video and posts new ones. Each
 * network call runs on its own thread and posts a Message to the shared handler, which dispatches
 * on what to fill lists, play a video or show toasts. The host must be CourseInfoActivity, which
 * supplies strVideoID, play and startOrder.
 */
package com.brivivia.edutrain.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.adapter.CourseVideoCommentAdapter;
import com.brivivia.edutrain.adapter.CourseVideoListAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.core.PayManager;
import com.brivivia.edutrain.entity.BaseData;
import com.brivivia.edutrain.entity.CourseDetail;
import com.brivivia.edutrain.entity.Viedo;
import com.brivivia.edutrain.entity.ViedoComment;
import com.brivivia.edutrain.utils.BitmapManager;
import com.brivivia.edutrain.utils.StringUtil;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.ButtomCommentDialog;
import com.brivivia.edutrain.widget.CircleBitmapDisplayer;
import com.brivivia.edutrain.widget.LoadingDialog;
import com.brivivia.edutrain.widget.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击TAB后 显示的页面内容
 */
public class MyFragment extends Fragment {

	private CourseInfoActivity courseInfoActivity;
	/**
	 * The course of this fragment's screen, from its arguments.
	 */
	private CourseDetail.CourseDetailModel rCourse;
	/**
	 * Static, so every instance uses the context from the most recent newInstance call, and the
	 * fragment depends on newInstance having run at least once.
	 */
	private static AppContext appContext;
	private Button btn_combo_phone;// 1对1 定制
	private Button btn_combo_pay;// 购买
	private LinearLayout ll_bottom;
	private TextView tv_course_info_name;
	private TextView tv_course_info_price;
	private TextView tv_course_info_keshi;
	private TextView tv_course_info_laoshi;
	private TextView tv_teacher_info_remark;
	private TextView tv_course_info_jieshao ;
	private ImageView iv_my_head;
	private RelativeLayout rl_my_comment;
	private ImageView iv_comments;
	private ListView listView;
	private CourseVideoListAdapter mAdapter;
	private CourseVideoCommentAdapter cAdapter;
	private ButtomCommentDialog dialog;
	
	private EditText et_comment_content;
	private Button btn_submit_comment;
	private ListView mListView;
	private ListView cListView;
	private MyListViewAdapter adapter;
	
	private BitmapManager bmpManager; 
	/**
	 * Replaced in onCreate from the arguments; it becomes null when there are no arguments.
	 */
	private String strCourseID = "";

	/**
	 * Tab name that selects the layout in onCreateView; null selects the details tab.
	 */
	private String key = null;
	private List<String> list;
	/**
	 * Replaced as a whole by the what 1 reply. Item clicks index into it, so row positions must
	 * match the adapter built from it.
	 */
	private List<Viedo.ViedoList.ViedoModel> mList = new ArrayList<Viedo.ViedoList.ViedoModel>();
	private LoadingDialog loading;
	/**
	 * The row tapped last, kept so that a later what 5 reply plays that video.
	 */
	protected Viedo.ViedoList.ViedoModel viedoModel;
	 public ImageLoader imageLoader=ImageLoader.getInstance();
	 private DisplayImageOptions options;
	 protected List<ViedoComment.ViedoCommentList.ViedoCommentModel> mListC;
	 private Handler mHandler = null;
	 IjkVideoView videoview;
	/**
	 * Creates the fragment for the tab named by keyName.
	 */
	static MyFragment newInstance(String keyName,String cId,AppContext app,CourseDetail.CourseDetailModel course) {
		MyFragment myFragment = new MyFragment();
		// Writes the shared static field, so instances already created also see this context.
		appContext = app;

		Bundle bundle = new Bundle();
		bundle.putString("key", keyName);
		bundle.putString("strCourseID", cId);
		// putSerializable requires the course model to be Serializable; onCreate casts it back.
		bundle.putSerializable("rCourse", course);
		myFragment.setArguments(bundle);

		return myFragment;
	}
	
	/**
	 * Update the Data from the Activity.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is acted on. It moves the highlight to row 0 and redraws, and it is
			// ignored until the video list has loaded and mAdapter exists.
			switch (msg.what) {
			case 1:
				if (mAdapter == null) break;
				mAdapter.setSelectItem(0);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate, so key, strCourseID and rCourse are set before
		// onCreateView runs.
		Bundle bundle = getArguments();
		key = bundle != null ? bundle.getString("key") : null;
		strCourseID = bundle != null ? bundle.getString("strCourseID") : null;
		rCourse = bundle != null ? (CourseDetail.CourseDetailModel) bundle.getSerializable("rCourse") : null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view1 = null;

         
        // Details tab, also used when no key was given.
        if(key == null ||key.equals("xiangqing")){
        	view1 = inflater.inflate(R.layout.lay1, container, false);
        	
        	// Loading and failure show the same default avatar. RGB_565 uses two bytes per pixel
        	// instead of four, and the circle displayer rounds the teacher photo.
        	options = new DisplayImageOptions.Builder()
    		.showImageOnLoading(R.drawable.user_img)// 设置图片下载期间显示的图片
    		.showImageOnFail(R.drawable.user_img) // 设置图片加载/解码过程中错误时候显示的图片
    		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
    		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
    		.bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer(5))
    		.build();

        	 ll_bottom = (LinearLayout) view1.findViewById(R.id.ll_bottom);
        	 tv_course_info_name = (TextView) view1.findViewById(R.id.tv_course_info_name);
        	 tv_course_info_price = (TextView) view1.findViewById(R.id.tv_course_info_price);
        	 tv_course_info_keshi = (TextView) view1.findViewById(R.id.tv_course_info_keshi);
        	 tv_course_info_laoshi = (TextView) view1.findViewById(R.id.tv_course_info_laoshi);
        	 tv_teacher_info_remark = (TextView) view1.findViewById(R.id.tv_teacher_info_remark);
        	 iv_my_head = (ImageView) view1.findViewById(R.id.iv_my_head);
        	 tv_course_info_jieshao  = (TextView) view1.findViewById(R.id.tv_course_info_jieshao);

        	 tv_course_info_name.setText(rCourse.getName());
        	 String price ;
        	 // Only the exact text "0.0" counts as free. Any other text is shown with a ￥ prefix,
        	 // for example "12.5" becomes "￥12.5".
        	 if(rCourse.getCourse_price().equals("0.0")){
        		 price = "免费" ;
        	 }else{
        		 price = "￥"+rCourse.getCourse_price();
        	 }
        	 
        	 tv_course_info_price.setText(price);
        	 tv_course_info_keshi.setText("本课程共"+rCourse.getTotaltime()+"课时");
        	 
        	 tv_course_info_jieshao.setText("课程介绍："+rCourse.getDescribe());
        	 tv_course_info_laoshi.setText("主讲老师："+rCourse.getTeacher());
        	 
        	 if(!StringUtil.isEmpty(rCourse.getTeacherPic())){
        		 imageLoader.displayImage(rCourse.getTeacherPic(),iv_my_head,options); 
        	 }
        	
        	 String sRemark = rCourse.getTeacherDes();
        	 // Descriptions longer than 40 characters are cut. A 55-character text shows its first
        	 // 40 characters followed by "....".
        	 if(sRemark.length() >40){
        		 sRemark = sRemark.substring(0, 40)+"....";
        	 }
        	 tv_teacher_info_remark.setText(sRemark);
        	 
        	 btn_combo_phone = (Button) view1.findViewById(R.id.btn_combo_phone);
        	 btn_combo_phone.setOnClickListener(new View.OnClickListener(
 					) {
 						// 1对1定制
 						@Override
 						public void onClick(View v) {
 							
 							// Asks for confirmation first. ACTION_CALL dials at once without the
 							// dialer screen, which Android allows only with the CALL_PHONE
 							// permission.
 							MyDialog.Builder builder = new MyDialog.Builder(
 									getActivity());
 							builder.setMessage("您确认拨打4000000000 热线电话吗");
 							builder.setPositiveButton("确定",
 									new DialogInterface.OnClickListener() {

 										@Override
 										public void onClick(
 												DialogInterface dialog,
 												int which) {
 											dialog.dismiss();
 											Intent intent = new Intent(
 													Intent.ACTION_CALL,
 													Uri.parse("tel:4000000000"));
 											startActivity(intent);
 										}
 									});

 							builder.setNegativeButton("取消",
 									new DialogInterface.OnClickListener() {
 										@Override
 										public void onClick(
 												DialogInterface dialog,
 												int which) {
 											dialog.dismiss();
 										}
 									});
 							builder.create().show();

 						}
 					});
        	 
        	 btn_combo_pay = (Button) view1.findViewById(R.id.btn_combo_pay);
        	 btn_combo_pay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Ordering is handled by the host activity.
						courseInfoActivity.startOrder();
						
					}
				});
        	 
        	 // The user id is read before the login check, so getLoginInfo must return an object
        	 // even when the user is logged out.
        	 String strUserID = appContext.getLoginInfo().getUser_id();
        	
        	 // The bottom bar changes only for logged-in users. For a free course it is hidden.
        	 // For a paid course it is made visible only if PayManager calls show; otherwise it
        	 // keeps the visibility set in the layout.
        	 if(appContext.isLogin()){
        		 if(rCourse.getCourse_price().equals("0.0")){
        			 ll_bottom.setVisibility(View.GONE);
        		 }else{
        			 PayManager.getPayManager().isUserOrder(strUserID, rCourse.course_id, new PayManager.MyInterface() {
         				@Override
         				public void show() {
         					ll_bottom.setVisibility(View.VISIBLE);
         				}
         			 });
        			
        		 }
        		 
        	 }
        }
        
        if(key != null && key.equals("xiangguan")){
        	view1 = inflater.inflate(R.layout.lay4, container, false);
        	mListView = (ListView) view1.findViewById(R.id.lv_courseinfo_kc);
        	
        	// Requests page 1 with 20 rows; the list appears when the handler gets what 1.
        	getViedoData(strCourseID,"1","20");
        	
        	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int  position, long id) {
					
					Intent intent = new Intent();
				    Bundle bundle = new Bundle();
				    String strUserID = appContext.getLoginInfo().getUser_id();
				    // The host's strVideoID is set before the login check, so the comments tab
				    // follows the tapped video even for a logged-out user.
				    courseInfoActivity.strVideoID = mList.get(position).getVideo_id();
				    if(!StringUtil.isEmpty(strUserID)){
				    	viedoModel = mList.get(position);
				    	// Playback starts only after the server approves, through what 5 in the
				    	// handler.
				    	getVideoIsPlay(strUserID,mList.get(position).getVideo_id());
				    }else{
				    	intent.setClass(appContext, LoginActivity.class);
				    	bundle.putInt("iType",1);
				    	intent.putExtras(bundle);
				    	startActivity(intent);
				    }
				    
				    // The highlight moves to the tapped row whether or not the user is logged in.
				    // mAdapter is set here, because rows exist only after the handler has built
				    // it.
				    mAdapter.setSelectItem(position);
					mAdapter.notifyDataSetInvalidated();
					
				}
			});
        }
        
        if(key != null && key.equals("pinglun")){
         	view1 = inflater.inflate(R.layout.lay2, container, false);
            cListView = (ListView) view1.findViewById(R.id.lv_courseinfo_pl);
            rl_my_comment = (RelativeLayout) view1.findViewById(R.id.rl_my_comment);
            iv_comments = (ImageView) view1.findViewById(R.id.iv_comments);
            
            // Loads comments for whichever video the screen's strVideoID last held, not necessarily
            // the one on screen.
            getCommentData(courseInfoActivity.strVideoID,"1","20");
            
            // Logged-out users are sent to LoginActivity with iType 1 instead of getting the
            // comment dialog.
            iv_comments.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 
					Intent intent = new Intent();
				    Bundle bundle = new Bundle();
				    String strUserID = appContext.getLoginInfo().getUser_id();
				    if(!StringUtil.isEmpty(strUserID)){
				    	initDialog();
				    }else{
				    	intent.setClass(appContext, LoginActivity.class);
				    	bundle.putInt("iType",1);
				    	intent.putExtras(bundle);
				    	startActivity(intent);
				    }
				}
			});
        }
        
        
		return view1;
	}
	
	
	private void initDialog(){
		// Built once and reused until a comment is posted. The callback checks login again
		// because the login state can change between showings.
		if(dialog == null){
			dialog = new ButtomCommentDialog(getActivity(),R.style.recharge_pay_dialog, true, new ButtomCommentDialog.MyCommentInterface() {

				@Override
				public void onComment(String comment) {
				
			    String strUserID = appContext.getLoginInfo().getUser_id();
			    if(!StringUtil.isEmpty(strUserID)){
			    	if(!StringUtil.isEmpty(comment)){
						// The comment is posted for the host's current strVideoID; the reply
						// arrives as what 6 or what 7.
						getCommentsSubResult(strUserID,courseInfoActivity.strVideoID,comment);
					}else{
						ToastUtil.showToast(appContext, "评论不能为空");
					}
			    }else{
			    	Intent intent = new Intent();
				    Bundle bundle = new Bundle();
			    	intent.setClass(appContext, LoginActivity.class);
			    	bundle.putInt("iType",1);
			    	intent.putExtras(bundle);
			    	startActivity(intent);
			    }
				}
			});
			// Kept so that a what 7 rejection can make the submit button clickable again.
			btn_submit_comment = (Button) dialog.findViewById(R.id.btn_comment);
		}
		
		dialog.show();
	}

	/**
	 * Appends 20 strings on each call and returns the same list. Each label joins the index with
	 * the size before the call: the first call makes "item00" to "item190", and the second makes
	 * "item020", "item120" and so on.
	 */
	private List<String> getdata() {
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		if (list == null) {
			list = new ArrayList<String>();
		}
		for (int i = 0; i < 20; i++) {
			list.add("item" + i + size);
		}
		return list;
	}
	
	 /**
	  * Created during construction on the main thread, so every reply is handled there. The what
	  * codes are 1 (video list), 3 (comments), -1 (exception), 5 (play allowed), 4 (play refused),
	  * 6 (comment posted) and 7 (comment rejected); codes 0 and 2 are ignored.
	  */
	 final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (loading != null) {
					loading.dismiss();
				}
				if (msg.what ==1) {
					Viedo viedo = (Viedo) msg.obj;
					mList = viedo.data.videos ;
				// An empty reply leaves the previous adapter and rows in place. A non-empty reply
				// builds a new adapter each time.
				if(mList.size()>0){
					mAdapter =  new CourseVideoListAdapter(appContext,mList,mListView);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
					
				} else if (msg.what == 3) {
					ViedoComment viedoComment = (ViedoComment) msg.obj;
					// As with videos, an empty comment list leaves the earlier rows on screen.
					mListC = viedoComment.data.video_comments ;
				if(mListC.size()>0){
						cAdapter =  new CourseVideoCommentAdapter(appContext,mListC,cListView);
						cListView.setAdapter(cAdapter);
						cAdapter.notifyDataSetChanged();
					}
						
				} else if (msg.what == -1) {
					if (msg.obj != null) {
						((AppException) msg.obj).makeToast(appContext);
					}
				}else if (msg.what == 5) {
					BaseData base = (BaseData) msg.obj;
				    // Repeats the 10000 check even though getVideoIsPlay sends what 5 only for
				    // that code.
				    if(base.getCode() == 10000){
				    	courseInfoActivity.play(viedoModel);
				    }
				    
				} else if (msg.what == 4) {
					BaseData base = (BaseData) msg.obj;
					// Shows the server's reason why the video may not play.
					ToastUtil.showToast(appContext, base.getMsg());
					
				}else if (msg.what == 6) {
					BaseData base = (BaseData) msg.obj;
				    // After a successful post the comments reload with 50 rows instead of the
				    // initial 20, and the next comment gets a new, empty dialog.
				    if(base.getCode() == 10000){
				    	dialog.dismiss();
				    	dialog = null;
				    	getCommentData(courseInfoActivity.strVideoID,"1","50");
				    	
				    }
					
				}else if (msg.what == 7) {
					BaseData base = (BaseData) msg.obj;
					// Shows the server's rejection message and allows another tap on submit.
					ToastUtil.showToast(appContext, base.getMsg());
					if (btn_submit_comment != null) {
						btn_submit_comment.setClickable(true);
					}
				}
				

			};
		};
		
		/**
		 * 是否可以播放
		 * 获取数据线程
		 */
		private void  getVideoIsPlay(final String uid, final String vid){
			// Maps the result to a what code: 10000 gives 5, any other code gives 4 with the
			// server message, and AppException gives -1.
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						BaseData base = ApiUserCenter.GetVideoIsPlay(uid, vid);
						
						if (base.getCode() == 10000) {
							    msg.what = 5;
								msg.obj = base;
						}else{
								msg.what = 4;
								msg.obj = base;
						}
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					handler.sendMessage(msg);
				}
			}.start();
		}
		
		/**
		 * 获取数据线程
		 */
		private void  getViedoData(final String cid, final String page,final String size){
			// Success gives what 1. Any other code gives what 0, which the handler ignores apart
			// from closing the loading dialog.
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						Viedo viedo = ApiUserCenter.getViedoData(appContext,cid,page,size);
						
						if (viedo.getCode() == 10000) {
							    msg.what = 1;
								msg.obj = viedo;
						}else{
								msg.what = 0;
								msg.obj = viedo;
						}
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					handler.sendMessage(msg);
				}
			}.start();
		}
		

		/**
		 * 获取数据线程
		 */
		private void  getCommentData(final String vid, final String page,final String size){
			// Success gives what 3. Any other code gives what 2, which the handler does not act
			// on.
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						ViedoComment viedoComment = ApiUserCenter.getViedoCommentData(appContext,vid,page,size);
						
						if (viedoComment.getCode() == 10000) {
							    msg.what = 3;
								msg.obj = viedoComment;
						}else{
								msg.what = 2;
								msg.obj = viedoComment;
						}
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					handler.sendMessage(msg);
				}
			}.start();
		}
		
		/**
		 * 获取数据线程
		 */
		private void  getCommentsSubResult(final String uid, final String vid,final String comments){
			// Success gives what 6, which closes and discards the dialog. Any other code gives
			// what 7.
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						BaseData base = ApiUserCenter.getCommentsSubResult(uid,vid,comments);
						
						if (base.getCode() == 10000) {
							    msg.what = 6;
								msg.obj = base;
						}else{
								msg.what = 7;
								msg.obj = base;
						}
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					handler.sendMessage(msg);
				}
			}.start();
		}
		
	/**
	 * Only writes its index to the log when clicked.
	 */
	class MyClickListener implements View.OnClickListener {
		int index = 0;

		public MyClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			Log.d("onclick", "onclick " + index);
		}
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be CourseInfoActivity, or this cast throws. Only the related-videos tab
		// registers myHandler, so the activity's what 1 selects the first row of that list.
		courseInfoActivity = (CourseInfoActivity) activity;
		// set the message from Activity to handler.
		if ("xiangguan".equals(getArguments().getString("key")))
			courseInfoActivity.setHandler(myHandler);
	}

}

/*
 * Runs the inspection of one check point of a patrol task. The item definitions, point title,
 * point id, run id, task id and any earlier submission arrive as intent extras. From them, two
 * lists are built by position: row models for CheckItemListAdapter and submission entries that the
 * adapter shares. Confirming needs a state on every entry, then returns the point as a parcelable
 * result. A photo taken with the camera or picked from the album is kept as checkPointId.jpg in
 * the run's folder. Each onResume fetches reminders and follow-ups, and onDestroy cancels requests
 * by the class-name tag.
 */
package com.drarotia.patrol.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarotia.patrol.R;
import com.drarotia.patrol.adapter.CheckItemListAdapter;
import com.drarotia.patrol.model.CheckItemEntity;
import com.drarotia.patrol.model.FollowPointEntity;
import com.drarotia.patrol.model.RemindListEntity;
import com.drarotia.patrol.model.ResponseEntity;
import com.drarotia.patrol.model.TaskInfoEntity;
import com.drarotia.patrol.model.request.SubmitTaskEntity;
import com.drarotia.patrol.utils.AprilLog;
import com.drarotia.patrol.utils.BitmapUtil;
import com.drarotia.patrol.utils.CommonUtils;
import com.drarotia.patrol.utils.FileUtil;
import com.drarotia.patrol.view.BadgeView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 检查项
 */
public class CheckItemActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int IMAGE_CAPTURE = 1;
	public static final int CHOOSE_PICTURE = 2;
	/**
	 * Root folder for photos; each run gets a subfolder named by taskLogId.
	 */
	private final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/Pictures/patrol/";
	/**
	 * Points at the camera output while a capture is pending; saveImageFile repoints it at the
	 * saved copy.
	 */
	private File imageFile;
	private String mFileName;
	/**
	 * Built in initData as ALBUM_PATH + taskLogId + "/".
	 */
	private String imageDir;
	/**
	 * Passed to BitmapUtil.getSmallBitmap whenever a saved or captured photo is loaded for
	 * preview.
	 */
	private static final int SCALE = 2;

	
	@Bind(R.id.tvTitle) TextView tvTitle ;
	@Bind(R.id.ivLeft) ImageView ivLeft;
	@Bind(R.id.ivRight) ImageView ivRight ;
	@Bind(R.id.ivTitleNotifyMessage) ImageView ivTitleNotifyMessage;
	@Bind(R.id.lv_checkItems) ListView lvCheckItems;
	
	/**
	 * These views belong to the inflated list header and footer, so initView looks them up by
	 * hand.
	 */
	private EditText etItemRemark;
	private Button btnItemCheckOk, btnItemCheckCancel;
	private TextView tvRemindContent;
	private ImageView ivDelete;
	private LinearLayout llRemind;
	
	private LinearLayout llFollow;
	private TextView tvFollowPoint;
	private TextView tvFollowPointTitle;
	private TextView tvFollowPointContent;
	private TextView  tvFollowPointUser;
	private TextView tvFollowPointTime;
	
	View footer;
	View header;
	/**
	 * Item definitions from intent key "DATA1"; the empty list is replaced in getIntentData.
	 */
	private ArrayList<TaskInfoEntity.ResultEntity.CheckPointListEntity.CheckItemListEntity> items = new ArrayList<TaskInfoEntity.ResultEntity.CheckPointListEntity.CheckItemListEntity>();
	/**
	 * One submission entry per item, in item order; this class sets only ids and descriptions,
	 * hands the list to CheckItemListAdapter, and reads each entry's state on confirm.
	 */
	private List<SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity> checkItemList ;
	/**
	 * The point returned to the caller on confirm.
	 */
	private SubmitTaskEntity.CheckPointListEntity checkPointListEntity;
	/**
	 * The earlier submission for this point, if submitTaskEntity holds one.
	 */
	private SubmitTaskEntity.CheckPointListEntity recordPoint;
	private String checkPointId;
	protected String pointTitle;
	private String token;
	private String taskLogId;
	private String taskId;
	/**
	 * Id of the reminder shown in the header, used by deleteRemind; set to "" when the server
	 * reports no reminders.
	 */
	private String remindId;
	private SubmitTaskEntity submitTaskEntity;
	private SharedPreferences user;
	public CheckItemListAdapter listAdapter;
	/**
	 * Starts empty so the index checks in initView treat every item as unrecorded when no earlier
	 * submission matches.
	 */
	private List<SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity> recordCheckItemList = new ArrayList<SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity>();
	private SharedPreferences spSubmitData;
	/**
	 * Row models shown by the adapter; initFollowData attaches follow-up entries to them.
	 */
	ArrayList<CheckItemEntity> lines = new ArrayList<CheckItemEntity>();
	private ImageView ivCapture;
	private ImageView ivCancel;
	TextView tvItemTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_item);
		// Binding must come before initTitle and initView, which use the bound views.
		ButterKnife.bind(this);
		
		// Intent data is read before initData, which builds imageDir from taskLogId; in the other
		// order the path would contain "null".
		getIntentData();// Intent传递的数据
		initData();// 初始化数据
		initTitle();// 初始化标题
		initView();// 初始化视图
	}
	

	/**
	 * Without a network it returns silently, leaving the reminder views unchanged.
	 */
	private void setRemind() {
		if (!CommonUtils.isNetAvailable(this)) {
			return;
		} else {
			// The tag is the class simple name, which is the same tag onDestroy cancels.
			clientRequest.getRemindList(token, taskId, checkPointId,
					new Response.Listener<RemindListEntity>() {

						@Override
						public void onResponse(RemindListEntity response) {
							if (response != null
									&& response.getErrorCode() == 0
									&& response.getResult() != null
									&& response.getResult().size() > 0) {
								// A non-empty list is filtered by point and time in
								// fillRemindView.
								fillRemindView(response);
							} else if (response != null
									&& response.getErrorCode() == 0
									&& response.getResult() != null
									&& response.getResult().size() == 0) {
								// An empty list from a successful reply hides the notify icon and
								// the reminder row and clears remindId; a nonzero error code
								// changes nothing.
								ivTitleNotifyMessage.setVisibility(View.GONE);
								llRemind.setVisibility(View.GONE);
								remindId = "";
							}
						}

					}, new Response.ErrorListener() {

						// Failures are ignored, so the reminder views keep their earlier state.
						@Override
						public void onErrorResponse(VolleyError error) {

						}

					}, CheckItemActivity.class.getSimpleName());
		}
	}

	private void fillRemindView(RemindListEntity response) {
		// The notify icon is shown for any non-empty list, even when no reminder below qualifies.
		ivTitleNotifyMessage.setVisibility(View.VISIBLE);
		boolean haveRemind = false;
		List<RemindListEntity.ResultEntity> reminds = response.getResult();
		for (RemindListEntity.ResultEntity remind : reminds) {
			// Reminders for other points are skipped.
			if (!remind.getCheckPointId().equals(checkPointId)) {
				continue;
			}
			
			String remindTime = remind.getRemindTime();
			// remindTime is in seconds, so the clock is divided by 1000: with now at 1500 s, a
			// reminder at "2000" is skipped and one at "1000" is shown.
			if(Long.valueOf(remindTime)>System.currentTimeMillis()/1000) {
				continue ;
			}
			
			tvRemindContent.setText(remind.getContent());
			llRemind.setVisibility(View.VISIBLE);
			// Only the first qualifying reminder is shown and kept for deletion.
			remindId = remind.getRemindId();
			haveRemind = true;
			break;
		}
		// If none qualifies, the row is hidden and remindId keeps its previous value.
		if (!haveRemind) {			
			llRemind.setVisibility(View.GONE);
		}
	}

	private void initData() {
		// The token comes from the "user" preferences, with a fixed default string when none is
		// stored.
		user = getSharedPreferences("user", MODE_PRIVATE);
		token = user.getString("token", "TOKEN_PLACEHOLDER");
		checkPointListEntity = new SubmitTaskEntity.CheckPointListEntity();
		checkItemList = new ArrayList<SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity>();
		imageDir = ALBUM_PATH + taskLogId + "/";
	}

	private void getIntentData() {
		// Extras are read by key: "DATA1" items, "DATA2" title, "DATA3" point id, "DATA4" run id,
		// "DATA5" task id, "DATA6" earlier submission.
		Bundle bundle = getIntent().getExtras();
		items = bundle
				.getParcelableArrayList("DATA1");
		pointTitle = bundle.getString("DATA2");
		checkPointId = bundle.getString("DATA3");
		taskLogId = bundle.getString("DATA4");
		taskId = bundle.getString("DATA5");
		submitTaskEntity = bundle.getParcelable("DATA6");
	}

	private void initView() {
		// Header and footer are inflated without a parent and are attached to the list only when
		// there are items.
		header = LayoutInflater.from(this).inflate(R.layout.header_check_item,
				null);
		footer = LayoutInflater.from(this).inflate(R.layout.footer_check_item,
				null);
		llRemind = (LinearLayout) header.findViewById(R.id.ll_remind);
		tvRemindContent = (TextView) header.findViewById(R.id.tv_remind_content);
		ivDelete = (ImageView) header.findViewById(R.id.iv_delete);
		tvItemTitle = (TextView) header.findViewById(R.id.tv_item_title);
		ivCancel = (ImageView) footer.findViewById(R.id.iv_cancel);
		ivCapture = (ImageView) footer.findViewById(R.id.iv_capture);
		btnItemCheckOk = (Button) footer.findViewById(R.id.btn_item_check_ok);
		btnItemCheckCancel = (Button) footer.findViewById(R.id.btn_item_check_cancel);
		etItemRemark = (EditText) footer.findViewById(R.id.et_item_remark);
		
		tvFollowPointTitle = (TextView) footer.findViewById(R.id.tv_follow_point_title);
		tvFollowPoint = (TextView) footer.findViewById(R.id.tv_follow_point);
		tvFollowPointContent = (TextView) footer.findViewById(R.id.tv_follow_point_content);
		tvFollowPointUser = (TextView) footer.findViewById(R.id.tv_follow_point_user);
		tvFollowPointTime = (TextView) footer.findViewById(R.id.tv_follow_point_time);
		llFollow = (LinearLayout) footer.findViewById(R.id.ll_follow);
		
		tvFollowPoint.setOnClickListener(this);
		llFollow.setOnClickListener(this);
		
		// The follow-up heading is the point title followed by the followup string.
		tvFollowPointTitle.setText(pointTitle+getString(R.string.followup));
		// The first earlier point with the same id supplies the remark text and the recorded
		// items.
		if (submitTaskEntity != null) {
			List<SubmitTaskEntity.CheckPointListEntity> points = submitTaskEntity
					.getCheckPointList();
			for (SubmitTaskEntity.CheckPointListEntity entity : points) {
				if (entity.getCheckPointId().equals(checkPointId)) {
					etItemRemark.setText(entity.getDescription());
					recordPoint = entity;
					recordCheckItemList = recordPoint.getCheckItemList();
					break;
				}
			}
		}

		if (items != null && items.size() > 0) {

			// Recorded entries are matched by position, not id: with 3 items and 2 recorded
			// entries, items 0 and 1 take recorded descriptions (empty becomes "") and item 2 gets
			// "".
			for (int i = 0; i < items.size(); i++) {
				SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity myEntity = new SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity();
				myEntity.setCheckItemId(items.get(i).getCheckItemId());
				if (recordCheckItemList.size() - 1 >= i) {
					if (!TextUtils.isEmpty(recordCheckItemList.get(i).getDescription())) {
						myEntity.setDescription(recordCheckItemList.get(i).getDescription());
					} else {
						myEntity.setDescription("");
					}
				} else {
					myEntity.setDescription("");
				}
				checkItemList.add(myEntity);
			}

			// Row models use the same positional match; a recorded state of "01" marks the row as
			// not passed, and a non-empty recorded description becomes its text.
			for (int i = 0; i < items.size(); i++) {
				CheckItemEntity line = new CheckItemEntity();
				line.setNum(i);
				line.setName(items.get(i).getName());
				if (recordCheckItemList.size() - 1 >= i) {
					if (recordCheckItemList.get(i).getState()
							.equals("01")) {
						line.setCheckNotPass(true);
					}
					if (!TextUtils.isEmpty(recordCheckItemList.get(i).getDescription())) {
						line.setText(recordCheckItemList.get(i).getDescription());
					}
				}
				line.setCheckItemId(items.get(i).getCheckItemId());
				lines.add(line);
			}

			// Header and footer are added before setAdapter, which ListView required before
			// Android 4.4.
			lvCheckItems.addHeaderView(header);
			lvCheckItems.addFooterView(footer);
			listAdapter = new CheckItemListAdapter(this, lines, checkItemList,
					taskId, checkPointId);
			lvCheckItems.setAdapter(listAdapter);
		}
		
		
		tvItemTitle.setText(pointTitle);
		ivCapture.setOnClickListener(this);
		ivCancel.setOnClickListener(this);
		btnItemCheckOk.setOnClickListener(this);
		btnItemCheckCancel.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		// The point's own file, as saveImageFile writes it, is restored whatever else the run's
		// folder holds.
		File file = new File(ALBUM_PATH + taskLogId + "/" + checkPointId + ".jpg");
		// If the file cannot be decoded, getSmallBitmap's null leaves the camera icon in place.
		if (file.exists()) {
			Bitmap bitmap = BitmapUtil.getSmallBitmap(file.getPath(), SCALE);
			if (bitmap != null) {
				ivCapture.setImageBitmap(bitmap);
				ivCancel.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initTitle() {
		tvTitle.setText(R.string.title_tasking);
		ivLeft.setOnClickListener(this);
		ivRight.setOnClickListener(this);
		ivRight.setImageResource(R.drawable.icon_remind);
		// The right icon gets the remind image but starts hidden.
		ivRight.setVisibility(View.GONE);
	}

	private void deleteRemind() {
		if (!CommonUtils.isNetAvailable(this)) {
			// Offline, a toast is shown and no request is sent.
			toast(R.string.network_error);
		} else {
			clientRequest.deleteRemind(token, remindId,
					new Response.Listener<ResponseEntity>() {
						@Override
						public void onResponse(ResponseEntity response) {
							// On success remindId is cleared and setRemind reloads, so the header
							// shows the next due reminder or hides.
							if (response.getErrorCode() == 0) {
								remindId = "";
								toast(getString(R.string.delete_remind_success));
								setRemind();
							} else {
								toast(response.getErrorMessage());
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							toast(getString(R.string.error_delete_remind));

						}
					}, CheckItemActivity.class.getSimpleName());
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_capture:
			captureDialog();
			break;
		case R.id.iv_cancel:
			// Removes this point's saved photo and restores the camera placeholder.
			File file = new File(ALBUM_PATH + taskLogId +"/"+checkPointId+".jpg");
			if(file.exists()) {
				boolean delete = file.delete();
				AprilLog.i("delete = " + delete);			
			}
			ivCapture.setImageResource(R.drawable.camera);
			ivCancel.setVisibility(View.GONE);			
			break;
		case R.id.iv_delete:
			deleteRemind();
			break;
		case R.id.btn_item_check_ok:
			boolean isAbnormal = false;
			boolean haveNotChecked = false;
			// The loop stops at the first entry with no state, and any "01" sets isAbnormal: with
			// states "01" and "", a toast appears and the screen stays open; with states "01" and
			// any other non-empty value, the point state becomes 2, and with no "01" it becomes 1.
			for (SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity entity : checkItemList) {
				if (TextUtils.isEmpty(entity.getState())) {
					haveNotChecked = true;
					break;
				} else if (entity.getState()
						.equals("01")) {
					isAbnormal = true;
				}
			}
			if (haveNotChecked) {
				toast(getString(R.string.notice_item_empty));
				return;
			}

			if (isAbnormal) {
				// 包含异常
				checkPointListEntity
						.setState(2);
			} else {
				// 不包含异常
				checkPointListEntity
						.setState(1);
			}

			checkPointListEntity.setCheckPointId(checkPointId);
			// Inspection time is stored as whole seconds in a string.
			String inspectTime = String.valueOf(System.currentTimeMillis()/1000);
			checkPointListEntity.setInspectTime(inspectTime);
			String description = etItemRemark.getText().toString().trim();
			checkPointListEntity.setDescription(description);
			checkPointListEntity.setCheckItemList(checkItemList);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The caller reads the finished point from "DATA1".
			bundle.putParcelable("DATA1", checkPointListEntity);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_item_check_cancel:

			// Cancel, the left title icon and the back key all return RESULT_CANCELED without
			// data.
			Intent intent_cancel = new Intent();
			setResult(Activity.RESULT_CANCELED, intent_cancel);
			finish();
			break;
			
		case R.id.tv_follow_point:
			toPointFollow();
			break;
			
		case R.id.ll_follow:
			toPointFollow();
			break;
			
		case R.id.ivLeft:
			Intent intent_back = new Intent();
			setResult(Activity.RESULT_CANCELED, intent_back);
			finish();
			break;

		case R.id.ivRight:
			// Opens the reminder list for this task and point.
			Intent remindIntent = new Intent(this, RemindListActivity.class);
			remindIntent.putExtra("DATA1", taskId);
			remindIntent.putExtra("DATA2", checkPointId);
			startActivity(remindIntent);
			break;
		default:
			break;
		}

	}

	private void toPointFollow() {
		// Passes task id, point id and "CheckPoint" under "DATA4"; "DATA3" is not set.
		Intent intent = new Intent(this,FollowupListActivity.class);
		intent.putExtra("DATA1", taskId);
		intent.putExtra("DATA2", checkPointId);
		intent.putExtra("DATA4", "CheckPoint");
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			 Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When the camera returns anything other than RESULT_OK, its unused output file is
		// removed; a cancelled album pick leaves the saved image alone.
		if (Activity.RESULT_OK != resultCode) { // 此处的 RESULT_OK 是系统自定义得一个常量
			if (requestCode == IMAGE_CAPTURE && imageFile != null) {
				File file = new File(imageFile.getPath());
				if (file.exists()) {
					file.delete();
				}
			}
			return;
		}
		
		
		// 处理结果
		if (requestCode == CHOOSE_PICTURE) {
			processImagePick(data);
		} else if (requestCode == IMAGE_CAPTURE) {
			processCaptureImage();
		} else {
			// Any other request code removes the file imageFile points at.
			File file = new File(imageFile.getPath());
			if (file.exists()) {
				file.delete();
			}
		}
	}

	private void processImagePick(Intent data) {
		ContentResolver resolver = getContentResolver();
		// The album bitmap is loaded at full size and then halved in each dimension, so 4000x3000
		// becomes 2000x1500.
		Uri originalUri = data.getData(); // 获得图片的uri
		try {
			Bitmap photo = MediaStore.Images.Media
					.getBitmap(resolver, originalUri);
			photo = BitmapUtil.zoomBitmap(photo, photo.getWidth() / 2,
					photo.getHeight() / 2);
			if (photo != null) {
				// The preview is set before saving, so an IOException from saveImageFile is only
				// printed while the preview stays.
				ivCapture.setImageBitmap(photo);
				ivCancel.setVisibility(View.VISIBLE);
				
				// Saving under checkPointId.jpg replaces any earlier photo for this point.
				mFileName = checkPointId + ".jpg";
				saveImageFile(photo, mFileName);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void processCaptureImage() {
		// If the capture cannot be decoded, the camera output stays on disk and the preview is
		// unchanged.
		Bitmap bitmap = BitmapUtil.getSmallBitmap(imageFile.getPath(), SCALE);
		if (bitmap != null) {
			ivCapture.setImageBitmap(bitmap);
			ivCancel.setVisibility(View.VISIBLE);

			mFileName = checkPointId + ".jpg";
			try {
				// The camera output's path is taken before saving, because saveImageFile repoints
				// imageFile at the saved copy; the output is deleted only once the copy is saved.
				File file = new File(imageFile.getPath());
				saveImageFile(bitmap, mFileName);
				if (file.exists()) {
					file.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * 调用拍照的对话框
	 */
	private void captureDialog() {

		// The item index decides the source: 0 starts the camera, 1 opens the album picker.
		final String strings[] = { "拍照", "从相册选取" };
		AlertDialog alertDialog = new AlertDialog.Builder(this).setItems(
				strings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AprilLog.i(which + ":" + strings[which]);
						switch (which) {
						case 0:
							// imageFile keeps this path so onActivityResult can read the capture
							// or delete it on cancel.
							imageFile = FileUtil.createImageFile(); // 给拍照获得得图片起一个名字
							Uri outputFileUri = Uri.fromFile(imageFile);
							Intent captureIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE); // 创建要开启的应用的动作

							// With EXTRA_OUTPUT, the camera writes the full image to that file
							// instead of returning a thumbnail.
							captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									outputFileUri);
							startActivityForResult(captureIntent, IMAGE_CAPTURE); // 开启
							break;
						case 1:
							Intent openAlbumIntent = new Intent(
									Intent.ACTION_PICK);
							openAlbumIntent.setType("image/*");
							startActivityForResult(openAlbumIntent,
									CHOOSE_PICTURE);
							break;
						default:
							break;
						}

					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 保存图片
	 * 
	 * @param bm
	 * @param fileName
	 * @throws IOException
	 */
	public void saveImageFile(Bitmap bm, String fileName) throws IOException {

		// The run folder is created on demand; writing the same name again overwrites the file.
		File dirFile = new File(imageDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		File myCaptureFile = new File(imageDir + fileName);
		// imageFile is repointed before the stream opens, which processCaptureImage relies on by
		// copying the old path first.
		imageFile = myCaptureFile;
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		try {
			// JPEG at quality 60; the finally block closes the stream even if compress or flush
			// throws.
			bm.compress(Bitmap.CompressFormat.JPEG, 60, bos);
			bos.flush();
		} finally {
			bos.close();
		}

		AprilLog.i("imageFile:" + imageFile.getPath());
	}

	/**
	 * 返回到点检页面
	 */
	@Override
	public void onBackPressed() {
		// 按返回键点检内容没有任何改变
		Intent intent_cancel = new Intent();
		setResult(Activity.RESULT_CANCELED, intent_cancel);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume shows current reminders and follow-ups after returning from
		// their list screens.
		setRemind();
		
		// This request is sent without a network check, and its failures are ignored.
		clientRequest.getFollowUpPoint(token, taskId,checkPointId, new Response.Listener<FollowPointEntity>() {

			@Override
			public void onResponse(FollowPointEntity response) {
				initFollowData(response);
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, CheckItemActivity.class.getSimpleName());

	}

	private void initFollowData(FollowPointEntity response) {
		if(response!=null&&response.getErrorCode()==0&&response.getResult()!=null) {
			
			// Empty follow-up content leaves the follow-up row as it was.
			if(!TextUtils.isEmpty(response.getResult().getContent())) {
				llFollow.setVisibility(View.VISIBLE);
				tvFollowPointContent.setText(response.getResult().getContent());
				tvFollowPointUser.setText(response.getResult().getCreatUser());
				String strTime = response.getResult().getCreatTime();				
				// creatTime is in seconds and is multiplied to milliseconds for formatting: "60"
				// becomes 60000.
				String date = CommonUtils.getMMDDHM(Long.parseLong(strTime)*1000);
				tvFollowPointTime.setText(date);
				
				BadgeView badgeView = new BadgeView(this);
				int count = response.getResult().getCount();
				// A count of zero sets no number on the badge.
				if(count!=0) {
					badgeView.setBadgeCount(count);
				}
				badgeView.setTargetView(tvFollowPoint);
			}
			
			List<FollowPointEntity.ResultEntity.CheckItemListEntity > entities = response.getResult().getCheckItemList();
			if(entities!=null&&entities.size()>0) {
				// Each row takes the first follow-up entry with its checkItemId; rows without a
				// match keep any entry set earlier.
				for (CheckItemEntity line : lines) {
					for (FollowPointEntity.ResultEntity.CheckItemListEntity entity:entities) {
						if(entity.getCheckItemId().equals(line.getCheckItemId())){
							line.setEntity(entity);
							break ;
						}
					}
				}
				
				listAdapter.notifyDataSetChanged();
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding nulls the bound view fields, and cancelling the tag drops the requests this
		// class queued under it.
		ButterKnife.unbind(this);
		clientRequest.cancelAllRequests(CheckItemActivity.class.getSimpleName());
	}

	

}

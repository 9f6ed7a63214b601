/*
 * Builds each patrol API call and sends it through one shared Volley request queue. A holder class
 * creates the single instance lazily, and getInstance stores the application context first because
 * the constructor builds the queue from it. Each API method assembles a CustomRequest with the
 * builder: URL, form parameters or a Gson-made JSON string, an optional response class and the
 * caller's listeners. It then hands the request to the tagged addRequest, which applies a
 * 10-second retry policy and enqueues it. Results come back only through the listeners, and the
 * tag lets callers cancel their pending calls with cancelAllRequests.
 */
package com.drarotia.patrol.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.drarotia.patrol.model.FollowPointEntity;
import com.drarotia.patrol.model.FollowUpInfoEntity;
import com.drarotia.patrol.model.FollowUpListEntity;
import com.drarotia.patrol.model.HistoryInfoEntity;
import com.drarotia.patrol.model.HistoryListEntity;
import com.drarotia.patrol.model.MsgInfoEntity;
import com.drarotia.patrol.model.MsgListEntity;
import com.drarotia.patrol.model.RemindListEntity;
import com.drarotia.patrol.model.ResponseEntity;
import com.drarotia.patrol.model.TaskInfoEntity;
import com.drarotia.patrol.model.TaskListEntity;
import com.drarotia.patrol.model.UserInfoEntity;
import com.drarotia.patrol.model.request.SubmitRemindEntity;
import com.drarotia.patrol.model.request.SubmitTaskEntity;
import com.drarotia.patrol.model.request.SubmitTimeEntity;
import com.drarotia.patrol.utils.Md5Util;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class HttpClientRequest {

	/**
	 * Initial timeout in milliseconds (10 000) for the retry policy that the tagged addRequest
	 * sets.
	 */
	private static final int CONNECT_TIME_OUT = 10 * 1000;

	/**
	 * Created once in the constructor. It is public, so callers may reach it directly, and
	 * getRequestQueue creates it again if it is ever null.
	 */
	public RequestQueue mRequestQueue;

	/**
	 * Static because the constructor runs during the holder's class initialisation and has no
	 * parameter to receive a context. Each getInstance call overwrites it with the application
	 * context, which outlives any single activity.
	 */
	private static Context mContext;

	/**
	 * Private, so the only instance is the one ClientHolder creates.
	 */
	private HttpClientRequest() {
		mRequestQueue = getRequestQueue();
	}

	private static class ClientHolder {
		/**
		 * The JVM initialises this class on first access, which happens inside getInstance, giving
		 * lazy, thread-safe creation without explicit locking.
		 */
		private static final HttpClientRequest CLIENT_REQUEST = new HttpClientRequest();
	}

	public static HttpClientRequest getInstance(Context context) {
		// Must run before ClientHolder is touched on the next line, because the first access
		// builds the instance and its constructor reads mContext to create the queue. Later calls
		// only replace the stored context, since the queue already exists.
		mContext = context.getApplicationContext();
		return ClientHolder.CLIENT_REQUEST;
	}

	/**
	 * Cancels every queued or running request whose tag equals the given string; Volley does not
	 * deliver responses for cancelled requests.
	 */
	public void cancelAllRequests(String tag) {
		if (getRequestQueue() != null) {
			getRequestQueue().cancelAll(tag);
		}
	}

	public RequestQueue getRequestQueue() {

		// Lazily creates the queue with OkHttpStack as its HTTP stack; Volley.newRequestQueue also
		// starts the queue's worker threads.
		if (mRequestQueue == null) {

			mRequestQueue = Volley.newRequestQueue(
					mContext.getApplicationContext(), new OkHttpStack());
		}
		return mRequestQueue;
	}

	/**
	 * Enqueues the request with whatever tag and retry policy it already carries; no timeout is
	 * applied here.
	 */
	public <T> void addRequest(Request<T> request) {
		getRequestQueue().add(request);
	}

	public <T> void addRequest(Request<T> request, String tag) {
		request.setTag(tag);
		// The first attempt times out after 10 s. With Volley's default of one retry and a backoff
		// multiplier of 1, the retry gets 10 000 + 10 000 × 1 = 20 000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(CONNECT_TIME_OUT,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue().add(request);
	}

	public void getDemoData(String param1, String param2,
			Response.Listener successListener,
			Response.ErrorListener errorListener, String tag) {
		Map<String, String> params = new HashMap<>();
		params.put("param1", param1);
		params.put("param2", param2);
		// Demonstration call: a POST with two form parameters to an empty URL, with no response
		// class set.
		CustomRequest request = new CustomRequest.RequestBuilder().post()
				.url("").addParams("param1", param1)
				.addParams("param2", param2).successListener(successListener)
				.errorListener(errorListener).build();
		addRequest(request, tag);
	}

	/***************************************以上为demo,供参考***************************************************/

	/**
	 * 登录
	 *
	 * @param userName
	 * @param password
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void Login(String userName, String password,
			Response.Listener successListener,
			Response.ErrorListener errorListener, String tag) {
		// The password goes through Md5Util.getStringMD5, and that result, not the raw password,
		// is sent as the password parameter.
		String ciphertext = Md5Util.getStringMD5(password);
		// No post() call, so the builder's default method applies; UserInfoEntity is passed as the
		// response class.
		CustomRequest request = new CustomRequest.RequestBuilder()
				.url("http://patrol.example/api/user/Login")
				.clazz(UserInfoEntity.class).addParams("user", userName)
				.addParams("password", ciphertext)
				.successListener(successListener).errorListener(errorListener)
				.JSON().build();
		addRequest(request, tag);
	}

	/**
	 * 修改密码
	 * 
	 * @param token
	 * @param newPassword
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void AlterPsw(String token, String newPassword,
                         Response.Listener successListener,
                         Response.ErrorListener errorListener, String tag) {
		// Same conversion as Login: the new password is sent under the key code as the output of
		// Md5Util.getStringMD5.
		String ciphertext = Md5Util.getStringMD5(newPassword);
		CustomRequest request = new CustomRequest.RequestBuilder()
				.url("http://patrol.example/api/user/Change")
				.addParams("token", token)
				.addParams("code", ciphertext)
				.clazz(ResponseEntity.class).successListener(successListener)
				.errorListener(errorListener).JSON().build();
		addRequest(request, tag);
	}

	/***************************************工单列表***************************************************/

	/**
	 * 获取工单列表
	 * 
	 * @param token
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void getTaskList(String token,
			Response.Listener successListener,
			Response.ErrorListener errorListener, String tag) {
		// Only the token is sent; TaskListEntity is the response class given to the builder.
		CustomRequest request = new CustomRequest.RequestBuilder()
				.url("http://patrol.example/api/task/GetList").addParams("token", token)
				.clazz(TaskListEntity.class).successListener(successListener)
				.errorListener(errorListener).JSON().build();
		addRequest(request, tag);
	}

	/***************************************巡检任务***************************************************/

	/**
	 * 获取工单信息
	 * 
	 * @param token
	 * @param taskId
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void getTaskInfo(String token, String taskId,
			Response.Listener successListener,
			Response.ErrorListener errorListener, String tag) {
		// Same shape as getTaskList, plus the taskId parameter, with TaskInfoEntity as the
		// response class.
		CustomRequest request = new CustomRequest.RequestBuilder()
				.url("http://patrol.example/api/task/GetInfo").addParams("token", token)
				.addParams("taskId", taskId).clazz(TaskInfoEntity.class)
				.successListener(successListener).errorListener(errorListener)
				.JSON().build();
		addRequest(request, tag);
	}

	/**
	 * 提交工单信息
	 * 
	 * @param taskEntity
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void submitTask(SubmitTaskEntity taskEntity,
			Response.Listener successListener,
			Response.ErrorListener errorListener, String tag) {
		Gson gson = new Gson();
		// The whole entity, token included, becomes one JSON string. The SubmitTaskEntity field
		// names become the keys, and Gson leaves out null fields by default.
		String json = gson.toJson(taskEntity);
		// Sent as a POST through JSONString instead of form parameters, and no response class is
		// set, unlike submitRemind.
		CustomRequest request = new CustomRequest.RequestBuilder().post()
				.url("http://patrol.example/api/task/Updata").successListener(successListener)
				.errorListener(errorListener).JSONString(json).build();
		addRequest(request, tag);
	}

	/**
	 * 提交巡检点停留时间
	 * @param timeEntity
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void submitTaskTime(SubmitTimeEntity timeEntity,
			Response.Listener successListener,
			Response.ErrorListener errorListener, String tag) {
		Gson gson = new Gson();
		// Gson turns the four fields of SubmitTimeEntity into the JSON body; no response class is
		// set.
		String json = gson.toJson(timeEntity);
		CustomRequest request = new CustomRequest.RequestBuilder().post()
				.url("http://patrol.example/api/task/CPTime").successListener(successListener)
				.errorListener(errorListener).JSONString(json).build();
		addRequest(request, tag);
	}

	/***************************************巡检记录***************************************************/

	/**
	 * 获取巡检记录列表
	 * 
	 * @param token
	 * @param taskId
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void getHistoryList(String token, String taskId,
			Response.Listener successListener,
			Response.ErrorListener errorListener, String tag) {
		// Lists a task's patrol records by token and taskId; HistoryListEntity is the response
		// class.
		CustomRequest request = new CustomRequest.RequestBuilder()
				.url("http://patrol.example/api/task/GetHistoryList")
				.addParams("token", token)
				.addParams("taskId", taskId).clazz(HistoryListEntity.class)
				.successListener(successListener).errorListener(errorListener)
				.JSON().build();
		addRequest(request, tag);
	}

	/**
	 * 获取巡检记录信息
	 * 
	 * @param token
	 * @param taskLogId
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void getHistoryInfo(String token, String taskLogId,
			Response.Listener successListener,
			Response.ErrorListener errorListener, String tag) {
		// Fetches one record by taskLogId, the same id that submitTask and submitTaskTime carry.
		CustomRequest request = new CustomRequest.RequestBuilder()
				.url("http://patrol.example/api/task/GetHistoryInfo")
				.addParams("token", token)
				.addParams("taskLogId", taskLogId).clazz(HistoryInfoEntity.class)
				.successListener(successListener).errorListener(errorListener)
				.JSON().build();
		addRequest(request, tag);
	}

	/*************************************消息中心*******************************************************/

	/**
	 * 获取消息列表
	 * 
	 * @param token
	 * @param page
	 * @param limit
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void getMsgList(String token, int page, int limit,
			Response.Listener successListener,
			Response.ErrorListener errorListener, String tag) {
		// page and limit are ints turned into strings with String.valueOf for addParams; for
		// example, page 2 and limit 20 go out as "2" and "20".
		CustomRequest request = new CustomRequest.RequestBuilder()
				.url("http://patrol.example/api/notice/GetList")
				.addParams("token", token)
				.addParams("page", String.valueOf(page))
				.addParams("limit", String.valueOf(limit))
				.clazz(MsgListEntity.class).successListener(successListener)
				.errorListener(errorListener).JSON().build();
		addRequest(request, tag);
	}

	/**
	 * 获取消息详情
	 * 
	 * @param token
	 * @param msgId
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void getMsgInfo(String token, String msgId,
			Response.Listener successListener,
			Response.ErrorListener errorListener, String tag) {
		CustomRequest request = new CustomRequest.RequestBuilder()
				.url("http://patrol.example/api/notice/GetInfo")
				.addParams("token", token)
				.addParams("noticeId", msgId).clazz(MsgInfoEntity.class)
				.successListener(successListener).errorListener(errorListener)
				.JSON().build();
		addRequest(request, tag);
	}

	/**
	 * 检查是否有新消息
	 * 
	 * @param token
	 * @param time
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void checkNewMsg(String token, String time,
			Response.Listener successListener,
			Response.ErrorListener errorListener, String tag) {
		// Sends the token and a time string; unlike the other notice calls, no response class is
		// set.
		CustomRequest request = new CustomRequest.RequestBuilder()
				.url("http://patrol.example/api/notice/CheckNew")
				.addParams("token", token).addParams("time", time)
				.successListener(successListener).errorListener(errorListener)
				.JSON().build();
		addRequest(request, tag);
	}

	/**********************************************备忘提醒*******************************************/

	/**
	 * 获取备忘列表
	 * 
	 * @param token
	 * @param taskId
	 * @param checkPointId
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void getRemindList(String token, String taskId, String checkPointId,
			Response.Listener successListener,
			Response.ErrorListener errorListener, String tag) {
		// The RemindListEntity used here is the model class from com.drarotia.patrol.model, not
		// the nested class of SubmitRemindEntity that shares its simple name.
		CustomRequest request = new CustomRequest.RequestBuilder()
				.url("http://patrol.example/api/remind/GetList")
				.addParams("token", token)
				.addParams("taskId", taskId).addParams("checkPointId", checkPointId)
				.clazz(RemindListEntity.class).successListener(successListener)
				.errorListener(errorListener).JSON().build();
		addRequest(request, tag);
	}

	/**
	 * 提交备忘及提醒
	 * 
	 * @param remindEntity
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void submitRemind(SubmitRemindEntity remindEntity,
			Response.Listener successListener,
			Response.ErrorListener errorListener, String tag) {
		Gson gson = new Gson();
		// Serialized the same way as submitTask, but this call names ResponseEntity as the
		// response class.
		String json = gson.toJson(remindEntity);
		CustomRequest request = new CustomRequest.RequestBuilder().post()
				.url("http://patrol.example/api/remind/Updata")
				.clazz(ResponseEntity.class).successListener(successListener)
				.errorListener(errorListener).JSONString(json).build();
		addRequest(request, tag);
	}

	/**
	 * 删除备忘
	 * 
	 * @param token
	 * @param remindId
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void deleteRemind(String token, String remindId,
			Response.Listener successListener,
			Response.ErrorListener errorListener, String tag) {
		// A POST with form parameters rather than a JSON string, identifying the memo by remindId.
		CustomRequest request = new CustomRequest.RequestBuilder().post()
				.url("http://patrol.example/api/remind/Delete")
				.addParams("token", token)
				.addParams("remindId", remindId).clazz(ResponseEntity.class)
				.successListener(successListener).errorListener(errorListener)
				.JSON().build();
		addRequest(request, tag);
	}

	/**
	 * 获取跟进列表
	 * @param token
	 * @param type
	 * @param taskId
	 * @param checkPointId
	 * @param checkItemId
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void getFollowUpList(String token, String type, String taskId, String checkPointId, String checkItemId,
								Response.Listener successListener,
								Response.ErrorListener errorListener, String tag) {
		// Uses the same type, taskId, checkPointId and checkItemId keys as addFollowUp, so listing
		// and adding follow-ups for one target pass the same values.
		CustomRequest request = new CustomRequest.RequestBuilder()
				.url("http://patrol.example/api/genjin/GetList")
				.addParams("token",token)
				.addParams("type",type)
				.addParams("taskId",taskId)
				.addParams("checkPointId",checkPointId)
				.addParams("checkItemId",checkItemId)
				.clazz(FollowUpListEntity.class)
				.successListener(successListener)
				.errorListener(errorListener)
				.JSON().build();
		addRequest(request, tag);
	}

	/**
	 * 跟进消息详情
	 * @param token
	 * @param followUpId
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void getFollowUpInfo(String token,String followUpId,
								Response.Listener successListener,
								Response.ErrorListener errorListener, String tag) {
		CustomRequest request = new CustomRequest.RequestBuilder()
				.url("http://patrol.example/api/genjin/GetInfo")
				.addParams("token",token)
				.addParams("genjinId",followUpId)
				.clazz(FollowUpInfoEntity.class)
				.successListener(successListener)
				.errorListener(errorListener)
				.JSON().build();
		addRequest(request, tag);
	}

	/**
	 * 到达提醒,获取到达点信息
	 * @param token
	 * @param taskId
	 * @param checkPointId
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void getFollowUpPoint(String token,String taskId,String checkPointId,
								Response.Listener successListener,
								 Response.ErrorListener errorListener, String tag) {
		// Looked up by task and checkpoint rather than by follow-up id; FollowPointEntity is the
		// response class.
		CustomRequest request = new CustomRequest.RequestBuilder()
				.url("http://patrol.example/api/genjin/GetPoint")
				.addParams("token",token)
				.addParams("taskId",taskId)
				.addParams("checkPointId",checkPointId)
				.clazz(FollowPointEntity.class)
				.successListener(successListener)
				.errorListener(errorListener)
				.JSON().build();
		addRequest(request, tag);
	}
	/**
	 * 确认提交跟进状态
	 * @param token
	 * @param followUpId
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void submitFollowupState(String token,String followUpId,
								Response.Listener successListener,
								Response.ErrorListener errorListener, String tag) {
		// Carries only the token and the follow-up id. It does not call post(), unlike addFollowUp
		// and addFollowUpRemark.
		CustomRequest request = new CustomRequest.RequestBuilder()
				.url("http://patrol.example/api/genjin/UpState")
				.addParams("token",token)
				.addParams("genjinId",followUpId)
				.clazz(ResponseEntity.class)
				.successListener(successListener)
				.errorListener(errorListener)
				.JSON().build();
		addRequest(request, tag);
	}

	/**
	 * 添加跟进
	 * @param token
	 * @param type
	 * @param taskId
	 * @param checkPointId
	 * @param checkItemId
	 * @param content
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void addFollowUp(String token, String type, String taskId, String checkPointId, String checkItemId, String content,
								Response.Listener successListener,
								Response.ErrorListener errorListener, String tag) {
		// A POST with six form parameters: the five target keys used by getFollowUpList plus the
		// content text.
		CustomRequest request = new CustomRequest.RequestBuilder().post()
				.url("http://patrol.example/api/genjin/Add")
				.addParams("token",token)
				.addParams("type",type)
				.addParams("taskId",taskId)
				.addParams("checkPointId",checkPointId)
				.addParams("checkItemId",checkItemId)
				.addParams("content",content)
				.clazz(ResponseEntity.class)
				.successListener(successListener)
				.errorListener(errorListener)
				.JSON().build();
		addRequest(request, tag);
	}

	/**
	 * 添加跟进备注
	 * @param token
	 * @param genjinId
	 * @param content
	 * @param successListener
	 * @param errorListener
	 * @param tag
	 */
	public void addFollowUpRemark(String token,String genjinId,String content,
								Response.Listener successListener,
								Response.ErrorListener errorListener, String tag) {
		// genjinId here is the same id that getFollowUpInfo and submitFollowupState send from
		// their followUpId argument.
		CustomRequest request = new CustomRequest.RequestBuilder().post()
				.url("http://patrol.example/api/genjin/AddBeizhu")
				.addParams("token",token)
				.addParams("genjinId",genjinId)
				.addParams("content",content)
				.clazz(ResponseEntity.class)
				.successListener(successListener)
				.errorListener(errorListener)
				.JSON().build();
		addRequest(request, tag);
	}

}

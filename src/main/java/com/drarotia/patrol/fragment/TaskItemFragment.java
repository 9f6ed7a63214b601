/*
 * Shows one task as a pager page: its name, content text and a circular progress button that opens
 * the task detail screen, plus an icon opening the task history. Progress comes from the
 * "submitData" preferences, under a key made of the user token, task id and "progress", stored as
 * a fraction. It is re-read in onResume so changes made on the detail screen appear on return, and
 * the wave animation runs only while the page is visible and resumed.
 */
package com.drarotia.patrol.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarotia.patrol.R;
import com.drarotia.patrol.activities.HistoryListActivity;
import com.drarotia.patrol.activities.TaskInfoActivity;
import com.drarotia.patrol.utils.AprilLog;
import com.drarotia.patrol.view.CircleProgressButton;
import com.drarotia.patrol.view.EllipsizedTextView;

/**
 * 任务列表项
 */
public class TaskItemFragment extends Fragment {

    private SharedPreferences user;
    private String token;
    private String content;
    private String defaultContent = "暂无";
    private String name;
    private String defaultName = "暂无";
    private String taskId;
    private String defaultTaskId;
    private int progress;
    private CircleProgressButton circleButton;
    private int defaultProgress = 0;
    private SharedPreferences spSubmitData;


    /**
     * Empty public constructor; arguments go through the newInstance factories so they are kept
     * when the fragment is recreated.
     */
    public TaskItemFragment() {

    }

    /**
     * Only content is set; name and taskId stay absent, so onCreateView reads them as null.
     */
    public static TaskItemFragment newInstance(String content) {
        TaskItemFragment f = new TaskItemFragment();

        Bundle args = new Bundle();
        args.putString("content", content);
        f.setArguments(args);
        return f;
    }

    public static TaskItemFragment newInstance(String name, String content, String taskId) {
        TaskItemFragment f = new TaskItemFragment();

        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("content", content);
        args.putString("taskId", taskId);
        f.setArguments(args);
        return f;
    }

    /**
     * The progress argument is read in onCreateView but then replaced by the stored value.
     */
    public static TaskItemFragment newInstance(String content, int progress) {
        TaskItemFragment f = new TaskItemFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putInt("progress", progress);
        f.setArguments(args);
        return f;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        user = getActivity().getSharedPreferences("user",
                Context.MODE_PRIVATE);
        // Token from the "user" preferences, prefixed to the progress key so each user keeps
        // separate progress.
        token = user.getString("token", "YOUR_DEFAULT_TOKEN");
        Bundle paramBundle = getArguments();
        // The defaults apply only when there are no arguments at all; with arguments, a missing
        // string key gives null and a missing progress gives 0.
        content = paramBundle != null ? paramBundle
                .getString("content") : defaultContent;
        name = paramBundle != null ? paramBundle
                .getString("name") : defaultName;
        taskId = paramBundle != null ? paramBundle
                .getString("taskId") : defaultTaskId;
        progress = paramBundle != null ? paramBundle
                .getInt("progress") : defaultProgress;

        View view = inflater.inflate(R.layout.fragment_task_item, container, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_task_list_info_title);
        textView.setText(name);
        EllipsizedTextView contentView = (EllipsizedTextView) view.findViewById(R.id.tvContent);
        contentView.setText(content);

        spSubmitData = getActivity().getSharedPreferences("submitData", Context.MODE_PRIVATE);

        // Stored fraction 0.35 gives 35; the default -1 gives -100, which marks a task not yet
        // started. The cast truncates, so 0.999 gives 99.
        progress = (int) (spSubmitData.getFloat(token + taskId + "progress", -1) * 100);
        circleButton = (CircleProgressButton) view.findViewById(R.id.circleButton);
        // Software rendering is forced on API 12 to 18 only.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            circleButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        circleButton.setProgress(progress);
        if (progress == -100) {
            circleButton.setCircleText(getActivity().getString(R.string.start_task));
        } else {
            circleButton.setCircleText(getActivity().getString(R.string.continue_task));
        }
        circleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TaskInfoActivity.class);
                intent.putExtra("DATA1", taskId);
                // First start: storing 0 makes the next onResume show the continue label, and the
                // start time travels as DATA2; later clicks send only the task id.
                if (progress == -100) {
                    //记录时间
                    spSubmitData.edit().putFloat(token + taskId + "progress", 0).apply();
                    long startTime = System.currentTimeMillis();
                    intent.putExtra("DATA2", startTime);
                }
                startActivity(intent);
            }
        });
        ImageView historyView = (ImageView) view.findViewById(R.id.iv_to_history_list);
        historyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The history screen gets the task id as DATA1 and the task name as DATA2.
                Intent intent = new Intent(getActivity(), HistoryListActivity.class);
                intent.putExtra("DATA1", taskId);
                intent.putExtra("DATA2", name);
                startActivity(intent);

            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AprilLog.i("content:"+content);
        //每个页面的状态 如：isVisible=true
        //ViewPager是默认加载前后两个相邻的页面的，所以当你滑动到第二页的时候，第三页也会被加载
        if (circleButton != null){
            circleButton.setWaveRun(isVisibleToUser);
            AprilLog.i( ": setUserVisibleHint:" + isVisibleToUser);
        }
    }

    @Override
    public void onPause() {
        // Stops the wave so a paused page does not keep animating.
        super.onPause();
        AprilLog.i(content+":onPause");
        if(circleButton != null){
            circleButton.setWaveRun(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads progress, since the detail screen may have changed it; relies on spSubmitData
        // and circleButton set in onCreateView, which runs before onResume.
        progress = (int) (spSubmitData.getFloat(token + taskId + "progress", -1) * 100);
        circleButton.setProgress(progress);
        if (progress == -100) {
            circleButton.setCircleText(getActivity().getString(R.string.start_task));
        } else {
            circleButton.setCircleText(getActivity().getString(R.string.continue_task));
        }
        AprilLog.i(content+":onResume " + getUserVisibleHint());
        // The wave restarts only for the page currently shown to the user.
        if(getUserVisibleHint() && circleButton  != null){
            AprilLog.i("circleButton  onResume ");
            circleButton.setWaveRun(true);
        }
    }

}

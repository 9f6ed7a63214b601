/*
 * Runs the settings screen: a switch saved as the isWifi preference, a password change, an About
 * link and logout. onCreate loads the token and the stored switch state from the "user"
 * preferences, then attaches the listeners. The password path goes through showPswDialog, which
 * stores the entered text in newPsw, and then alterPsw sends it with the token. Logout clears
 * those preferences, finishes the activities tracked by ActivityManager and opens LoginActivity.
 */
package com.drarotia.patrol.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarotia.patrol.R;
import com.drarotia.patrol.model.ResponseEntity;
import com.drarotia.patrol.utils.ActivityManager;
import com.drarotia.patrol.utils.CommonUtils;

public class SettingsActivity extends BaseActivity {

    @Bind(R.id.tvTitle) TextView tvTitle;
    @Bind(R.id.ivLeft) ImageView ivLeft;
    @Bind(R.id.ivRight) ImageView ivRight;
    @Bind(R.id.switch_wifi) SwitchCompat switchWifi;
    @Bind(R.id.rl_modify_psw) RelativeLayout rlModifyPsw;
    @Bind(R.id.btn_logout) Button btnLogout;
    @Bind(R.id.rl_about) RelativeLayout rlAbout;

    /**
     * token and user are filled in onCreate, and newPsw carries the dialog input into alterPsw.
     */
    private String token;
    private String newPsw;
    private SharedPreferences user;
    private boolean isWifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        user = getSharedPreferences("user", MODE_PRIVATE);
        token = user.getString("token","GUEST_TOKEN_PLACEHOLDER");
        // Defaults to false when the key has never been written.
        isWifi = user.getBoolean("isWifi",false);
        // The switch is set before its listener is attached, so restoring the saved state does not
        // write it back.
        switchWifi.setChecked(isWifi);
        initTitle();

        switchWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes asynchronously; each toggle stores the new state at once, with no
                // confirm step.
                user.edit().putBoolean("isWifi", isChecked).apply();
            }
        });
        rlModifyPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 游客令牌不能修改密码
                if ("GUEST_TOKEN_PLACEHOLDER".equals(token)) {
                    toast("游客不允许修改密码");
                } else {
                    showPswDialog();
                }
            }
        });
        rlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog();
            }
        });
    }

    /**
     * 修改密码的输入框
     */
    private void showPswDialog() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_dialog_edit,null);
        // Captured by the positive-button callback, which reads the text when that button is
        // pressed.
        final AppCompatEditText editText =
                (AppCompatEditText)view.findViewById(R.id.et_new_password);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("请输入密码")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Input is trimmed first, so a password of only spaces counts as empty and
                        // is rejected with a toast without sending a request.
                        newPsw = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(newPsw)) {
                            toast("密码不能为空");
                        } else {
                            alterPsw();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * 退出登录的提示框
     */
    private void logoutDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("确定退出登录？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the preferences removes every key, so both the stored token and
                        // the isWifi state are lost.
                        user.edit().clear().apply();
                        // Activities tracked by ActivityManager are finished first, and then this
                        // finishing activity starts the login screen.
                        ActivityManager.finishAllActivities();
                        startActivity(new Intent(SettingsActivity.this,LoginActivity.class));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * 修改密码
     */
    private void alterPsw() {
        // Sends newPsw with the current token; without a network only a toast is shown and newPsw
        // stays set.
        if (!CommonUtils.isNetAvailable(this)) {
            toast(R.string.network_error);
        } else {
            showProgress();
            clientRequest.AlterPsw(token, newPsw, new Response.Listener<ResponseEntity>() {
                @Override
                public void onResponse(ResponseEntity response) {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    // Only errorCode 0 counts as success; any other code and any Volley error give
                    // the same failure toast.
                    if (response.getErrorCode() == 0) {
                        toast("密码修改成功");
                    } else {
                        toast("密码修改失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    toast("密码修改失败");
                }
            }, SettingsActivity.class.getSimpleName());
        }
    }

    private void initTitle() {
        tvTitle.setText("设置");
        // INVISIBLE, unlike GONE, keeps the icon's space in the title bar.
        ivRight.setVisibility(View.INVISIBLE);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests tagged with this class's name are cancelled whenever the activity stops, for
        // example when About opens over it, so their callbacks are not delivered afterwards.
        clientRequest.cancelAllRequests(SettingsActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are unbound here, after pending requests were already cancelled in onStop.
        ButterKnife.unbind(this);
    }
}

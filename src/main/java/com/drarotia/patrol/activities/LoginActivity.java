/*
 * Checks that both fields are filled in and sends the credentials. On a zero errorCode it stores
 * the returned token and the whole result as JSON in the private "user" preferences, then opens
 * the task list and closes itself. Any other outcome leaves the user here with a message. The
 * request is tagged with the class name so that onDestroy can cancel it.
 */
package com.drarotia.patrol.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarotia.patrol.R;
import com.drarotia.patrol.model.UserInfoEntity;
import com.google.gson.Gson;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {

    private EditText etUser;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.tvTitle)).setText("登录");
        etUser = (EditText) findViewById(R.id.et_user);
        etPassword = (EditText) findViewById(R.id.et_password);
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String user = etUser.getText().toString().trim();
        // Unlike the user name, the password is not trimmed, so leading or trailing spaces are
        // sent as typed.
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            toast(R.string.error_empty_login);
            return;
        }
        showProgress();
        clientRequest.Login(user, password, new Response.Listener<UserInfoEntity>() {
            @Override
            public void onResponse(UserInfoEntity response) {
                if (progress != null) {
                    progress.dismiss();
                }
                if (response.getErrorCode() == 0) {
                    UserInfoEntity.ResultEntity result = response.getResult();
                    // apply writes to disk asynchronously, but the in-memory preferences are
                    // updated at once, so the next screen in this process already reads the new
                    // token.
                    getSharedPreferences("user", MODE_PRIVATE).edit()
                            .putString("token", result.getToken())
                            .putString("userInfo", new Gson().toJson(result))
                            .apply();
                    startActivity(new Intent(LoginActivity.this, TaskListActivity.class));
                    // Finishing removes login from the back stack, so Back from the task list does
                    // not return here.
                    finish();
                } else {
                    toast(response.getErrorMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progress != null) {
                    progress.dismiss();
                }
                // Transport or HTTP failures show the network message, while a refusal reported in
                // the response body shows the server's own text.
                toast(R.string.network_error);
            }
        }, LoginActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clientRequest.cancelAllRequests(LoginActivity.class.getSimpleName());
    }
}

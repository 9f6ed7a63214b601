/*
 * Takes one piece of text and sends it either as a new follow-up or as a remark on an existing
 * one, depending on the mode read from the launching intent. submit checks the text and the
 * network first, then builds one success listener and one error listener that both modes share.
 * Only an errorCode of 0 sets RESULT_OK and closes the screen. Requests carry the class's simple
 * name as a tag so that onDestroy can cancel them.
 */
package com.drarotia.patrol.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarotia.patrol.R;
import com.drarotia.patrol.model.ResponseEntity;
import com.drarotia.patrol.utils.CommonUtils;

/**
 * "DATA1" 1 adds a follow-up in the scope DATA2..DATA5 (taskId, checkPointId, checkItemId, type)
 * sent by FollowupListActivity; 2 adds a remark to the follow-up DATA6 (FollowupDetailActivity).
 */
public class FollowupAddActivity extends BaseActivity {

    private EditText etContent;
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followup_add);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_followup_add);
        findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ivRight).setVisibility(View.INVISIBLE);
        // Any value other than 2, including a missing extra, which defaults to 1, takes the
        // add-follow-up path in submit.
        mode = getIntent().getIntExtra("DATA1", 1);
        etContent = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimmed before the empty check, so input of only spaces counts as empty and shows the
        // field error instead of being sent.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            etContent.setError(getString(R.string.error_empty_content));
            return;
        }
        // This check comes after validation, so an empty field is flagged even when offline.
        if (!CommonUtils.isNetAvailable(this)) {
            toast(R.string.network_error);
            return;
        }
        showProgress();
        Response.Listener<ResponseEntity> listener = new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                if (progress != null) {
                    progress.dismiss();
                }
                // On a non-zero errorCode the screen stays open with the typed text intact, so the
                // user can retry after reading the server's message.
                if (response.getErrorCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toast(response.getErrorMessage());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progress != null) {
                    progress.dismiss();
                }
                toast(R.string.request_error);
            }
        };
        Intent intent = getIntent();
        if (mode == 2) {
            clientRequest.addFollowUpRemark(token, intent.getStringExtra("DATA6"), content,
                    listener, errorListener, FollowupAddActivity.class.getSimpleName());
        } else {
            // DATA5 is passed first, then DATA2, DATA3 and DATA4; getStringExtra yields null for
            // any extra the caller did not put.
            clientRequest.addFollowUp(token, intent.getStringExtra("DATA5"), intent.getStringExtra("DATA2"),
                    intent.getStringExtra("DATA3"), intent.getStringExtra("DATA4"), content,
                    listener, errorListener, FollowupAddActivity.class.getSimpleName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same tag as submit, so a request from this screen that is still in flight is
        // cancelled.
        clientRequest.cancelAllRequests(FollowupAddActivity.class.getSimpleName());
    }
}

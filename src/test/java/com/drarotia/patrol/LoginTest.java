/*
 * Tests the login screen against the local PatrolServer, using PatrolTestBase's login helper,
 * which types into the two fields and clicks the button. The launcher intent must resolve to
 * LoginActivity and show both inputs and the button. Valid credentials must finish the screen,
 * start TaskListActivity and leave a token and a JSON user record in the "user" preferences. An
 * empty field must be refused locally, while a wrong password must wait for the server's message
 * and store no token.
 */
package com.drarotia.patrol;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.drarotia.patrol.activities.LoginActivity;
import com.drarotia.patrol.activities.TaskListActivity;
import com.drarotia.patrol.model.UserInfoEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends PatrolTestBase {

    @Test
    public void launcherIntentOpensLoginScreen() {
        // The launch intent comes from the manifest's launcher entry, so this checks the manifest
        // rather than only the class.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so the layout is inflated before the views are
        // looked up.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.et_user) instanceof EditText);
        assertTrue(activity.findViewById(R.id.et_password) instanceof EditText);
        assertTrue(activity.findViewById(R.id.btn_login) instanceof Button);
    }

    @Test
    public void loginSavesUserAndOpensTaskList() {
        LoginActivity activity = login("zhangsan", "123456");
        // The login reply arrives from Volley's threads, so finishing is polled; the started
        // intent is only recorded once the reply has been handled.
        waitFor(() -> activity.isFinishing());
        Intent next = nextStarted(activity);
        assertEquals(TaskListActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(userPrefs().getString("token", null));
        // The user is stored as Gson JSON of ResultEntity; with the "" default, fromJson returns
        // null and the name check fails with an exception.
        UserInfoEntity.ResultEntity user = new Gson().fromJson(userPrefs().getString("userInfo", ""),
                UserInfoEntity.ResultEntity.class);
        assertEquals("张三", user.getName());
    }

    @Test
    public void emptyFieldIsRefusedAndWrongPasswordShowsServerMessage() {
        LoginActivity activity = login("zhangsan", "");
        // This is checked without waiting, so the empty-field refusal must be raised inside the
        // click handler, before any request is sent.
        assertEquals(context().getString(R.string.error_empty_login), latestToast());
        assertNull(nextStarted(activity));

        LoginActivity wrong = login("zhangsan", "bad");
        // Unlike the empty-field case, this text comes back in the server's reply, so it is
        // awaited.
        waitFor(() -> "用户名或密码错误".equals(latestToast()));
        assertFalse(wrong.isFinishing());
        assertNull(userPrefs().getString("token", null));
    }
}

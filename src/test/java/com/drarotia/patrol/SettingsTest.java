/*
 * Drives the settings screen under Robolectric: changing the password through a dialog, refusing
 * that to a guest, keeping the Wi-Fi switch in user preferences, opening the about screen, and
 * logging out. Each test stores login state first where it needs one, builds a new
 * SettingsActivity with openSettings, clicks a row, and lets confirm fill in and accept the latest
 * dialog before it asserts.
 */
package com.drarotia.patrol;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.drarotia.patrol.activities.AboutActivity;
import com.drarotia.patrol.activities.LoginActivity;
import com.drarotia.patrol.activities.SettingsActivity;
import com.drarotia.patrol.activities.TaskListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends PatrolTestBase {

    /**
     * setup() runs create, start and resume, so the views can take clicks; each call gives a new
     * instance, which the Wi-Fi test uses to see the stored switch state.
     */
    private static SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Clicks the positive button of the dialog on top, with the given text typed in first. */
    private static void confirm(String typed) {
        // getLatestDialog returns the most recently shown dialog, so this must come right after
        // the click that opened it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Null skips typing, for dialogs such as the logout confirmation that have no password
        // field.
        if (typed != null) {
            ((TextView) dialog.findViewById(R.id.et_new_password)).setText(typed);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper by the click, so the toast or the started
        // activity is there when the caller asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changedPasswordReplacesTheOldOne() {
        loggedIn("lisi", "654321");
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.rl_modify_psw).performClick();
        // Whitespace-only input gets the empty-password toast; the row is clicked again so that a
        // new dialog is on top for the second try.
        confirm("  ");
        assertEquals("密码不能为空", latestToast());
        settings.findViewById(R.id.rl_modify_psw).performClick();
        confirm("abc123");
        // The success toast only follows the change being carried out, so the test waits for it
        // instead of asserting at once.
        waitFor(() -> "密码修改成功".equals(latestToast()));

        // The old password must now be refused, and the login screen stays open.
        LoginActivity old = login("lisi", "654321");
        waitFor(() -> "用户名或密码错误".equals(latestToast()));
        assertFalse(old.isFinishing());
        loggedIn("lisi", "abc123");
    }

    @Test
    public void guestMayNotChangePassword() {
        // No login state is stored here, so the click gets the guest toast.
        openSettings().findViewById(R.id.rl_modify_psw).performClick();
        assertEquals("游客不允许修改密码", latestToast());
    }

    @Test
    public void wifiSwitchIsKeptAndAboutShowsNameAndVersion() {
        SettingsActivity settings = openSettings();
        // One click turns the switch on and stores isWifi as true; a second, freshly built screen
        // must show it checked.
        settings.findViewById(R.id.switch_wifi).performClick();
        assertTrue(userPrefs().getBoolean("isWifi", false));
        assertTrue(((android.widget.CompoundButton) openSettings().findViewById(R.id.switch_wifi)).isChecked());

        settings.findViewById(R.id.rl_about).performClick();
        Intent about = nextStarted(settings);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The about screen is built from the intent the row started, so it gets the same extras.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(context().getString(R.string.app_name), text(activity, R.id.tv_app_name));
        assertEquals("1.0", text(activity, R.id.tv_version));
    }

    @Test
    public void logoutEmptiesUserAndFinishesEveryScreen() {
        loggedIn("zhangsan", "123456");
        // The task list is opened first so that logout can be seen to finish other screens as
        // well.
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.btn_logout).performClick();
        // The logout confirmation has no text field, so nothing is typed.
        confirm(null);
        // Every user preference is removed, not only the login.
        assertTrue(userPrefs().getAll().isEmpty());
        assertTrue(list.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }
}

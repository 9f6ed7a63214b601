/*
 * Tests QR scanning from camera preview to the check screen. CaptureActivity receives preview
 * frames through Robolectric's camera shadow. When a frame decodes, it finishes with RESULT_OK and
 * the text in DATA1. The inherited scan helper feeds that result into TaskInfoActivity, which maps
 * the code's UUID, major and minor to a check point. Malformed or unknown codes only show
 * error_data_scan_code, and one test also loads a saved run whose first point has another major.
 */
package com.drarotia.patrol;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.drarotia.patrol.activities.CaptureActivity;
import com.drarotia.patrol.activities.CheckItemActivity;
import com.drarotia.patrol.activities.TaskInfoActivity;
import com.drarotia.patrol.model.TaskInfoEntity;
import com.drarotia.patrol.network.HttpClientRequest;
import com.drarotia.util.nearbybeacon.BeaconData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanCodeTest extends TaskRunBase {

    /** An NV21 preview frame: the QR code in the Y (luminance) plane, neutral colour after it. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is square, so its side is the smaller frame dimension. For a 640x480 preview,
        // side is 480, and the frame is 640*480*3/2 = 460800 bytes: 307200 luminance bytes and
        // then 153600 chroma bytes.
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is the neutral chroma value; only the luminance plane, the first width*height bytes,
        // is overwritten below.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules are 0 and light ones 255; pixels outside the square are 255, so the
                // code stands on white.
                nv21[y * width + x] = (byte) (x < side && y < side && code.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void scannedCodeOpensCheckOfItsPoint() throws Exception {
        // The code text is the shared UUID, major 10001 and minor 2, joined by commas.
        String text = UUID + ",10001,2";
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Reads the activity's field named "camera" so preview frames can be injected through its
        // shadow.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A blank frame holds no code, so the activity must keep waiting.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(capture.isFinishing()); // a frame without a code waits for the next
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        assertTrue(capture.isFinishing());
        ShadowActivity shadow = shadowOf(capture);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(text, shadow.getResultIntent().getStringExtra("DATA1"));

        // Task 1's info screen takes the capture result, and minor 2 must map to point 102 and its
        // name.
        Intent check = scan(open("1"), shadow.getResultIntent());
        assertEquals(CheckItemActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("102", check.getStringExtra("DATA3"));
        assertEquals("二号配电柜", check.getStringExtra("DATA2"));
    }

    @Test
    public void malformedOrUnknownCodeShowsErrorAndOpensNothing() {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
        // Back without a code leaves RESULT_CANCELED, and pausing must release the camera.
        controller.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());

        TaskInfoActivity task = open("1");
        // Four refusals: a plain word, only two parts, a non-numeric major, and minor 9, which
        // matches no point of task 1.
        for (String code : new String[] {"hello", UUID + ",10001", UUID + ",major,2", UUID + ",10001,9"}) {
            // Clearing the toasts keeps an earlier code's toast from passing the check for this
            // one.
            ShadowToast.reset();
            assertNull(code, scan(task, code));
            assertEquals(context().getString(R.string.error_data_scan_code), latestToast());
        }
    }

    private static BeaconData beacon(int minor) {
        BeaconData bean = new BeaconData();
        bean.setUuid(UUID);
        bean.setMajor(10001);
        bean.setMinor(minor);
        return bean;
    }

    @Test
    public void pointsAfterOneOfAnotherMajorAreFoundAndABannerIsNotHandledByAnotherCheck() {
        // a saved run of task 1 whose first point has another major
        AtomicReference<TaskInfoEntity> reply = new AtomicReference<>();
        // Fetches task 1 with the inherited token; the error callback is empty, so a failed
        // request only ends in waitFor's timeout.
        HttpClientRequest.getInstance(context()).getTaskInfo(token, "1", r -> reply.set((TaskInfoEntity) r), e -> { }, "test");
        waitFor(() -> reply.get() != null);
        JsonObject saved = new Gson().toJsonTree(reply.get().getResult()).getAsJsonObject();
        // Only the first check point's major is changed, so the later points keep major 10001.
        saved.getAsJsonArray("checkPointList").get(0).getAsJsonObject().addProperty("major", "10009");
        // Stored under the token followed by "1data", where the task screen finds this run when it
        // opens.
        submitData().edit().putString(token + "1data", saved.toString()).apply();

        TaskInfoActivity task = open("1");
        // true: the beacon for minor 2 is still handled, even though it comes after the point with
        // another major.
        assertTrue(task.setBeaconNotify(beacon(2)));
        Intent intent = scan(task, UUID + ",10001,3");
        assertEquals("103", intent.getStringExtra("DATA3"));
        // After the check of point 103 is opened and confirmed, the task screen must still handle
        // the minor 2 beacon.
        ok(intent, check(intent));
        assertTrue(task.setBeaconNotify(beacon(2)));
    }
}

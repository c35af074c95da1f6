/*
 * Robolectric tests of the identity-video screens: the permissions activity when the prompt grants
 * everything and when a denied permission needs explaining, the info screen's style colours,
 * hotline dial and back button, and the result screen of a failed verification. Each test builds
 * its activity through Robolectric, drives it with clicks or a permission result, then checks what
 * it shows, whether it finishes and which result code it sets. The test servers are started before
 * each test.
 */
package de.dallavex.identityvideo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import de.dallavex.identityvideo.Style;
import de.dallavex.identityvideo.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class IdentityVideoScreensTest {

	/**
	 * assertArrayEquals below also checks that the activity requests them in this order.
	 */
	private static final String[] PERMISSIONS = {
			Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private Application app;

	@Before
	public void startServers() {
		AppTestSupport.servers();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void permissionsGrantedAtThePromptReturnOk() {
		// With all three denied the activity has to ask for them when it is set up.
		shadowOf(app).denyPermissions(PERMISSIONS);
		PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class,
				new Intent(app, PermissionsActivity.class)).setup().get();

		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		// The shadow application grants them before the result is delivered, so the app's
		// permission state agrees with the grant results passed in.
		shadowOf(app).grantPermissions(PERMISSIONS);
		activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[] {
				PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void deniedPermissionIsExplainedAndReturnsCancelled() {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
		// Only RECORD_AUDIO is missing and a rationale is due for it, so the activity must explain
		// first.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
		PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class,
				new Intent(app, PermissionsActivity.class)).setup().get();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Für die Video-Identifikation werden Kamera, Mikrofon und Speicher benötigt.",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// No permission request is made while the explanation is shown.
		assertNull(shadowOf(activity).getLastRequestedPermission());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the click posted to the main looper before finishing and the result code
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void infoShowsItsSectionsInTheStyleColoursAndDialsTheHotline() {
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, InfoActivity.getIntent(app)).setup().get();
		Style style = Style.getInstance(app);
		// The accent colour comes from the SDK's resources; the tab bar background and security
		// caption must use it.
		int accent = app.getResources().getColor(R.color.color_accent);

		TextView caption = (TextView) activity.findViewById(R.id.textViewInformationCaption);
		// The caption names the client from the style and not the default product name.
		assertTrue(caption.getText().toString().contains(style.styleClient));
		assertFalse(caption.getText().toString().contains("identity TM"));
		assertEquals(accent, ((ColorDrawable) activity.findViewById(R.id.tabbar).getBackground()).getColor());
		assertEquals(accent, ((TextView) activity.findViewById(R.id.textViewInformationSecurityCaption)).getCurrentTextColor());
		TextView call = (TextView) activity.findViewById(R.id.button_call);
		assertEquals(app.getResources().getColor(R.color.color_primary), call.getCurrentTextColor());

		call.performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Tapping call dials the style's hotline number.
		assertEquals(Uri.parse(style.styleSupportHotline), dial.getData());

		View back = activity.findViewById(R.id.menu_button_left);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedVerificationShowsFailureLoadsTheRedirectAndReturnsCancelled() {
		String url = "https://localhost/identity/result?id=17";
		ActivityController<VerificationResultActivity> controller = Robolectric.buildActivity(
				VerificationResultActivity.class, VerificationResultActivity.getIntent(app, url, false)).setup();
		VerificationResultActivity activity = controller.get();

		assertEquals("Identifizierung fehlgeschlagen",
				((TextView) activity.findViewById(R.id.text_result)).getText().toString());
		assertEquals(R.drawable.confirmationfailed,
				shadowOf(((ImageView) activity.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		WebView webView = (WebView) activity.findViewById(R.id.webview_result);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		// A failed result shows no refresh button.
		assertEquals(View.GONE, activity.findViewById(R.id.button_refresh).getVisibility());

		activity.findViewById(R.id.button_confirm).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}

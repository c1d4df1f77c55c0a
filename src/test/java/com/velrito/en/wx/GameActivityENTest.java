/*
 * Checks GameActivityEN through what it tells the native game, read as TTMX log lines, and through
 * Robolectric shadows. startGame waits until nativeRun is logged or the activity finishes, so each
 * test begins after the version check is answered. The tests cover startup with a current or
 * outdated version, pause, resume and typed text reaching the game, the back key's logout dialog
 * and the keyguard check.
 */
package com.velrito.en.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import com.eazygame.GameGLSurfaceView;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameActivityENTest extends GameTestSupport {

	@Test
	public void gameStartsWhenItsVersionIsCurrent() throws Exception {
		ActivityController<GameActivityEN> game = startGame();
		// The package name and version name are passed to the game at startup.
		assertTrue(ttmxLog().contains("nativeInitPackageInfo\tcom.velrito.en.wx\t1.0"));
		assertTrue(ttmxLog().stream().anyMatch(line -> line.startsWith("nativeInitPaths\t/")));
		assertTrue(game.get().findViewById(R.id.glView) instanceof GameGLSurfaceView);
		// The short sleep and idle let work posted after startup run before the test checks that
		// the activity is still open.
		Thread.sleep(300);
		shadowOf(game.get().getMainLooper()).idle();
		assertFalse(game.get().isFinishing());
		assertEquals(game.get(), GameActivityEN.mContext);
	}

	@Test
	public void aRequiredUpdateShowsTheWaitMessageAndFinishes() throws Exception {
		// The server now asks for version 2 of this package, so startup shows a dialog and
		// finishes instead of running the game.
		PlatformServer.requireVersion("com.velrito.en.wx", 2);
		ActivityController<GameActivityEN> game = startGame();
		waitFor(() -> game.get().isFinishing());
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void pauseResumeAndTypedTextReachTheGame() throws Exception {
		ActivityController<GameActivityEN> game = startGame();
		((EditText) game.get().findViewById(R.id.textField)).setText("hero");
		game.pause();
		game.resume();
		game.get().onWindowFocusChanged(true);
		// containsAll checks presence only, not order; each of pause and resume gives two lines.
		assertTrue(ttmxLog().containsAll(Arrays.asList("nativeInsertText\thero", "nativeOnPause",
				"nativePauseSound", "nativeOnResume", "nativeResumeSound")));
	}

	@Test
	public void backAsksToLogOutAndConfirmEndsTheProcess() throws Exception {
		ActivityController<GameActivityEN> game = startGame();
		// true means the activity consumed the back key and showed its own dialog.
		assertTrue(game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button cancels: the game stays open and the platform instance is kept.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(game.get().getMainLooper()).idle();
		assertFalse(game.get().isFinishing());
		assertNotNull(VelritoBasePlatform.getInstance());

		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(game.get().getMainLooper()).idle();
		// Confirming clears the platform instance, kills this process and finishes the activity.
		assertNull(VelritoBasePlatform.getInstance());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void isScreenLockedTellsWhetherTheKeyguardRestrictsInput() {
		Context context = RuntimeEnvironment.getApplication();
		KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// isScreenLocked follows the keyguard's restricted-input mode both ways.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		assertTrue(GameActivityEN.isScreenLocked(context));
		shadowOf(keyguard).setinRestrictedInputMode(false);
		assertFalse(GameActivityEN.isScreenLocked(context));
	}
}

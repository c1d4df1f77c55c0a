package com.velrito.en.wx;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.stub.PlatformServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the platform stand-in, mounts the card and reads what the TTMX stand-in was told. */
public abstract class GameTestSupport {

	protected static final File TTMX_LOG = new File(System.getenv("TTMX_LOG"));

	@Before
	public void startStandIns() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		URI url = URI.create(RuntimeEnvironment.getApplication().getString(
				RuntimeEnvironment.getApplication().getResources().getIdentifier("eff_url", "string",
						"com.velrito.en.wx")));
		PlatformServer.start(url.getPort());
		Files.deleteIfExists(TTMX_LOG.toPath());
	}

	protected static List<String> ttmxLog() {
		try {
			return TTMX_LOG.exists() ? Files.readAllLines(TTMX_LOG.toPath()) : Collections.<String>emptyList();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Resources are reached by name, as the SDK reaches them. */
	protected static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.velrito.en.wx");
	}

	protected static String string(String name) {
		return RuntimeEnvironment.getApplication().getString(RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(name, "string", "com.velrito.en.wx"));
	}

	protected static VelritoServerInfo server(String id, String name) throws JSONException {
		return VelritoServerInfo.fromJson(new JSONObject().put("serverid", id).put("name", name).put("address", ""));
	}

	/** Runs the main looper until the condition holds, while the SDK's requests are answered. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	protected static boolean chooserShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.getListView() != null;
	}

	/** Picks a game server in the chooser, once it shows. */
	protected static void pick(int which) throws Exception {
		waitFor(GameTestSupport::chooserShown);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** Starts the game as Android does and waits for its version check to be answered. */
	protected static ActivityController<GameActivityEN> startGame() throws Exception {
		ActivityController<GameActivityEN> game = Robolectric.buildActivity(GameActivityEN.class).setup();
		waitFor(() -> ttmxLog().contains("nativeRun") || game.get().isFinishing());
		return game;
	}
}

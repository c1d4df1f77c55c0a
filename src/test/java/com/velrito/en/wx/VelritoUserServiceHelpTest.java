/*
 * Checks that VelritoUserServiceHelp keeps a user's chosen game server in two separate stores: one
 * reached through the application and one file on external storage. The test saves to each store
 * in turn and reads the choice back by user id, comparing JSON strings.
 */
package com.velrito.en.wx;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;
import com.velrito.efunfunplatformbasesdk.util.VelritoUserServiceHelp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VelritoUserServiceHelpTest extends GameTestSupport {

	@Test
	public void aServerChoiceIsKeptInThePreferencesAndInTheUserFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		VelritoUserServiceHelp help = new VelritoUserServiceHelp(app);
		VelritoUserService choice = new VelritoUserService("42", VelritoServerInfo.fromJson(
				new JSONObject("{serverid:'s1',name:'Dawn',address:'10.0.0.1:9000'}")));
		// Both stores start empty for user 42, so each later true or non-null result comes from
		// the saves below.
		assertFalse(help.hasUserServer(app, "42"));
		assertNull(help.getUserServer(app, "42"));
		assertFalse(help.fileIsExist("42"));
		assertNull(help.getUserServerByFile("42"));

		assertTrue(help.saveUserServer(app, choice));
		assertTrue(help.hasUserServer(app, "42"));
		assertEquals(choice.toJsonString(), help.getUserServer(app, "42").toJsonString());
		// Saving through the application writes no file, so the file store must be filled on its
		// own.
		assertFalse(help.fileIsExist("42"));

		help.saveUserServer(choice);
		// The file is named after the user id, under velrito/ENWX in external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "velrito/ENWX/42_ServerInfo.db").isFile());
		assertTrue(help.fileIsExist("42"));
		assertEquals(choice.toJsonString(), help.getUserServerByFile("42").toJsonString());
		// A lookup is per user id, so another id still finds nothing.
		assertFalse(help.hasUserServer(app, "7"));
	}
}

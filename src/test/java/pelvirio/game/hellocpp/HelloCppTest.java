/*
 * Robolectric tests that launch HelloCpp from the manifest's launcher intent and drive it through
 * key presses, its static dialog and billing entry points, and the billing SDK's pay callback. The
 * code under test is never inspected directly. Outcomes are read from the Android log, from the
 * latest dialog and toast shadows, and from HelloCpp's static fields. The SDK stub logs its calls
 * under "GameInterface", and calls into the game appear under "cocos2dcpp". Robolectric resets its
 * log between tests, so each test starts with empty logs.
 */
package pelvirio.game.hellocpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelloCppTest {
	/** Starts the manifest's launcher activity, as Android does. */
	private static HelloCpp launch() throws Exception {
		// The launch intent comes from the package manager, so this fails if the manifest declares
		// no launcher activity. The cast fails if that launcher activity is not HelloCpp.
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume, so anything HelloCpp does
		// in those callbacks has already run.
		return (HelloCpp) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** What the app logged under the tag, oldest first. */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static AlertDialog click(AlertDialog dialog, int button, String text) {
		// Checking the label first makes a wrong button fail before it is clicked.
		assertEquals(text, dialog.getButton(button).getText().toString());
		dialog.getButton(button).performClick();
		// Idling the main looper runs work posted by the click, such as a dismiss or a toast,
		// before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** Clicks the button and shows that it killed this process and asked for exit status 0. */
	private static void assertExits(AlertDialog dialog, int button, String text) {
		SecurityManager old = System.getSecurityManager();
		// The manager turns System.exit into a SecurityException carrying the status. The empty
		// checkPermission allows everything else, including restoring the old manager in the
		// finally block.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(dialog, button, text);
			// fail throws an AssertionError, which the RuntimeException catch below does not
			// swallow.
			fail("no exit");
		} catch (RuntimeException e) {
			Throwable cause = e;
			// The exit may arrive wrapped in other exceptions, so the cause chain is walked down
			// to the SecurityException.
			while (!(cause instanceof SecurityException)) {
				cause = cause.getCause();
			}
			assertEquals("exit 0", cause.getMessage());
			// This shows that Process.killProcess was called on this process's own pid, not only
			// System.exit.
			assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		} finally {
			System.setSecurityManager(old);
			// The killed list is cleared so later wasKilled checks start fresh.
			ShadowProcess.clearKilledProcesses();
		}
	}

	@Test
	public void launchesThroughTheManifestAndTellsTheGameWhenMusicIsOff() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
		HelloCpp activity = launch();
		assertSame(activity, HelloCpp.instance);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// With music on by default, launching sends nothing to the game.
		assertEquals(Arrays.asList(), logs("cocos2dcpp"));

		// The stub reads cmgame.music. Setting it to "false" makes the second launch report 11 to
		// the game. The property is cleared so other tests see music on.
		System.setProperty("cmgame.music", "false");
		try {
			launch();
		} finally {
			System.clearProperty("cmgame.music");
		}
		assertEquals(Arrays.asList("nativePaySuccess 11"), logs("cocos2dcpp"));
	}

	@Test
	public void backKeyTellsTheGameAndOpensTheExitPrompt() throws Exception {
		HelloCpp activity = launch();
		// The menu key is not consumed, opens no dialog and sends nothing.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList(), logs("cocos2dcpp"));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back also returns false, yet it sends 15 and opens the SDK's exit prompt, whose
		// "confirm" and "cancel" labels come from the stub.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(Arrays.asList("nativePaySuccess 15"), logs("cocos2dcpp"));
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE, "cancel");
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// A second back press shows that confirming exits with status 0.
		assertExits(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE, "confirm");
	}

	@Test
	public void exitDialogReturnsOrExits() throws Exception {
		launch();
		// ExitGame shows HelloCpp's own dialog, with Chinese labels, rather than the SDK prompt.
		HelloCpp.ExitGame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("游戏提示", shadowOf(dialog).getTitle().toString());
		assertEquals("确定退出游戏?", shadowOf(dialog).getMessage().toString());
		assertFalse(click(dialog, DialogInterface.BUTTON_NEGATIVE, "返回").isShowing());

		HelloCpp.ExitGame();
		assertExits(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE, "退出");
	}

	@Test
	public void levelSelectDialogClosesOnEitherAnswer() throws Exception {
		launch();
		// Neither answer exits, because the dialog closes either way.
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			HelloCpp.ExitGame222();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("游戏提示", shadowOf(dialog).getTitle().toString());
			assertEquals("是否确认返回关卡选择界面", shadowOf(dialog).getMessage().toString());
			assertFalse(click(dialog, button, button == DialogInterface.BUTTON_NEGATIVE ? "否" : "是").isShowing());
		}
	}

	@Test
	public void buyingBillsEachCodeAndOnlyAPaidResultTellsTheGame() throws Exception {
		launch();
		for (int i = 0; i <= 5; i++) {
			HelloCpp.SSSSS(i);
		}
		// Indexes 0 to 5 bill codes 001, 002, 003, 007, 005 and 006, and only index 0 is sent with
		// isRepeated false. The stub answers each bill with result 2, so nothing reaches the game.
		assertEquals(Arrays.asList("initializeApp", "doBilling 001 false", "doBilling 002 true", "doBilling 003 true",
				"doBilling 007 true", "doBilling 005 true", "doBilling 006 true"), logs("GameInterface"));
		assertEquals(Arrays.asList(), logs("cocos2dcpp"));

		HelloCpp.SSSSS(3);
		// Result 1 sends nativePaySuccess with the index given to SSSSS (3), not the code "007".
		// Result 3, like the stub's 2, sends nothing.
		HelloCpp.payCallback.onResult(1, "007", null);
		HelloCpp.payCallback.onResult(3, "007", null);
		assertEquals(Arrays.asList("nativePaySuccess 3"), logs("cocos2dcpp"));
	}

	@Test
	public void twelveOpensMoreGamesAndOtherValuesOnlySetTheIndex() throws Exception {
		launch();
		// 12 opens more games without billing. 7 bills nothing and only sets itemIndex.
		HelloCpp.SSSSS(12);
		HelloCpp.SSSSS(7);
		assertEquals(7, HelloCpp.itemIndex);
		assertEquals(Arrays.asList("initializeApp", "viewMoreGames"), logs("GameInterface"));
		assertEquals(Arrays.asList(), logs("cocos2dcpp"));
	}
}

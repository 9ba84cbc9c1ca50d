/*
 * Robolectric tests drive MActivity through onKey with key codes and check the text that lands in
 * an EditText, as well as the layout shown, sounds, dialogs, settings and store links. The
 * service, the settings activity and the tests share state through static fields of utils: the
 * keyboard view, each keyboard, the shared preferences and their editor, the audio manager and the
 * vibrator. That shared state is how assertions see the live keyboard. Each test first builds the
 * service and its input view, then focuses the field and binds its input connection, in that
 * order. Work posted to the main looper runs only when the looper is idled.
 */
package com.mivonia.hindikeyboard;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mivonia.hindikeyboard.common.utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The keyboard service, typing into a real EditText's input connection as Android joins them. */
@RunWith(RobolectricTestRunner.class)
public class MActivityTest {

	MActivity ime;
	EditText field;
	/**
	 * Stays -1 until the editor action listener in deleteAndDone records the action id that the
	 * Done key sent.
	 */
	int action = -1;

	@Before
	public void start() {
		// setupService runs onCreate, but nothing here asks for the input view, so
		// onCreateInputView is called by hand; the tests then read its result through the static
		// fields of utils.
		ime = Robolectric.setupService(MActivity.class);
		ime.onCreateInputView();
		// A bare Activity hosts the EditText so the field can take focus and give a real input
		// connection.
		ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
		field = new EditText(a.get());
		a.get().setContentView(field);
		field.requestFocus();
		a.windowFocusChanged(true);
		connect();
	}

	/**
	 * Binds the service to the field's current input connection by calling InputMethodService's
	 * hidden doStartInput through reflection, as the system would on focus. The final false marks
	 * a first start, not a restart. Tests that change the field's options call this again so the
	 * service sees the new EditorInfo.
	 */
	void connect() {
		EditorInfo info = new EditorInfo();
		InputConnection ic = field.onCreateInputConnection(info);
		ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
				ClassParameter.from(InputConnection.class, ic),
				ClassParameter.from(EditorInfo.class, info),
				ClassParameter.from(boolean.class, false));
	}

	/**
	 * Presses each code with no key-code array, then drains the main looper so posted work lands
	 * before the text is read. Text accumulates across calls within one test.
	 */
	String type(int... codes) {
		for (int c : codes) {
			ime.onKey(c, null);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return field.getText().toString();
	}

	@Test
	public void startShowsFirstHindiLayoutBlueAndHidesBannerWithoutAd() {
		assertSame(utils.t1kb, utils.kbv.getKeyboard());
		assertEquals(Color.BLUE, ((ColorDrawable) utils.kbv.getBackground()).getColor());
		// Seeding stores each Hindi key's text under its code as a string, so code 335 maps to क.
		assertEquals("क", utils.sharedpref.getString("335", null));
		// The stub AdView reports its failure only through a posted message, so the looper must
		// run before the banner is hidden.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, utils.adv.getVisibility());
	}

	@Test
	public void tableIsSeededOncePerVersion() {
		// While the stored version is unchanged, an existing value and extra keys survive a second
		// onCreateInputView.
		utils.editor.putString("301", "x").putBoolean("sound", true).commit();
		ime.onCreateInputView();
		assertEquals("x", utils.sharedpref.getString("301", null));

		// A different stored version makes the next onCreateInputView clear the preferences,
		// reseed the table and store the current version.
		utils.editor.putString("appversion", "0.9").commit();
		ime.onCreateInputView();
		assertEquals("अ", utils.sharedpref.getString("301", null));
		assertFalse(utils.sharedpref.contains("sound"));
		assertEquals("1.0", utils.sharedpref.getString("appversion", null));
	}

	@Test
	public void hindiKeysCommitTheirText() {
		// Worked example: 335 then 308 give कि, 32 adds a space, and 368 with 308 give क्षि. Key
		// 327 then leaves the text unchanged.
		assertEquals("कि क्षि", type(335, 308, 32, 368, 308));
		assertEquals("कि क्षि", type(327));
	}

	@Test
	public void shiftSwapsHindiPagesAndUpperCasesLatin() {
		// On the Hindi layouts, -1 toggles between the two pages.
		type(-1);
		assertSame(utils.t2kb, utils.kbv.getKeyboard());
		type(-1);
		assertSame(utils.t1kb, utils.kbv.getKeyboard());
		// 201 switches to Latin without typing and 97 gives a; -1 then shifts, so the next 97
		// gives A, and shift stays on afterwards.
		assertEquals("aA", type(201, 97, -1, 97));
		assertTrue(utils.Qkb.isShifted());
	}

	@Test
	public void latinLayoutsTypeLettersAndDotCom() {
		// 49 types the digit 1 and 205 commits .com.
		assertEquals("ab1.com", type(201, 97, 98, 49, 205));
		assertSame(utils.Qkb, utils.kbv.getKeyboard());
		// With alpha set to 1, key 201 picks Akb instead of Qkb; 200 returns to Hindi first.
		utils.editor.putInt("alpha", 1).commit();
		type(200, 201);
		assertSame(utils.Akb, utils.kbv.getKeyboard());
	}

	@Test
	public void symbolLayoutTypesItsCharacters() {
		// 202 opens the symbol layout, after which each character's own code commits it.
		assertEquals("@?", type(202, '@', '?'));
		assertSame(utils.skb, utils.kbv.getKeyboard());
	}

	@Test
	public void deleteAndDone() {
		// -5 deletes backwards, so after 335 and 336 only क is left.
		assertEquals("क", type(335, 336, -5));
		// In a multi-line field, -4 inserts a newline.
		assertEquals("क\n", type(-4));

		// In a single-line field with a search action, -4 performs the editor action instead,
		// which the listener records; connect is rerun so the service sees the new options.
		field.setSingleLine();
		field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		field.setOnEditorActionListener((v, id, e) -> {
			action = id;
			return true;
		});
		connect();
		type(-4);
		assertEquals(EditorInfo.IME_ACTION_SEARCH, action);
	}

	@Test
	public void keysAndSwipesSwitchLayouts() {
		// Swipes move along the order skb, t1kb, Qkb and stop at either end: right from t1kb
		// reaches Qkb, and left from t1kb reaches skb.
		ime.swipeRight();
		assertSame(utils.Qkb, utils.kbv.getKeyboard());
		ime.swipeRight();
		assertSame(utils.Qkb, utils.kbv.getKeyboard());
		ime.swipeLeft();
		assertSame(utils.t1kb, utils.kbv.getKeyboard());
		ime.swipeLeft();
		assertSame(utils.skb, utils.kbv.getKeyboard());
		ime.swipeLeft();
		assertSame(utils.skb, utils.kbv.getKeyboard());
		ime.swipeRight();
		assertSame(utils.t1kb, utils.kbv.getKeyboard());
		// Layout keys 202, 201 and 200 jump straight to symbols, Latin and Hindi and type no text.
		type(202);
		assertSame(utils.skb, utils.kbv.getKeyboard());
		type(201);
		assertSame(utils.Qkb, utils.kbv.getKeyboard());
		type(200);
		assertSame(utils.t1kb, utils.kbv.getKeyboard());
		assertEquals("", field.getText().toString());
	}

	@Test
	public void clickSoundAndVibrationFollowSettings() {
		// A mock replaces the audio manager held in utils so its click call can be verified.
		AudioManager am = mock(AudioManager.class);
		utils.am1 = am;
		Vibrator vb = (Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE);
		// With no settings stored, the click plays at volume 0 and no vibration starts.
		type(301);
		verify(am).playSoundEffect(AudioManager.FX_KEY_CLICK, 0f);
		assertFalse(shadowOf(vb).isVibrating());

		// With both turned on, the click plays at 0.5 and the vibration lasts 50 ms.
		utils.editor.putBoolean("sound", true).putBoolean("vibrate", true).commit();
		type(301);
		verify(am).playSoundEffect(AudioManager.FX_KEY_CLICK, .5f);
		assertEquals(50, shadowOf(vb).getMilliseconds());
	}

	@Test
	public void helpKeyShowsDialogWithExamples() {
		// 204 opens the help dialog and types nothing.
		type(204);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("हिंदी कीबोर्ड", ((TextView) d.findViewById(R.id.htitle)).getText().toString());
		assertEquals("6. शनिवार = श न ि व ा र", ((TextView) d.findViewById(R.id.ex6)).getText().toString());
		assertEquals("", field.getText().toString());
	}

	/**
	 * 203 makes the service start settings; the captured intent is then used to build and run that
	 * activity.
	 */
	settings openSettings() {
		type(203);
		Intent i = shadowOf(ime).getNextStartedActivity();
		assertEquals(settings.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(settings.class, i).setup().get();
	}

	@Test
	public void settingsTogglesAreSavedAndReadOnTheNextKey() {
		settings s = openSettings();
		s.findViewById(R.id.sound).performClick();
		s.findViewById(R.id.vibrate).performClick();
		// Toggles are written to preferences at once, and the service reads them on the very next
		// key with no restart.
		assertTrue(utils.sharedpref.getBoolean("sound", false));
		assertTrue(utils.sharedpref.getBoolean("vibrate", false));
		AudioManager am = mock(AudioManager.class);
		utils.am1 = am;
		type(301);
		verify(am).playSoundEffect(AudioManager.FX_KEY_CLICK, .5f);
	}

	@Test
	public void themeColourIsSavedOnOkAndKeptOnCancel() {
		settings s = openSettings();
		GridView gv = s.findViewById(R.id.themeGV);
		// Position 2 shows c3, one past its index.
		int c3 = s.getColor(R.color.c3);
		assertEquals(8, gv.getAdapter().getCount());
		assertEquals(c3, ((ColorDrawable) gv.getAdapter().getView(2, null, gv).getBackground()).getColor());

		// Clicking a cell asks for confirmation; Cancel stores nothing and leaves settings open.
		gv.performItemClick(null, 2, 2);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(utils.sharedpref.contains("kbvcolor"));
		assertFalse(s.isFinishing());

		// OK stores the resolved colour value, not the resource id, recolours the live keyboard
		// and closes settings.
		gv.performItemClick(null, 2, 2);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(c3, utils.sharedpref.getInt("kbvcolor", 0));
		assertEquals(c3, ((ColorDrawable) utils.kbv.getBackground()).getColor());
		assertTrue(s.isFinishing());
	}

	@Test
	public void settingsWorkBeforeTheKeyboardViewExists() {
		// With the statics cleared, as before the keyboard has ever run, settings only saves; the
		// colour is applied when the next input view is built.
		utils.kbv = null;
		utils.am1 = null;
		utils.vb = null;
		settings s = Robolectric.buildActivity(settings.class).setup().get();
		s.findViewById(R.id.sound).performClick();
		s.findViewById(R.id.vibrate).performClick();
		GridView gv = s.findViewById(R.id.themeGV);
		gv.performItemClick(null, 2, 2);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(s.isFinishing());
		ime.onCreateInputView();
		assertEquals(s.getColor(R.color.c3), ((ColorDrawable) utils.kbv.getBackground()).getColor());
	}

	@Test
	public void shareRateAndMoreOpenTheStoreIfThereIsOne() {
		settings s = openSettings();
		// With activity checks on, an intent nothing can handle does not start, as when no store
		// app is installed, so rate and more start nothing.
		shadowOf(s.getApplication()).checkActivities(true);
		s.findViewById(R.id.rate).performClick();
		s.findViewById(R.id.more).performClick();
		assertNull(shadowOf(s).getNextStartedActivity());

		// With checks off every intent starts: share wraps a text intent carrying the store link
		// in a chooser, while rate and more open market links.
		shadowOf(s.getApplication()).checkActivities(false);
		s.findViewById(R.id.share).performClick();
		Intent share = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.mivonia.hindikeyboard",
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		s.findViewById(R.id.rate).performClick();
		assertEquals("market://details?id=com.mivonia.hindikeyboard", shadowOf(s).getNextStartedActivity().getDataString());
		s.findViewById(R.id.more).performClick();
		assertEquals("market://search?q=pub:ExamplePublisher", shadowOf(s).getNextStartedActivity().getDataString());
	}
}

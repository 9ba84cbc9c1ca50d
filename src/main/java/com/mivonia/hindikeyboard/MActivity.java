/*
 * Runs a soft keyboard service that types Hindi through Devanagari layouts and can switch to Latin
 * and symbol layouts. onCreateInputView loads preferences, writes the code-to-text table once per
 * version, sets up ads, builds five layouts and shows the first Devanagari one. Each key press
 * goes through onKey, which first calls playClick for feedback and for layout or menu actions,
 * then commits text through the current input connection. State lives in static fields of utils
 * that the settings screen shares, so onCreateInputView must run before any key or swipe handler.
 */
package com.mivonia.hindikeyboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mivonia.hindikeyboard.common.utils;

public class MActivity extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener {

	/**
	 * Refreshed from getCurrentInputConnection on every onKey, since the target editor can change
	 * between key presses.
	 */
	InputConnection ic;
	/**
	 * Toggled by the shift key; on the Latin layouts it is overwritten from the layout's own
	 * shifted flag before each character is typed.
	 */
	private boolean shift = false;

	@Override
	public View onCreateInputView() {
		View v = getLayoutInflater().inflate(R.layout.main, null);
		// The "hindi" preference file holds the user's settings and also the key-code-to-text
		// table that onKey reads for the Devanagari layouts.
		utils.sharedpref = getSharedPreferences("hindi", MODE_PRIVATE);
		utils.editor = utils.sharedpref.edit();
		utils.am1 = (AudioManager) getSystemService(AUDIO_SERVICE);
		utils.vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// When the installed version name differs from the stored one (default "1.0"), every
		// preference is cleared and ctoc is set to 0, so the code-to-text table below is rebuilt;
		// sound, vibrate and colour choices are cleared as well.
		try {
			if (!getPackageManager().getPackageInfo(getPackageName(), 0).versionName
					.equals(utils.sharedpref.getString("appversion", "1.0"))) {
				utils.editor.clear();
				utils.editor.putInt("ctoc", 0);
				utils.editor.putString("appversion", getPackageManager()
						.getPackageInfo(getPackageName(), 0).versionName)
						.commit();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		utils.kbv = (myKeyboardView) v.findViewById(R.id.keyboard);
		// Uses the colour chosen in the settings screen, or blue until one has been stored.
		utils.kbv.setBackgroundColor(utils.sharedpref.getInt("kbvcolor",
				Color.BLUE));
		utils.adv = (AdView) v.findViewById(R.id.adView);
		MobileAds.initialize(this, getString(R.string.tkbannerid));
		
		utils.adrb = new AdRequest.Builder().build();
		utils.adv.loadAd(utils.adrb);
		// The banner is made visible only once an ad has loaded and is hidden when loading fails,
		// so a failed request leaves no empty space above the keys.
		utils.adv.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				utils.adv.setVisibility(View.GONE);

			}

			@Override
			public void onAdLeftApplication() {

			}

			@Override
			public void onAdOpened() {

			}

			@Override
			public void onAdLoaded() {
				utils.adv.setVisibility(View.VISIBLE);

			}

		});
		// Sets the interstitial's unit id and prepares a request in utils.adri; no load call
		// follows in this method.
		utils.iad = new InterstitialAd(getBaseContext());
		MobileAds.initialize(this, getString(R.string.tkinterstitialid));
		utils.iad.setAdUnitId(getString(R.string.tkinterstitialid));
		utils.adri = new AdRequest.Builder().build();

		// ctoc is 0 on first run and after a version change, so the table is written once and
		// skipped on later view creations.
		if (utils.sharedpref.getInt("ctoc", 0) == 0) {
			codeToLabel();
		}
		// Layouts are compared by reference in onKey and the swipe handlers, so these exact
		// instances must be the ones set on the view.
		utils.Qkb = new Keyboard(this, R.xml.qwerty);
		utils.Akb = new Keyboard(this, R.xml.alpha);
		utils.t1kb = new Keyboard(this, R.xml.telugu1);
		utils.t2kb = new Keyboard(this, R.xml.telugu2);
		utils.skb = new Keyboard(this, R.xml.special);

		utils.kbv.setKeyboard(utils.t1kb);
		utils.kbv.setOnKeyboardActionListener(this);
		utils.kbv.invalidateAllKeys();
		return v;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		ic = getCurrentInputConnection();
		playClick(primaryCode);
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE:
			ic.deleteSurroundingText(1, 0);
			break;
		// On the Devanagari layouts shift swaps between t1kb and t2kb; on a Latin layout it sets
		// that layout's shifted flag. Example: from t1kb with shift false, shift becomes true and
		// t2kb is shown shifted; the next press sets it false and returns to t1kb.
		case Keyboard.KEYCODE_SHIFT:
			shift = !shift;
			utils.ckb = utils.kbv.getKeyboard();
			if (utils.ckb == utils.t1kb) {
				utils.t2kb.setShifted(shift);
				utils.kbv.setKeyboard(utils.t2kb);
			} else if (utils.ckb == utils.t2kb) {
				utils.kbv.setKeyboard(utils.t1kb);
			} else if (utils.ckb == utils.Akb) {
				utils.Akb.setShifted(shift);

			} else if (utils.ckb == utils.Qkb) {
				utils.Qkb.setShifted(shift);
			}
			utils.kbv.invalidateAllKeys();
			break;
		case Keyboard.KEYCODE_DONE:
			// The mask keeps the action bits plus the no-enter flag, so a field with
			// IME_FLAG_NO_ENTER_ACTION set never matches an action case and falls to the default
			// branch.
			switch (getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
			case EditorInfo.IME_ACTION_GO:
				ic.performEditorAction(EditorInfo.IME_ACTION_GO);
				break;
			case EditorInfo.IME_ACTION_NEXT:
				ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
				break;
			case EditorInfo.IME_ACTION_SEARCH:
				ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
				break;
			case EditorInfo.IME_ACTION_SEND:
				ic.performEditorAction(EditorInfo.IME_ACTION_SEND);
				break;
			default:
				// For fields without one of the four handled actions, an Enter key-down is sent
				// and then GO is requested.
				ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_ENTER));
				ic.performEditorAction(EditorInfo.IME_ACTION_GO);
				break;
			}
			break;
		default:
			utils.ckb = utils.kbv.getKeyboard();
			// Latin layouts: codes 200 to 204 were handled by playClick, 205 types ".com", and any
			// other code is typed as the character with that value, upper-cased when the layout is
			// shifted and the character is a letter.
			if (utils.ckb == utils.Akb
					|| utils.ckb == utils.Qkb) {
				if (primaryCode == 200
						|| primaryCode == 201
						|| primaryCode == 202
						|| primaryCode == 203
						|| primaryCode == 204) {
					ic.commitText("", 0);
				} else if (primaryCode == 205) {
					ic.commitText(".com", 1);
				} else {
					char code = (char) primaryCode;
					// The layout's own shifted flag decides case, so typed letters match what the
					// keys show.
					if (utils.ckb.isShifted()) {
						shift = true;
					} else {
						shift = false;
					}
					if (Character.isLetter(code) && shift) {
						code = Character.toUpperCase(code);
					}
					ic.commitText(String.valueOf(code), 1);
				}

			} else if (utils.ckb == utils.skb) {
				// Symbol layout: each code other than the switch keys is typed as its character,
				// with no shift handling.
				if (primaryCode == 200
						|| primaryCode == 201
						|| primaryCode == 202
						|| primaryCode == 203
						|| primaryCode == 204) {
					ic.commitText("", 0);
				} else {
					char code = (char) primaryCode;
					ic.commitText(String.valueOf(code), 1);
				}
			} else {
				// Devanagari layouts: space (32) is typed directly, and any other code is looked
				// up in preferences as a decimal string, e.g. code 335 commits "क" from the table;
				// a code with no entry commits an empty string.
				if (primaryCode == 200
						|| primaryCode == 201
						|| primaryCode == 202
						|| primaryCode == 203
						|| primaryCode == 204) {
					ic.commitText("", 0);
				} else if (primaryCode == 32) {

					ic.commitText(String.valueOf((char) primaryCode), 1);
				} else {
					ic.commitText(
							utils.sharedpref.getString(
									String.valueOf(primaryCode), ""), 1);
				}
			}
			break;
		}
	}

	/**
	 * Gives sound and vibration feedback per the user's settings, then acts on the code: return,
	 * delete and space get their own sounds, 200 to 202 switch to the Devanagari, Latin or symbol
	 * layout, 203 opens the settings screen and 204 shows a help dialog.
	 */
	@SuppressLint("InlinedApi")
	private void playClick(int keyCode) {
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The click plays at volume 0.5 when sound is on and 0 otherwise; vibration lasts 50 ms
		// when on.
		if (utils.sharedpref.getBoolean("sound", false)) {
			utils.am1.playSoundEffect(AudioManager.FX_KEY_CLICK, .5f);
		} else {
			utils.am1.playSoundEffect(AudioManager.FX_KEY_CLICK, 0f);
		}
		if (utils.sharedpref.getBoolean("vibrate", false)) {
			utils.vb.vibrate(50);
		} else {
			utils.vb.vibrate(0);
		}
		switch (keyCode) {
		case Keyboard.KEYCODE_DONE:
		case 10:
			am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
			break;
		case Keyboard.KEYCODE_DELETE:
			am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
			break;
		case 32:
			am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
			break;
		case 200:
			shift = false;
			utils.kbv.setKeyboard(utils.t1kb);
			utils.kbv.invalidateAllKeys();
			break;
		case 201:
			shift = false;
			// An alpha value of 1 picks Akb; any other value, including unset, picks Qkb.
			if (utils.sharedpref.getInt("alpha", 0) == 1) {
				utils.kbv.setKeyboard(utils.Akb);
			} else {
				utils.kbv.setKeyboard(utils.Qkb);
			}
			utils.kbv.invalidateAllKeys();
			break;
		case 202:
			shift = false;
			utils.kbv.setKeyboard(utils.skb);
			utils.kbv.invalidateAllKeys();
			break;
		case 203:
			utils.adv.loadAd(utils.adrb);
			Intent i = new Intent(this, settings.class);
			// A service has no activity task of its own, so the settings activity needs
			// FLAG_ACTIVITY_NEW_TASK to start.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;

		case 204:
			Dialog dialog = new Dialog(this);
			// The service has no activity window to attach a dialog to, so the dialog is attached
			// to the keyboard view's window.
			dialog.getWindow().getAttributes().token = utils.kbv.getWindowToken();
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
			dialog.setContentView(R.layout.help);
			dialog.setTitle("Help");
			TextView title, subtitle, helpText, example1, example2, example3, example4, example5,
					example6;
			title = (TextView) dialog.findViewById(R.id.htitle);
			subtitle = (TextView) dialog.findViewById(R.id.hsubtitle);
			helpText = (TextView) dialog.findViewById(R.id.helptxt);
			example1 = (TextView) dialog.findViewById(R.id.ex1);
			example2 = (TextView) dialog.findViewById(R.id.ex2);
			example3 = (TextView) dialog.findViewById(R.id.ex3);
			example4 = (TextView) dialog.findViewById(R.id.ex4);
			example5 = (TextView) dialog.findViewById(R.id.ex5);
			example6 = (TextView) dialog.findViewById(R.id.ex6);
			title.setText("हिंदी कीबोर्ड");
			helpText.setText("उदाहरण:");

			// Each example gives a word, then the key sequence that types it, one key per item.
			example1.setText("1. किताब = क ि त ा ब");
			example2.setText("2. \u0915\u094d\u092f\u094b\u0902\u0915\u093f = \u0915 \u094d \u092f \u094b \u0902 \u0915 \u093f");
			example3.setText("3. तबियत = त ब ि य त");
			example4.setText("4. \u0915\u0940\u092c\u094b\u0930\u094d\u0921 = \u0915 \u0940 \u092c \u094b \u0930 \u094d \u0921");
			example5.setText("5. बधाई = ब ध ा ई");
			example6.setText("6. शनिवार = श न ि व ा र");

			dialog.show();
			utils.adv.loadAd(utils.adrb);
			break;
		default:
			am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
			break;
		}
	}

	/**
	 * Writes the table that maps each Devanagari key code, as a decimal string, to the text it
	 * types; most codes give one character, while 368 to 370 give conjunct clusters. Setting ctoc
	 * to 1 in the same commit keeps the table from being rewritten on later view creations.
	 */
	private void codeToLabel() {
		utils.editor = utils.sharedpref.edit();
		// labels
		utils.editor.putString("301", "अ");
		utils.editor.putString("302", "आ");
		utils.editor.putString("303", "इ");
		utils.editor.putString("304", "ई");
		utils.editor.putString("305", "उ");
		utils.editor.putString("306", "्");
		utils.editor.putString("307", "ा");
		utils.editor.putString("308", "ि");
		utils.editor.putString("309", "ी");
		utils.editor.putString("310", "ु");
		utils.editor.putString("311", "ं");

		utils.editor.putString("312", "ऊ");
		utils.editor.putString("313", "ऋ");
		utils.editor.putString("314", "ॠ");
		utils.editor.putString("315", "ऌ");
		utils.editor.putString("316", "ॡ");
		utils.editor.putString("317", "ू");
		utils.editor.putString("318", "ृ");
		utils.editor.putString("319", "ॄ");
		utils.editor.putString("320", "ॢ");
		utils.editor.putString("321", "ॣ");
		utils.editor.putString("322", "ः");

		utils.editor.putString("323", "ए");
		utils.editor.putString("324", "ऐ");
		utils.editor.putString("325", "ओ");
		utils.editor.putString("326", "औ");
		utils.editor.putString("328", "े");
		utils.editor.putString("329", "ै");
		utils.editor.putString("330", "ो");
		utils.editor.putString("331", "ौ");
		utils.editor.putString("332", "ँ");
		utils.editor.putString("333", ".");
		utils.editor.putString("334", ",");

		utils.editor.putString("335", "क");
		utils.editor.putString("336", "ख");
		utils.editor.putString("337", "ग");
		utils.editor.putString("338", "घ");
		utils.editor.putString("339", "ङ");
		utils.editor.putString("340", "च");
		utils.editor.putString("341", "छ");
		utils.editor.putString("342", "ज");
		utils.editor.putString("343", "झ");
		utils.editor.putString("344", "ञ");

		utils.editor.putString("345", "य");
		utils.editor.putString("346", "ट");
		utils.editor.putString("347", "ठ");
		utils.editor.putString("348", "ड");
		utils.editor.putString("349", "ढ");
		utils.editor.putString("350", "ण");
		utils.editor.putString("351", "त");
		utils.editor.putString("352", "थ");
		utils.editor.putString("353", "द");
		utils.editor.putString("354", "ध");
		utils.editor.putString("355", "न");

		utils.editor.putString("356", "र");
		utils.editor.putString("357", "प");
		utils.editor.putString("358", "फ");
		utils.editor.putString("359", "ब");
		utils.editor.putString("360", "भ");
		utils.editor.putString("361", "म");

		utils.editor.putString("362", "ल");
		utils.editor.putString("363", "व");
		utils.editor.putString("364", "श");
		utils.editor.putString("365", "ष");
		utils.editor.putString("366", "स");
		utils.editor.putString("367", "ह");

		utils.editor.putString("368", "\u0915\u094d\u0937");
		utils.editor.putString("369", "त्र");
		utils.editor.putString("370", "ज्ञ");
		// completed
		utils.editor.putInt("ctoc", 1);
		utils.editor.putInt("qwerty", 1);
		// commit writes synchronously, so the table is stored before onCreateInputView goes on to
		// build the layouts.
		utils.editor.commit();
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeDown() {
	}

	/**
	 * Swiping left goes from either Devanagari layout to the symbol layout and from either Latin
	 * layout to t1kb; on the symbol layout it changes nothing.
	 */
	@Override
	public void swipeLeft() {
		utils.ckb = utils.kbv.getKeyboard();
		if (utils.ckb == utils.t1kb
				|| utils.ckb == utils.t2kb) {
			utils.kbv.setKeyboard(utils.skb);
		} else if (utils.ckb == utils.Qkb
				|| utils.ckb == utils.Akb) {
			utils.kbv.setKeyboard(utils.t1kb);
		} else if (utils.ckb == utils.skb) {
		}
		utils.kbv.invalidateAllKeys();
	}

	/**
	 * Swiping right goes from either Devanagari layout to the Latin layout chosen by the alpha
	 * preference and from the symbol layout to t1kb; on a Latin layout it changes nothing.
	 */
	@Override
	public void swipeRight() {
		utils.ckb = utils.kbv.getKeyboard();
		if (utils.ckb == utils.t1kb
				|| utils.ckb == utils.t2kb) {
			if (utils.sharedpref.getInt("alpha", 0) == 1) {
				utils.kbv.setKeyboard(utils.Akb);
			} else {
				utils.kbv.setKeyboard(utils.Qkb);
			}
		} else if (utils.ckb == utils.Qkb
				|| utils.ckb == utils.Akb) {
		} else if (utils.ckb == utils.skb) {
			utils.kbv.setKeyboard(utils.t1kb);
		}
		utils.kbv.invalidateAllKeys();
	}

	@Override
	public void swipeUp() {
	}

	@Override
	public void onFinishInputView(boolean finishingInput) {
		super.onFinishInputView(finishingInput);
	}
}

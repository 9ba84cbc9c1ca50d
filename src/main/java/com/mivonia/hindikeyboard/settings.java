/*
 * Shows the keyboard's settings screen, with sound and vibration toggles, a grid of theme colours,
 * and share, rate and more-apps buttons. Toggle states and the chosen colour go into the same
 * "hindi" preferences that the keyboard service reads through utils. Sound and vibration take
 * effect on the next key press, and a new colour is applied at once when a keyboard view exists.
 */
package com.mivonia.hindikeyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.mivonia.hindikeyboard.adapter.ThemeImageAdapter;
import com.mivonia.hindikeyboard.common.utils;

public class settings extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		utils.sharedpref = getSharedPreferences("hindi", Context.MODE_PRIVATE);
		utils.editor = utils.sharedpref.edit();
		utils.am1 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		utils.vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		ToggleButton ts = (ToggleButton) findViewById(R.id.sound);
		ToggleButton tv = (ToggleButton) findViewById(R.id.vibrate);
		Button s = (Button) findViewById(R.id.share);
		Button m = (Button) findViewById(R.id.more);
		Button r = (Button) findViewById(R.id.rate);
		s.setOnClickListener(this);
		m.setOnClickListener(this);
		r.setOnClickListener(this);

		// Saves the choice at once and plays a sample click, at volume 0.5 when turned on and 0
		// when turned off.
		ts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				utils.editor.putBoolean("sound", isChecked).commit();
				if (isChecked) {
					utils.am1.playSoundEffect(AudioManager.FX_KEY_CLICK,
							.5f);
				} else {
					utils.am1.playSoundEffect(AudioManager.FX_KEY_CLICK,
							0f);
				}
			}
		});
		// Saves the vibration choice at once and gives a 50 ms sample buzz when turned on.
		tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				utils.editor.putBoolean("vibrate", isChecked).commit();
				if (isChecked) {
					utils.vb.vibrate(50);
				} else {
					utils.vb.vibrate(0);
				}
			}
		});
		// The listeners are attached before the saved states are applied, so a stored true differs
		// from the default unchecked state, fires the listener, re-saves the value and plays its
		// sample.
		ts.setChecked(utils.sharedpref.getBoolean("sound", false));
		tv.setChecked(utils.sharedpref.getBoolean("vibrate", false));
		GridView gv = (GridView) findViewById(R.id.themeGV);
		gv.setAdapter(new ThemeImageAdapter(this));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Copied to a final local so the dialog's button listener can use it.
				final int pos = position;
				AlertDialog.Builder d = new AlertDialog.Builder(settings.this);
				d.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The grid position picks a colour resource named "c" plus position plus
						// one, so the first item, position 0, stores colour c1.
						utils.editor
								.putInt(
										"kbvcolor",
										getResources()
												.getColor(
														getResources()
																.getIdentifier(
																		"c"
																				+ (pos + 1),
																		"color",
																		getPackageName())))
								.commit();
						// Repaints the live keyboard at once, so the new colour shows without
						// reopening the keyboard. With no keyboard view yet, the view reads the
						// stored colour when it is created.
						if (utils.kbv != null) {
							utils.kbv.setBackgroundColor(utils.sharedpref.getInt(
									"kbvcolor", Color.BLUE));
						}
						dialog.dismiss();
						finish();
					}
				});
				d.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				d.setTitle("Confirm");
				d.setMessage("Are you sure to set the selected theme color?");
				d.show();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			shareapp();
			break;
		case R.id.more:
			moreapps();
			break;
		case R.id.rate:
			rateme();
			break;
		}
	}

	/**
	 * Opens this package's store page through a market: URI; if no app handles it, the
	 * ActivityNotFoundException is caught and nothing happens.
	 */
	public void rateme() {
		utils.uri = Uri.parse("market://details?id=" + getPackageName());
		utils.i = new Intent(Intent.ACTION_VIEW, utils.uri);
		utils.i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(utils.i);
		} catch (ActivityNotFoundException anf) {

		}
	}

	/**
	 * Opens a publisher search in the store the same way, doing nothing when no app can handle the
	 * URI.
	 */
	public void moreapps() {

		utils.uri = Uri.parse("market://search?q=pub:ExamplePublisher");
		utils.i = new Intent(Intent.ACTION_VIEW, utils.uri);
		utils.i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(utils.i);
		} catch (ActivityNotFoundException anf) {

		}
	}

	/**
	 * Builds a plain-text share with the app name in the subject and a store link for this package
	 * in the body, offered through the system chooser.
	 */
	public void shareapp() {
		utils.i = new Intent(Intent.ACTION_SEND);
		utils.i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		utils.i.setType("text/plain");
		utils.i.putExtra(Intent.EXTRA_SUBJECT,
				"SHARING " + getString(R.string.app_name) + " Application");
		utils.i.putExtra(Intent.EXTRA_TEXT,
				"https://play.google.com/store/apps/details?id="
						+ getPackageName());
		startActivity(Intent.createChooser(utils.i, "Share Via"));
	}

}

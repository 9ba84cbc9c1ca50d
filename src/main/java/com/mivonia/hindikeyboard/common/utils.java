/*
 * Holds shared state as public static fields with no methods, so any class can read or replace the
 * keyboard view, keyboard layouts, preference handles, audio, vibration and ad objects; each field
 * is null until assigned.
 */
package com.mivonia.hindikeyboard.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mivonia.hindikeyboard.myKeyboardView;

public class utils {

    public static myKeyboardView kbv;
    public static Keyboard Qkb;
    public static Keyboard Akb;
    public static Keyboard t1kb;
    public static Keyboard t2kb;
    public static Keyboard skb;
    public static Keyboard ckb;
    public static SharedPreferences sharedpref;
    /**
     * Edits made through a SharedPreferences.Editor are not saved until commit or apply is called
     * on it.
     */
    public static SharedPreferences.Editor editor;
    public static AudioManager am1;
    public static Vibrator vb;
    public static AdRequest adri;
    public static AdView adv;
    public static InterstitialAd iad;
    public static AdRequest adrb;
    public static Intent i;
    public static Uri uri;
}

/*
 * Settings screen for calling. Six on/off preferences are kept in OtherConfApp, each shown by a
 * ToggleButton inside a clickable row, and further rows cover the local area code, keypad tone and
 * keypad background. Flipping a button saves its new state directly; tapping a row reads the
 * stored value, inverts it, pushes it to the button, saves it and reports it through UEManager.
 * The area-code row opens ProfileUpdateActivity and shows what comes back in onActivityResult, and
 * onResume refreshes the tone and background summaries.
 */
package com.prirenia.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.app.LocatHelper;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.view.togglebutton.ToggleButton;
import com.prirenia.yiyi.R;

public class DialSetActivity extends BaseActivity {

    private ToggleButton displayToggleButton;
    private ToggleButton mediaToggleButton;
    private ToggleButton direct34GToggleButton;
    private ToggleButton wifiToggleButton;
    private ToggleButton autoToggleButton;
    private ToggleButton bsToggleButton;

    private TextView tvCode;

    private TextView currKeyboardVoice;
    private ImageView currKeyboardBg;

    /**
     * Request code for the area-code editor; onActivityResult matches it to update tvCode.
     */
    public static final int RESULT_LOCAL = 1;
    public static final int RESULT_DIALCHOOSE = 2;
    public static final int RESULT_HOSTCHOOSE = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial_set);

        // This activity is passed as the title's listener, and onClick finishes when the left
        // title icon is tapped.
        setTitle(R.string.set_title, R.drawable.ic_back, 0, this);

        View cbDisplay = findViewById(R.id.rlyt_display);
        View cbMedia = findViewById(R.id.rlyt_media);
        View wifi = findViewById(R.id.rlyt_wifi);
        findViewById(R.id.view_line_wifi);
        View cb3G = findViewById(R.id.rlyt_3g);
        View autoring = findViewById(R.id.rlyt_autoring);
        View blackScreen = findViewById(R.id.rlyt_blackscreen);

        displayToggleButton = (ToggleButton) findViewById(R.id.toggle_button_display);
        mediaToggleButton = (ToggleButton) findViewById(R.id.toggle_button_media);
        direct34GToggleButton = (ToggleButton) findViewById(R.id.toggle_button_3g);
        wifiToggleButton = (ToggleButton) findViewById(R.id.toggle_button_wifi);
        autoToggleButton = (ToggleButton) findViewById(R.id.toggle_button_autoring);
        bsToggleButton = (ToggleButton) findViewById(R.id.toggle_button_blackscreen);

        // Buttons start from the stored preferences and are set before any change listener is
        // attached below.
        toggle(OtherConfApp.getWifiToggleStates(this), wifiToggleButton);
        toggle(OtherConfApp.getIsDisplay(this), displayToggleButton);
        toggle(OtherConfApp.getIsMedia(this), mediaToggleButton);
        toggle(OtherConfApp.isDirect34G(this), direct34GToggleButton);
        toggle(OtherConfApp.getIsAutonRing(this), autoToggleButton);
        toggle(OtherConfApp.getIsBlackScreen(this), bsToggleButton);

        // Toggling a button saves its state at once; the row listener further down writes the same
        // preference by another path.
        displayToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean state) {
                OtherConfApp.saveIsDisplay(DialSetActivity.this, state);
            }
        });
        mediaToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                OtherConfApp.saveIsMedia(DialSetActivity.this, on);
            }
        });

        direct34GToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                OtherConfApp.saveIsDirect34G(DialSetActivity.this, on);
            }
        });
        wifiToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                OtherConfApp.saveWifiToggleStates(DialSetActivity.this, on);
            }
        });

        autoToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                OtherConfApp.saveIsAutonRing(DialSetActivity.this, on);
            }
        });

        bsToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                OtherConfApp.saveIsBlackScreen(DialSetActivity.this, on);
            }
        });

        cbDisplay.setOnClickListener(listener);
        cbMedia.setOnClickListener(listener);
        wifi.setOnClickListener(listener);
        cb3G.setOnClickListener(listener);
        autoring.setOnClickListener(listener);
        blackScreen.setOnClickListener(listener);

        tvCode = (TextView) findViewById(R.id.tv_localecode);
        String code = OtherConfApp.getLocationCode(this);
        // A stored code shorter than 2 characters is replaced by one looked up from the user's
        // phone number, and the label is filled only when the result is longer than 2. A code of
        // exactly 2 characters, such as "21", is neither looked up nor shown.
        if (code.length() < 2 ){
            code = LocatHelper.getInstance().queryCodeForMobile(UserConfApp.getPhone(this));
        }
        if (code.length() > 2) {
            tvCode.setText(code);
        }

        currKeyboardVoice = (TextView) findViewById(R.id.tv_curr_keyboard_voice);
        currKeyboardBg = (ImageView) findViewById(R.id.iv_curr_keyboard_bg);

        findViewById(R.id.rlyt_localecode).setOnClickListener(this);
        findViewById(R.id.rlyt_keyboard_voice).setOnClickListener(this);
        findViewById(R.id.rlyt_keyboard_bg).setOnClickListener(this);
    }

    /**
     * Calls setToggleOn or setToggleOff to match on; any exception is printed, so one failing
     * button does not stop onCreate from setting up the rest.
     */
    private void toggle(boolean on, ToggleButton toggleButton) {
        try {
            if (on) {
                toggleButton.setToggleOn();
            } else {
                toggleButton.setToggleOff();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.rlyt_keyboard_voice:
                gotoActivity(new Intent(this, KeyboardVoiceActivity2.class));
                break;
            case R.id.rlyt_keyboard_bg:
                gotoActivity(new Intent(this, KeyboardBgActivity.class));
                break;
            case R.id.rlyt_localecode:
                // The current label text goes to the editor as "profile" with profileType 1, and
                // the request code routes the answer back to onActivityResult.
                Intent intent = new Intent(this, ProfileUpdateActivity.class);
                intent.putExtra("profile", tvCode.getText());
                intent.putExtra("profileType", 1);
                gotoActivity(intent, RESULT_LOCAL);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result that carries data is used; the returned "profile" replaces the
        // label and the new value is reported.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case RESULT_LOCAL:
                    tvCode.setText(data.getStringExtra("profile"));
                    UEManager.onClickEvent("localarea", tvCode.getText().toString());
                    break;
                default:
                    break;
            }
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The row's own selected flag is flipped before the preference is handled.
            v.setSelected(!v.isSelected());

            switch (v.getId()) {
                case R.id.rlyt_media:
                    // Each case inverts the stored value, not the button's state, then updates the
                    // button, saves and reports. E.g. a stored media value of true gives isMedia
                    // false: the button turns off, false is saved and "waitring" is sent with
                    // false.
                    boolean isMedia = !OtherConfApp.getIsMedia(DialSetActivity.this);
                    toggle(isMedia, mediaToggleButton);
                    OtherConfApp.saveIsMedia(DialSetActivity.this, isMedia);
                    UEManager.onClickEvent("waitring", isMedia);
                    break;
                case R.id.rlyt_display:
                    boolean isDisplay = !OtherConfApp.getIsDisplay(DialSetActivity.this);
                    toggle(isDisplay, displayToggleButton);
                    OtherConfApp.saveIsDisplay(DialSetActivity.this, isDisplay);
                    UEManager.onClickEvent("display", isDisplay);
                    break;
                case R.id.rlyt_wifi:
                    boolean isWifi = !OtherConfApp.getWifiToggleStates(DialSetActivity.this);
                    toggle(isWifi, wifiToggleButton);
                    OtherConfApp.saveWifiToggleStates(DialSetActivity.this, isWifi);
                    UEManager.onClickEvent("wifi_toggle", isWifi);
                    break;
                case R.id.rlyt_3g:
                    boolean is34g = !OtherConfApp.isDirect34G(DialSetActivity.this);
                    toggle(is34g, direct34GToggleButton);
                    OtherConfApp.saveIsDirect34G(DialSetActivity.this, is34g);
                    UEManager.onClickEvent("3g_4g", is34g);
                    break;
                case R.id.rlyt_autoring:
                    boolean isAuto = !OtherConfApp.getIsAutonRing(DialSetActivity.this);
                    toggle(isAuto, autoToggleButton);
                    OtherConfApp.saveIsAutonRing(DialSetActivity.this, isAuto);
                    UEManager.onClickEvent("autoasw", isAuto);
                    break;
                case R.id.rlyt_blackscreen:
                    boolean isBlackScreen = !OtherConfApp.getIsBlackScreen(DialSetActivity.this);
                    toggle(isBlackScreen, bsToggleButton);
                    OtherConfApp.saveIsBlackScreen(DialSetActivity.this, isBlackScreen);
                    UEManager.onClickEvent("blscreen", isBlackScreen);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on each return to this screen, so the summaries show what
        // KeyboardVoiceActivity2 or KeyboardBgActivity changed. With the tone off, the summary is
        // the balance_no string instead of the stored voice name.
        if (!OtherConfApp.getIsToneOpen(this)) {
            currKeyboardVoice.setText(R.string.balance_no);
        } else {
            currKeyboardVoice.setText(OtherConfApp.getKeyBoardVoice(this));
        }
        // The stored background reference is loaded into the preview image through ImageLoader.
        ImageLoader.getInstance().displayImage(OtherConfApp.getKeyBoardBg(this), currKeyboardBg);
    }
}

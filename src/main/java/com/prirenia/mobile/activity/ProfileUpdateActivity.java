/*
 * Edits one profile value chosen by the "profileType" extra and hands the result back to the
 * caller as a "profile" extra with RESULT_OK. onCreate sets the title per type and prepares either
 * a text field with a clear button or, for type 2, a two-row choice where tapping a row returns
 * its text at once. The save button routes to a per-type handler: 1 checks and stores an area code
 * locally, 2002 and 2000 send nickname or WeChat through NickNameProtocol, 20 renames the group
 * from the "gid" extra, and 2011 renames the card from the "cardid" extra. Network handlers show a
 * loading dialog, close it in every callback and finish only on reply code 0.
 */
package com.prirenia.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.IotCardSetProtocol;
import com.prirenia.mobile.protocol.NickNameProtocol;
import com.prirenia.mobile.protocol.SetGNameProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑信息
 * 
 */
public class ProfileUpdateActivity extends BaseActivity {
	
	/**
	 * Starting value from the "profile" extra; handlers compare the edited text with it to skip
	 * unchanged saves, and onBackPressed may return it.
	 */
	private String profile;
	/**
	 * Selects title, layout, save handler and back behaviour; any value outside the switch gets no
	 * title and no save action.
	 */
	private int profileType;
	private EditText profileEditText;
	private View profiledel;
	private TextView profileRaido1,profileRaido2;
	private String gid;
	
	private String id;//物联卡id
	private String iccid;//物联卡号
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		profileType = getIntent().getIntExtra("profileType", 0);
		profile = getIntent().getStringExtra("profile");
		// Layout selector: only profileType 2 sets it to 2, so every other type uses the text
		// field.
		int type = 0;
		switch (profileType) {
		case 1:
			setTitle(R.string.locale_set,R.drawable.ic_back,0,this);
			break;
		case 2:
			type = 2;
			setTitle(R.string.dial_choose,R.drawable.ic_back,0,this);
			break;
		case 2000:
			setTitle(R.string.weixin_set,R.drawable.ic_back,0,this);
			break;
		case 20:
			setTitle(R.string.group_name_set,R.drawable.ic_back,0,this);
			gid = getIntent().getStringExtra("gid");
			break;
			
		case 2011:
			setTitle(R.string.flow_card_edit,R.drawable.ic_back,0,this);
			iccid = getIntent().getStringExtra("iccid");
			id = getIntent().getStringExtra("cardid");
			break;
			
		case 2002:
			setTitle(R.string.nickname_set,R.drawable.ic_back,0,this);
			break;
		default:
			break;
		}
		
	
		if (type == 0) { //输入框修改
			
			// The field and its clear button are children of the et_profile container, so both are
			// found through it.
			profileEditText = (EditText) findViewById(R.id.et_profile).findViewById(
					R.id.et_clear);
			
			//去掉背景图了
			profileEditText.setBackgroundResource(0);
			profileEditText.setPadding(30, 0, 0, 0);
			
			profiledel = findViewById(R.id.et_profile).findViewById(R.id.et_del);
			profileEditText.setText(profile);
			profileEditText.addTextChangedListener(new MyTextWatcher());
			profileEditText.requestFocus();
			
			// Prefilled text gets the cursor at its end and shows the clear button; MyTextWatcher
			// keeps that visibility in step with later edits.
			if (profileEditText.length() > 0) {
				profileEditText.setSelection(profileEditText.length());
				profiledel.setVisibility(View.VISIBLE);
			}
			profiledel.setOnClickListener(this);
			
			// Only the area-code screen (type 1) keeps the layout's own input type; all others are
			// set to plain text.
			if(profileType != 1)
			profileEditText
					.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		} else { //单选框
			findViewById(R.id.lyt_edit).setVisibility(View.GONE);
			findViewById(R.id.lyt_radios).setVisibility(View.VISIBLE);
			profileRaido1 = (TextView) findViewById(R.id.radio0);
			profileRaido2 = (TextView) findViewById(R.id.radio1);
			if(type == 1){
				profileRaido1.setText(getString(R.string.boy));
				profileRaido2.setText(getString(R.string.girl));
				profileRaido1.setSelected(profile.equals(getString(R.string.boy))||TextUtils.isEmpty(profile));
				profileRaido2.setSelected(profile.equals(getString(R.string.girl)));
			}else {
				// In the radio layout only the type 2 path reaches here, and it hides the save
				// button: a tap on a row makes and returns the choice. The bt_save listener is still
				// set, but the button cannot be seen.
				findViewById(R.id.bt_save).setVisibility(View.GONE);
			}
			findViewById(R.id.radio0).setOnClickListener(this);
			findViewById(R.id.radio1).setOnClickListener(this);

		}
		
		findViewById(R.id.bt_save).setOnClickListener(this);
	}

	
	/**
	 * Shows the clear button while the field holds text and hides it when the field is empty.
	 */
	class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0 ) {
				profiledel.setVisibility(View.VISIBLE);
			
			} else {
				profiledel.setVisibility(View.GONE);
			
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			onBackPressed();
			break;

		case R.id.bt_save:
			if(profileType == 1){ //区号设置
				String locationCode = profileEditText.getText().toString().trim();
				if(locationCode.length() == 0){
					showToast(R.string.area_code_null);
					break;
				}
				// matches() needs the whole trimmed string to fit: 0 then 2 or 3 digits, so "010"
				// and "0755" pass while "01", "755" and "07555" fail.
				Pattern p = Pattern.compile("^0\\d{2,3}");
				Matcher m = p.matcher(locationCode);
				if(m.matches()){
					OtherConfApp.saveLocationCode(this, locationCode);
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					intent.putExtra("profile", locationCode);
					showToast(R.string.area_code_set_success);
					finish();
				}else{
					showToast(R.string.area_code_input_err);
				}
			}else if(profileType == 2002) //昵称设置
				setNickname();
			else if(profileType == 2000)
				setWeixin();
			else if(profileType == 20)
				setGroupName();
			else if(profileType == 2011)
				setCardName();
			
			break;
			
		case R.id.et_del:
			// Clearing the text fires MyTextWatcher, which hides the clear button.
			profileEditText.setText("");
			break;

		case R.id.radio0:
		case R.id.radio1: //单选即保存，选中行的文字作为结果返回
			Intent choice = new Intent();
			choice.putExtra("profile", ((TextView) v).getText().toString());
			setResult(Activity.RESULT_OK, choice);
			finish();
			break;
		
		}
	}
	
	private void setGroupName(){
		String groupname = profileEditText.getText().toString();
		// Empty input stops with a hint, an unchanged name leaves through onBackPressed without a
		// request, and anything else goes to the overload that sends it.
		if(TextUtils.isEmpty(groupname)){
			showToast(R.string.group_name_null);
		}else{
			if (groupname.equals(profile)) {
				onBackPressed();
				return;
			}
			setGroupName(groupname);
		}
	}
	
	private void setWeixin(){
		String weixin = profileEditText.getText().toString();
		if(TextUtils.isEmpty(weixin)){
			showToast(R.string.weixin_input);
		}else{
			if(weixin.equals(profile)) {
				onBackPressed();
				return;
			}
			// The second and third arguments of submit are nickname and WeChat; the one not being
			// changed goes as an empty string, which onSuccess uses to tell the two apart.
			submit("wechat","",weixin);
		}
	}
	private void setNickname(){
		String nickname = profileEditText.getText().toString();
		if(TextUtils.isEmpty(nickname)){
			showToast(R.string.nickname_input);
		}else{
			if(nickname.equals(profile)){
				onBackPressed();
				return;
			}
			submit("nickname",nickname, "");
		}
	}
	
	/**
	 * 修改昵称 微信
	 */
	private void submit(final String eventname,final String nickname,final String weixin){
		// eventname is also the UEManager event key, and each callback ends that event with the
		// reply code, "null", "fail" or "cancel".
		loadingDialog = SystemUtil.createLoadingDialog(this,getString(R.string.net_request));
		loadingDialog.show();
		UEManager.onHttpEvent(eventname);
		new NickNameProtocol(UserConfApp.getUid(this),UserConfApp.getPwd(this),nickname,weixin, new IProviderCallback<BasePojo>() {

			@Override
			public void onSuccess(BasePojo obj) {
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();loadingDialog.cancel();
				}
				String reason = null;
				if(obj != null){
					// reason starts as the server msg and becomes the success text on code 0;
					// other codes show the server message and keep the screen open.
					reason = obj.msg;
					if(obj.code == 0){
						reason = getString(R.string.area_code_set_success);
						Intent intent = new Intent();
						ProfileUpdateActivity.this.setResult(Activity.RESULT_OK, intent);

						// A non-empty nickname means the nickname was changed; otherwise the
						// WeChat value is written to rcmdPojo and returned.
						if(!TextUtils.isEmpty(nickname)){
							OtherConfApp.rcmdPojo.nickname = nickname;
							intent.putExtra("profile", nickname);
						}else{
							OtherConfApp.rcmdPojo.wechat = weixin;
							intent.putExtra("profile", weixin);
						}
						
						ProfileUpdateActivity.this.finish();
					}
					UEManager.onEventEnd(eventname, obj.code);
				}else{
					showToast(R.string.net_request_err);
					UEManager.onEventEnd(eventname, "null");
				}
				
				showToast(reason);
				
			}

			@Override
			public void onFailed(int code, String msg, Object obj) {
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();loadingDialog.cancel();
				}
				if(code == -6){
					showToast(R.string.net_error);
				}else
					showToast(R.string.convert_error);
				
				UEManager.onEventEnd(eventname, "fail");
				
			}

			@Override
			public void onCancel() {
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();loadingDialog.cancel();
				}
				UEManager.onEventEnd(eventname, "cancel");
			}
		}).send();
		
	}
	
	/**
	 * Sends the new name for the group in gid; code 0 returns the name to the caller, any other
	 * code shows the server msg and stays. Unlike submit, it records no UEManager event.
	 */
	private void setGroupName(final String groupName) {
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.group_name_loading));
		loadingDialog.show();
		new SetGNameProtocol(UserConfApp.getUid(this),
				UserConfApp.getPwd(this), gid,groupName,new IProviderCallback<BasePojo>() {
					@Override
					public void onSuccess(BasePojo pojo) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}
						String reason;
						if (pojo != null) {
							reason = pojo.msg;
							if (pojo.code == 0) {//返回新的群名称
								Intent intent = new Intent();
								intent.putExtra("profile", groupName);
								ProfileUpdateActivity.this.setResult(Activity.RESULT_OK, intent);
								ProfileUpdateActivity.this.finish();
							}
						} else {
							reason = getString(R.string.net_request_err);
						}
						showToast(reason);
					}
					@Override
					public void onFailed(int code, String msg, Object extra) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}
						if (code == -6) {
							showToast(R.string.net_error);
						} else {
							showToast(R.string.net_request_err);
						}
						
					}
					@Override
					public void onCancel() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}
					}
				}).send();
	}
	
	
	private void setCardName() {
		final String cardname = profileEditText.getText().toString();
		if(TextUtils.isEmpty(cardname)){
			showToast(R.string.flow_card_hint);
		}else{
			// Same flow as renaming a group: an unchanged name leaves through onBackPressed;
			// otherwise the name and the "cardid" value are sent, with empty strings for the other
			// two arguments.
			if(cardname.equals(profile)){
				onBackPressed();
				return;
			}else{
				loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
				loadingDialog.show();
				new IotCardSetProtocol(UserConfApp.getUid(this),
						UserConfApp.getPwd(this), cardname, "",id,"",new IProviderCallback<BasePojo>() {
					@Override
					public void onSuccess(BasePojo pojo) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}
						String reason;
						if (pojo != null) {
							reason = pojo.msg;
							if (pojo.code == 0) {//返回新的卡名称
								Intent intent = new Intent();
								intent.putExtra("profile", cardname);
								ProfileUpdateActivity.this.setResult(Activity.RESULT_OK, intent);
								ProfileUpdateActivity.this.finish();
							}
						} else {
							reason = getString(R.string.net_request_err);
						}
						showToast(reason);
					}
					@Override
					public void onFailed(int code, String msg, Object extra) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}
						if (code == -6) {
							showToast(R.string.net_error);
						} else {
							showToast(R.string.net_request_err);
						}
						
					}
					@Override
					public void onCancel() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}
					}
				}).send();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Area-code and nickname screens just close, as does any screen with an empty starting
		// value. Otherwise a starting value that is not a single digit ("\\d" must match the whole
		// string, so "5" is one but "55" is not) goes back with RESULT_OK, and a single digit just
		// closes.
		if(profileType == 2002)
			super.onBackPressed();
		else if(profileType == 1)
			super.onBackPressed();
		else if(TextUtils.isEmpty(profile))
			super.onBackPressed();
		else if(!profile.matches("\\d")){
			Intent intent = new Intent();
			ProfileUpdateActivity.this.setResult(Activity.RESULT_OK, intent);
			intent.putExtra("profile", profile);
			finish();
		}else
		  super.onBackPressed();
	}

}

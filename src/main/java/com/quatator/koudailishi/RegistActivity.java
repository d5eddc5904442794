/*
 * Collects a username, password, repeated password and email, checks them, and sends them to the
 * server through HttpUtil.netRegister. The focus listeners only show or hide each field's error
 * label, while regist() re-reads every field itself, so submitting never depends on which fields
 * were focused before. When the reply parses with a true status, the returned user is copied into
 * MyApplication's static fields and AppContent, RESULT_OK is set, MainActivity is started and this
 * screen finishes. Otherwise a toast shows the server's error text or the network failure message.
 */
package com.quatator.koudailishi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.AppContent;
import com.database.LoginRegistResolve;
import com.http.HttpUtil;
import com.library.util.CustomToast;
import com.library.view.LoadDialog;
import com.mode.UserInfoMode;

import net.tsz.afinal.http.AjaxCallBack;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBack;
	// 输入框
	private EditText mNameEt, mPwdEt, mPwdAgainEt, mEmailEt;
	// 提示文字
	private TextView mNameError, mPwdError, mPwdAgainError, mEmailError;
	// 注册按钮
	private Button mRegBtn;
	// 用户名，密码，确认密码，邮箱
	private String mName, mPwd, mPwdAgain, mEmail;
	private LoadDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.register);
		// Built once per activity, shown only when the request call returns 0, and dismissed by
		// whichever callback runs.
		mDialog = new LoadDialog(this, R.style.Theme_Dialog);
		mDialog.setMessage(getString(R.string.loading_label));

		mBack = (ImageView) findViewById(R.id.iv_back);
		mNameEt = (EditText) findViewById(R.id.tv_username);
		mPwdEt = (EditText) findViewById(R.id.tv_password);
		mPwdAgainEt = (EditText) findViewById(R.id.tv_password2);
		mEmailEt = (EditText) findViewById(R.id.tv_email);

		mNameError = (TextView) findViewById(R.id.tv_username_error);
		mPwdError = (TextView) findViewById(R.id.tv_password_error);
		mPwdAgainError = (TextView) findViewById(R.id.tv_password2_error);
		mEmailError = (TextView) findViewById(R.id.tv_email_error);

		mRegBtn = (Button) findViewById(R.id.btn_registerer);

		mBack.setOnClickListener(this);
		mRegBtn.setOnClickListener(this);

		// INVISIBLE rather than GONE keeps each label's space, so showing an error later does not
		// shift the form.
		mNameError.setVisibility(View.INVISIBLE);
		mPwdError.setVisibility(View.INVISIBLE);
		mPwdAgainError.setVisibility(View.INVISIBLE);
		mEmailError.setVisibility(View.INVISIBLE);

		mNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					mNameError.setVisibility(View.INVISIBLE);
				} else {
					mName = mNameEt.getText().toString();
					if (TextUtils.isEmpty(mName))
						mNameError.setVisibility(View.VISIBLE);
				}
			}
		});

		mPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					mPwdError.setVisibility(View.INVISIBLE);
				} else {
					mPwd = mPwdEt.getText().toString();
					if (TextUtils.isEmpty(mPwd))
						mPwdError.setVisibility(View.VISIBLE);
				}
			}
		});

		mPwdAgainEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					mPwdAgainError.setVisibility(View.INVISIBLE);
				} else {
					// Compares against mPwd as last captured by the password field losing focus or
					// by regist(); if mPwd is still null, equals returns false and the label
					// shows.
					mPwdAgain = mPwdAgainEt.getText().toString();
					if (TextUtils.isEmpty(mPwdAgain)
							|| !mPwdAgain.equals(mPwd))
						mPwdAgainError.setVisibility(View.VISIBLE);
				}
			}
		});

		mEmailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					mEmailError.setVisibility(View.INVISIBLE);
				} else {
					mEmail = mEmailEt.getText().toString();
					if (TextUtils.isEmpty(mEmail))
						mEmailError.setVisibility(View.VISIBLE);
				}
			}
		});

		// Any editor action on the email field, whatever its actionId, submits the form; returning
		// true consumes the action.
		mEmailEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				regist();
				return true;
			}
		});

		// Starting with focus on the name field means leaving it fires that field's focus-loss
		// check.
		mNameEt.setFocusableInTouchMode(true);
		mNameEt.requestFocus();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.btn_registerer:
			regist();
			break;
		}
	}

	/**
	 * 用户注册
	 * */
	private void regist() {
		// Checks run in order: name, password, repeat, match, email. The first failure returns, so
		// labels of later fields keep whatever state they had.
		mName = mNameEt.getText().toString();
		if (!checkText(mName, mNameError))
			return;
		mPwd = mPwdEt.getText().toString();
		if (!checkText(mPwd, mPwdError))
			return;
		mPwdAgain = mPwdAgainEt.getText().toString();
		if (!checkText(mPwdAgain, mPwdAgainError))
			return;
		// Runs only after both passwords are non-empty; for example "abc" against "abd" shows the
		// repeat label and sends nothing.
		if (!mPwd.equals(mPwdAgain)) {
			mPwdAgainError.setVisibility(View.VISIBLE);
			return;
		}

		mEmail = mEmailEt.getText().toString();
		if (!checkText(mEmail, mEmailError))
			return;

		// Only a return of 0 shows the loading dialog; any other value leaves the screen
		// unchanged, with no dialog and no message.
		int result = HttpUtil.netRegister(mName, mPwd, mEmail,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (mDialog.isShowing())
							mDialog.dismiss();
						LoginRegistResolve resolve = new LoginRegistResolve(t);
						// A false status keeps the user on this screen and shows the parsed errMsg
						// for 5000.
						if (resolve.mStatus) {
							UserInfoMode mod = resolve.user;
							// Fills the in-memory globals first, then persists the same uid,
							// avatar, sign, name and the token through AppContent.
							MyApplication.Face = mod.avatar;
							MyApplication.Name = mod.uname;
							MyApplication.UserId = mod.uid;
							AppContent appcontent = AppContent
									.getInstance(RegistActivity.this);
							appcontent.putUserInfo(mod.uid, mod.avatar,
									mod.sign, mod.uname);
							appcontent.putToken(mod.token);
							// Set before finish() so an activity that started this one for a
							// result receives RESULT_OK.
							RegistActivity.this.setResult(RESULT_OK);
							Intent i = new Intent(RegistActivity.this,
									MainActivity.class);
							startActivity(i);
							finish();
						} else {
							CustomToast.showToast(RegistActivity.this,
									resolve.errMsg, 5000);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (mDialog.isShowing())
							mDialog.dismiss();
						CustomToast.showToast(RegistActivity.this, strMsg, 5000);
					}
				});
		if (result == 0)
			mDialog.show();

	}

	/**
	 * view是否显示错误提示文字
	 * 
	 * @param text
	 *            输入框中的内容
	 * @param v
	 *            显示错误提示文字的view
	 * 
	 * @return true为输入正确
	 * **/
	private boolean checkText(String text, View v) {
		// Null or empty text shows the label and returns false; any other text hides it and
		// returns true.
		boolean isOk = false;
		if (text == null || TextUtils.isEmpty(text)) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.INVISIBLE);
			isOk = true;
		}
		return isOk;
	}

}

/*
 * Runs account actions over an injected IAccountHttpAdapter and reports each outcome as a message
 * sent through BaseLogic, with a separate code for the success and the failure of each action.
 * Each networked method starts a request with two anonymous Volley callbacks; a reply whose
 * isSuccessed() is false, an error callback and an exception while starting the request all reach
 * the same failure helper, which passes a display string except for avatar upload. Several success
 * paths write session values into XSharePrefencesManager and the app's login flag, and autoLogin
 * reads the stored credentials back to log in again. onCreated must supply the Context before any
 * failure path looks up a string resource.
 */
package com.drarivan.mili.logic.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.idea.xbox.framework.core.logic.BaseLogic;
import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.db.IAccountDbAdapter;
import com.drarivan.mili.http.IAccountHttpAdapter;
import com.drarivan.mili.logic.IAccountLogic;
import com.drarivan.mili.model.db.DbUserInfo;
import com.drarivan.mili.model.net.base.BaseResponse;
import com.drarivan.mili.model.net.response.GetCodeResponse;
import com.drarivan.mili.model.net.response.LoginResponse;
import com.drarivan.mili.model.net.response.ResponseUserInfo;
import com.drarivan.mili.model.net.response.ShakeResponse;
import com.drarivan.mili.model.vo.UserInfoVo;

import java.text.NumberFormat;

public class AccountLogicImpl extends BaseLogic implements IAccountLogic {
	/**
	 * Assigned only through setAccountHttpAdapter; if it is still null when a networked method
	 * runs, the NullPointerException is caught and reported as a network error.
	 */
	private IAccountHttpAdapter accountHttpAdapter;

	/**
	 * Used only by saveUserInfo and assigned through setAccountDbAdapter.
	 */
	private IAccountDbAdapter accountDbAdapter;

	/**
	 * Set in onCreated; failure paths call mContext.getString, so it must be set before any
	 * request can fail.
	 */
	private Context mContext;

	@Override
	public void onCreated(Context context) {
		this.mContext = context;
	}

	@Override
	public void saveUserInfo(DbUserInfo info) {
		accountDbAdapter.save(info);
	}

	@Override
	public void login(final ResponseUserInfo info) {
		try {
			accountHttpAdapter.login(info,
					new Listener<LoginResponse>() {

						@Override
                        public void onResponse(
                                LoginResponse response) {
							// Three outcomes, checked in order: a server-side failure passes on
							// the server's own message; a login whose requested type in info is
							// USER_VVIP but whose reply has fewer than 50000 pay_points is refused
							// with a fixed message even though the server accepted it; anything
							// else succeeds. For example, USER_VVIP with 49999 points fails, while
							// 50000 passes because the test is strictly less than.
							if (!response.isSuccessed()) {
								loginFailed(response.getRespmessage());
							}
							 else if (info.getUser_type() == ResponseUserInfo.USER_VVIP && response.getRespbody().getPay_points()<50000) {
								loginFailed("积分达到50000才能获得VVIP资格进行登陆哦");
							}
							else {
								loginSuccess(info, response);
							}
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Volley fills networkResponse when the server sent an HTTP reply, so
							// that case gets the login-failed text, and a null, as with no
							// connection or a timeout, gets the network-error text.
							if (error.networkResponse != null) {
								loginFailed(mContext
										.getString(R.string.toast_login_failed));
							} else {
								loginFailed(mContext
										.getString(R.string.toast_network_error));
							}
						}
					});
		} catch (Exception e) {
			// Errors while building or queuing the request are reported like a network failure, so
			// callers still receive the failure message.
			e.printStackTrace();
			loginFailed(mContext.getString(R.string.toast_network_error));
		}
	}

	@Override
	public void autoLogin() {
		// Rebuilds the credentials that loginSuccess stored; if none were saved the fields are
		// empty strings and the type is USER_ORDINARY, and login sends them anyway, so the result
		// arrives as an ordinary login message.
		ResponseUserInfo info = new ResponseUserInfo();
		info.setUser_name(XSharePrefencesManager.get("username",""));
		info.setMobile_phone(XSharePrefencesManager.get(
				"mobile", ""));
		info.setPassword(XSharePrefencesManager.get("password", ""));
		info.setUser_type(XSharePrefencesManager.get("user_type", ResponseUserInfo.USER_ORDINARY));
		login(info);
	}

	/**
	 * Stores what autoLogin and other readers use: the credentials from the request and user_id,
	 * score, balance and coupon from the reply. user_type is taken from info, the request, not
	 * from the reply.
	 */
	private void loginSuccess(ResponseUserInfo info, LoginResponse response) {
		XSharePrefencesManager.put("username", info.getUser_name());
		XSharePrefencesManager.put("mobile",
				info.getMobile_phone());
		XSharePrefencesManager.put("password", info.getPassword());
		XSharePrefencesManager.put("user_id", response.getRespbody()
				.getUser_id());
		XSharePrefencesManager.put("user_type", info.getUser_type());
		XSharePrefencesManager.put("score", response.getRespbody()
				.getPay_points());
		// With grouping off, a balance of 12345.5 is stored as "12345.5" rather than "12,345.5" in
		// an English locale; the default format keeps at most three fraction digits, so 1.23456
		// becomes "1.235".
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		XSharePrefencesManager
				.put("balance", nf.format(response.getRespbody()
						.getUser_money()));

		XSharePrefencesManager.put("is_auto_login", true);
		XSharePrefencesManager.put("coupon", response.getRespbody()
				.getBonus());
		// The flag is set before sendMessage, so any handler of the success message already finds
		// it true.
		XApplication.getApp().setLogin(true);
		sendMessage(10000003, response);
	}

	/**
	 * Clears the session keys but keeps username, mobile and password, so a later autoLogin
	 * retries with the same stored credentials.
	 */
	private void loginFailed(String msg) {
		XSharePrefencesManager.remove("is_auto_login");
		XSharePrefencesManager.remove("user_id");
		XSharePrefencesManager.remove("score");
		XSharePrefencesManager.remove("balance");
		XSharePrefencesManager.remove("coupon");
		XSharePrefencesManager.remove("user_type");
		XApplication.getApp().setLogin(false);
		sendMessage(10000004,msg);
	}

	@Override
	public void logout(ResponseUserInfo info) {
		

	}

	@Override
	public void getCode(final String mobile) {
		// Same three-way handling as login, with no extra checks and no preference writes.
		try {
			accountHttpAdapter.getCode(mobile,
					new Listener<GetCodeResponse>() {

						@Override
						public void onResponse(
								GetCodeResponse response) {
							if (!response.isSuccessed()) {
								getCodeFailed(response.getRespmessage());
							} else {
								getCodeSuccess(response);
							}
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// An HTTP reply from the server gets the get-code-failed text; no
							// reply gets the network-error text.
							if (error.networkResponse != null) {
								getCodeFailed(mContext
										.getString(R.string.toast_get_code_failed));
							} else {
								getCodeFailed(mContext
										.getString(R.string.toast_network_error));
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			getCodeFailed(mContext.getString(R.string.toast_network_error));
		}
	}

	private void getCodeSuccess(GetCodeResponse response) {
		sendMessage(10000005, response);
	}

	private void getCodeFailed(String msg) {
		sendMessage(10000006, msg);
	}

	@Override
	public void register(final ResponseUserInfo info) {
		try {
			accountHttpAdapter.register(info,
					new Listener<LoginResponse>() {

						@Override
						public void onResponse(
								LoginResponse response) {
							if (!response.isSuccessed()) {
								registerFailed(response.getRespmessage());
							} else {
								registerSuccess(info, response);
							}
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Same split as login: register-failed text when the server replied,
							// network-error text otherwise.
							if (error.networkResponse != null) {
								registerFailed(mContext
										.getString(R.string.toast_register_failed));
							} else {
								registerFailed(mContext
										.getString(R.string.toast_network_error));
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			registerFailed(mContext.getString(R.string.toast_network_error));
		}
	}

	/**
	 * Stores credentials and user_id, but unlike loginSuccess sets neither is_auto_login nor the
	 * app's login flag.
	 */
	private void registerSuccess(ResponseUserInfo info,
			LoginResponse response) {
		XSharePrefencesManager.put("username", info.getUser_name());
		XSharePrefencesManager.put("mobile",
				info.getMobile_phone());
		XSharePrefencesManager.put("password", info.getPassword());
		XSharePrefencesManager.put("user_id", response.getRespbody()
				.getUser_id());

		sendMessage(10000001, response);
	}

	private void registerFailed(String msg) {
		sendMessage(10000002, msg);
	}

	@Override
	public void changePassword(final String password) {
		try {
			accountHttpAdapter.changePassword(password,
					new Listener<LoginResponse>() {

						@Override
						public void onResponse(
								LoginResponse response) {
							if (!response.isSuccessed()) {
								changePasswordFailed(response.getRespmessage());
							} else {
								changePasswordSuccess(password,
										response);
							}
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Same split as login, using the change-password-failed text when the
							// server replied.
							if (error.networkResponse != null) {
								changePasswordFailed(mContext
										.getString(R.string.toast_change_password_fail));
							} else {
								changePasswordFailed(mContext
										.getString(R.string.toast_network_error));
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			changePasswordFailed(mContext
					.getString(R.string.toast_network_error));
		}
	}

	/**
	 * Saving the new password lets autoLogin keep working after the change; the response body is
	 * not read.
	 */
	private void changePasswordSuccess(String password,
			LoginResponse response) {
		XSharePrefencesManager.put("password", password);
		sendEmptyMessage(10000009);
	}

	private void changePasswordFailed(String msg) {
		sendMessage(10000010, msg);
	}

	@Override
	public void getUserInfo(int user_id) {
		try {
			accountHttpAdapter.getUserInfo(user_id,
					new Listener<LoginResponse>() {

						@Override
						public void onResponse(
								LoginResponse response) {
							if (!response.isSuccessed()) {
								getUserInfoFailed(response.getRespmessage());
							} else {
								getUserInfoSuccess(response);
							}
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Every Volley error, whether or not the server replied, gets the
							// network-error text.
							getUserInfoFailed(mContext
									.getString(R.string.toast_network_error));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			getUserInfoFailed(mContext
					.getString(R.string.toast_network_error));
		}
	}

	/**
	 * Refreshes score, balance and header_url and marks the session logged in; user_id,
	 * credentials and coupon are left as they were. The balance uses the same grouping-free format
	 * as loginSuccess.
	 */
	private void getUserInfoSuccess(LoginResponse response) {
		XSharePrefencesManager.put("score", response.getRespbody()
				.getPay_points());
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		XSharePrefencesManager
				.put("balance", nf.format(response.getRespbody()
						.getUser_money()));
		XSharePrefencesManager.put("header_url", response.getRespbody()
				.getHeader_image());
		XSharePrefencesManager.put("is_auto_login", true);
		XApplication.getApp().setLogin(true);
		sendMessage(10000013, response);
	}

	/**
	 * Only clears the app's login flag; unlike loginFailed, the stored session keys stay in place.
	 */
	private void getUserInfoFailed(String msg) {
		XApplication.getApp().setLogin(false);
		sendMessage(10000014, msg);
	}

	@Override
	public void findPassword(ResponseUserInfo info) {

	}

	/**
	 * The setters are the only place in this class that assigns the two adapters.
	 */
	public IAccountHttpAdapter getAccountHttpAdapter() {
		return accountHttpAdapter;
	}

	public void setAccountHttpAdapter(
			IAccountHttpAdapter accountHttpAdapter) {
		this.accountHttpAdapter = accountHttpAdapter;
	}

	public IAccountDbAdapter getAccountDbAdapter() {
		return accountDbAdapter;
	}

	public void setAccountDbAdapter(IAccountDbAdapter accountDbAdapter) {
		this.accountDbAdapter = accountDbAdapter;
	}

	@Override
	public void updateUserInfo(String header_image) {
		try {
			accountHttpAdapter.updateUserInfo(header_image,
					new Listener<BaseResponse>() {

						@Override
						public void onResponse(
								BaseResponse response) {
							if (!response.isSuccessed()) {
								updateUserInfoFailed(response.getRespmessage());
							} else {
								updateUserInfoSuccess(response);
							}
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							updateUserInfoFailed(mContext
									.getString(R.string.toast_network_error));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			updateUserInfoFailed(mContext
					.getString(R.string.toast_network_error));
		}
	}

	/**
	 * No preference is written on success; the raw BaseResponse is forwarded.
	 */
	private void updateUserInfoSuccess(BaseResponse response) {
		sendMessage(10000015, response);
	}

	private void updateUserInfoFailed(String msg) {
		sendMessage(10000016, msg);
	}

	@Override
	public void shake() {
		// Success forwards the whole ShakeResponse, and every error, with or without a server
		// reply, gets the network-error text.
		try {
			accountHttpAdapter.shake(
					new Listener<ShakeResponse>() {

						@Override
						public void onResponse(
								ShakeResponse response) {
							if (!response.isSuccessed()) {
								shakeFailed(response.getRespmessage());
							} else {
								shakeSuccess(response);
							}
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							shakeFailed(mContext
									.getString(R.string.toast_network_error));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			shakeFailed(mContext.getString(R.string.toast_network_error));
		}
	}

	private void shakeSuccess(ShakeResponse response) {
		sendMessage(10000019, response);
	}

	private void shakeFailed(String msg) {
		sendMessage(10000020, msg);
	}

	@Override
	public void signIn() {
		// Same pattern as shake: the BaseResponse is forwarded on success and every error gets the
		// network-error text.
		try {
			accountHttpAdapter.signIn(
					new Listener<BaseResponse>() {

						@Override
						public void onResponse(
								BaseResponse response) {
							if (!response.isSuccessed()) {
								signInFailed(response.getRespmessage());
							} else {
								signInSuccess(response);
							}
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							signInFailed(mContext
									.getString(R.string.toast_network_error));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			signInFailed(mContext.getString(R.string.toast_network_error));
		}
	}

	private void signInSuccess(BaseResponse response) {
		sendMessage(10000017, response);
	}

	private void signInFailed(String msg) {
		sendMessage(10000018, msg);
	}

	@Override
	public void uploadHeader(Bitmap bitmap) {
		// Failures here carry no text: a false isSuccessed, a Volley error and an exception all
		// end in the same empty message.
		try {
			accountHttpAdapter.uploadHeader(bitmap,
					new Listener<LoginResponse>() {

						@Override
						public void onResponse(
								LoginResponse response) {
							if (!response.isSuccessed()) {
								uploadHeaderFailed();
							} else {
								uploadHeaderSuccess(response);
							}
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							uploadHeaderFailed();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			uploadHeaderFailed();
		}
	}

	/**
	 * Stores the new header_url, then sends a UserInfoVo built from the reply body rather than the
	 * raw response.
	 */
	private void uploadHeaderSuccess(LoginResponse response) {
		XSharePrefencesManager.put("header_url", response.getRespbody()
				.getHeader_image());
		sendMessage(10000021, new UserInfoVo(
				response.getRespbody()));
	}

	private void uploadHeaderFailed() {
		sendEmptyMessage(10000022);
	}

}

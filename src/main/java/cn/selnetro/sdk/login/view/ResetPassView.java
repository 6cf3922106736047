/*
 * Lets the user set a new password for the account identified by the phone number passed in, as
 * one view in an IActivityManager stack. The confirm button sends the new password with the phone
 * number and with CommMessage.sFindCode and sFindUser in a "reset_user_password" request on an
 * SdkAsyncTask. While the request runs, a waiting dialog is shown. On success the new password is
 * kept in CommMessage.sFindPass, two views are popped and LoginView is pushed. Other buttons
 * toggle password visibility, open the customer chat page or pop this view.
 */
package cn.selnetro.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selnetro.sdk.QdSdkManager;
import cn.selnetro.sdk.baseview.BaseView;
import cn.selnetro.sdk.baseview.IActivityManager;
import cn.selnetro.sdk.common.utils.NetworkImpl;
import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.common.utils.SdkAsyncTask;
import cn.selnetro.sdk.entity.GuildBaseInfo;
import cn.selnetro.sdk.login.utils.HttpReq;
import cn.selnetro.sdk.utils.CommMessage;
import cn.selnetro.sdk.utils.TipMessSingle;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重设密码界面
 * 
 */
public class ResetPassView extends BaseView {
	// 确定按钮，提交新密码
	private TextView confirmBtn;
	/**
	 * 客服按钮
	 */
	private TextView callcustom;

	private IActivityManager activityMgr;

	private Context mContext;

	private Activity ownerActivity;

	// 业务请求异步任务
	private SdkAsyncTask<String> resetPassAsyncTask = null;
	// 重新设置密码内容
	private EditText newPasswordEt;
	/**
	 * 显示密码按钮
	 */
	private ImageView guild_passseen;
	/**
	 * 返回按钮
	 */
	private ImageView guild_reset_back;
	private String phonenum;

	public ResetPassView(Activity activity, IActivityManager activityManager,
			String phoneNum) {
		super(activity.getBaseContext(),
				ResUtil.getLayoutId(activity.getBaseContext(),
						"guild_resetpass"));
		mContext = activity.getBaseContext();
		activityMgr = activityManager;
		ownerActivity = activity;
		// The phone number is supplied by whoever pushes this view and is sent unchanged in the
		// reset request.
		phonenum = phoneNum;

		initView();

	}

	private void initView() {
		newPasswordEt = this.findViewById(ResUtil.getId(
				mContext, "guild_login_username_et"));//新密码输入框
		newPasswordEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Strips every character that is not an ASCII letter or digit. Writing the
				// filtered text back fires the listener once more with nothing left to strip.
				String content = newPasswordEt.getText().toString();
				Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
				String filterContent = pattern.matcher(content)
						.replaceAll("").trim();

				if (!content.equals(filterContent)) {
					newPasswordEt.setText(filterContent);
					newPasswordEt.setSelection(filterContent.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		confirmBtn = this.findViewById(ResUtil.getId(mContext, "login"));
		callcustom = this.findViewById(ResUtil.getId(mContext,
				"callcustom"));//自定义客服按钮
		guild_passseen = this.findViewById(ResUtil.getId(mContext,
				"guild_passseen"));//密码设置显示不显示按钮
		guild_reset_back = this.findViewById(ResUtil.getId(mContext,
				"guild_reset_back"));//返回上一级按钮

		confirmBtn.setOnClickListener(this);
		callcustom.setOnClickListener(this);
		guild_passseen.setOnClickListener(this);
		// Selected means the password is masked; the first tap shows it.
		guild_passseen.setSelected(true);//选中表示密码隐藏，首次点击显示密码
		guild_reset_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Unlike the register view, clicks here have no time throttle, so each tap on confirm
		// starts a new request.
		int id = v.getId();
		if (id == ResUtil.getId(mContext, "callcustom")) {
			// Opens the chat page through the serviceSDK held by QdSdkManager.
			QdSdkManager.getInstance().serviceSDK
					.startChatPage(getContext());
		} else if (id == ResUtil.getId(mContext, "login")) {
			resetRequest();

		} else if (id == ResUtil.getId(mContext, "guild_passseen")) {
			//显示密码输入框的密码
			Log.e("clickguild_passseen", "clickguild_passseen");
			if (guild_passseen.isSelected()) {
				guild_passseen.setSelected(false);
				guild_passseen.setBackgroundResource(ResUtil.getDrawableId(
						mContext, "guild_eye_off"));
				newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

			} else {
				guild_passseen.setSelected(true);
				guild_passseen.setBackgroundResource(ResUtil.getDrawableId(
						mContext, "guild_eye_on"));
				newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}

		} else if (id == ResUtil.getId(mContext, "guild_reset_back")) {
			//返回上一级
			activityMgr.NewpopViewFromStack();
		}

	}

	/**
	 * 向服务器发起重置密码请求
	 * 
	 */
	private void resetRequest() {
		// The network is checked first, then length. Because the field is already filtered, only
		// letters and digits count, so "abc12" (5) is rejected and "abc123" (6) is accepted.
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			Toast.makeText(mContext, TipMessSingle.ten_networkerr,
					Toast.LENGTH_LONG).show();
			return;
		}
		if (newPasswordEt.getText().toString().length() < 6) {
			Toast.makeText(mContext, TipMessSingle.two_passtooshort,
					Toast.LENGTH_LONG).show();
			return;
		}
		// 生成重置密码请求参数
		final Map<String, String> params = GuildBaseInfo
				.getInstance()
				.getQuickRegisterParamsGuild(
						mContext,
						phonenum,
						newPasswordEt.getText()
								.toString(),
						CommMessage.sFindCode,
						"reset_user_password",
						CommMessage.sFindUser);

		// Each confirm replaces this reference with a new task.
		resetPassAsyncTask = new SdkAsyncTask<String>() {

			@Override
			protected void onCancelled() {

			}

			@Override
			protected String doInBackground() {
				Log.e("resetpass", "resetpass request");
				return HttpReq.doGuildRequest(params);
			}

			@Override
			protected void onPostExecute(String result) {
				// The waiting dialog is dismissed before the reply is examined, so it closes on
				// success, on error and on a malformed reply alike.
				activityMgr.cancelWaitingDialog();
				Log.e("resetpass", "resetpass" + result);
				if (result == null)
					result = "";
				if (!result.equals("")) {
					try {
						JSONObject jsonResult = new JSONObject(result);
						int requestStatus = jsonResult.getInt("requestStatus");
						// Any status other than 1000 shows the server's "message" text and leaves
						// this view open.
						if (requestStatus != 1000) {
							String errorToShow = jsonResult
									.getString("message");
							Toast.makeText(mContext, errorToShow,
									Toast.LENGTH_LONG).show();
						} else {
							// The password is read from the field again here, after the request
							// has finished.
							CommMessage.sFindPass = newPasswordEt
									.getText().toString();
							// Two pops remove this view and the one below it before LoginView is
							// pushed.
							activityMgr.NewpopViewFromStack();

							activityMgr.NewpopViewFromStack();
							activityMgr.pushViewToStack(new LoginView(
									ownerActivity, activityMgr));
						}
					} catch (JSONException e) {
						// A JSON error is only printed here, and no toast is shown.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr,
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}
		};
		resetPassAsyncTask.execute();
		// The dialog is shown right after execute, and onPostExecute dismisses it.
		activityMgr.showWaitingDialog();
	}

}

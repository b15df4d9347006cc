/*
 * Account page that rereads login state from PlatformManager whenever it resumes or becomes
 * visible. Status 1 shows the saved nickname, head and a logout button; any other status shows the
 * login prompt and hides logout. Collection and order go through startLoggedIn, which shows the
 * inherited login popup instead when the user is not logged in, while history and messages open
 * either way. Logout calls the inherited loginOut and then broadcasts LOGIN_OR_EXIT with
 * loginresult false.
 */
package com.drarivik.aroundfood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.account.PlatformManager;
import com.drarivik.aroundfood.config.Constant;
import com.drarivik.aroundfood.tools.Tools;

/**
 * "我的"页：账号头像和昵称，我的收藏、浏览记录、消息中心、订单，退出登录
 */
public class AccountCenterFragment extends BaseLoginFragment implements View.OnClickListener {

	ImageView headPortraits;
	TextView userNameText;
	Button loginOut;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_center_fragment, container, false);
		headPortraits = (ImageView) view.findViewById(R.id.head_portraits);
		userNameText = (TextView) view.findViewById(R.id.user_name);
		loginOut = (Button) view.findViewById(R.id.login_out);
		view.findViewById(R.id.account_login).setOnClickListener(this);
		view.findViewById(R.id.my_collection).setOnClickListener(this);
		view.findViewById(R.id.my_history).setOnClickListener(this);
		view.findViewById(R.id.my_message).setOnClickListener(this);
		view.findViewById(R.id.my_order).setOnClickListener(this);
		loginOut.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateLoginInfo();
	}

	/**
	 * A fragment shown again after being hidden gets no onResume, so the view is refreshed here as
	 * well.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			updateLoginInfo();
		}
	}

	@Override
	protected void updateLoginInfo() {
		PlatformManager pm = PlatformManager.getInstance();
		if (pm.getAccountStatus(getActivity()) == 1) {
			// getPlatformType only chooses the label inside the SharedPlatform; nickname and head
			// come from the single saved account whatever the type.
			userNameText.setText(pm.getAccount(getActivity(), pm.getPlatformType(getActivity())).getNikename());
			showHead(headPortraits, pm.getAccount(getActivity(), pm.getPlatformType(getActivity())).getHead(), true);
			loginOut.setVisibility(View.VISIBLE);
		} else {
			userNameText.setText(R.string.click_login);
			showHead(headPortraits, null, false);
			loginOut.setVisibility(View.GONE);
		}
	}

	public void startSettingAy() {
		startActivity(new Intent(getActivity(), SettingAy.class));
	}

	/**
	 * 收藏和订单属于账号，未登录时先登录
	 */
	private void startLoggedIn(View v, Class<?> cls) {
		if (PlatformManager.getInstance().getAccountStatus(getActivity()) == 1) {
			startActivity(new Intent(getActivity(), cls));
		} else {
			showLoginEnterPopup(v, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_login:
			// When already logged in, the tap does nothing.
			if (PlatformManager.getInstance().getAccountStatus(getActivity()) != 1) {
				showLoginEnterPopup(v, this);
			}
			break;
		case R.id.my_collection:
			startLoggedIn(v, CollectionAy.class);
			break;
		case R.id.my_history:
			startActivity(new Intent(getActivity(), BrowseHistoryAy.class));
			break;
		case R.id.my_message:
			Tools.initV5Report(getActivity(), getString(R.string.action_my_messages));
			startActivity(new Intent(getActivity(), MessageCenterAy.class));
			break;
		case R.id.my_order:
			// The report is sent before the login check, so it fires even when only the popup
			// appears.
			Tools.initV5Report(getActivity(), getString(R.string.action_my_order));
			startLoggedIn(v, OrderAy.class);
			break;
		case R.id.login_out:
			loginOut();
			// Sent after loginOut, with the same extra LoginActivity uses, so receivers get the
			// same false value as after a cancelled login.
			getActivity().sendBroadcast(new Intent(Constant.LOGIN_OR_EXIT).putExtra("loginresult", false));
			break;
		}
	}
}

/*
 * Shows the phone numbers held in CommMessage.sFindPhoneList as a list. Tapping a number stores it
 * in CommMessage.sFindUser, pops this view and pushes a ResetPassView. The back button pops the
 * view, and a second button opens the customer service chat page. The adapter is bound to the
 * shared static list, and all layout and view ids are looked up by name through ResUtil.
 */
package cn.selnetro.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selnetro.sdk.QdSdkManager;
import cn.selnetro.sdk.baseview.BaseView;
import cn.selnetro.sdk.baseview.IActivityManager;
import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.utils.CommMessage;

public class AccountListViewNew extends BaseView{

	private ImageView guild_back;
	private IActivityManager activityMgr;
	private TextView list_item_null;//手机号列表为空时警示
	private ListView list_item;
	private Activity ownerActivity;
	private Context mContext;
	//用于记录手机号码
	private String phonenum;
	
	private TextView callcustomserver;
	
	/**
	 * phonenum is assigned after the adapter is set. Row listeners read it only when a row is
	 * tapped, so by then it holds the constructor's value.
	 */
	public AccountListViewNew(Activity owner, IActivityManager accMgr,String phonenum) {
		super(owner.getBaseContext(), ResUtil.getLayoutId(owner.getBaseContext(), "guild_acclist"));
		
		mContext = owner.getBaseContext();
		activityMgr = accMgr;
		ownerActivity = owner;
		
		initView();		
		PhoneListAdapter adapter = new PhoneListAdapter();
		list_item.setAdapter(adapter);
		
		this.phonenum = phonenum;
	}
	
	private void initView(){
		list_item_null = this
				.findViewById(ResUtil.getId(mContext, "list_item_null"));
		// The empty-list warning stays hidden but keeps its space.
		list_item_null.setVisibility(View.INVISIBLE);

		list_item = this.findViewById(ResUtil.getId(mContext, "list_item"));
	
		guild_back = this.findViewById(ResUtil.getId(mContext, "guild_back"));

		callcustomserver = this.findViewById(ResUtil.getId(mContext, "callcustomserver"));
	
		// Visibility is set again after all lookups. The list is shown whether or not
		// sFindPhoneList is empty.
		list_item.setVisibility(View.VISIBLE);
		list_item_null.setVisibility(View.INVISIBLE);
		
		guild_back.setOnClickListener(this);
		
		callcustomserver.setOnClickListener(this);
		

	}
	
	@Override
	public void onClick(View v){
		// Ids are resolved by name on each click and compared with the clicked view's id.
		if((v.getId() == ResUtil.getId(mContext, "guild_back"))){
			activityMgr.NewpopViewFromStack();
		}else if((v.getId() == ResUtil.getId(mContext, "callcustomserver"))){
			//客服sdk打开聊天界面
			QdSdkManager.getInstance().serviceSDK.startChatPage(getContext());
		} 
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	private class PhoneListAdapter extends ArrayAdapter<String>{
		private PhoneListAdapter(){
			// The same row layout goes to the superclass, but getView does its own inflation and
			// binding.
			super(mContext, ResUtil.getLayoutId(mContext, "guild_acclistadapter"), CommMessage.sFindPhoneList);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			// A recycled row is reused, and a new one is inflated only when none is offered.
			if (itemView ==null) {
				LayoutInflater inflater = ownerActivity.getLayoutInflater();
				itemView = inflater.inflate(ResUtil.getLayoutId(mContext, "guild_acclistadapter"), parent, false);
			}
			 final TextView tv = itemView.findViewById(ResUtil.getId(mContext, "phonetext")); 
			 tv.setText(getItem(position));
			 
			 // The listener reads the text the row shows when tapped, so a recycled row reports
			 // its current number rather than an earlier one.
			 tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					CommMessage.sFindUser = tv.getText().toString();
					// Popping before pushing puts ResetPassView in this view's place instead of on
					// top of it.
					activityMgr.NewpopViewFromStack();
					activityMgr.pushViewToStack(new ResetPassView(ownerActivity,activityMgr,phonenum));
				}
			});
			return itemView;
		 
		}
		 
	}
}

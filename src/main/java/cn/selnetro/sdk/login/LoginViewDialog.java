/*
 * Hosts the SDK login flow in a dialog whose content area shows the top page of a stack of
 * BaseView pages. The constructor publishes the caller's callback in CommMessage. onCreate builds
 * the UI through initCreate and then takes a full wake lock, which onDetachedFromWindow releases.
 * Pages steer navigation through the IActivityManager methods: push and pop, title bar, waiting
 * spinner and toasts. Back presses check CommMessage flags before popping. Results reach the host
 * through CommMessage.loginCallback, as success from notifyLoginSuccess and as quit once the stack
 * empties.
 */
package cn.selnetro.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selnetro.sdk.baseview.BaseView;
import cn.selnetro.sdk.baseview.IActivityManager;
import cn.selnetro.sdk.common.utils.Logger;
import cn.selnetro.sdk.common.utils.NetworkImpl;
import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.common.utils.ResourceUtil;
import cn.selnetro.sdk.common.utils.SdkAsyncTask;
import cn.selnetro.sdk.entity.GuildBaseInfo;
import cn.selnetro.sdk.entity.Session;
import cn.selnetro.sdk.login.view.LoginView;
import cn.selnetro.sdk.utils.CommMessage;

import java.util.Stack;

/**
 * 渠道登录、QD登录、找回密码、绑定手机界面的宿主页面
 */
public class LoginViewDialog extends Dialog implements View.OnClickListener,IActivityManager {
	
	
    public static Intent FubiaoIntent;
   
    private ImageView backBt;
    private ScrollView content;
    private LayoutInflater inflater;
    /**
     * Navigation stack of pages; its top is what updateContent puts in the scroll view, and
     * emptying it on back ends the login with a quit.
     */
    private Stack<BaseView> vStack = new Stack<BaseView>();
    /**
     * One shared params object, reused for every page added, so each page fills the scroll view.
     */
    private FrameLayout.LayoutParams ScrollViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        
    /**
     * Holds at most one spinner dialog, because showWaitingDialog cancels the previous one first.
     */
    private Dialog waitingDialog = null;
    private ImageView rotate_anim_img = null;
    private RotateAnimation rotate_anim = null;
    private TextView startDisplayTv;
    private TextView startHotlineTv;
    private TextView startQQTv;
    private Button startConfirmBtn;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private PackageManager pm;
    private String phone = "";
    private String qq = "";
    private boolean isBindMust;
    
    private Context mContext;
    private Activity mActivity;
    private LinearLayout titleBar;
    private TextView titleDes;
    private LinearLayout titleSteps;
    
    
    /**
     * The theme goes to super, but resources and inflation later use the activity's base context.
     * The callback is stored globally so the static success notifier can reach it without an
     * instance.
     */
    public LoginViewDialog(Context context, int theme,Activity activity,QdLoginCallback callback){
        super(context,theme);
        
        mContext = activity.getBaseContext();
        mActivity = activity;
        CommMessage.loginCallback = callback ;
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// initCreate must run first because it creates wakeLock; acquiring before it would
    	// dereference null.
    	initCreate();
    	wakeLock.acquire();
    }

    SdkAsyncTask<String> initAsyncTask;

    /**
     * On the account-change path, the session is kept and the login layout opens directly.
     * Otherwise the session is cleared and the start view's widgets are looked up before the
     * content is replaced with the login layout. Both paths end with a LoginView on the stack and
     * outside touches and cancel disabled.
     */
    private void initCreate() {
    	isBindMust = false;
    	inflater = LayoutInflater.from(mContext);
    	powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
    	wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "M_Lock");
        if(CommMessage.isChangingAccount){
        	this.setContentView(ResUtil.getLayoutId(mContext, "guild_login_activity"));
        	initView();
        	pushViewToStack(new LoginView(mActivity, LoginViewDialog.this));
        	// With cancel disabled, the dialog closes only through onBackPressed or dismissDialog.
        	this.setCanceledOnTouchOutside(false);
        	this.setCancelable(false);
        	return;
        }
        Session.clear(mContext);
        this.setContentView(ResUtil.getLayoutId(mContext, "guild_start_view"));
        
        this.startDisplayTv = findViewById(ResUtil.getId(mContext, "guild_start_display_tv"));
        this.startHotlineTv = findViewById(ResUtil.getId(mContext, "guild_start_hotline_tv"));
        this.startQQTv = findViewById(ResUtil.getId(mContext, "guild_start_qq_tv"));
        this.startConfirmBtn = findViewById(ResUtil.getId(mContext, "guild_start_confirm_btn"));
        this.startConfirmBtn.setOnClickListener(this);
        this.rotate_anim_img = findViewById(ResUtil.getId(mContext, "guild_start_img_rotate"));
        this.pm = mContext.getPackageManager();
        GuildBaseInfo.isGuildLogin = false;
        this.startHotlineTv.setText(this.phone);
        this.startQQTv.setText(this.qq);
        this.setContentView(ResUtil.getLayoutId(mContext, "guild_login_activity"));
        initView();
        pushViewToStack(new LoginView(mActivity, this));
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click, because this code reaches its resources through
		// ResUtil lookups rather than generated constants.
		if (v.getId() == ResUtil.getId(mContext, "guild_back")) {
			onBackPressed();
		} else if (v.getId() == ResUtil.getId(mContext, "guild_start_confirm_btn")) {
			init();
		}
	}
	
	private RotateAnimation getRotateAnim() {
		if (rotate_anim == null) {
			// Spins 0 to 360 degrees around the image centre, one turn per 1500 ms, restarting
			// endlessly at constant speed; it is built once and reused.
			rotate_anim = new RotateAnimation(0, 360,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotate_anim.setDuration(1500);
			rotate_anim.setRepeatMode(Animation.RESTART);
			rotate_anim.setRepeatCount(Animation.INFINITE);
			rotate_anim.setInterpolator(new LinearInterpolator());
		}
		return rotate_anim;
	}
	
	
	/**
	 * Reports USER_QUIT (-2, "quit") with null data, then closes the globally registered dialog.
	 */
	public void notifyLoginQuit(){
		if(CommMessage.loginCallback!=null){
        	CommMessage.loginCallback.callback(QdLoginCallback.USER_QUIT, QdLoginCallback.USER_QUIT_DES, null);
        }else
        	Logger.print_red("logincallback is null");
		dismissDialog();
		Logger.print_red("LoginActivity Finished");
		
	}
	/*
	 * 通知登录成功的方法
	 */
	@Override
	public void notifyLoginSuccess(QdLoginResult data) {
		GuildBaseInfo.isGuildLogin = true;
        if(CommMessage.loginCallback!=null){
        	CommMessage.loginCallback.callback(QdLoginCallback.SUCCEEDED, QdLoginCallback.SUCCEEDED_DES, data);
        	Log.e("notify Login", "login is succeed");
        	new ShowToastMsg().show(this.getContext(), data.userName + ", 登录成功 ~ ");
        }else{
        	Log.e("notify Login", "login callback is null");
        }
	}
	
	/**
	 * Same report for callers without a dialog instance; the toast uses the given context.
	 */
	public static void staticnotifyLoginSuccess(QdLoginResult data,Context context){
		GuildBaseInfo.isGuildLogin = true;
		  if(CommMessage.loginCallback!=null){
	        	CommMessage.loginCallback.callback(QdLoginCallback.SUCCEEDED, QdLoginCallback.SUCCEEDED_DES, data);
	        	Log.e("notify Login", "login is succeed");
	        	new ShowToastMsg().show(context, data.userName + ", 登录成功 ~ ");
	        }else{
	        	Log.e("notify Login", "login callback is null");
	        }
	}

    /**
     * Swaps the confirm button and text for the spinner. When offline, it restores them at once
     * with a local network error. When online, the task result decides: "ok" switches to the login
     * layout with a fresh LoginView, null shows a server error, and any other value keeps the
     * current text. In every case the button and text reappear.
     */
    private void init() {
        this.startConfirmBtn.setVisibility(View.GONE);
        this.startDisplayTv.setVisibility(View.GONE);
        
        this.rotate_anim_img.setVisibility(View.VISIBLE);
        this.rotate_anim_img.startAnimation(getRotateAnim());
        
        if(!NetworkImpl.isNetworkConnected(mContext)) { 
        	this.rotate_anim_img.clearAnimation();
            this.rotate_anim_img.setVisibility(View.GONE);
            this.startDisplayTv.setText(ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "guild_sdk_init_local_network_error")));
            this.startDisplayTv.setVisibility(View.VISIBLE);
            this.startConfirmBtn.setVisibility(View.VISIBLE);
        } else {
            this.initAsyncTask = new SdkAsyncTask<String>(){
                @Override
                protected String doInBackground() {
                    return "";
                }
                
                protected void onPostExecute(String result) {
                    LoginViewDialog.this.rotate_anim_img.clearAnimation();
                    LoginViewDialog.this.rotate_anim_img.setVisibility(View.GONE);
                    if (result != null) {
                        if (result.equals("ok")) {
                            LoginViewDialog.this.setContentView(ResUtil.getLayoutId(mContext, "guild_login_activity"));
                            initView();
                            pushViewToStack(new LoginView(mActivity, LoginViewDialog.this));
                        }
                    } else {
                        LoginViewDialog.this.startDisplayTv.setText(ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "guild_sdk_init_network_server_error")));
                    }
                    LoginViewDialog.this.startConfirmBtn.setVisibility(View.VISIBLE);
                    LoginViewDialog.this.startDisplayTv.setVisibility(View.VISIBLE);
                }
                
                protected void onCancelled() {
                }
                
                public Activity getOwnerActivity() {
                    return mActivity;
                }
                
            };
            // Set before execute so the progress text is visible while the task runs.
            this.startDisplayTv.setText(ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "guild_sdk_init")));
            initAsyncTask.execute();
        }
    }

	
    /**
     * Must follow setContentView with the login layout, because updateContent and the title
     * methods use the views found here.
     */
    private void initView(){
    	this.titleBar = findViewById(ResUtil.getId(mContext, "guild_title_bar"));
    	this.backBt = findViewById(ResUtil.getId(mContext, "guild_back")); 	
    	this.backBt.setOnClickListener(this);
    	this.titleDes = findViewById(ResUtil.getId(mContext, "guild_title_desc"));
    	this.titleSteps = findViewById(ResUtil.getId(mContext, "guild_title_steps"));
    	this.content = findViewById(ResUtil.getId(mContext, "guild_login_content"));
    }
    
	@Override
	public void onDetachedFromWindow() {
		// Stops the pending init task before the wake lock from onCreate is released.
		if (initAsyncTask != null) {
            initAsyncTask.cancel(true);
        }
		wakeLock.release();
		super.onDetachedFromWindow();
	}

	@Override
    public void showWaitingDialog() {
		// Cancels any earlier spinner first, so only one exists and waitingDialog always points to
		// the visible one.
		cancelWaitingDialog();
		View waiting_layout = inflater.inflate(ResUtil.getLayoutId(mContext, "guild_waiting_dialog"), null);
		LinearLayout layout_bg = waiting_layout.findViewById(ResUtil.getId(mContext, "guild_waiting_dialog_layout"));
		ImageView rotate_anim_img = waiting_layout.findViewById(ResUtil.getId(mContext, "guild_waiting_img"));
		rotate_anim_img.startAnimation(AnimationUtils.loadAnimation(mContext,
				ResUtil.getAnimId(mContext, "guild_waiting_anim")));
		waitingDialog = new Dialog(mActivity,
				ResUtil.getStyleId(mContext, "guild_waiting_dialog"));
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setContentView(layout_bg, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		waitingDialog.setCancelable(true);
		// Backing out of the spinner stops the current page's sync task. The size check avoids
		// peek() on an empty stack.
		waitingDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (vStack.size() > 0) {
					vStack.peek().stopSyncTask(true);
				}
			}
		});
		waitingDialog.show();
	}
	
	@Override
    public void cancelWaitingDialog() {
		if ((waitingDialog != null) && (waitingDialog.isShowing())) {
			waitingDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so later calls start from null.
		waitingDialog = null;
        }
        
	@Override
    public void showToastMsg(final String msg) {
		// Posted to the UI thread so pages can report messages from background work.
		mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
	}

	@Override
    public void pushViewToStack(BaseView view) {
		vStack.push(view);
		updateContent(view);
		
        }
	@Override
        public void popViewFromStack() {
	        if (vStack.size() > 0) {
	            vStack.pop();
	            Log.e("popViewFromStack", "popViewFromStack");
	        }
        }
	@Override
	public void popViewFromStackWithUpdatedContent() {
		// Runs the full back handling, including the CommMessage flag checks.
		onBackPressed();
		Log.e("popViewFromStackWithUpdatedContent", "popViewFromStackWithUpdatedContent");
	}

    @Override
	public void showTitleBar(boolean visible) {
		if (visible) {
			if (titleBar != null) {
				titleBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (titleBar != null) {
				titleBar.setVisibility(View.GONE);
			}
		}
	}

    @Override
	public void showLogoBar(int visibility) {
	}

    @Override
	public void setTitleDesc(int visibility, String desc) {
		titleDes.setVisibility(visibility);
		if (desc != null) {
			titleDes.setText(desc);
		}
	}

    @Override
	public void setTitleStep1Content(String text) {
	}

    @Override
	public void setTitleStep2Content(String text) {	
	}

    @Override
	public void showTitleSteps(int visibility1, int visibility2) {
		titleSteps.setVisibility(visibility1);
	}
    
    @Override
	public void showMenuItems(int visibility1, int visibility2) {
		
	}

	@Override
	public void NewpopViewFromStack() {
        if (vStack.size() > 0) {
            if (vStack.peek().viewId != null) {
                vStack.clear();
            }
            popViewFromStack();
            if (!vStack.isEmpty()) {
                updateContent(vStack.peek());
            }
        }
    }

    public void updateContent(View view) {
        content.setVisibility(View.VISIBLE);
        // A ScrollView accepts only one direct child, so the old page must be removed before
        // adding the new one.
        content.removeAllViews();
        content.addView(view, ScrollViewLayoutParams);
    }
    
    @Override
    public void onBackPressed() {
    	if(CommMessage.sifLoginViewNow){
    		dismissDialog();
    		return;
    	}
    	if (CommMessage.sifRealReturnLoginView) {
			NewpopViewFromStack();
			NewpopViewFromStack();
			CommMessage.sifRealReturnLoginView = false;
			return;
		}
    	if (CommMessage.sifReturnLoginView) {
			NewpopViewFromStack();
			pushViewToStack(new LoginView(mActivity, LoginViewDialog.this));
			return;
		}
    	// The stack is changed and read under the dialog's own monitor; peek() here needs at least
    	// one page on the stack.
    	synchronized (this) {
            if (vStack.peek().viewId != null) {	
                vStack.clear();
            }
            popViewFromStack();            
            if (vStack.size() > 0) {
                updateContent(vStack.peek());
            } else {
                if (rotate_anim_img != null) {
                    rotate_anim_img.clearAnimation();
                }
                notifyLoginQuit();            
            }
        }
    }

	@Override
	public void setMessBind(boolean isbind) {
		// Stored only; initCreate resets it to false on each creation.
		this.isBindMust = isbind;
	}
	@Override
	public void finishDialogOrActivity() {
			dismissDialog();
			
	}
	/**
	 * Acts on the global reference rather than on this dialog, and only while that dialog is
	 * showing. Nulling it lets LoginDialogInit open a new dialog, and the init task is cancelled
	 * too.
	 */
	private void dismissDialog(){
		if(CommMessage.loginViewDialog!=null && CommMessage.loginViewDialog.isShowing()){
			CommMessage.loginViewDialog.dismiss();
			CommMessage.loginViewDialog = null;
			if (initAsyncTask != null) {
	            initAsyncTask.cancel(true);
	        }
		}
		
    }

   
}

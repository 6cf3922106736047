package cn.selnetro.sdk.baseview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.selnetro.sdk.common.utils.SdkAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 登录对话框栈中每一页的基类：页面布局被加载到这个容器里，点击事件由子类的onClick处理。
 */
public abstract class BaseView extends FrameLayout implements View.OnClickListener {

	/**
	 * A page that sets this clears the whole view stack when it is popped, instead of going back
	 * one page.
	 */
	public String viewId;

	public BaseView(Context context) {
		super(context);
	}

	public BaseView(Context context, int layoutId) {
		super(context);
		LayoutInflater.from(context).inflate(layoutId, this, true);
	}

	/**
	 * Called when the waiting dialog is cancelled. By default every SdkAsyncTask field of the page
	 * is cancelled; pages may override this to pick the tasks themselves.
	 */
	public void stopSyncTask(boolean mayInterruptIfRunning) {
		for (Class<?> c = getClass(); c != null && c != BaseView.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!SdkAsyncTask.class.isAssignableFrom(f.getType())
						|| Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				try {
					f.setAccessible(true);
					SdkAsyncTask<?> task = (SdkAsyncTask<?>) f.get(this);
					if (task != null) {
						task.cancel(mayInterruptIfRunning);
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

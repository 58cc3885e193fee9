/*
 * Base activity whose onCreate sets the content view from getLayoutId, then calls initViews before
 * initData, so subclass views exist before data fills them.
 */
package app.base;

import android.app.Activity;
import android.os.Bundle;

abstract public class BaseActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initViews();
		initData();
	}
	
	/**
	 * 获取布局id
	 */
	public abstract int getLayoutId();
	
	/**
	 * 初始化控件
	 */
	public abstract void initViews();
	
	/**
	 * 初始化数据
	 */
	public abstract void initData();
}

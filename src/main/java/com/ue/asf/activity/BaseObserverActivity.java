package com.ue.asf.activity;

/**
 * 启动页、主页等观察者界面的基类
 */
public abstract class BaseObserverActivity extends BaseActivity {
}

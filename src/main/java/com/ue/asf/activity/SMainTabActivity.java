/*
 * Tab screen in which each tab hosts its own activity, built from tabControl, which a subclass
 * must assign before onCreate. Each column becomes a tab tagged with its id as a string and
 * labelled with text only. onCheckedChanged switches to the tab whose tag equals the checked id.
 * This class registers no RadioGroup itself, so a subclass has to attach it as a listener. The
 * activity also provides a three-item options menu and a back-key confirmation that closes the
 * app.
 */
package com.ue.asf.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.ue.asf.model.tab.TabControl;
import com.ue.asf.util.Common;

/**
 * <p>
 * Title: SMainTabActivity.java
 * </p>
 * <p>
 * Description: 带有TabHost,且每个Tab是Activity的Activity
 * </p>
 * 
 * 
 * 
 */
public class SMainTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener
{
    /** 界面选项卡控件 */
    protected TabHost        tabHost;
    /**
     * Must be non-null when onCreate runs. Each column supplies the target activity class, the id
     * used as the tab tag, and a name string resource.
     */
    protected TabControl tabControl;
    private int          contentLayoutId;

    protected SMainTabActivity(int layoutId)
    {
        this.contentLayoutId = layoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This call has to come before setContentView, or Android refuses the feature request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentLayoutId);

        tabHost = getTabHost();

        // 将几个Activity添加到TabHosst中去
        for (int i = 0; i < tabControl.columns().size(); i++) {
            Intent it = new Intent(this, tabControl.getColumn(i).getClasz());
            TabHost.TabSpec spec = tabHost
                    .newTabSpec("" + tabControl.getColumn(i).getId());
            // Only a text indicator is set, and the column's icon is not used.
            spec.setIndicator(this.getString(tabControl.getColumn(i).getName()));
            spec.setContent(it);
            tabHost.addTab(spec);
        }// for end
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Item ids are Menu.FIRST plus 1, 3 and 4, matching the cases in onOptionsItemSelected.
        menu.add(Menu.NONE, Menu.FIRST + 1, 0, "系统设置");
        menu.add(Menu.NONE, Menu.FIRST + 3, 1, "关于");
        menu.add(Menu.NONE, Menu.FIRST + 4, 2, "退出");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case Menu.FIRST + 3:
                Common.alert(this, "关于", "By Example Dev 2010");
                break;
            // finish() closes only this activity. The back-key path below also kills the process.
            case Menu.FIRST + 4:
                finish();
                break;
            default:
                break;
        }
        // The parent's result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // 根据ID，将应用程序切换到指定界面
        tabHost.setCurrentTabByTag(String.valueOf(checkedId));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key is intercepted. Other keys go to the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 弹出对话框询问用户是否退出
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final SMainTabActivity activity = this;
            // Because the dialog is not cancelable, the user must press one of the two buttons.
            builder.setMessage("你确定要退出吗?").setCancelable(false).setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int id)
                        {
                            // Finishing before killing the process lets this activity start its
                            // finish before the process ends.
                            activity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            android.os.Process.killProcess(android.os.Process.myTid());
                            android.os.Process.killProcess(android.os.Process.myUid());
                        }
                    }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            // Consuming the back press stops the default back handling from also finishing the
            // activity.
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

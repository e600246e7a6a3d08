/*
 * A search variant of the picker: instead of the department tree, it lists the users and
 * departments that match the typed key. Loading reuses the base class, but setData adds no rows,
 * so a field with no key shows an empty list and the blank page. Each edit filters the cached
 * allUser and allDept on a worker thread, and searchKey holds the latest key, which decides which
 * results may still be shown.
 */
package com.ue.box.hybrid.plugin.orguserpicker.user.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mitara.gd_dx_teacher.R;
import com.ue.asf.activity.BaseActivity;
import com.ue.box.hybrid.plugin.orguserpicker.user.entity.Department;
import com.ue.box.hybrid.plugin.orguserpicker.user.entity.User;
import com.ue.box.hybrid.plugin.orguserpicker.user.utils.BreadcrumbUtil;
import com.ue.box.hybrid.plugin.orguserpicker.user.view.ClearEditText;

import java.util.List;

import xsf.util.StringHelper;

public class BreadCrumbSearchFragment extends BreadCrumbBaseFragment implements TextWatcher,
                                                                          TextView.OnEditorActionListener {

    private String searchKey;
    
    @Override
    protected void initView(View view) {
        
        // Base views come first, so the listeners attach to the search field after the base setup.
        super.initView(view);
        
        ClearEditText searchEditText = (ClearEditText) view.findViewById(utils.getViewId(R.id.search));
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);

    }

    @Override
    protected void setData(Department root) {
        // The root's children are not added, so after a load the list holds only what search puts
        // there; initUserData's post has already cleared data.
        handler.sendEmptyMessage(REFRESH_ALL);
    }

    @Override
    protected Department getRootDept() {
        Department root = super.getRootDept();
        // Renamed to a fixed string before the base class turns it into the breadcrumb root.
        root.setName("搜索结果");
        return root;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit. A non-empty key searches; an empty key clears searchKey, which drops
        // any pending results, and reloads through initData, leaving the list empty.
        if (StringHelper.isNotNullAndEmpty(s)) {
            sendInThread(BaseActivity.SHOW_PROGRESS);
            searchKey = s.toString().trim();
            search();
        } else {
            sendInThread(BaseActivity.SHOW_PROGRESS);
            searchKey = null;
            initData();
        }
    }
    
    /**
     * Matches against the cached allUser and allDept on a worker thread. Users are listed before
     * departments. A result whose key is no longer the latest (a later key, or a cleared field)
     * is dropped.
     */
    private void search() {
        // Captured so the worker and the later check use this call's key while searchKey keeps
        // changing: typing "ab" then "abc" starts two searches, and the "ab" results are dropped.
        final String key = searchKey;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<User> users = BreadcrumbUtil.searchUserByKey(allUser, key);
                final List<Department> depts= BreadcrumbUtil.searchDeptByKey(allDept, key);
                
                // The shown list changes on the handler's thread, and only for the latest key.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!key.equals(searchKey)) {
                            return;
                        }
                        data.clear();
                        if (users != null) {
                            data.addAll(users);
                        }
                        if (depts != null) {
                            data.addAll(depts);
                        }

                        handler.sendEmptyMessage(REFRESH_ALL);
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = true;
        // Only the IME search action is consumed. Other actions return false so default handling
        // still applies. An empty key leads to REMOVE_PROGRESS instead of a search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            sendInThread(BaseActivity.SHOW_PROGRESS);
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // The keyboard is hidden only when the input method is active.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            // Sets searchKey before searching, as onTextChanged does.
            searchKey = v.getText().toString().trim();
            if (StringHelper.isNullOrEmpty(searchKey)) {
                sendInThread(BaseActivity.REMOVE_PROGRESS);
            } else {
                search();
            }
        } else {
            handled = false;
        }
        return handled;
    }

}

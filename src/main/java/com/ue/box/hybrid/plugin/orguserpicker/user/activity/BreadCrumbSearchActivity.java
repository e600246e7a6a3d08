/*
 * Host Activity for the search screen; all of its behavior lives in BreadCrumbSearchFragment.
 */
package com.ue.box.hybrid.plugin.orguserpicker.user.activity;

import android.os.Bundle;

import com.mitara.gd_dx_teacher.R;
import com.ue.asf.activity.BaseActivity;
import com.ue.box.hybrid.plugin.orguserpicker.user.fragment.BreadCrumbSearchFragment;

/**
 * 搜索人员界面：承载 BreadCrumbSearchFragment
 */
public class BreadCrumbSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout and container id as BreadCrumbBaseActivity; only the fragment
		// differs, and it is created anew on every onCreate.
		setContentView(R.layout.breadcrumb_activity, R.id.breadcrumb_content, new BreadCrumbSearchFragment());
	}
}

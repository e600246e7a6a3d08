/*
 * A thin host Activity: it only places a BreadCrumbBaseFragment into the content container of the
 * breadcrumb layout.
 */
package com.ue.box.hybrid.plugin.orguserpicker.user.activity;

import android.os.Bundle;

import com.mitara.gd_dx_teacher.R;
import com.ue.asf.activity.BaseActivity;
import com.ue.box.hybrid.plugin.orguserpicker.user.fragment.BreadCrumbBaseFragment;

/**
 * 选择人员界面：承载 BreadCrumbBaseFragment，参数与结果都经由 Intent
 */
public class BreadCrumbBaseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new fragment is passed on every onCreate, whether or not savedInstanceState is null.
		setContentView(R.layout.breadcrumb_activity, R.id.breadcrumb_content, new BreadCrumbBaseFragment());
	}
}

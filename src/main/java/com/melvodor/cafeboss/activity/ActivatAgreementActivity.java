/*
 * Shows the activity agreement page with one agree button. Tapping the button opens
 * ActivatReleaseActivity and finishes this page, so pressing back from the release page does not
 * return here. initView must run after setMyContentView so that findViewById can find the button.
 */
package com.melvodor.cafeboss.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;

/**
 * 活动协议页面
 */

public class ActivatAgreementActivity extends BaseActivity implements View.OnClickListener {

    // 点击进入发布活动页面
    private TextView mAgreementBtn;

    private ActivatAgreementActivity self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_activat_agreement);
        setMyTitle(mResources.getString(R.string.activat_agreement_title));
        setLeftVisible(true);
        initView();
    }

    private void initView() {
        // 同意协议按钮
        mAgreementBtn = (TextView) findViewById(R.id.tv_btn_agreement);
        mAgreementBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // 同意协议按钮 进入发布页面
        case R.id.tv_btn_agreement:
            intent.setClass(self, ActivatReleaseActivity.class);
            startActivity(intent);
            // 关闭当前页面
            finish();
            break;
        default:
            break;
        }

    }
}

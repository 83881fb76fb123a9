/*
 * Wallet menu that MainActivity mounts into its fl_wallets container. It builds four MenuBean
 * entries from parallel arrays and binds them to a GridView through MenuAdapter. A tap maps the
 * entry's target string to an activity. For the bank card and withdrawal password entries, a
 * stored status of "0" from UserKeeper opens the setup screen, and any other value opens the view
 * or edit screen.
 */
package com.melvodor.cafeboss;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melvodor.cafeboss.adapter.MenuAdapter;
import com.melvodor.cafeboss.entity.MenuBean;
import com.melvodor.cafeboss.util.UserKeeper;
import com.melvodor.cafeboss.wallets.BankCardActivity;
import com.melvodor.cafeboss.wallets.BankInfoActivity;
import com.melvodor.cafeboss.wallets.CashOutActivity;
import com.melvodor.cafeboss.wallets.CashRecordActivity;
import com.melvodor.cafeboss.wallets.EditWalletPassword;
import com.melvodor.cafeboss.wallets.SetWalletPassword;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包
 */

public class WalletsFragment extends Fragment {
    private View mView;
    private MenuAdapter mAdapter;
    private List<MenuBean> mMenuBeans;
    private GridView mGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_wallets, container, false);
        // Must run before initView, because the adapter created there is given mMenuBeans.
        initData();
        initView();
        return mView;
    }

    private void initData() {
        mMenuBeans = new ArrayList<>();
        // The four arrays are read in parallel by index, and the loop runs to icon.length. They
        // must stay the same length and order, or an entry pairs the wrong name with the wrong
        // target.
        Integer[] icon = {R.drawable.tixian, R.drawable.tixian_info, R.drawable.tixian_safe, R.drawable.tixian_record};// 图片
        String[] name = {"提现", "银行卡", "提现密码", "提现记录"};// 名称
        // A fresh String[4], so every description passed to MenuBean is null.
        String[] separator = new String[4];// 描述
        // These strings are switch keys in ItemClickListener, not class names; for example,
        // "BandCardActivity" opens BankCardActivity or BankInfoActivity.
        String[] target = {"CashOutActivity", "BandCardActivity", "SecurityPaymentActivity", "CashRecordActivity"};

        for (int i = 0; i < icon.length; i++) {
            MenuBean mb = new MenuBean(icon[i], name[i], separator[i], target[i]);
            mMenuBeans.add(mb);
        }
    }

    private void initView() {
        mGridView = (GridView) mView.findViewById(R.id.gv_gridview);

        mGridView.setOnItemClickListener(new ItemClickListener());
        // A transparent selector removes the grid's default press highlight.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // getActivity() is available here because onCreateView runs while the fragment is
        // attached.
        mAdapter = new MenuAdapter(getActivity(), mMenuBeans, R.layout.fragment_wallets_item);
        mGridView.setAdapter(mAdapter);
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MenuBean menuBean = (MenuBean) parent.getItemAtPosition(position);
            Intent intent = new Intent();
            String target = menuBean.getTarget();

            switch (target) {
                // 提现
                case "CashOutActivity":
                    intent.setClass(getActivity(), CashOutActivity.class);
                    break;
                // 提现记录
                case "CashRecordActivity":
                    intent.setClass(getActivity(), CashRecordActivity.class);
                    break;
                // 银行卡
                case "BandCardActivity":
                    // Status "0" opens BankCardActivity to bind a card; any other value opens
                    // BankInfoActivity to show the bound card.
                    if (UserKeeper.getbankStatus(getActivity()).equals("0")) {// 是否绑定银行卡
                        intent.setClass(getActivity(), BankCardActivity.class);
                    } else {
                        intent.setClass(getActivity(), BankInfoActivity.class);
                    }
                    break;
                // 提现密码
                case "SecurityPaymentActivity":
                    // Status "0" opens SetWalletPassword to create the password; any other value
                    // opens EditWalletPassword to change it.
                    if (UserKeeper.getpasswordStatus(getActivity()).equals("0")) {

                        intent.setClass(getActivity(), SetWalletPassword.class);
                    } else {
                        intent.setClass(getActivity(), EditWalletPassword.class);
                    }
                    break;
                default:
                    break;
            }
            startActivity(intent);
        }
    }

}

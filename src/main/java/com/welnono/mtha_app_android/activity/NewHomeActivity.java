/*
 * Hosts four tab fragments (home, tasting, exchange, member center) in newhome_frame and switches
 * between them with a radio group. setupView calls findView and then init. init creates each
 * fragment once, picks the first tab from the "integrationType" extra and attaches the change
 * listener. Every tab change replaces the frame's content with the matching instance. The back key
 * opens an exit dialog instead of closing the screen.
 */
package com.welnono.mtha_app_android.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.fragment.MemberCenterFragment;
import com.welnono.mtha_app_android.fragment.NewExchangeFragment;
import com.welnono.mtha_app_android.fragment.NewHomeFragment;
import com.welnono.mtha_app_android.fragment.TastingFragment;
import com.welnono.mtha_app_android.utils.DiolagUtil;

public class NewHomeActivity extends BaseActivity {

    private FrameLayout newhome_frame;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private RadioGroup newhome_radio;
    private NewHomeFragment homeFragment;
    private RadioButton newhome_exchange_btn;
    private RadioButton newhome_me_btn;
    private RadioButton newhome_tasting_btn;
    private TastingFragment tastingFragment;
    private MemberCenterFragment meFragment;
    private NewExchangeFragment exchangeFragment;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_new_home);
    }

    @Override
    public void setupView() {
        // findView must run first because init checks radio buttons that findView looks up.
        findView();
        init();

    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    private void init() {
        fragmentManager = getSupportFragmentManager();
        // This transaction is begun but never committed here; every commit in init uses a new
        // transaction.
        fragmentTransaction = fragmentManager.beginTransaction();
        String integrationType = getIntent().getStringExtra("integrationType");
        homeFragment = new NewHomeFragment();
        tastingFragment = new TastingFragment();
        exchangeFragment = new NewExchangeFragment();
        meFragment = new MemberCenterFragment();

        //初始状态，显示首页
        if ("3".equals(integrationType)) {
            //跳转到兑换积分界面
            newhome_exchange_btn.setChecked(true);
            // The button is checked before the change listener is attached below, so the check
            // triggers nothing and the fragment is placed explicitly.
            fragmentManager.beginTransaction().replace(R.id.newhome_frame, exchangeFragment).commit();
        } else if ("4".equals(integrationType)) {
            //跳转到会员中心积分界面
            newhome_me_btn.setChecked(true);
            fragmentManager.beginTransaction().replace(R.id.newhome_frame, meFragment).commit();
        } else if ("2".equals(integrationType)) {
            //跳转到品鉴积分界面
            newhome_tasting_btn.setChecked(true);

            addFragment(tastingFragment);
        } else {
            // Any other value, including a missing extra, starts on the home fragment.
            addFragment(homeFragment);
        }

        newhome_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case reuses the instance made in init. Because replace removes whatever the
                // frame held, the outgoing fragment's view is torn down on every tab change.
                switch (checkedId) {
                    case R.id.newhome_home_btn:
                        addFragment(homeFragment);
                        break;
                    case R.id.newhome_tasting_btn:
                        addFragment(tastingFragment);
                        break;
                    case R.id.newhome_exchange_btn:
                        //Fragment替换
                        fragmentManager.beginTransaction().replace(R.id.newhome_frame, exchangeFragment).commit();
                        break;
                    case R.id.newhome_me_btn:
                        fragmentManager.beginTransaction().replace(R.id.newhome_frame, meFragment).commit();

                        break;
                }
            }
        });
    }

    /**
     * Only a null check and a replace into the frame.
     */
    private void addFragment(Fragment fragment) {
        if (fragment != null) {
            fragmentManager.beginTransaction().replace(R.id.newhome_frame, fragment).commit();
        }
    }

    /**
     * Hides the current fragment instead of removing it, so its view is kept. A fragment is added
     * only the first time and shown on later calls.
     */
    public void switchFragment(Fragment from, Fragment to) {
        if (from != null && to != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.newhome_frame, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    /**
     * Hides all four fragments in one transaction built on the shared fragmentTransaction field.
     */
    private void hide() {
        fragmentTransaction = fragmentManager.beginTransaction();
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (tastingFragment != null) {
            fragmentTransaction.hide(tastingFragment);
        }
        if (exchangeFragment != null) {
            fragmentTransaction.hide(exchangeFragment);
        }
        if (meFragment != null) {
            fragmentTransaction.hide(meFragment);
        }

        fragmentTransaction.commit();
    }

    private void findView() {
        newhome_frame = getFrameLayout(R.id.newhome_frame);
        newhome_radio = (RadioGroup) findViewById(R.id.newhome_radio);
        newhome_exchange_btn = (RadioButton) findViewById(R.id.newhome_exchange_btn);
        newhome_me_btn = (RadioButton) findViewById(R.id.newhome_me_btn);
        newhome_tasting_btn = (RadioButton) findViewById(R.id.newhome_tasting_btn);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit confirmation dialog and is consumed; other keys are passed
        // on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果是退出键
            DiolagUtil.showExitDiolag(context,this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

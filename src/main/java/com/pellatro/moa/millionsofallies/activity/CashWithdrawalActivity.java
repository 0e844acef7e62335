package com.pellatro.moa.millionsofallies.activity;

/**
 * Header-only screen. Only its title is set here.
 */
public class CashWithdrawalActivity extends PlainActivity {

    @Override
    public String getTitleText() {
        return "提现";
    }
}

package com.pellatro.moa.millionsofallies.activity;

/**
 * Header-only screen. Only its title is set here.
 */
public class GameDetailsActivity2 extends PlainActivity {

    @Override
    public String getTitleText() {
        return "游戏详情";
    }
}

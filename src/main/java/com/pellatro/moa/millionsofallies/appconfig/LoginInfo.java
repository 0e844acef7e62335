package com.pellatro.moa.millionsofallies.appconfig;

/**
 * 登录状态变化的 EventBus 事件（退出登录时发出）。
 */
public class LoginInfo {
}

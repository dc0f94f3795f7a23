package com.welnono.mtha_app_android.mine.ui.order;

/**
 * 我的订单, 打开在 "flag" 指定的订单状态页签上(收银台离开时回到订单列表用)。
 * 与 MyAllOrderActivity 是同一个页面。
 */
public class MyOrderActivity extends MyAllOrderActivity {
}

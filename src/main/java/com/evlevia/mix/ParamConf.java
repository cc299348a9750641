/*
 * Holds the address the payment service calls after a payment succeeds.
 */
package com.evlevia.mix;

public class ParamConf {
	/**
	 * 360付款成功之后异步通知应用接口路径，此地址将由360服务器调用
	 */
	public static String NOTIFY_URI = "http://notify.example:8080/admin/qhpay";
}

/*
 * Builds a six-character machine id from the local address and caches it in a static field on
 * first use; CompositeDataUtil.generateSeqNo uses it as a prefix.
 */
package com.garnonia.tsds.tool.template.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 
 * 
 * 与系统相关的方法
 * 
 */
public class SystemUtil {
	// 本机的MachineId
	private static String machineId;

	/**
	 * 获得本机的MachineId,前三位为IP段地址第三位，后三位为IP段地址第四位
	 * 
	 * @return
	 */
	public static String getMachineId() {
		// 如果MachineId为空，进行获取
		if (BasicTypeUtil.isStringEmpty(machineId)) {
			String[] ip;
			try {
				ip = InetAddress.getLocalHost().getHostAddress().split("\\.");
				// The third and fourth dot parts are left-padded to three digits, so parts "23"
				// and "5" give "023005". Fewer than four parts falls back to six random digits.
				machineId = ip.length < 4 ? BasicTypeUtil.getRandomNumber(6) : BasicTypeUtil.formatString(ip[2], "left", "0", 3)
						+ BasicTypeUtil.formatString(ip[3], "left", "0", 3);
			} catch (UnknownHostException e) {
				machineId = BasicTypeUtil.getRandomNumber(6);
			}
		}
		return machineId;
	}
}

package com.garnonia.tsds.tool.template.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

/**
 * @Package: com.garnonia.tsds.tool.template.utils
 * @ClassName: BasicTypeUtil
 * @Description:  基本类型工具类
 */
public class BasicTypeUtil {
	private static String ALLCHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static String ALLNUMBER = "0123456789";
	private static Random random = new Random();

	/**
	 * @Title: isStringEmpty
	 * @return boolean 返回类型
	 * @Description: 判定填充域是否为空
	 * @param data
	 * @return boolean 返回类型
	 */
	public static boolean isStringEmpty(String data) {
		if ((data == null) || ("".equals(data.trim()))) {
			return true;
		}
		return false;
	}
	/**
	 * @Title: getStringTrim
	 * @return String 返回类型
	 * @Description: 获取填充域trim值，如果填充域为空，返回""；
	 * @param data
	 * @return String 返回类型
	 */
	public static String getStringTrim(String data) {
		if (isStringEmpty(data)){
			return "";
		}
		return data.trim();
	}
	/**
	 * @Title: getRandomString
	 * @Description: 返回指定长度的随机字母数字串
	 * @param length
	 * @return String 返回类型
	 */
	public static String getRandomString(int length) {
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<length;i++){
            sb.append(ALLCHAR.charAt(random.nextInt(ALLCHAR.length())));
        }
        return sb.toString();
	}
	public static String getRandomNumber(int length) {
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<length;i++){
            sb.append(ALLNUMBER.charAt(random.nextInt(ALLNUMBER.length())));
        }
        return sb.toString();
	}
	public static int getRandomInt(int size) {
		return random.nextInt(size);
	}
	/**
	 * @Title: subString
	 * @Description: 截取输入字符串固定区间段
	 * @param value
	 * @param index
	 * @return String 返回类型
	 */
	public static String subString(String value, int... index) {
		if ((value == null) || (value.trim().length() < index[0]))
			return "";
		if (value.trim().length() < index[1])
			return value.trim().substring(index[0]);
		return value.trim().substring(index[0], index[1]);
	}
	/**
	 * @Title: formatString
	 * @Description: 字符串拼接工具方法
	 * @param direction
	 * 			拼接的所在字符串坐边或者右边进行，有left或者right可用
	 * @param needChar
	 * 			用来在某一侧进行拼接的字符(多个相同字符可以通过重复调用)
	 * @param length
	 * 			拼接后字符的长度要求
	 * @param needStr
	 * 			需要进行操作的字符串
	 * @return String 返回类型
	 */
	public static String formatString(String needStr, String direction, String needChar, int length) {
		String targetStr = "";
		if (needStr == null)
			needStr = "";
		else
			targetStr = needStr;
		for (int i = 0; i < length - needStr.length(); i++)
			if (direction.equals("left"))
				targetStr = needChar + targetStr;
			else {
				targetStr = targetStr + needChar;
			}
		return targetStr;
	}

	public static Map mapConverterMap(Map<String, String[]> converter, Map<String, String> oldMap) {
		Map<String, Object> retMap = new HashMap<String, Object>();
		Iterator<Entry<String, String[]>> iterator = converter.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String[]> conver = iterator.next();
			retMap.put(conver.getValue()[0], oldMap.get(conver.getKey()));
		}
		return retMap;
	}
}

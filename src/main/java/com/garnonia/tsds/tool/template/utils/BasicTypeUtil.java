package com.garnonia.tsds.tool.template.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

/**
 * 
 * 
 * 基础数据类型实用程序类
 * 
 * @Package: com.garnonia.tsds.tool.template.utils
 * @ClassName: BasicTypeUtil
 * @Description:  基本类型工具类
 */
public class BasicTypeUtil {
	// 用于生成随机串的所有字符
	private static String ALLCHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	// 数字随机
	private static String ALLNUMBER = "0123456789";
	// 新建随机对象
	private static Random random = new Random();

	/**
	 * 判断输入字符串是否为空
	 * 
	 * @param data
	 *            被判断的字符串
	 * @return 如果为空，返回true；不为空返回false
	 * @Title: isStringEmpty
	 * @Description: 判定填充域是否为空
	 */
	public static boolean isStringEmpty(String data) {
		// 条件满足表示为空
		if (null == data || "".equals(data.trim()))
			return true;
		// Null, "" and whitespace-only strings all count as empty.
		return false;
	}

	/**
	 * 如果字符串为空，返回\"\"; 不空，返回其trim后的值
	 * 
	 * @param data
	 *            被处理的字符串
	 * @return
	 * @Title: getStringTrim
	 * @Description: 获取填充域trim值，如果填充域为空，返回""；
	 */
	public static String getStringTrim(String data) {
		// 条件满足表示为空
		if (BasicTypeUtil.isStringEmpty(data))
			return "";
		return data.trim();
	}

	/**
	 * 获得一定长度的随机字符串
	 * 
	 * @param length
	 *            需要获得的字符串长度
	 * @return 返回的随机字符串
	 * @Title: getRandomString
	 * @Description: 返回指定长度的随机字母数字串
	 */
	public static String getRandomString(int length) {
		// 新建一个StringBuffer用于进行字符串添加
		StringBuffer sb = new StringBuffer();
		// A length of zero or less gives "".
		for (int i = 0; i < length; i++)
			sb.append(ALLCHAR.charAt(random.nextInt(ALLCHAR.length())));
		return sb.toString();
	}

	/**
	 * 获得一定长度的随机数字字符串
	 * 
	 * @param length
	 *            需要获得的字符串长度
	 * @return 返回的随机字符串
	 */
	public static String getRandomNumber(int length) {
		// 新建一个StringBuffer用于进行字符串添加
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++)
			sb.append(ALLNUMBER.charAt(random.nextInt(ALLNUMBER.length())));
		return sb.toString();
	}

	/**
	 * 获得小于某个值的随机数
	 * 
	 * @param size
	 *            该数应小于的值
	 * @return 返回的随机数
	 */
	public static int getRandomInt(int size) {
		// The result lies in [0, size). A size of zero or less throws IllegalArgumentException.
		return random.nextInt(size);
	}

	/**
	 * 可变参数版截取字符串， 如果非法记录将返回""
	 * 
	 * @param value
	 * @param index
	 * @return
	 * @Title: subString
	 * @Description: 截取输入字符串固定区间段
	 */
	public static String subString(String value, int... index) {
		// 判断是否合法并截取相关字段
		if (null == value || value.trim().length() < index[0])
			return "";
		else if (value.trim().length() < index[1])
			return value.trim().substring(index[0]);
		else
			return value.trim().substring(index[0], index[1]);
	}

	/**
	 * 对字符串进行补位,direction表示补位方向,length表示补位后长度 needChar表示补的字符
	 * 
	 * @param needStr
	 *            需要进行补位的字符串
	 * @param direction
	 *            左left右right补位
	 * @param needChar
	 *            需要补的字符
	 * @param length
	 *            需要补位后的长度
	 * @return 补位后的字符串
	 * @Title: formatString
	 * @Description: 字符串拼接工具方法
	 */
	public static String formatString(String needStr, String direction,
			String needChar, int length) {
		// 补位后返回的字符串
		String targetStr = "";
		// 如果需要补位的字符串为空，则为targetStr
		if (null == needStr)
			needStr = "";
		else
			targetStr = needStr;
		// 开始进行补位
		for (int i = 0; i < length - needStr.length(); i++) {
			// Padding is added only while needStr is shorter than length, so longer strings come
			// back unchanged. Any direction other than "left" pads on the right. For example,
			// ("7", "left", "0", 3) gives "007". A null needStr yields only padding. A needChar of
			// several characters is added once for each missing position.
			if (direction.equals("left"))
				targetStr = needChar + targetStr;
			else
				targetStr = targetStr + needChar;
		}
		// 返回补位后的字符串
		return targetStr;
	}

	/**
	 * 根据转换列表将源Map转换为新的Map
	 * 
	 * @param converterList
	 * @param oldMap
	 * @return
	 */
	public static Map mapConverterMap(List<String[]> converterList, Map<String,String> oldMap) {
		// Each entry is {old name, new name}. Old names missing from oldMap map to null, and a
		// repeated new name keeps the last entry.
		Map<String,Object> retMap = new HashMap<String,Object>();
		for(String[] conver : converterList) {
			retMap.put(conver[1], oldMap.get(conver[0]));
		}
		return retMap;
	}

	/**
	 * 根据转换Map(原字段名 -> {新字段名, 描述})将源Map转换为新的Map
	 * 
	 * @param converter
	 * @param oldMap
	 * @return
	 */
	public static Map mapConverterMap(Map<String, String[]> converter, Map<String, String> oldMap) {
		// value[0] is the new name. Iteration follows HashMap order, so when two entries share a
		// new name, which one wins is not fixed.
		Map<String, Object> retMap = new HashMap<String, Object>();
		Iterator<Entry<String, String[]>> iterator = converter.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String[]> conver = iterator.next();
			retMap.put(conver.getValue()[0], oldMap.get(conver.getKey()));
		}
		return retMap;
	}

}

/*
 * Helpers for ESB CompositeData messages, which are trees of named structs such as SYS_HEAD,
 * APP_HEAD, LOCAL_HEAD and BODY. Messages are assembled from optional parts by form, or by
 * request, which also sends them through ESBClient. PackUtil turns messages into bytes and back.
 * Head getters accept either a whole message or the bare head struct, and some of them substitute
 * defaults for missing fields. Other methods build fields, generate sequence numbers from
 * SystemUtil's machine id, derive a default failure response from a request, and flatten nested
 * structs into a map with dotted keys. All members are static, and the only shared state is the
 * logger.
 */
package com.garnonia.tsds.tool.template.utils;

import com.alibaba.fastjson.JSON;
import com.dc.eai.data.Array;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dcfs.esb.client.ESBClient;
import com.dcfs.esb.client.converter.PackUtil;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Description: 自定义输入输出数据结构处理类.
 * <p>
 */
public class CompositeDataUtil {

	// 初始化Logger
	private static Logger logger = LoggerFactory.getLogger(CompositeDataUtil.class);
	
	// 交换报文头
	public static final String BODY = "BODY";        	// 报文体
	public static final String LOCAL_HEAD = "LOCAL_HEAD";        	// 本地报文头
	public static final String APP_HEAD = "APP_HEAD";  	  // 应用报文头
	public static final String SYS_HEAD = "SYS_HEAD";  	  // 系统报文头
	public static final String SERVICE_CODE = "SERVICE_CODE";    	// 服务代码
	public static final String SERVICE_SCENE = "SERVICE_SCENE";   	// 服务场景
	public static final String CONSUMER_ID = "CONSUMER_ID";   	// 消费系统编号
	public static final String CONSUMER_SEQ_NO = "CONSUMER_SEQ_NO";   	// 消费方流水
	public static final String ORG_SYS_ID = "ORG_SYS_ID";   	// 发起系统编号
	public static final String WS_ID = "WS_ID";   	// 操作通道编码
	public static final String BIZ_SEQ_NO = "BIZ_SEQ_NO";   	// 渠道流水号
	public static final String REVERSAL_SEQ_NO = "REVERSAL_SEQ_NO";   	// 冲正流水号
	public static final String REVERSAL_BIZ_SEQ_NO = "REVERSAL_BIZ_SEQ_NO";   //原交易的渠道流水号
	public static final String BRANCH_ID = "BRANCH_ID";       	// 收费部门
	public static final String USER_ID = "USER_ID";   	// 柜员号码
	public static final String RET_STATUS = "RET_STATUS";      // 返回值
	public static final String RET = "RET";                    // 返回码
	public static final String RET_CODE = "RET_CODE";          // 错误代码
	public static final String RET_MSG = "RET_MSG";            // 错误描述
	public static final String API_CODE = "API_CODE";   	// 返回码
	public static final String END_FLAG = "END_FLAG";   	// 最后一条数据标识
	public static final String QUERY_KEY_ARRAY = "QUERY_KEY_ARRAY";   	// 翻页关键字数组
	public static final String PAGE_NUM = "PAGE_NUM";   	// 最小分页页号
	public static final String TOTAL_NUM = "TOTAL_NUM";   	// 记录总条数
	public static final String RESULT_NUM = "RESULT_NUM";   	// 返回结果数
	public static final String PER_PAGE_NUM = "PER_PAGE_NUM";   	// 每页笔数
	public static final String QUERY_KEY = "QUERY_KEY";   	// 查询关键字
	public static final String ESB_SEQ_NO = "ESB_SEQ_NO";   	// ESB系统流水
	public static final String ISC_SYS_HEAD = "ISC_SYS_HEAD";   	// ISC系统头
	public static final String MAIN_TOPIC = "MAIN_TOPIC";   	// ISC系统头：使用主题
	public static final String SUB_TOPIC = "SUB_TOPIC";   	// ISC系统头：使用子主题

	/**
	 * RET_STATUS_F is the status that getExpResSysHead writes into a failure response, and
	 * RET_STATUS_S is its success counterpart.
	 */
	public static final String RET_STATUS_S = "S";      // 返回值标志:成功
	public static final String RET_STATUS_F = "F";      // 返回值标志:失败

	/**
	 * This code goes into RET_CODE in the single RET entry that getExpResSysHead builds.
	 */
	public static final String RET_CODE_FAIL = "E000001";      // 返回值标志:失败码

	public static final String RET_CODE_SUC = "000000";      // 返回值标志:成功码

	public static final String END_FLAG_Y = "Y";        // 最后一条数据标识
	public static final String END_FLAG_N = "N";        // 最后一条数据标识

	// 交换报文头
	public static final String VIRTU_USER_ID = "VIRTU";       	// 虚拟用户号码
	public static final String VIRTU_BRANCH_ID = "9999";       	// 虚拟区域
	public static final String BESB_CONSUMER_ID = "960414";       	// 接口调用BESB渠道号

	/**
	 * The constructor is private, so the class is used only through its static members.
	 */
	private CompositeDataUtil() {
	}

	/**
	 * 取指定字段的字符串值
	 * 
	 * @param field Field
	 * @return 字符串
	 */
	public static String getFieldStrValue(Field field) {
		// A missing field reads as an empty string, so callers can compare it without a null
		// check. A present field's value is trimmed, for example " 001 " becomes "001".
		if (field != null) {
			return field.strValue().trim();
		} else {
			return "";
		}
	}

	/**
	 * 取指定字段的整数值
	 * 
	 * @param field Field
	 * @return 整数
	 */
	public static int getFieldIntValue(Field field) {
		// A missing field reads as 0, which cannot be told apart from a field that actually holds
		// 0.
		if (field != null) {
			return field.intValue();
		} else {
			return 0;
		}
	}

	/**
	 * 创建字符串字段
	 * 
	 * @param length int 长度
	 * @return Field 新建字段对象
	 */
	public static Field createStringField(int length) {
		// Uses the string type with the given length and scale 0, and the field is created without
		// a value.
		FieldType type = FieldType.getEnum("string");
		FieldAttr fieldAttr = new FieldAttr(type, length, 0);
		Field field = new Field(fieldAttr);
		return field;
	}

	/**
	 * 将字节码流转成CompositeData
	 * 
	 * @param byteArray byte[]
	 * @return CompositeData
	 */
	public static CompositeData read(byte[] byteArray) {
		// Unpacks bytes into a CompositeData tree, the same way main does with the sample XML
		// text.
		return PackUtil.unpack(byteArray);
	}

	/**
	 * 转成字节码流
	 * 
	 * @param data CompositeData
	 * @param out OutputStream
	 * @throws Exception
	 */
	public static void write(CompositeData data, OutputStream out) throws Exception {
		// Both arguments are required, and if either is null a plain Exception is raised before
		// anything is written.
		if (data != null && out != null) {
			BufferedOutputStream bout = new BufferedOutputStream(out);
			try {
				// The whole message is packed into one byte array first and then written in a
				// single call.
				bout.write(PackUtil.pack(data));
			} finally {
				// Closing the buffered wrapper flushes it and also closes the caller's stream, so
				// out cannot be written to after this method returns.
				if (out != null)
					bout.close();
			}
		} else {
			throw new Exception("compositeData or outputStream is null");
		}

	}

	/**
	 * 转成字节码流
	 * 
	 * @param data CompositeData
	 *
	 * @throws Exception
	 */
	public static String getBuff(CompositeData data) throws Exception {
		if (null == data) {
			throw new Exception("compositeData or outputStream is null");
		} else {
			// The packed bytes are decoded with the platform default charset, and request uses
			// this string for debug logging.
			return new String(PackUtil.pack(data));
		}
	}

	/**
	 * 形成交易CompositeData
	 *
	 * @param sysHeadCD
	 * @param appHeadCD
	 * @param localHeadCD
	 * @param bodyCD
	 * @return CompositeData
	 */
	public static CompositeData form(CompositeData sysHeadCD, CompositeData appHeadCD,
			CompositeData localHeadCD, CompositeData bodyCD) {
		// Each part is optional: a null argument leaves that struct out. Parts are added in the
		// order SYS_HEAD, APP_HEAD, LOCAL_HEAD, BODY.
		CompositeData cd = new CompositeData();
		if (sysHeadCD != null) {
			cd.addStruct(SYS_HEAD, sysHeadCD);
		}
		if (appHeadCD != null) {
			cd.addStruct(APP_HEAD, appHeadCD);
		}
		if (localHeadCD != null) {
			cd.addStruct(LOCAL_HEAD, localHeadCD);
		}
		if (null != bodyCD) {
			cd.addStruct(BODY, bodyCD);
		}
		return cd;
	}

	/**
	 * 形成交易CompositeData，发起交易请求
	 *
	 * @param sysHeadCD
	 * @param appHeadCD
	 * @param localHeadCD
	 * @param bodyCD
	 * @return CompositeData
	 * @throws Exception
	 */
	public static CompositeData request(CompositeData sysHeadCD, CompositeData appHeadCD,
			CompositeData localHeadCD, CompositeData bodyCD) throws Exception {
		// The request is assembled exactly as form does before it is sent.
		CompositeData requestData = new CompositeData();
		if (sysHeadCD != null) {
			requestData.addStruct(SYS_HEAD, sysHeadCD);
		}
		if (appHeadCD != null) {
			requestData.addStruct(APP_HEAD, appHeadCD);
		}
		if (localHeadCD != null) {
			requestData.addStruct(LOCAL_HEAD, localHeadCD);
		}
		if (null != bodyCD) {
			requestData.addStruct(BODY, bodyCD);
		}
		// Packing for the log happens only when debug is enabled, and with debug on, a null
		// response makes getBuff throw.
		if (logger.isDebugEnabled())
			logger.debug("requestCD=" + CompositeDataUtil.getBuff(requestData));
		// The response is returned as received, and RET_STATUS is not checked here.
		CompositeData responseData = ESBClient.request(requestData);
		if (logger.isDebugEnabled())
			logger.debug("responseCD=" + CompositeDataUtil.getBuff(responseData));

		return responseData;

	}

	/**
	 * 生成消费方业务流水号
	 * 
	 * @param consumerId String 系统标识码
	 * @return String
	 */
	public static String generateSeqNo(String consumerId) {
		// The result is consumerId, then the yyMMdd date, then the last 10 digits of the current
		// epoch milliseconds. Two calls in the same millisecond with the same consumerId return
		// the same value.
		StringBuffer buff = new StringBuffer();
		Date date = new Date();
		SimpleDateFormat fmt = new SimpleDateFormat("yyMMdd");
		String time = Long.toString(date.getTime());

		buff.append(consumerId);
		buff.append(fmt.format(date));
		// The millisecond string must have at least 10 digits or substring throws; current epoch
		// millis have 13. Example: consumerId "ABC" gives 3 + 6 + 10 = 19 characters.
		buff.append(time.substring(time.length() - 10, time.length()));

		return buff.toString();
	}

	/**
	 * 生成消费方业务流水号，以本机MachineId为前缀
	 * 
	 * @return String
	 */
	public static String generateSeqNo() {
		// Same format as generateSeqNo(String), but prefixed with the six-character id from
		// SystemUtil.getMachineId, giving 6 + 6 + 10 = 22 characters.
		StringBuffer buff = new StringBuffer();
		Date date = new Date();
		SimpleDateFormat fmt = new SimpleDateFormat("yyMMdd");
		String time = Long.toString(date.getTime());

		buff.append(SystemUtil.getMachineId());
		buff.append(fmt.format(date));
		buff.append(time.substring(time.length() - 10, time.length()));

		return buff.toString();
	}

	/**
	 * 构造Field对象
	 *
	 * @param fieldType 字段类型
	 * @param length ESB字段长度
	 * @param scale 小数点展示位数
	 * @param value 字段值
	 * @return Field
	 */
	public static Field createField(FieldType fieldType, int length, int scale, String value) {
		// 新建字段属性
		FieldAttr fieldAttr = new FieldAttr(fieldType, length, scale);
		// 新建字段
		Field field = new Field(fieldAttr);
		// 设置字段值
		field.setValue(value);
		return field;
	}

	/**
	 * 获取ISC系统头使用的主题
	 *
	 * @param compositeData 输入CompositeData对象
	 *
	 * @return MAIN_TOPIC 主题
	 */
	public static String getIscMainTopic(CompositeData compositeData) {
		// If the message has an ISC_SYS_HEAD struct, the topic is read from it; otherwise the
		// argument itself is treated as that head, so both a full message and a bare head work.
		// Returns null when MAIN_TOPIC is absent, and a value that is not a String fails the cast.
		CompositeData iscSysHead =  null != compositeData.getStruct(ISC_SYS_HEAD)? compositeData.getStruct(ISC_SYS_HEAD):compositeData;
		Field mainTopic  = iscSysHead.getField(CompositeDataUtil.MAIN_TOPIC);
		return mainTopic == null ? null : (String) mainTopic.getValue();
	}
	/**
	 * 获取ISC系统头使用的的子主题
	 *
	 * @param compositeData 输入CompositeData对象
	 *
	 * @return SUB_TOPIC 子主题
	 */
	public static String getIscSubTopic(CompositeData compositeData) {
		// Same lookup as getIscMainTopic, but for SUB_TOPIC.
		CompositeData iscSysHead =  null != compositeData.getStruct(ISC_SYS_HEAD)? compositeData.getStruct(ISC_SYS_HEAD):compositeData;
		Field subTopic  = iscSysHead.getField(CompositeDataUtil.SUB_TOPIC);
		return subTopic == null ? null : (String) subTopic.getValue();
	}

	/**
	 * 获取请求报文头指定字段内容
	 *
	 * @param requestSysHead 输入请求CompositeData对象
	 * @param fieldName String 系统头指定字段名
	 * @return Field
	 */
	public static Field getSysHeadField(CompositeData requestSysHead, String fieldName) {
		// A null head yields null instead of throwing.
		return requestSysHead == null ? null : requestSysHead.getField(fieldName);
	}

	/**
	 * 获取CompositeData交易数据报文头指定字段内容
	 *
	 * @param compositeData 输入CompositeData对象 包含/不包含SYS_HEAD
	 * @param fieldName String 系统头指定字段名
	 * @return Object
	 */
	public static Object getSysHeadFieldValue(CompositeData compositeData, String fieldName) {
		// Falls back to the argument itself when there is no SYS_HEAD struct, so callers may pass
		// the whole message or just its system head. compositeData itself must not be null.
		CompositeData sysHeadData = null != compositeData.getStruct(CompositeDataUtil.SYS_HEAD)? compositeData.getStruct(CompositeDataUtil.SYS_HEAD):compositeData;
		Field field = getSysHeadField(sysHeadData, fieldName);
		return field == null ? null : field.getValue();
	}

	/**
	 * 获取服务代码
	 *
	 * @param compositeData 输入CompositeData对象
	 * @return String
	 */
	public static String getServiceCode(CompositeData compositeData) {
		// Returns null when SERVICE_CODE is absent, unlike getOrgSysId, getWsId and getConsumerId,
		// which substitute "UNKNOWN".
		return (String) getSysHeadFieldValue(compositeData, SERVICE_CODE);
	}

	/**
	 * 获取服务场景
	 *
	 * @param compositeData 输入CompositeData对象
	 * @return String
	 */
	public static String getServiceScene(CompositeData compositeData) {
		return (String) getSysHeadFieldValue(compositeData, SERVICE_SCENE);
	}
	
	/**
	 * 获取组织系统编号
	 *
	 * @param compositeData 输入CompositeData对象
	 * @return String
	 */
	public static String getOrgSysId(CompositeData compositeData) {
		Object orgSysId = getSysHeadFieldValue(compositeData, ORG_SYS_ID);
		// A missing ORG_SYS_ID becomes the literal "UNKNOWN", so the result is never null.
		return orgSysId == null?"UNKNOWN":(String)orgSysId;
	}	
	
	/**
	 * 获取操作通道编码
	 *
	 * @param compositeData 输入CompositeData对象
	 * @return String
	 */
	public static String getWsId(CompositeData compositeData) {
		Object wsId = getSysHeadFieldValue(compositeData, WS_ID);
		// A missing WS_ID becomes "UNKNOWN".
		return wsId == null?"UNKNOWN":(String)wsId;
	}
	
	/**
	 * 获取消费系统编号
	 *
	 * @param compositeData 输入CompositeData对象
	 * @return String
	 */
	public static String getConsumerId(CompositeData compositeData) {
		Object consumerId = getSysHeadFieldValue(compositeData, CONSUMER_ID);
		// A missing CONSUMER_ID becomes "UNKNOWN".
		return consumerId == null?"UNKNOWN":(String)consumerId;
	}
	
	/**
	 * 获取消费方流水
	 *
	 * @param compositeData 输入CompositeData对象
	 * @return String
	 */
	public static String getConsumerSeqNo(CompositeData compositeData) {
		// Returns null when CONSUMER_SEQ_NO is absent.
		return (String) getSysHeadFieldValue(compositeData, CONSUMER_SEQ_NO);
	}	
	
	/**
	 * 获取请求报文头指定字段内容
	 *
	 * @param requestAppHead 输入请求CompositeData对象
	 * @param fieldName String 应用头指定字段名
	 *
	 * @return Field
	 */
	public static Field getAppHeadField(CompositeData requestAppHead, String fieldName) {
		return requestAppHead == null ? null : requestAppHead.getField(fieldName);
	}

	/**
	 * 获取CompositeData交易数据报文头指定字段内容
	 *
	 * @param compositeData 输入CompositeData对象 包含/不包含APP_HEAD
	 * @param fieldName String 应用头指定字段名
	 *
	 * @return Object
	 */
	public static Object getAppHeadFieldValue(CompositeData compositeData, String fieldName) {
		// Same fallback rule as getSysHeadFieldValue, applied to APP_HEAD.
		CompositeData appHeadData = null != compositeData.getStruct(CompositeDataUtil.APP_HEAD)? compositeData.getStruct(CompositeDataUtil.APP_HEAD):compositeData;
		Field field = getAppHeadField(appHeadData, fieldName);
		return field == null ? null : field.getValue();
	}

	/**
	 * 获取请求报文头的流水号
	 *
	 * @param compositeData 输入CompositeData对象
	 
	 * @return String 业务流水号
	 */
	public static String getBizSeqNo(CompositeData compositeData) {
		// Returns null when BIZ_SEQ_NO is missing.
		return (String) getAppHeadFieldValue(compositeData, BIZ_SEQ_NO);
	}
	/**
	 * 获取冲正流水号
	 *
	 * @param compositeData 输入CompositeData对象
	 
	 * @return String 业务流水号
	 */
	public static String getReversalSeqNo(CompositeData compositeData) {
		return (String) getAppHeadFieldValue(compositeData, REVERSAL_SEQ_NO);
	}

	/**
	 * 获取原交易的渠道流水号
	 *
	 * @param compositeData 输入CompositeData对象
	 
	 * @return String 业务流水号
	 */
	public static String getReversalBizSeqNo(CompositeData compositeData) {
		return (String) getAppHeadFieldValue(compositeData, REVERSAL_BIZ_SEQ_NO);
	}

	/**
	 * 获取业务处理部门信息
	 *
	 * @param compositeData 输入CompositeData对象
	 *
	 * @return String 部门编号
	 */
	public static Object getBranchId(CompositeData compositeData, String fieldName) {
		// Reads BRANCH_ID from the app head through getAppHeadFieldValue, and the fieldName
		// argument is not read.
		return (String) getAppHeadFieldValue(compositeData, BRANCH_ID);
	}

	/**
	 * 获取业务用户的信息
	 *
	 * @param compositeData 输入CompositeData对象
	 *
	 * @return String 用户编号
	 */
	public static Object getUserId(CompositeData compositeData, String fieldName) {
		// Reads USER_ID from the app head through getAppHeadFieldValue, and the fieldName argument
		// is not read.
		return (String) getAppHeadFieldValue(compositeData, USER_ID);
	}


	/**
	 * 获取预期结果返回的Response的CompositeData对象
	 * 
	 * @param requestData 请求报文体
	 * @return CompositeData
	 */
	public static CompositeData getExpResponseData(CompositeData requestData) {
		// Builds a default failure reply from a request. The three heads come from the request,
		// the system head gains a failure status and an error entry, and no BODY is added.
		CompositeData responseData = new CompositeData();
		responseData.addStruct(SYS_HEAD, getExpResSysHead(requestData));
		responseData.addStruct(APP_HEAD, getExpResAppHead(requestData));
		responseData.addStruct(LOCAL_HEAD, getExpResLocalHead(requestData));

		return responseData;
	}

	/**
	 * 将requestData的SysHead构造成预期响应的SysHead,仅适用于错误的情况
	 * 
	 * @param requestData 请求报文头
	 * @return CompositeData
	 */
	public static CompositeData getExpResSysHead(CompositeData requestData) {
		// The request must contain SYS_HEAD, because addField is called directly on what getStruct
		// returns. That same struct, with the added fields, is returned.
		CompositeData responseSysHead = requestData.getStruct(SYS_HEAD);
		// 设置返回状态
		responseSysHead.addField(RET_STATUS, createField(FieldType.FIELD_STRING, 1, 0,
				RET_STATUS_F));

		// 新建Responsearray
		Array retArray = new Array();
		// RET becomes an array holding one entry, with RET_CODE_FAIL at length 20 and a fixed
		// message at length 512.
		CompositeData retCD = new CompositeData();
		// 设置错误代码
		retCD.addField(RET_CODE, createField(FieldType.FIELD_STRING, 20, 0, RET_CODE_FAIL));
		// 设置错误信息
		retCD.addField(RET_MSG, createField(FieldType.FIELD_STRING, 512, 0, "unknow system exception!"));
		retArray.addStruct(retCD);
		responseSysHead.addArray(RET, retArray);

		return responseSysHead;
	}

	/**
	 * 将requestData的AppHead构造成预期响应的AppHead,仅适用于错误的情况
	 * 
	 * @param requestData 请求报文头
	 * @return CompositeData
	 */
	public static CompositeData getExpResAppHead(CompositeData requestData) {
		// The APP_HEAD struct is returned as found in the request, with no fields added.
		return requestData.getStruct(APP_HEAD);
	}

	/**
	 * 将requestData的LocalHead构造成预期响应的LocalHead,仅适用于错误的情况
	 * 
	 * @param requestData 请求报文头
	 * @return CompositeData
	 */
	public static CompositeData getExpResLocalHead(CompositeData requestData) {
		// The LOCAL_HEAD struct is returned as found in the request, with no fields added.
		return requestData.getStruct(LOCAL_HEAD);
	}

	/**
	 * 获取报文中的LOCAL_HEAD
	 * 
	 * @param responseData 报文体
	 * @return CompositeData
	 */
	public static CompositeData getResLocalHead(CompositeData responseData) {
		return responseData.getStruct(LOCAL_HEAD);
	}

	/**
	 * 按带层级的全路径字段名解析复杂报文字段
	 * @param fieldName 带层级的全路径字段名
	 * @param compositeData 输入CompositeData对象
	 * @return 返回字段值
	 */
	public static String getCustomField(String fieldName, CompositeData compositeData) {
		// Path segments are separated by dots, for example "SYS_HEAD.SERVICE_CODE", and every
		// segment but the last selects a nested struct.
		String[] fieldKey = fieldName.split("\\.");
		CompositeData endStruct = compositeData;
		for (int i = 0; i < fieldKey.length - 1; i++) {
			// A segment that names no struct is skipped and the walk stays at the current level,
			// so "BODY.NONE.STEP_CODE" still reads STEP_CODE from BODY. Middle segments are
			// trimmed, but the last one is not.
			endStruct = null != endStruct.getStruct(fieldKey[i].trim()) ? endStruct.getStruct(fieldKey[i].trim()) : endStruct ;
		}
		Field endField = endStruct.getField(fieldKey[fieldKey.length - 1]);
		// Returns null when the final field is missing; otherwise the value is cast to String and
		// trimmed.
		return endField == null ? null : ((String) endField.getValue()).trim();
	}

	/**
	 * 解析复杂报文Field字段到Map
	 * @param compositeData 报文cd
	 * @param map 需要组装的map
	 * @param parent 父节点名称
	 * @return Map
	 */
	public static Map toMapFromCD(CompositeData compositeData,
															  Map<String, Object> map, String parent) {
		// Only the outermost call may pass null. Recursive calls share this one map, so every
		// level writes into it.
		if (map == null)
			map = new HashMap<String, Object>();

		Iterator it = compositeData.iterator();
		String tagName = "";
		Object tagValue = null;

		while (it.hasNext()) {
			// Iteration yields tag names, and each value is then fetched by its name.
			tagName = String.valueOf(it.next());
			tagValue = compositeData.getObject(tagName);
			if (tagValue instanceof CompositeData) {
				// For a nested struct, recurses with the prefix extended, so BODY then STEP_CODE
				// becomes the key "BODY.STEP_CODE". A top-level call passes "" as parent, as main
				// does.
				toMapFromCD((CompositeData) tagValue, map, parent + tagName + ".");
			} else if (tagValue instanceof Field) {
				map.put(parent + tagName, ((Field) tagValue).getValue());
			} else {
				// Any other value, such as an Array, is logged and left out of the map.
				LogUtil.error(logger, tagValue.toString());
			}
		}

		return map;
	}
	
    /**
     * Demonstrates the flattening: it unpacks a sample XML message and prints the map as JSON with
     * fastjson, using keys such as "SYS_HEAD.version" and "ISC_SYS_HEAD.MAIN_TOPIC".
     */
    public static void main(String[] args) throws Exception {
        String xml= "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
				+"<service version=\"2.0\">"
				+"<SYS_HEAD>"
				+"<version attr=\"s,30\">2.0</version>"
				+"</SYS_HEAD>"
				+"<APP_HEAD></APP_HEAD>"
				+"<LOCAL_HEAD></LOCAL_HEAD>"
				+"<BODY>"	
				+"<STEP_CODE attr=\"s,2\">001</STEP_CODE>"
				+"<CHANNEL attr=\"s,4\">001</CHANNEL>"
				+"<APPEND_01 attr=\"s,100\"></APPEND_01>"
				+"<APPEND_02 attr=\"s,100\"></APPEND_02>"
				+"<IP attr=\"s,15\">001</IP>"
				+"<APPEND_03 attr=\"s,100\"></APPEND_03>"
				+"<APPEND_04 attr=\"s,100\"></APPEND_04>"
				+"<APPEND_05 attr=\"s,100\"></APPEND_05>"
				+"<APPEND_06 attr=\"s,100\"></APPEND_06>"
				+"<TIME attr=\"s,10\">001</TIME>"
				+"<DATE attr=\"s,10\">001</DATE>"
				+"<USER_ID attr=\"s,100\">010</USER_ID>"
				+"<SendUser attr=\"s,50\">EMC-MBANK</SendUser>"
				+"<REG_MOB attr=\"s,11\">001</REG_MOB>"
				+"<DEVICE attr=\"s,100\">001</DEVICE>"
				+"<SERVICE_CODE attr=\"s,4\">001</SERVICE_CODE>"
				+"<RESP_CODE attr=\"s,10\">001</RESP_CODE>"
				+"</BODY>"
				+"<ISC_PUB_HEAD><SERVICE_CODE attr=\"s,30\">0001</SERVICE_CODE><MSG_PRODUCER_ID attr=\"s,30\">556153</MSG_PRODUCER_ID></ISC_PUB_HEAD>"
				+"<ISC_SYS_HEAD><SUB_TOPIC attr=\"s,32\">40054</SUB_TOPIC>"
				+"<MAIN_TOPIC attr=\"s,10\">40</MAIN_TOPIC>"
				+"<APP_MSG_SEQ_NO attr=\"s,42\">55615320161027155102100000553514</APP_MSG_SEQ_NO></ISC_SYS_HEAD>"
				+"<ISC_REP_BODY></ISC_REP_BODY>"
				+"</service>";
        // getBytes here uses the platform default charset.
        CompositeData cd = PackUtil.unpack(xml.getBytes());
        Map map = CompositeDataUtil.toMapFromCD(cd,null,"");
        System.out.println(JSON.toJSONString(map));
    }

}

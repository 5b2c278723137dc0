/*
 * Turns the text lines of one variable definition into StreamCubeVarSplitDto entries and answers
 * queries against a StreamCube client with them. Callers set scVar, call init once to fill qry,
 * then call getVars for each request. getVars walks qry twice: first it groups each variable line
 * under the key line before it into one batched query, then it reads each variable's value from
 * the nested JSON reply. When the reply lacks a value, it uses the typed default. Line order
 * therefore matters, since a variable always belongs to the latest key line above it.
 */
package com.garnonia.tsds.tool.template.service.variable;

import cn.com.bsfit.sc.client.StreamCubeClient;
import cn.com.bsfit.sc.obj.QueryKey;
import cn.com.bsfit.sc.obj.QueryParameter;
import cn.com.bsfit.sc.obj.QueryVar;
import cn.com.bsfit.sc.obj.Udf;

import com.alibaba.fastjson.JSONObject;
import com.garnonia.tsds.tool.template.utils.BasicTypeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamVariable {
	
	private final static Logger logger = LoggerFactory.getLogger(StreamVariable.class);

	/**
	 * Parsed entries in the same order as the scVar lines. init appends to this list, so calling
	 * it twice duplicates every entry.
	 */
	private List<StreamCubeVarSplitDto> qry = null;
	private List<String> scVar = null;

	public List<StreamCubeVarSplitDto> getQry() {
		return qry;
	}

	public void setQry(List<StreamCubeVarSplitDto> qry) {
		this.qry = qry;
	}

	public List<String> getScVar() {
		return scVar;
	}

	public void setScVar(List<String> scVar) {
		this.scVar = scVar;
	}

	public StreamVariable() {
		this.qry = new ArrayList<StreamCubeVarSplitDto>();
	}

	/**
	 * Requires scVar to be set first, or iterator() throws NullPointerException. Lines that
	 * BasicTypeUtil reports as empty are skipped.
	 */
	public void init() {
		Iterator<String> it = scVar.iterator();
		String content = null;
		while (it.hasNext()) {
			content = it.next();
			if (!BasicTypeUtil.isStringEmpty(content)) {
				qry.add(splitString(content));
			}
		}
	}

	// 查询StreamCube变量，结果以包名加变量名为键返回，缺失时取默认值
	public Map<String, Object> getVars(StreamCubeClient client, String packageName, Map<String, String> req, long ref)
			throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		Iterator<StreamCubeVarSplitDto> scit = null;

		/**************************** Key值的构造 **********************************/
		scit = qry.iterator();
		QueryKey key = null;
		QueryVar var = null;
		List<QueryParameter> reqs = new ArrayList<QueryParameter>();
		// Stays true until the first key line, so that key does not flush an empty request for a
		// key that does not exist yet.
		boolean isKeyEmpty = true;
		int key_cnt = 0;
		// The variable list for each key is stored under its key_cnt as a string, for example "1"
		// for the first key line, "2" for the second.
		Map<String, List<QueryVar>> varList_map = new HashMap<String, List<QueryVar>>();
		while (scit.hasNext()) {
			StreamCubeVarSplitDto vs = scit.next();
			if (vs.isKey()) {
				// A new key closes the previous one: that key and the variables gathered under it
				// become one QueryParameter.
				if (!isKeyEmpty) {
					reqs.add(new QueryParameter(key, varList_map.get(String.valueOf(key_cnt))));
				}

				String name = "";
				// For example, dimValue ["$uid", "web"] with req {"$uid": "42"} builds "+42+web",
				// and substring(1) below drops the leading "+" to give "42+web". req is keyed with
				// the "$" included.
				for (String par : vs.getDimValue()) {
					if (par.trim().startsWith("$")) {
						name = name + "+" + req.get(par.trim());
					} else {
						name = name + "+" + par.trim();
					}
				}

				key = new QueryKey(vs.getNamespace(), vs.getDim(), name.substring(1));
				isKeyEmpty = false;
				key_cnt = key_cnt + 1;
				varList_map.put(String.valueOf(key_cnt), new ArrayList<QueryVar>());
			} else {
				if(vs.getUdf()==null||vs.getUdf().trim().length()==0){
					var = new QueryVar(vs.getStat(), ref, vs.getWin());
				}else{
					var = new QueryVar(vs.getStat(), ref, vs.getWin(), new Udf(vs.getUdf()));
				}
				varList_map.get(String.valueOf(key_cnt)).add(var);
			}
		}
		// Flushes the last key, which has no following key line to trigger the flush.
		reqs.add(new QueryParameter(key, varList_map.get(String.valueOf(key_cnt))));

		JSONObject ret = client.query(reqs);
		if (logger.isDebugEnabled()) {
			logger.debug(packageName + ret);
		}
		// On a null or empty reply the map comes back empty, so no defaults are filled in.
		if (ret == null || ret.isEmpty()) {
			return result;
		}

		/********************************* 构造返回结果 **************************************/
		scit = qry.iterator();
		JSONObject key_part = null;
		while (scit.hasNext()) {
			StreamCubeVarSplitDto vs = scit.next();
			if (vs.isKey()) {

				// Rebuilds exactly the key name used in the first pass, because the reply is
				// indexed by it.
				String name = "";
				for (String par : vs.getDimValue()) {
					if (par.trim().startsWith("$")) {
						name = name + "+" + req.get(par.trim());
					} else {
						name = name + "+" + par.trim();
					}
				}

				// The reply nests namespace, then dim, then key name, then stat, then ref, then
				// the udf name when set, then win. If any key level is missing or empty, key_part
				// is null, and every variable up to the next key line takes its default.
				if (ret.getJSONObject(vs.getNamespace()) == null || ret.getJSONObject(vs.getNamespace()).isEmpty()) {
					key_part = null;
				} else if (ret.getJSONObject(vs.getNamespace()).getJSONObject(vs.getDim()) == null
						|| ret.getJSONObject(vs.getNamespace()).getJSONObject(vs.getDim()).isEmpty()) {
					key_part = null;
				} else if (ret.getJSONObject(vs.getNamespace()).getJSONObject(vs.getDim())
						.getJSONObject(name.substring(1)) == null
						|| ret.getJSONObject(vs.getNamespace()).getJSONObject(vs.getDim()).getJSONObject(name.substring(1))
								.isEmpty()) {
					key_part = null;
				} else {
					key_part = ret.getJSONObject(vs.getNamespace()).getJSONObject(vs.getDim())
							.getJSONObject(name.substring(1));
				}

			} else {
				// The default is worked out before the lookup. For int and long, a missing or
				// unparsable varDefault throws NumberFormatException, which is logged and leaves
				// the default null. For "Object" the default is always null, and any other type
				// keeps the raw string.
				Object obj = null;
				if (vs.getType().equals("int")) {
					try{
						obj = new Integer(vs.getVarDefault());
					}catch(NumberFormatException e){
						if (logger.isErrorEnabled()) {
							logger.error("数字类型转换失败！", e);
						}
					}
				} else if (vs.getType().equals("long")) {
					try{
						obj = new Long(vs.getVarDefault());
					}catch(NumberFormatException e){
						if (logger.isErrorEnabled()) {
							logger.error("数字类型转换失败！", e);
						}
					}
				} else if (vs.getType().equals("Object")) {
					obj = null;
				} else {
					obj = vs.getVarDefault();
				}

				// Result keys join packageName and varName with no separator added.
				if (key_part == null) {
					result.put(packageName + vs.getVarName(), obj);
				} else if (key_part.getJSONObject(vs.getStat()) == null || key_part.getJSONObject(vs.getStat()).isEmpty()) {
					result.put(packageName + vs.getVarName(), obj);
				} else if (key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "") == null
						|| key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").isEmpty()) {
					result.put(packageName + vs.getVarName(), obj);
				} else if(vs.getUdf()==null&&(key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").getString(vs.getWin())==null||
				   key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").getString(vs.getWin()).isEmpty())){
					result.put(packageName + vs.getVarName(), obj);
				} else if (vs.getUdf()!=null&&vs.getUdf().trim().length()>0&&
						  (key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").getJSONObject(vs.getUdf())==null||
						   key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").getJSONObject(vs.getUdf()).getString(vs.getWin())==null||
						   key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").getJSONObject(vs.getUdf()).getString(vs.getWin()).isEmpty())){
					result.put(packageName + vs.getVarName(), obj);
				} else {
					// Reads the value with the fastjson getter that matches type: getInteger for
					// int, getLong for long, getJSONObject for Object, getJSONArray for list, and
					// getString for anything else.
					if (vs.getType().equals("int")) {
						if(vs.getUdf()!=null&&vs.getUdf().trim().length()>0){
							result.put(packageName + vs.getVarName(),
									key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").getJSONObject(vs.getUdf()).getInteger(vs.getWin()));
						}else{
							result.put(packageName + vs.getVarName(),
									key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").getInteger(vs.getWin()));
						}
					} else if (vs.getType().equals("long")) {
						if(vs.getUdf()!=null&&vs.getUdf().trim().length()>0){
							result.put(packageName + vs.getVarName(),
									key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").getJSONObject(vs.getUdf()).getLong(vs.getWin()));
						}else{
							result.put(packageName + vs.getVarName(),
									key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").getLong(vs.getWin()));
						}
					} else if (vs.getType().equals("Object")) {
						if(vs.getUdf()!=null&&vs.getUdf().trim().length()>0){
							result.put(packageName + vs.getVarName(),
									key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").getJSONObject(vs.getUdf()).getJSONObject(vs.getWin()));
						}else{
							result.put(packageName + vs.getVarName(),
									key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").getJSONObject(vs.getWin()));
						}
					} else if (vs.getType().equals("list")) {
						if(vs.getUdf()!=null&&vs.getUdf().trim().length()>0){
							result.put(packageName + vs.getVarName(),
									key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").getJSONObject(vs.getUdf()).getJSONArray(vs.getWin()));
						}else{
							result.put(packageName + vs.getVarName(),
									key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").getJSONArray(vs.getWin()));
						}
					} else {
						if(vs.getUdf()!=null&&vs.getUdf().trim().length()>0){
							result.put(packageName + vs.getVarName(),
									 key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").getJSONObject(vs.getUdf()).getString(vs.getWin()));
						}else{
							result.put(packageName + vs.getVarName(),
									 key_part.getJSONObject(vs.getStat()).getJSONObject(ref + "").getString(vs.getWin()));
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Key lines have the form "key = ns : dim : a+$b". Variable lines have the form "x =
	 * stat:ref:win -> name(type)udf ? default". For example, "v = cnt:r:1d -> total(int) ? 0"
	 * gives stat "cnt", ref "r", win "1d", name "total", type "int", udf "" (from the trailing
	 * space after ")") and default "0".
	 */
	private static StreamCubeVarSplitDto splitString(final String str) {
		StreamCubeVarSplitDto qry = new StreamCubeVarSplitDto();
		String keyValue[] = str.split("=");
		// Only a left side that trims to exactly "key" marks a key line. Only keyValue[1] is used,
		// so any text after a second "=" is dropped.
		qry.setKey(keyValue[0].trim().equals("key"));

		if (qry.isKey()) {
			String keyParts[] = keyValue[1].split(":");
			qry.setNamespace(keyParts[0].trim());
			qry.setDim(keyParts[1].trim());
			qry.setDimValue(keyParts[2].split("\\+"));
		} else {
			String varParts[] = keyValue[1].split("\\->");
			String defaultParts[] = varParts[1].split("\\?");
			qry.setVarDefault(defaultParts.length > 1 ? defaultParts[1].trim() : null);
			String nameParts[] = defaultParts[0].split("\\(");
			qry.setVarName(nameParts[0].trim());
			String typeParts[] = nameParts[1].split("\\)");
			qry.setType(typeParts[0].trim());
			qry.setUdf(typeParts.length > 1 ? typeParts[1].trim() : null);
			String statParts[] = varParts[0].split("\\:");
			// Key lines keep the default true, while every variable line is marked false here.
			qry.setStaticVar(false);
			qry.setStat(statParts[0].trim());
			qry.setRef(statParts[1].trim());
			qry.setWin(statParts[2].trim());
		}
		return qry;
	}

	public static void main(String[] args) throws Exception {
	}
}

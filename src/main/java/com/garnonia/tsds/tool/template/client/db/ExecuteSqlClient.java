/*
 * Wraps MyBatis-Spring's SqlSessionTemplate so that each statement call first writes a debug log
 * of the mapped statement id and its parameter. It then hands the call unchanged to the inherited
 * select, insert, update or delete method. Stored-procedure calls go through update, and a raw
 * JDBC connection can be taken with auto-commit turned off.
 */
package com.garnonia.tsds.tool.template.client.db;

import com.garnonia.tsds.tool.template.utils.LogUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecuteSqlClient extends SqlSessionTemplate {
	private static final Logger logger = LoggerFactory.getLogger(ExecuteSqlClient.class);

	public ExecuteSqlClient(SqlSessionFactory sqlSessionFactory) {
		super(sqlSessionFactory);
	}

	/**
	 * The list is raw, so its element type depends on the result mapping of the named statement.
	 */
	public List queryForList(String sqlstm_id, Object param) throws Exception {
		LogUtil.debug(logger, "in queryForList(): sqlstm_id = " + sqlstm_id + ", param = " + param);
		return super.selectList(sqlstm_id, param);
	}

	/**
	 * selectOne returns null when no row matches and throws when the statement yields more than
	 * one row.
	 */
	public Object queryForObject(String sqlstm_id, Object param) throws Exception {
		LogUtil.debug(logger, "in queryForObject(): sqlstm_id = " + sqlstm_id + ", param = " + param);
		return super.selectOne(sqlstm_id, param);
	}

	public int doInsert(String sqlstm_id, Object param) throws Exception {
		LogUtil.debug(logger, "in insert(): sqlstm_id = " + sqlstm_id + ", param = " + param);
		return super.insert(sqlstm_id, param);
	}

	public int doUpdate(String sqlstm_id, Object param) throws Exception {
		LogUtil.debug(logger, "in update(): sqlstm_id = " + sqlstm_id + ", param = " + param);
		return super.update(sqlstm_id, param);
	}

	public int doDelete(String sqlstm_id, Object param) throws Exception {
		LogUtil.debug(logger, "in delete(): sqlstm_id = " + sqlstm_id + ", param = " + param);
		return super.delete(sqlstm_id, param);
	}

	/**
	 * Procedures run through update, so the returned int is the count that update reports for the
	 * mapped statement.
	 */
	public int callProc(String sqlstm_id, Object param) throws Exception {
		LogUtil.debug(logger, "in callProc(): sqlstm_id = " + sqlstm_id + ", param = " + param);
		return super.update(sqlstm_id, param);
	}

	/**
	 * Auto-commit is switched off on the returned connection, so work done on it must be committed
	 * or rolled back by the caller.
	 */
	public Connection getDaoConnection() throws SQLException {
		LogUtil.debug(logger, "in getConnection()");
		Connection conn = super.getConnection();
		conn.setAutoCommit(false);
		return conn;
	}
	
}

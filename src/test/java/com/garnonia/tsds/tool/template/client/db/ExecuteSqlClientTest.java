/*
 * Runs the SQL client against an in-memory H2 database through MyBatis statements from
 * mapper/card.xml, covering insert, update, delete, list, single value and a stored procedure. It
 * then checks that inside a Spring transaction the client's connection has auto-commit off.
 */
package com.garnonia.tsds.tool.template.client.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.support.TransactionTemplate;

public class ExecuteSqlClientTest {

	// the stored procedure that callProc runs
	public static void blockCard(Connection conn, int id) throws SQLException {
		// H2 passes the caller's connection as the first argument, so the update runs in the same
		// session; id is an int, so it is concatenated without quotes.
		conn.createStatement().executeUpdate("UPDATE card SET name = 'blocked' WHERE id = " + id);
	}

	private static Map<String, Object> card(int id, String name) {
		Map<String, Object> card = new HashMap<>();
		card.put("id", id);
		card.put("name", name);
		return card;
	}

	@Test
	void mappedStatementsRunById() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while no connection is open,
		// so the table survives between the connections MyBatis opens.
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:h2:mem:sql;DB_CLOSE_DELAY=-1");
		// The alias makes BLOCK_CARD a callable procedure backed by the static method above.
		dataSource.getConnection().createStatement().execute("CREATE TABLE card (id INT PRIMARY KEY, name VARCHAR(20));"
				+ "CREATE ALIAS BLOCK_CARD FOR 'com.garnonia.tsds.tool.template.client.db.ExecuteSqlClientTest.blockCard'");
		SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
		factory.setDataSource(dataSource);
		factory.setMapperLocations(new ClassPathResource("mapper/card.xml"));
		// getObject builds the SqlSessionFactory from the data source and mapper file.
		ExecuteSqlClient client = new ExecuteSqlClient(factory.getObject());

		assertEquals(1, client.doInsert("card.insert", card(1, "a")));
		assertEquals(1, client.doInsert("card.insert", card(2, "b")));
		assertEquals(1, client.doUpdate("card.update", card(1, "c")));
		// Each insert, update or delete reports one affected row; the delete matches on id alone.
		assertEquals(1, client.doDelete("card.delete", card(2, null)));
		// H2 upper-cases unquoted column names, hence the ID and NAME keys; only card 1, renamed
		// c, is left.
		assertEquals("[{ID=1, NAME=c}]", client.queryForList("card.list", null).toString());
		client.callProc("card.block", card(1, null));
		// The procedure changed card 1's name, and queryForObject returns that single column
		// value.
		assertEquals("blocked", client.queryForObject("card.name", card(1, null)));

		new TransactionTemplate(new DataSourceTransactionManager(dataSource)).executeWithoutResult(status -> {
			try {
				// Auto-commit off is what the transaction manager sets on the connection it binds,
				// so the client must return that connection.
				assertFalse(client.getDaoConnection().getAutoCommit());
			} catch (SQLException e) {
				// Wrapped because the lambda cannot throw the checked SQLException.
				throw new IllegalStateException(e);
			}
		});
	}
}

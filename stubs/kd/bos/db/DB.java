// Stand-in for the host platform (kd.bos): raw SQL on a route's database (H2 here). The tables
// that the module's SQL reads are filled from the records saved in the store before each query:
// t_bd_businessitem.fid holds the ids of bd_businessitem, t_bd_businessitemreldept.fbusinesstypeid
// the businessitem id of each bd_busitemreldept.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

public class DB {

    /** Table, its column, the entity saved in it and the field of that entity the column holds. */
    private static final String[][] TABLES = {
        {"t_bd_businessitem", "fid", "bd_businessitem", "id"},
        {"t_bd_businessitemreldept", "fbusinesstypeid", "bd_busitemreldept", "businessitem_id"}};

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        try (Connection connection = DriverManager.getConnection(route.getUrl());
            Statement statement = connection.createStatement()) {
            for (String[] table : TABLES) {
                statement.execute("CREATE TABLE IF NOT EXISTS " + table[0] + " (" + table[1] + " BIGINT)");
                statement.execute("DELETE FROM " + table[0]);
                try (PreparedStatement insert = connection.prepareStatement(
                    "INSERT INTO " + table[0] + " (" + table[1] + ") VALUES (?)")) {
                    for (DynamicObject record : MemoryStore.all(table[2])) {
                        insert.setObject(1, record.get(table[3]));
                        insert.execute();
                    }
                }
            }
            try (ResultSet rs = statement.executeQuery(sql)) {
                return handler.handle(rs);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}

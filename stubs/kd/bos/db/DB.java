// Stand-in for the host platform (kd.bos): raw SQL on a route's database (H2 here). The caller
// creates the tables that the SQL reads.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DB {

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        try (Connection connection = DriverManager.getConnection(route.getUrl());
            Statement statement = connection.createStatement();
            ResultSet rs = statement.executeQuery(sql)) {
            return handler.handle(rs);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}

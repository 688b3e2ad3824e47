// Stand-in for the host platform (kd.bos): a named database route. Its JDBC URL comes from the
// system property "kd.db.<route>", by default an H2 database in memory inside this JVM.
package kd.bos.db;

public class DBRoute {

    private final String route;

    private DBRoute(String route) {
        this.route = route;
    }

    public static DBRoute of(String route) {
        return new DBRoute(route);
    }

    public String getUrl() {
        return System.getProperty("kd.db." + route, "jdbc:h2:mem:" + route + ";DB_CLOSE_DELAY=-1");
    }
}

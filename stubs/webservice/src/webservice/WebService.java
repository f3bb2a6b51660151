/*
 * Stand-in for the app's SOAP web service (webservice.asmx), which can't be had here. A small HTTP
 * server on loopback that answers .NET-style SOAP 1.1 calls by running each call's qry, as given,
 * on H2: the *_orcl methods on a database in Oracle mode, the *_sql ones on one in MSSQLServer mode.
 * The schemas are oracle.sql and sqlserver.sql beside this folder; the rows come from a folder of
 * CSV files, one a table, named after it, with the column names on the first line (no quoting).
 *
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=webservice.WebService -Dexec.classpathScope=test
 * (for another port or data folder, after test-compile: mvn -q exec:java ... -Dexec.args="PORT DATA_DIR")
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebService {

    public static final String PATH = "/brlps_cbo/webservice.asmx";
    static final Path STUBS = Paths.get("stubs", "webservice");
    static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final Set<String> METHODS = Set.of("get_all_records_orcl", "get_all_records_sql", "get_one_record_orcl",
            "get_one_record_sql", "get_one_row_orcl", "get_one_row_sql", "save_record_sql");
    private static final AtomicInteger instances = new AtomicInteger();

    private final Connection orcl;
    private final Connection sql;
    private final HttpServer server;

    /** Starts the service on 127.0.0.1:port (0 takes a free port) with the rows in dataDir. */
    public WebService(int port, Path dataDir) throws IOException, SQLException {
        int n = instances.incrementAndGet();
        // H2's Oracle and MSSQLServer modes only partly emulate those databases, so a qry may
        // succeed, fail or give other values here than on the real service.
        orcl = open("orcl" + n, "oracle.sql", "Oracle", dataDir);
        sql = open("sql" + n, "sqlserver.sql", "MSSQLServer", dataDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** The address to set as Connectivity.URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() throws SQLException {
        server.stop(0);
        orcl.close();
        sql.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = args.length > 1 ? Paths.get(args[1]) : STUBS.resolve("sample");
        System.out.println("Web-service stand-in at " + new WebService(port, data).url());
    }

    private static Connection open(String name, String ddl, String mode, Path dataDir)
            throws IOException, SQLException {
        Connection con = DriverManager.getConnection("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
        try (Statement st = con.createStatement()) {
            for (String stmt : Files.readString(STUBS.resolve(ddl)).replaceAll("(?m)^--.*$", "").split(";")) {
                if (!stmt.isBlank()) {
                    st.execute(stmt);
                }
            }
            st.execute("SET MODE " + mode);
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "*.csv")) {
            for (Path csv : files) {
                String table = csv.getFileName().toString().replace(".csv", "");
                if (con.getMetaData().getTables(null, null, table.toUpperCase(), null).next()) {
                    load(con, table, Files.readAllLines(csv));
                }
            }
        }
        return con;
    }

    private static void load(Connection con, String table, List<String> lines) throws SQLException {
        String[] columns = lines.get(0).split(",");
        String marks = String.join(",", Collections.nCopies(columns.length, "?"));
        try (PreparedStatement insert = con.prepareStatement(
                "insert into " + table + " (" + lines.get(0) + ") values (" + marks + ")")) {
            for (String line : lines.subList(1, lines.size())) {
                if (line.isBlank()) {
                    continue;
                }
                String[] values = line.split(",", -1);
                for (int i = 0; i < columns.length; i++) {
                    insert.setString(i + 1, values[i].isEmpty() ? null : values[i]);
                }
                insert.executeUpdate();
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        String method = action.substring(action.lastIndexOf('/') + 1);
        String namespace, qry;
        try (InputStream in = ex.getRequestBody()) {
            if (!METHODS.contains(method)) {
                throw new IllegalArgumentException(method);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS(ENV_NS, "Body").item(0);
            Element call = (Element) body.getElementsByTagNameNS("*", method).item(0);
            NodeList q = call.getElementsByTagNameNS("*", "qry");
            namespace = call.getNamespaceURI();
            qry = q.getLength() == 0 ? "" : q.item(0).getTextContent();
        } catch (Exception e) {
            reply(ex, 500, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + escape("Server did not recognize the request for SOAPAction " + action) + "</faultstring></soap:Fault>");
            return;
        }
        reply(ex, 200, "<" + method + "Response xmlns=\"" + escape(namespace) + "\"><" + method + "Result>"
                + escape(answer(method, qry)) + "</" + method + "Result></" + method + "Response>");
    }

    /** What the service answers for one call; a failing statement answers the database's message. */
    private String answer(String method, String qry) {
        Connection con = method.endsWith("_orcl") ? orcl : sql;
        try (Statement st = con.createStatement()) {
            if (method.startsWith("save_record")) {
                return String.valueOf(st.executeUpdate(qry));
            }
            try (ResultSet rs = st.executeQuery(qry)) {
                int cols = rs.getMetaData().getColumnCount();
                List<String> rows = new ArrayList<>();
                while (rs.next()) {
                    List<String> row = new ArrayList<>();
                    for (int i = 1; i <= cols; i++) {
                        row.add(rs.getString(i) == null ? "" : rs.getString(i));
                    }
                    if (method.startsWith("get_one_record")) {
                        return row.get(0);
                    }
                    rows.add(String.join("__", row));
                    if (method.startsWith("get_one_row")) {
                        break;
                    }
                }
                return String.join(":::", rows);
            }
        } catch (SQLException e) {
            return e.getMessage();
        }
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV_NS
                + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

// A stand-in for the office's server and the central (licence and domain-settings) server, for the
// tests and the start only: a SOAP 1.1 endpoint on 127.0.0.1 that serves any *.asmx path
// (GetDataTable, ExecuteNonQuery, UploadFile, GetFile) and runs the SQL it is sent on H2 in SQL
// Server mode. The Initial Catalog of sCon_Str picks the database: CENTRAL, or else the customer's.
// Tables: customer.sql and central.sql beside it; sample data: sample-customer.sql, sample-central.sql.
package cylatec.erniesoft.nl.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapServer {

    /** The central server's catalog: the Initial Catalog of Webservice_values.ConStr_ErnieCylatec. */
    public static final String CENTRAL = "AppDatabase";
    /** The customer's catalog in the sample data (TRACECATALOG of the demo domain). */
    public static final String CUSTOMER = "DemoKlant";

    private final HttpServer http;
    private final Connection customer, central;
    /** UploadFile stores under here; GetFile reads from here. */
    public final Path sandbox;

    /** Starts on 127.0.0.1:port (0 = a free port), with the tables, and with the sample data if asked. */
    public static SoapServer start(int port, boolean sample) throws Exception {
        return new SoapServer(port, sample);
    }

    private SoapServer(int port, boolean sample) throws Exception {
        customer = open("customer.sql");
        central = open("central.sql");
        sandbox = Files.createTempDirectory("standin-files");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        if (sample) {
            execute(CUSTOMER, resource("sample-customer.sql"));
            execute(CENTRAL, resource("sample-central.sql"));
            try (PreparedStatement st = central.prepareStatement("UPDATE tbl_Domain_Settings SET TRACEURL = ?")) {
                st.setString(1, url());
                st.executeUpdate();
            }
        }
    }

    /** http://127.0.0.1:PORT, as TRACEURL holds it. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() throws SQLException {
        http.stop(0);
        customer.close();
        central.close();
    }

    /** Runs a ;-separated batch on CENTRAL or the customer's database; gives the summed update count. */
    public int execute(String catalog, String sql) throws SQLException {
        Connection db = database(catalog);
        int count = 0;
        synchronized (db) {
            for (String part : split(sql)) {
                try (Statement st = db.createStatement()) {
                    if (!st.execute(rewrite(part))) count += st.getUpdateCount();
                }
            }
        }
        return count;
    }

    /** The first column of a query's first row, or null (for tests' assertions). */
    public String value(String catalog, String sql) throws SQLException {
        Connection db = database(catalog);
        synchronized (db) {
            try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(rewrite(sql))) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    private Connection database(String catalog) {
        return CENTRAL.equalsIgnoreCase(catalog) ? central : customer;
    }

    private static Connection open(String schema) throws Exception {
        Connection db = DriverManager.getConnection("jdbc:h2:mem:" + UUID.randomUUID()
                + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
        for (String part : split(resource(schema))) {
            try (Statement st = db.createStatement()) {
                st.execute(part);
            }
        }
        return db;
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = SoapServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^\\s*--.*$", "");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            if (!exchange.getRequestURI().getPath().endsWith(".asmx")) throw new IllegalArgumentException("No service here");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element call = child(child(dbf.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement(), "Body"), null);
            String method = call.getLocalName();
            String catalog = "";
            Matcher m = Pattern.compile("(?i)Initial Catalog=([^;]*)").matcher(text(call, "sCon_Str"));
            if (m.find()) catalog = m.group(1).trim();
            String result;
            switch (method) {
                case "GetDataTable": result = dataSet(catalog, text(call, "StrSQL"), text(call, "Tabel")); break;
                case "ExecuteNonQuery": result = String.valueOf(execute(catalog, text(call, "StrSQL"))); break;
                case "UploadFile":
                    Path file = file(text(call, "Path"), text(call, "Name"));
                    Files.createDirectories(file.getParent());
                    Files.write(file, Base64.getDecoder().decode(text(call, "Content").replaceAll("\\s", "")));
                    result = "true";
                    break;
                case "GetFile":
                    Path wanted = file(text(call, "FilePath") + text(call, "FileName"), "");
                    result = Files.isRegularFile(wanted) ? Base64.getEncoder().encodeToString(Files.readAllBytes(wanted)) : "";
                    break;
                default: throw new IllegalArgumentException("Unknown method " + method);
            }
            body = "<" + method + "Response xmlns=\"" + call.getNamespaceURI() + "\"><" + method + "Result>" + result
                    + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring><detail /></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    // A .NET DataSet named Tabel: a wrapper <Tabel> holding one <Tabel> per row, none at all for no rows.
    private String dataSet(String catalog, String sql, String tabel) throws SQLException {
        StringBuilder rows = new StringBuilder();
        Connection db = database(catalog);
        synchronized (db) {
            try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(rewrite(sql))) {
                ResultSetMetaData md = rs.getMetaData();
                for (int n = 0; rs.next(); n++) {
                    rows.append('<').append(tabel).append(" diffgr:id=\"").append(tabel).append(n + 1)
                            .append("\" msdata:rowOrder=\"").append(n).append("\">");
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        Object v = rs.getObject(i);
                        String label = md.getColumnLabel(i);
                        if (v != null) rows.append('<').append(label).append('>').append(escape(format(v))).append("</").append(label).append('>');
                    }
                    rows.append("</").append(tabel).append('>');
                }
            }
        }
        return "<xs:schema id=\"" + tabel + "\" xmlns=\"\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\">"
                + "<xs:element name=\"" + tabel + "\" msdata:IsDataSet=\"true\" /></xs:schema>"
                + "<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\" xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">"
                + (rows.length() == 0 ? "" : "<" + tabel + " xmlns=\"\">" + rows + "</" + tabel + ">") + "</diffgr:diffgram>";
    }

    // Values as .NET writes them: true/false, invariant numbers, dates with the local offset.
    private static String format(Object v) {
        if (v instanceof BigDecimal) return ((BigDecimal) v).toPlainString();
        if (v instanceof Timestamp) {
            Timestamp t = (Timestamp) v;
            return t.toLocalDateTime().atZone(ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern(t.getNanos() == 0 ? "yyyy-MM-dd'T'HH:mm:ssxxx" : "yyyy-MM-dd'T'HH:mm:ss.SSSxxx"));
        }
        return String.valueOf(v);
    }

    // The SQL Server dialect that H2 does not take: dd/MM/yyyy date texts (frmBerichten).
    private static String rewrite(String sql) {
        return sql.replaceAll("'(\\d{2})/(\\d{2})/(\\d{4})( \\d{2}:\\d{2}:\\d{2})?'", "'$3-$2-$1$4'");
    }

    // Splits a batch on the ; outside quotes; blank parts are dropped.
    private static List<String> split(String sql) {
        List<String> parts = new ArrayList<>();
        boolean quoted = false;
        int from = 0;
        for (int i = 0; i <= sql.length(); i++) {
            if (i < sql.length() && sql.charAt(i) == '\'') quoted = !quoted;
            if (i == sql.length() || (sql.charAt(i) == ';' && !quoted)) {
                if (!sql.substring(from, i).isBlank()) parts.add(sql.substring(from, i).trim());
                from = i + 1;
            }
        }
        return parts;
    }

    // A server path (D:\Scans or /scans) as a path inside the sandbox.
    private Path file(String path, String name) {
        Path file = sandbox.resolve(path.replaceAll("[:\\\\]", "/").replaceAll("^/+", "")).resolve(name).normalize();
        if (!file.startsWith(sandbox)) throw new IllegalArgumentException("Outside the file store: " + path + name);
        return file;
    }

    // The first child element with this local name (any, for null).
    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) return (Element) n;
        }
        throw new IllegalArgumentException("No " + name + " in " + parent.getLocalName());
    }

    private static String text(Element call, String name) {
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) return n.getTextContent();
        }
        return "";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

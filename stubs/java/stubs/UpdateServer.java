// Stands in for the vendor's update server (dll.vendor.example, /dll/Update.dll requests) and its file host
// (www.updates.example). Lists the packages under its folder, keeps the user info clients submit.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class UpdateServer {
    static final Pattern PACK = Pattern.compile("P_([^_]+)_([^_]+)_V([\\d.]+)_(\\d+)\\.7z");
    // user info fields in the order getUserInfo reads them, as indexes into the submitted fields (-1: mobile, not sent)
    static final int[] INFO = {2, 3, 4, 5, 6, -1, 8, 9, 10, 12, 11, 13, 14, 15};
    final File dir;
    final Map<String, List<String>> users = new HashMap<>();
    HttpServer http;

    public UpdateServer(File dir) { this.dir = dir; }

    public static void main(String[] a) throws IOException { new UpdateServer(new File(a[0])).start(80); }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() { http.stop(0); }

    /** The product SN the server assigns to a hardware serial. */
    public static String sn(String serial) {
        CRC32 c = new CRC32();
        c.update(serial.getBytes(StandardCharsets.UTF_8));
        return String.format("%010d", c.getValue());
    }

    void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), q = x.getRequestURI().getRawQuery();
        File f = new File(dir, path);
        byte[] b = path.equals("/dll/Update.dll") && q != null && q.startsWith("Update?Request=")
                ? answer(decode(q.substring(15))) : f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        x.sendResponseHeaders(b == null ? 404 : 200, b == null || b.length == 0 ? -1 : b.length);
        if (b != null) x.getResponseBody().write(b);
        x.close();
    }

    // getHttpRequest sends a 0 byte as %FF%FF%FF%FF and every other byte as lower-case %xx
    static byte[] decode(String q) {
        String[] t = q.replace("%FF%FF%FF%FF", "%00").split("%");
        byte[] b = new byte[t.length - 1];
        for (int i = 1; i < t.length; i++) b[i - 1] = (byte) Integer.parseInt(t[i], 16);
        return b;
    }

    synchronized byte[] answer(byte[] f) throws IOException {
        int end = 6 + ((f[2] & 255) | (f[3] & 255) << 8), cmd = (f[6] & 255) | (f[7] & 255) << 8, code = 0;
        List<String> s = new ArrayList<>();
        for (int i = cmd == 2 ? 12 : 8, j = i; i < end; i++)
            if (f[i] == 0) { s.add(new String(f, j, i - j, StandardCharsets.UTF_8)); j = i + 1; }
        String sn = s.size() > 1 && cmd == 2 ? s.get(1) : s.isEmpty() ? "" : s.get(0);
        ByteArrayOutputStream d = new ByteArrayOutputStream();
        switch (cmd) {
            case 0x0107: // vehicle code table: the codes of all packages
                Set<String> codes = new TreeSet<>();
                for (String l : langs()) for (Matcher m : packs("vehicles/" + l)) codes.add(m.group(2));
                num(d, codes.size(), 2);
                for (String c : codes) { str(d, c); str(d, ""); str(d, ""); }
                break;
            case 0x0106: // language table: the language folders
                List<String> ls = sn.isEmpty() ? Collections.<String>emptyList() : langs();
                code = sn.isEmpty() ? 3 : 0;
                num(d, ls.size(), 2);
                for (String l : ls) { str(d, l); str(d, ""); str(d, ""); str(d, ""); num(d, 65001, 4); }
                break;
            case 0x0002: // login
                code = sn.isEmpty() ? 3 : users.containsKey(sn) ? 0 : 1;
                str(d, sn.isEmpty() ? "" : "SN:" + sn(sn) + "##");
                break;
            case 0x7103: // update directory for the language asked
                code = sn.isEmpty() ? 41 : list(d, "vehicles/" + s.get(4), s.get(4));
                if (code == 41) num(d, 0, 2);
                break;
            case 0x7201: // UI list
                code = list(d, "ui/" + sn, "");
                break;
            case 0x0102: // get user info
                List<String> u = users.get(sn);
                code = sn.isEmpty() ? 3 : u == null ? 1 : 25;
                if (u == null) d.write(0);
                else for (int i : INFO) str(d, i < 0 ? "" : u.get(i));
                break;
            case 0x0101: // submit user info
                if ("Y".equals(s.get(7)))
                    for (int i : INFO) if (i >= 0 && i != 9) s.set(i, new String(Base64.getMimeDecoder().decode(s.get(i)), StandardCharsets.UTF_8));
                code = sn.isEmpty() ? 3 : users.containsKey(sn) ? 21 : 23;
                if (!sn.isEmpty()) users.put(sn, s);
                d.write(0);
                break;
            default:
                return null;
        }
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write("RESP".getBytes(StandardCharsets.US_ASCII));
        num(r, d.size() + 4, 4);
        num(r, code, 4);
        d.writeTo(r);
        return r.toByteArray();
    }

    List<String> langs() {
        String[] l = new File(dir, "vehicles").list();
        List<String> r = new ArrayList<>();
        if (l != null) for (String n : l) if (new File(dir, "vehicles/" + n).isDirectory()) r.add(n);
        Collections.sort(r);
        return r;
    }

    List<Matcher> packs(String rel) {
        String[] l = new File(dir, rel).list();
        List<Matcher> r = new ArrayList<>();
        if (l != null) { Arrays.sort(l); for (String n : l) { Matcher m = PACK.matcher(n); if (m.matches()) r.add(m); } }
        return r;
    }

    // directory items as getVehicleSoftwareList reads them; the full path is "/download/" + the path under the folder
    int list(ByteArrayOutputStream d, String rel, String lang) throws IOException {
        List<Matcher> ps = packs(rel);
        num(d, ps.size(), 2);
        for (Matcher m : ps) {
            File f = new File(dir, rel + "/" + m.group());
            str(d, m.group(2)); str(d, m.group(3));
            str(d, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(f.lastModified())));
            str(d, lang); str(d, ""); str(d, m.group());
            num(d, Integer.parseInt(m.group(4)), 4); num(d, (int) f.length(), 4);
            str(d, "/download/" + rel + "/" + m.group());
        }
        return ps.isEmpty() ? 42 : 40;
    }

    static void str(ByteArrayOutputStream d, String s) throws IOException {
        d.write(s.getBytes(StandardCharsets.UTF_8));
        d.write(0);
    }

    static void num(ByteArrayOutputStream d, int v, int n) {
        for (int i = 0; i < n; i++) d.write(v >> 8 * i);
    }
}

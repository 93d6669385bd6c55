package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Rules of the replacement server that no job's path shows on its own. */
public class ServerRulesTest {
    static ReplacementServer server;
    static final String P = "http://www.app-server.example/";

    @BeforeClass
    public static void start() {
        server = ReplacementServer.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    static String get(String url) throws Exception {
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(proxy);
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String code(String url) throws Exception {
        return JSON.parseObject(get(url)).getString("code");
    }

    @Test
    public void routesOnTheQueryLikeThePhpServer() throws Exception {
        // the last repeated key wins: a=index&a=introduction is the introduction page
        assertTrue(get(P + "index.php?m=onepage&a=index&a=introduction").contains("<html"));
        // a missing m dispatches on a alone; a doubled slash is one; raw Chinese is accepted
        assertEquals("209", code(P + "index.php?=member&c=app&a=code_check&mobile=13800000000&id_code=1&action=change"));
        assertEquals(code(P + "index.php?m=post&c=app&a=toppostlist"), code(P + "/index.php?m=post&&c=app&a=toppostlist&x=中文"));
    }

    @Test
    public void recycledFilesKeepTheirSpaceUntilDeletedForever() throws Exception {
        Store store = server.store();
        Store.User u = new Store.User();
        u.userid = store.newId();
        u.mobile = "13900000001";
        u.space = 1000;
        Store.FileRow f = new Store.FileRow();
        synchronized (store) {
            store.users.put(u.mobile, u);
            f.id = Integer.parseInt(store.newId());
            f.userid = u.userid;
            f.kind = "photo";
            f.size = 600;
            f.path = f.id + ".jpg";
            f.ext = "jpg";
            store.files("photo").put(f.id, f);
        }
        String space = P + "index.php?m=member&c=app&a=public_userspace&type=jpg&filesize=500&userid=" + u.userid;
        assertEquals("441", code(space));
        assertEquals("227", code(P + "index.php?m=photo&c=app&a=delphfile&phid=" + f.id + "&userid=" + u.userid));
        String bin = get(P + "index.php?m=recycle&c=app&a=alllist&userid=" + u.userid);
        assertTrue(bin, bin.contains("\"reid\":\"" + f.id + "\""));
        assertEquals("441", code(space));
        assertEquals("271", code(P + "index.php?m=recycle&c=app&a=foreverdel&type=photo&reid=" + f.id + "&userid=" + u.userid));
        assertEquals("243", code(space));
    }
}

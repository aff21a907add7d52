/*
 * Stand-in for the vendor's log-upload FTP server (ftp.vendor.example:21, mapped to 127.0.0.1 by
 * stubs/hosts): Apache FtpServer with an anonymous user that may write, rooted in a folder.
 */
package stubs;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Binds only the loopback address, so just clients on this machine reach it; the one saved user
 * has no password set, and main serves port 21.
 */
public class FtpStub {
    private final FtpServer server;

    public FtpStub(File root, int port) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(root.getAbsolutePath());
        anonymous.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(anonymous);
        server = factory.createServer();
    }

    public FtpStub start() throws Exception { server.start(); return this; }

    public void stop() { server.stop(); }

    public static void main(String[] args) throws Exception {
        new FtpStub(new File(args.length > 0 ? args[0] : "target/ftp-root"), 21).start();
    }
}

package com.nornetor.thecamhi;

import com.nornetor.server.CamServer;
import com.nornetor.thecamhi.cloud.api.ApiFactory;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Starts the replacement server (stubs/server) on 127.0.0.1:0 with an empty data folder, points
 * HiCustomHttp (hicustomhttp.address) and ApiFactory (apifactory.baseurl) at it, and stops it after the test.
 * Use as {@code @Rule public ReplacementServer server = new ReplacementServer();}
 */
public class ReplacementServer extends ExternalResource {

    private final TemporaryFolder folder = new TemporaryFolder();
    private CamServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        start(folder.newFolder("data"));
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("hicustomhttp.address");
        System.clearProperty("apifactory.baseurl");
        resetApiFactory();
        folder.delete();
    }

    public CamServer get() {
        return server;
    }

    /** A new server on the same data folder (what was saved survives, what was in memory does not). */
    public void restart() throws Exception {
        server.stop();
        start(new File(folder.getRoot(), "data"));
    }

    private void start(File data) throws Exception {
        server = new CamServer(0, data);
        server.start();
        System.setProperty("hicustomhttp.address", "127.0.0.1:" + server.port());
        System.setProperty("apifactory.baseurl", server.url());
        resetApiFactory();
    }

    /** ApiFactory builds its Api once: drop it so the next getApi() uses this server. */
    private static void resetApiFactory() {
        try {
            Field api = ApiFactory.class.getDeclaredField("api");
            api.setAccessible(true);
            api.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's data folder: files written there (e.g. orders.json) are read by the next restart(). */
    public File dataFolder() {
        return new File(folder.getRoot(), "data");
    }
}

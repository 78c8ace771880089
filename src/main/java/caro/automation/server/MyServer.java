/*
 * A started, unbound Android service that runs an HTTP server on port 8080 and a separate file
 * server for as long as the service lives. Every start command calls startServer, onDestroy calls
 * stopServer, and one boolean flag per server records whether its start succeeded so repeated
 * start commands never start a running server again.
 */
package caro.automation.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MyServer extends Service {

    private HttpServer mHttpServer;
    private FileServer fileServer;
    private static Lock lock = new ReentrantLock();

    private boolean bServerStarted;
    private boolean aFileServerStarted;

    @Override
    public void onCreate() {
        // Both flags begin false, so the first start command tries both servers.
        bServerStarted = false;
        aFileServerStarted = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // May run many times per service lifetime; startServer skips servers already started.
        this.startServer();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        this.stopServer();
        super.onDestroy();
    }

    /**
     * The HTTP server on port 8080 and the file server on port 8081 are created once and kept, so
     * stopServer() can still reach them.
     * The flags stop a second start on repeated onStartCommand calls.
     */
    private void startServer(){
        // keep the running instance so stopServer() can still reach it
        if (mHttpServer == null) {
            mHttpServer = new HttpServer(8080);
        }
        if (mHttpServer != null && !bServerStarted) {
            try {
                // If start throws, the flag stays false and the next start command retries the
                // same instance.
                mHttpServer.start();

                bServerStarted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (fileServer == null) {
            fileServer = new FileServer();
        }
        if (fileServer != null && !aFileServerStarted) {
            try {
                fileServer.start();

                aFileServerStarted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopServer() {
        if (mHttpServer != null) {
            try {
                // The flag is cleared only when stop succeeds.
                mHttpServer.stop();

                bServerStarted = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (fileServer != null) {
            try {
                fileServer.stop();

                aFileServerStarted = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start and stop.
        return null;
    }
}

package com.rentenor.ticket.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.DeviceInfoUtil;
import com.rentenor.ticket.util.net.NetworkTypeProvider;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton that appends log entries to one file, one JSON object per line. When an
 * UPLOAD_LOG result arrives, it deletes the file named in that result.
 */
public final class LogUploader implements ResultCallback {
    private static volatile LogUploader instance;
    /**
     * The no-arg Handler binds to the looper of the thread that first calls getInstance.
     */
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // The uploading flag prevents re-entry. While a flush runs, any queued message 0 is
            // dropped and a single retry is scheduled 5 s later, so at most one retry is pending.
            if (!LogUploader.this.uploading) {
                try {
                    LogUploader.this.uploading = true;
                    LogUploader.this.flushPending();
                    LogUploader.this.uploading = false;
                    return;
                } catch (Exception e) {
                    // The flag is cleared on failure too. Otherwise every later message would only
                    // reschedule.
                    LogUploader.this.uploading = false;
                    return;
                }
            }
            // a flush is running: retry later
            if (hasMessages(0)) {
                removeMessages(0);
            }
            sendEmptyMessageDelayed(0, 5000);
        }
    };
    /**
     * There is one file per process start. The millisecond suffix keeps file names distinct across
     * runs.
     */
    public String logName = "log_" + String.valueOf(System.currentTimeMillis());
    private Context context = AppContext.appContext;
    public File logDir = new File(this.context.getFilesDir().getAbsolutePath() + "/dwf_log");
    public ConcurrentLinkedQueue<LogEntry> pendingLogs;
    boolean uploading;
    private NetworkTypeProvider networkClient;

    public final class LogEntry {
        public String op;
        public String page;

        public LogEntry(String op, String page) {
            this.op = op;
            this.page = page;
        }
    }

    /**
     * Drains the queue in FIFO order. Entries added while it runs may be written in the same pass.
     */
    public final void flushPending() {
        while (!this.pendingLogs.isEmpty()) {
            appendLog(this.pendingLogs.poll());
        }
    }

    public static synchronized LogUploader getInstance() {
        if (instance == null) {
            instance = new LogUploader();
        }
        return instance;
    }

    private LogUploader() {
        if (!this.logDir.exists()) {
            this.logDir.mkdir();
        }
        this.pendingLogs = new ConcurrentLinkedQueue<>();
        // Registering here routes UPLOAD_LOG results to onResult.
        ListenerRegistry.getInstance().register(ListenerRegistry.ListenerType.UPLOAD_LOG, this);
        this.uploading = false;
        this.networkClient = new NetworkTypeProvider(this.context);
    }

    /**
     * Synchronized so that lines from concurrent callers do not interleave in the file.
     */
    private synchronized void appendLog(LogEntry entry) {
        new StringBuilder("appendToFile:").append(entry.page).append(",").append(entry.op).append(" to ").append(this.logName);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", entry.page);
            jsonObject.put("op", entry.op);
            jsonObject.put("time", System.currentTimeMillis());
            jsonObject.put("network", this.networkClient.getNetworkType());
            // mobile and uid are included only while a user is logged in.
            if (AccountManager.getInstance().isLoggedIn()) {
                jsonObject.put("mobile", AccountManager.getInstance().account.mobile);
                jsonObject.put("uid", AccountManager.getInstance().account.uid);
            }
            jsonObject.put("mac", DeviceInfoUtil.getMacAddress2(this.context));
            jsonObject.put("ver", AppUtil.getVersionName(this.context));
            jsonObject.put("ch", AppUtil.getDeviceId(this.context));
            // Opens the file in append mode. Each entry ends with a newline so readLogsAsJson can
            // parse it line by line. Any exception drops this entry after printing its trace.
            FileWriter writer = new FileWriter(this.logDir.getAbsolutePath() + "/" + this.logName, true);
            writer.write(jsonObject.toString() + "\n");
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps each line as {"user_operation": {...}} inside a JSON array. An empty file gives "[]".
     * A line that is not JSON throws, and the reader is still closed.
     */
    public static String readLogsAsJson(String filePath) throws Exception {
        JSONArray result = new JSONArray();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filePath));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                JSONObject jsonObject = new JSONObject(line);
                JSONObject root = new JSONObject();
                root.put("user_operation", jsonObject);
                result.put(root);
            }
        } finally {
            if (br != null) {
                br.close();
            }
        }
        return result.toString();
    }

    @Override
    public final void onResult(JsonObject jsonObject, RequestCodes.RequestType vType, Exception ex, Object extra) {
        // The file is deleted whatever the response or exception was.
        File file = new File((String) extra);
        if (file.exists()) {
            file.delete();
        }
    }
}
